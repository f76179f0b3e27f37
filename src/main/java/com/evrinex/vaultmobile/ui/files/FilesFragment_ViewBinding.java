/*
 * Binds FilesFragment's three annotated view fields from the inflated root and clears them again
 * when unbind is called.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class FilesFragment_ViewBinding implements Unbinder {
    private FilesFragment target;

    public FilesFragment_ViewBinding(FilesFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the layout lacks the id or the view has another type,
        // rather than leaving a null field.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.files_tabs, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.files_viewPager, "field 'mViewPager'", ViewPager.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.files_app_bar, "field 'mAppBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        FilesFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.mAppBar = null;
    }
}
