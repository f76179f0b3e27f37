/*
 * Supplies the five main pages to the ViewPager in a fixed order, creating a page only when
 * FragmentPagerAdapter asks for its position. It tracks the page currently shown so MainFragment
 * can forward navigation to it.
 */
package com.evrinex.vaultmobile.ui.main;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pages.BaseMainPageFragment;
import pages.BrowserPageFragment;
import pages.EcoPageFragment;
import pages.FilesPageFragment;
import pages.ItemsPageFragment;
import pages.SettingsPageFragment;

import kotlin.NoWhenBranchMatchedException;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private BaseMainPageFragment currentFragment;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        // Behaviour 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the primary page gets
        // resumed.
        super(fragmentManager, 1);
    }

    @Override
    public int getCount() {
        return 5;
    }

    // Remembers the page fragment that is currently shown
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // currentFragment is null until the first call here. The cast holds because getItem only returns
        // BaseMainPageFragment subclasses.
        if (currentFragment != object)
            currentFragment = (BaseMainPageFragment) object;
        // currentFragment stays null until the pager first calls this; the cast holds because
        // getItem only returns BaseMainPageFragment subclasses.
        super.setPrimaryItem(container, position, object);
    }

    public BaseMainPageFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public BaseMainPageFragment getItem(int position) {
        switch (position) {
            case 0:
                return new ItemsPageFragment();

            case 1:
                return new EcoPageFragment();

            case 2:
                return new BrowserPageFragment();

            case 3:
                return new FilesPageFragment();

            case 4:
                return new SettingsPageFragment();

            default:
                // Positions outside 0–4 throw; getCount keeps the pager within that range.
                throw new NoWhenBranchMatchedException();
        }
    }
}
