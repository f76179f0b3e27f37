/*
 * Connects the views in a SelectFolderDialogFragment layout to its view fields and click methods,
 * and undoes that in unbind. The constructor looks up each required view by id and fails with a
 * message naming the field or method if a view is missing or has the wrong type. Each click is
 * routed through a DebouncingOnClickListener to the matching fragment method. The four clickable
 * views are kept so that unbind can remove their listeners after clearing the fragment's view
 * fields.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

public class SelectFolderDialogFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, so a second unbind finds it empty and throws.
     */
    private SelectFolderDialogFragment target;

    private View viewProgressLoading;

    private View viewSort;

    private View viewStructure;

    private View viewCreateFolder;

    /**
     * It writes the fragment's package-private fields directly, so this class has to stay in the
     * fragment's package.
     */
    public SelectFolderDialogFragment_ViewBinding(SelectFolderDialogFragment target, View source) {
        this.target = target;

        target.mEmptyFolderLayout = Utils.findRequiredViewAsType(source, R.id.layout_emptyFolder, "field 'mEmptyFolderLayout'", LinearLayout.class);
        target.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'",
                FloatingSearchView.class);
        // The progress bar is both a field and a click target. Its view is kept in
        // viewProgressLoading so unbind() can remove the listener.
        View progressView = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        target.mProgressBar = Utils.castView(progressView, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        viewProgressLoading = progressView;
        progressView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSelectFolderFab = Utils.findRequiredViewAsType(source, R.id.fab_selectFolder, "field 'mSelectFolderFab'", FloatingActionButton.class);
        View sortView = Utils.findRequiredView(source, R.id.btn_sort, "field 'mSortBtn' and method 'changeSortDirection'");
        target.mSortBtn = Utils.castView(sortView, R.id.btn_sort, "field 'mSortBtn'", ImageButton.class);
        viewSort = sortView;
        sortView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.changeSortDirection();
            }
        });
        target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'mSortSpinner'", Spinner.class);
        View structureView = Utils.findRequiredView(source, R.id.btn_structure, "field 'mStructureBtn' and method 'changeStructure'");
        target.mStructureBtn = Utils.castView(structureView, R.id.btn_structure, "field 'mStructureBtn'", ImageButton.class);
        viewStructure = structureView;
        structureView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // castParam casts the clicked view to ImageButton, the parameter type of
                // changeStructure; the name strings only label the error if that cast fails.
                target.changeStructure(Utils.castParam(clicked, "doClick", 0, "changeStructure", 0, ImageButton.class));
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        (viewCreateFolder = Utils.findRequiredView(source, R.id.btn_create_folder, "method 'createNewFolder'")).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.createNewFolder(Utils.castParam(clicked, "doClick", 0, "createNewFolder", 0, ImageButton.class));
            }
        });
    }

    /**
     * Target is nulled before anything else, so calling this twice throws IllegalStateException.
     * After the fragment's view fields are cleared, the four listeners, which still hold the
     * fragment, are removed from their views.
     */
    @Override
    public void unbind() {
        SelectFolderDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyFolderLayout = null;
        target.mFloatingSearchView = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSelectFolderFab = null;
        target.mSortBtn = null;
        target.mSortSpinner = null;
        target.mStructureBtn = null;
        target.mSwipeRefreshLayout = null;

        viewProgressLoading.setOnClickListener(null);
        viewProgressLoading = null;
        viewSort.setOnClickListener(null);
        viewSort = null;
        viewStructure.setOnClickListener(null);
        viewStructure = null;
        viewCreateFolder.setOnClickListener(null);
        viewCreateFolder = null;
    }
}
