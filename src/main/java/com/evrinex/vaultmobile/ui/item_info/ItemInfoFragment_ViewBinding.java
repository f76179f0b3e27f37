/*
 * Finds the fragment's tab strip, pager, progress bar, chips and buttons in the given root view
 * and assigns them to its fields. It also wires four clicks to the fragment: favourite,
 * changeState, onPropertiesBtnClick and itemMenu. The clickable views are kept in fields so that
 * unbind can remove their listeners as well as clear the fragment's fields. Each click listener is
 * a DebouncingOnClickListener, which drops a repeat click that arrives while the previous one is
 * still being handled. unbind may run only once and throws on a second call.
 */
package com.evrinex.vaultmobile.ui.item_info;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

public class ItemInfoFragment_ViewBinding implements Unbinder
{
    private ItemInfoFragment target;

    /**
     * These references live only so that unbind can detach the listeners. The fragment's own
     * fields are set to null separately.
     */
    private View favouriteView;
    private View stateView;
    private View propertiesView;
    private View moreView;

    public ItemInfoFragment_ViewBinding(final ItemInfoFragment target, View source)
    {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);

        // findRequiredView throws if the id is absent. castView then checks the type and names the
        // field in any error.
        View mFavouriteView = Utils.findRequiredView(source, R.id.cmd_fav, "field 'mFavourite' and method 'favourite'");
        target.mFavourite = Utils.castView(mFavouriteView, R.id.cmd_fav, "field 'mFavourite'", ImageButton.class);

        favouriteView = mFavouriteView;
        mFavouriteView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // The target is captured when the binding is built, so clicks call the fragment
                // that was bound.
                target.favourite();
            }
        });

        View mStateView = Utils.findRequiredView(source, R.id.cmd_state, "field 'mState' and method 'changeState'");
        target.mState = Utils.castView(mStateView, R.id.cmd_state, "field 'mState'", Chip.class);

        stateView = mStateView;
        mStateView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.changeState();
            }
        });

        // The unit chip is bound but gets no click handler.
        target.mUnitChip = Utils.findRequiredViewAsType(source, R.id.cmd_unit, "field 'mUnitChip'", Chip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.itemInfo_viewPager, "field 'mViewPager'", ViewPager.class);

        View mPropertiesView = Utils.findRequiredView(source, R.id.btn_properties, "field 'mPropertiesBtn' and method 'onPropertiesBtnClick'");
        target.mPropertiesBtn = Utils.castView(mPropertiesView, R.id.btn_properties, "field 'mPropertiesBtn'", ImageButton.class);

        propertiesView = mPropertiesView;
        mPropertiesView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onPropertiesBtnClick(p0);
            }
        });

        // The overflow button is not stored on the fragment. Only its click is wired, passing the
        // clicked view on to itemMenu, which anchors the pop-up to it.
        View mMoreView = Utils.findRequiredView(source, R.id.cmd_more, "method 'itemMenu'");
        moreView = mMoreView;
        mMoreView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.itemMenu(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        ItemInfoFragment target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind fails at the check above.
        this.target = null;

        target.mProgressBar = null;
        target.mTabLayout = null;
        target.mFavourite = null;
        target.mState = null;
        target.mUnitChip = null;
        target.mViewPager = null;
        target.mPropertiesBtn = null;

        // Removing the listeners stops the views from holding the anonymous listeners, and through
        // them the fragment, after unbind.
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
