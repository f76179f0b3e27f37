/*
 * Connects ChoosePropertiesDialog's annotated fields and click handlers to views in an inflated
 * layout. The constructor looks up each view by id through ButterKnife's Utils, which throws if a
 * view is missing or of the wrong type. It also wires the show-all and hide-all buttons to
 * debouncing click listeners, which drop rapid repeated clicks. unbind undoes all of this.
 */
package com.evrinex.vaultmobile.ui.settings.ChooseProperties;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class ChoosePropertiesDialog_ViewBinding implements Unbinder {
  private ChoosePropertiesDialog target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View showAllView;

  private View hideAllView;

  @UiThread
  public ChoosePropertiesDialog_ViewBinding(final ChoosePropertiesDialog target, View source) {
    this.target = target;

    View view;
    target.mUserPropsTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_properties, "field 'mUserPropsTitle'", TextView.class);
    target.mSystemPropsTitle = Utils.findRequiredViewAsType(source, R.id.tv_system_properties, "field 'mSystemPropsTitle'", TextView.class);
    target.mUserPropsRecycleView = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mUserPropsRecycleView'", RecyclerView.class);
    target.mSystemPropsRecycleView = Utils.findRequiredViewAsType(source, R.id.layout_system, "field 'mSystemPropsRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_showAll, "method 'showAllProps'");
    showAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an ImageButton before passing it to
        // showAllProps.
        target.showAllProps(Utils.castParam(p0, "doClick", 0, "showAllProps", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hideAll, "method 'hideAllProps'");
    hideAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideAllProps(Utils.castParam(p0, "doClick", 0, "hideAllProps", 0, ImageButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePropertiesDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserPropsTitle = null;
    target.mSystemPropsTitle = null;
    target.mUserPropsRecycleView = null;
    target.mSystemPropsRecycleView = null;

    showAllView.setOnClickListener(null);
    showAllView = null;
    hideAllView.setOnClickListener(null);
    hideAllView = null;
  }
}
