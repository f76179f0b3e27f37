/*
 * Wires the fragment's annotated fields and click handlers to views found under a given root view,
 * the lookup ButterKnife.bind performs for this fragment. The constructor finds each required view
 * by id, casts it to the field's type, and attaches debouncing click listeners that call cancel,
 * changeSortDirection and changeStructure. unbind clears the fields and detaches those listeners
 * so the fragment keeps no stale views.
 */
package com.evrinex.vaultmobile.ui.items;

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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectItemDialogFragment_ViewBinding implements Unbinder {
  private SelectItemDialogFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after it has cleared
   * the fragment's fields.
   */
  private View progressView;
  private View sortButtonView;
  private View structureButtonView;

  /**
   * Each required lookup throws an exception naming the field if its id is missing, so binding
   * fails for a layout that lacks any of these views.
   */
  public SelectItemDialogFragment_ViewBinding(SelectItemDialogFragment target, View source) {
    this.target = target;

    target.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
    target.mNoItemsLayout = Utils.findRequiredViewAsType(source, R.id.layout_noItems, "field 'mNoItemsLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    progressView = view;
    // DebouncingOnClickListener suppresses closely repeated clicks, so a rapid double tap does not
    // cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.items_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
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
        // castParam casts the clicked view to ImageButton to match the parameter of
        // changeStructure.
        target.changeStructure(Utils.castParam(v, "doClick", 0, "changeStructure", 0, ImageButton.class));
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_items, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectItemDialogFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingSearchView = null;
    target.mNoItemsLayout = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mSortBtn = null;
    target.mSortSpinner = null;
    target.mStructureBtn = null;
    target.mSwipeRefreshLayout = null;

    progressView.setOnClickListener(null);
    progressView = null;
    sortButtonView.setOnClickListener(null);
    sortButtonView = null;
    structureButtonView.setOnClickListener(null);
    structureButtonView = null;
  }
}
