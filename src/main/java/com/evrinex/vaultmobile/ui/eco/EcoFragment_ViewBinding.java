/*
 * Connects EcoFragment's fields and click handlers to the views under a given root. The
 * constructor finds each required view by id, casts it to the field's type, and installs
 * debouncing click listeners that call cancel, presentation and changeOrderMenu. unbind reverses
 * all of this and may be called only once.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;

public class EcoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, and a null value marks the bindings as already cleared.
   */
  private EcoFragment target;

  /**
   * This view and the two buttons below are kept only so unbind can detach their listeners.
   */
  private View progressView;

  private View presentationButton;

  private View menuButton;

  public EcoFragment_ViewBinding(EcoFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type, and the message names the field.
    target.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
    target.mNoECOsLayout = Utils.findRequiredViewAsType(source, R.id.layout_noECOs, "field 'mNoECOsLayout'", LinearLayout.class);
    View view;
    // One view is both the mProgressBar field and the cancel click target, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.changeOrders_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_changeOrders, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_presentation, "method 'presentation'");
    presentationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked view into the ImageButton that the handler expects.
        target.presentation(Utils.castParam(p0, "doClick", 0, "presentation", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'changeOrderMenu'");
    menuButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeOrderMenu(Utils.castParam(p0, "doClick", 0, "changeOrderMenu", 0, ImageButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    EcoFragment target = this.target;
    // A second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingSearchView = null;
    target.mNoECOsLayout = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    progressView.setOnClickListener(null);
    progressView = null;
    presentationButton.setOnClickListener(null);
    presentationButton = null;
    menuButton.setOnClickListener(null);
    menuButton = null;
  }
}
