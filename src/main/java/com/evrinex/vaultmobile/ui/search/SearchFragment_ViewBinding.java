/*
 * Binds SearchFragment's tab layout and pager fields from its inflated view and clears them on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.evrinex.vaultmobile.ui.search;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.tabs.TabLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and names
    // the field in its message.
    target.mTabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
