/*
 * Connects the fragment's annotated fields and click handlers to views in its inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type, stores it on the
 * target, and attaches debounced click listeners to the progress bar and the save button. unbind
 * reverses all of this and may run only once.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  private View cancelView;

  private View saveRequestView;

  public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing from the layout; the quoted text names the
    // field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_search, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The progress bar is both a field and a click target, so it is fetched once and then cast.
    view = Utils.findRequiredView(source, R.id.proBar_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = Utils.castView(view, R.id.proBar_loading, "field 'mProgressBar'", ProgressBar.class);
    cancelView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding one to cancel().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_saveRequest, "field 'mSaveRequestBtn' and method 'saveRequest'");
    target.mSaveRequestBtn = Utils.castView(view, R.id.fab_saveRequest, "field 'mSaveRequestBtn'", FloatingActionButton.class);
    saveRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveRequest();
      }
    });
    target.mNoResultsLayout = Utils.findRequiredViewAsType(source, R.id.layout_noResults, "field 'mNoResultsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultFragment target = this.target;
    // Clearing target on the first call makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSaveRequestBtn = null;
    target.mNoResultsLayout = null;

    // Listeners are removed because they capture the fragment and would otherwise keep it
    // reachable from the views.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveRequestView.setOnClickListener(null);
    saveRequestView = null;
  }
}
