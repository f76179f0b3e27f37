/*
 * Binds SelectEcoDialogFragment's annotated fields and its create-button handler to views under a
 * given root. The constructor finds each required view by id, casts it to its field type and wires
 * the create button to clickOnCreateEcoBtn through a debouncing listener. unbind sets the same
 * fields to null and detaches the click listener, so the fragment must not use its view fields
 * afterwards.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;

public class SelectEcoDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, where null also marks the binding as already cleared.
   */
  private SelectEcoDialogFragment target;

  private View clickView;

  public SelectEcoDialogFragment_ViewBinding(SelectEcoDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // mismatched layout fails at bind time.
    target.mFloatingSearchView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
    target.mNoECOsLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_noECOs, "field 'mNoECOsLayout'", LinearLayout.class);
    target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.changeOrders_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefresh_changeOrders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    clickView = butterknife.internal.Utils.findRequiredView(source, R.id.btn_create_eco, "method 'clickOnCreateEcoBtn'");
    // The debouncing listener ignores rapid repeat taps on the create button.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickOnCreateEcoBtn(
          butterknife.internal.Utils.castParam(view, "doClick", 0, "clickOnCreateEcoBtn", 0, ImageButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    SelectEcoDialogFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingSearchView = null;
    target.mNoECOsLayout = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
