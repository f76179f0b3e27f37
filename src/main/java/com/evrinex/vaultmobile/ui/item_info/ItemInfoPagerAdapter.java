/*
 * Supplies the item-info tabs to a ViewPager. The tab count and titles come from the list handed
 * to the constructor, while the fragment built for each position is fixed by the switch in
 * getItem, so the two must agree in order and length.
 */
package com.evrinex.vaultmobile.ui.item_info;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrinex.vaultmobile.ui.item_info.attachments.ItemAttachmentsFragment;
import com.evrinex.vaultmobile.ui.item_info.structure.ItemStructureFragment;
import com.evrinex.vaultmobile.ui.item_info.versions.ItemInfoVersionsFragment;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public class ItemInfoPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> stateTitles;

    /**
     * The title list is stored as given, not copied, so its size sets the page count for as long
     * as the adapter lives.
     */
    public ItemInfoPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles) {
        // 1: only the current page's fragment is resumed
        super(fm, 1);
        stateTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return stateTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stateTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 build the properties, versions, attachments and structure tabs in that
        // order. A title list of five entries would make getCount report 5, and paging to position
        // 4 would reach the default branch and throw.
        switch (position) {
        case 0:
            return ItemInfoPropertiesFragment.newInstance();
        case 1:
            return ItemInfoVersionsFragment.newInstance();
        case 2:
            return ItemAttachmentsFragment.newInstance();
        case 3:
            return ItemStructureFragment.newInstance();
        default:
            throw new NoWhenBranchMatchedException();
        }
    }
}
