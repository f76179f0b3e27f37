/*
 * Supplies the three tabs of a change-order info pager: general, properties and documents.
 * getCount and the tab titles come from the titles list, but getItem only builds pages for
 * positions 0 to 2 and throws NoWhenBranchMatchedException for any other, so the list must hold at
 * most three titles.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrinex.vaultmobile.ui.eco_info.general.EcoInfoGeneralFragment;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public class ChangeOrderPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;

    public ChangeOrderPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        // With this behavior only the page on screen is resumed, and neighbouring pages stay at
        // most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return EcoInfoGeneralFragment.newInstance();
            case 1:
                return EcoInfoPropertiesFragment.newInstance();
            case 2:
                return EcoInfoDocumentsFragment.newInstance();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
