/*
 * Binds the detail fragment's views and four click handlers: favourite, state chip, properties
 * button and overflow. Views that take clicks are kept in fields so unbind can remove their
 * listeners. DebouncingOnClickListener filters rapid repeated taps before the fragment's handler
 * runs. The binding can be unbound only once.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class EcoInfoFragment_ViewBinding implements Unbinder {
  private EcoInfoFragment target;

  private View favouriteView;

  private View stateView;

  private View propertiesView;

  private View moreView;

  public EcoInfoFragment_ViewBinding(EcoInfoFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.changeOrderInfo_viewPager, "field 'mViewPager'", ViewPager.class);
    View view;
    // This uses findRequiredView followed by castView because the same view is both a typed field
    // and a click target; the error message names both.
    view = Utils.findRequiredView(source, R.id.cmd_fav, "field 'mFavourite' and method 'favourite'");
    target.mFavourite = Utils.castView(view, R.id.cmd_fav, "field 'mFavourite'", ImageButton.class);
    favouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favourite();
      }
    });
    view = Utils.findRequiredView(source, R.id.cmd_state, "field 'mState' and method 'changeState'");
    target.mState = Utils.castView(view, R.id.cmd_state, "field 'mState'", Chip.class);
    stateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeState();
      }
    });
    target.mCommentsContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'mCommentsContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_properties, "field 'mPropertiesBtn' and method 'onPropertiesBtnClick'");
    target.mPropertiesBtn = Utils.castView(view, R.id.btn_properties, "field 'mPropertiesBtn'", ImageButton.class);
    propertiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The properties and overflow handlers receive the clicked view, while favourite and
        // changeState take no argument.
        target.onPropertiesBtnClick(p0);
      }
    });
    // The overflow button has no field, only a click method, so it is not cast.
    view = Utils.findRequiredView(source, R.id.cmd_more, "method 'changeOrderMenu'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeOrderMenu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EcoInfoFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mFavourite = null;
    target.mState = null;
    target.mCommentsContainer = null;
    target.mPropertiesBtn = null;

    // Removing each listener stops the anonymous listeners, which capture the fragment, from
    // keeping it reachable through the destroyed views.
    favouriteView.setOnClickListener(null);
    favouriteView = null;
    stateView.setOnClickListener(null);
    stateView = null;
    propertiesView.setOnClickListener(null);
    propertiesView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
