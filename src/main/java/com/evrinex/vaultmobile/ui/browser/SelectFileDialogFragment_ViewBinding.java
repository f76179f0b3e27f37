/*
 * Binds the dialog's view fields by id and connects clicks on the progress bar, sort button and
 * structure button to cancel, changeSortDirection and changeStructure. unbind nulls every field
 * and removes those listeners. A second call throws, because target is already cleared.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;

public class SelectFileDialogFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind and serves as the guard against unbinding twice.
     */
    private SelectFileDialogFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View progressView;

    private View sortButtonView;

    private View structureButtonView;

    public SelectFileDialogFragment_ViewBinding(final SelectFileDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type,
        // naming the field in the message.
        target.mEmptyFolderLayout = Utils.findRequiredViewAsType(source, R.id.layout_emptyFolder, "field 'mEmptyFolderLayout'", LinearLayout.class);
        target.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
        // The progress bar serves as both field and click target, so it is looked up once and then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        progressView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_sort, "field 'mSortBtn' and method 'changeSortDirection'");
        target.mSortBtn = Utils.castView(view, R.id.btn_sort, "field 'mSortBtn'", ImageButton.class);
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeSortDirection();
            }
        });
        target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'mSortSpinner'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.btn_structure, "field 'mStructureBtn' and method 'changeStructure'");
        target.mStructureBtn = Utils.castView(view, R.id.btn_structure, "field 'mStructureBtn'", ImageButton.class);
        structureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to ImageButton for changeStructure's parameter.
                target.changeStructure(Utils.castParam(v, "doClick", 0, "changeStructure", 0, ImageButton.class));
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy is taken before this.target is cleared, so the field nulling below still
        // reaches the fragment.
        SelectFileDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mEmptyFolderLayout = null;
        target.mFloatingSearchView = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSortBtn = null;
        target.mSortSpinner = null;
        target.mStructureBtn = null;
        target.mSwipeRefreshLayout = null;
        // Removing each listener stops the views from referencing the fragment through their click
        // handlers.
        progressView.setOnClickListener(null);
        progressView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        structureButtonView.setOnClickListener(null);
        structureButtonView = null;
    }
}
