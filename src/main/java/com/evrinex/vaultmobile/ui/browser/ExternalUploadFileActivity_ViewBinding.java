/*
 * Connects the activity's annotated fields and click methods to views in the inflated layout. Each
 * field is looked up by id with a type check, and the four clickable views get click listeners
 * that call cancel, selectFolder, changeSortDirection and changeStructure. unbind clears every
 * field and removes the listeners, and can run only once per binding.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Keeps the target and the four clickable views so unbind can later detach them.
 */
public class ExternalUploadFileActivity_ViewBinding implements Unbinder {
  private ExternalUploadFileActivity target;

  private View progressView;

  private View selectFolderView;

  private View sortView;

  private View structureView;

  public ExternalUploadFileActivity_ViewBinding(final ExternalUploadFileActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the text
    // names the field in that error.
    target.mEmptyFolderLayout = Utils.findRequiredViewAsType(source, R.id.layout_emptyFolder, "field 'mEmptyFolderLayout'", LinearLayout.class);
    target.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
    // The progress bar is both a field and a click target, so it is found once, cast for the field
    // and kept for its listener.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    progressView = view;
    // The debouncing listener filters out rapid repeated clicks before calling cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_selectFolder, "field 'mSelectFolderFab' and method 'selectFolder'");
    target.mSelectFolderFab = Utils.castView(view, R.id.fab_selectFolder, "field 'mSelectFolderFab'", FloatingActionButton.class);
    selectFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "field 'mSortBtn' and method 'changeSortDirection'");
    target.mSortBtn = Utils.castView(view, R.id.btn_sort, "field 'mSortBtn'", ImageButton.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeSortDirection();
      }
    });
    target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'mSortSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_structure, "field 'mStructureBtn' and method 'changeStructure'");
    target.mStructureBtn = Utils.castView(view, R.id.btn_structure, "field 'mStructureBtn'", ImageButton.class);
    structureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam checks that the clicked view is an ImageButton before passing it to
        // changeStructure.
        target.changeStructure(Utils.castParam(clickedView, "doClick", 0, "changeStructure", 0, ImageButton.class));
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mUnsupportedLayout = Utils.findRequiredViewAsType(source, R.id.layout_unsupported, "field 'mUnsupportedLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExternalUploadFileActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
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
    target.mUnsupportedLayout = null;

    // Removing the listeners stops the views from keeping references to the activity.
    progressView.setOnClickListener(null);
    progressView = null;
    selectFolderView.setOnClickListener(null);
    selectFolderView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    structureView.setOnClickListener(null);
    structureView = null;
  }
}
