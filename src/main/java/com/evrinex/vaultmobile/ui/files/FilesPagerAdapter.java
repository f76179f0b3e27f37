/*
 * Supplies the two tab pages of FilesFragment: the title list sets the page count and labels,
 * while getItem builds a NewsFragment or a SavedFragment from the position.
 */
package com.evrinex.vaultmobile.ui.files;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

/**
 * Provides news and saved tabs for the FilesFragment
 */
class FilesPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;

    public FilesPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        // With this behavior, only the page on screen reaches the resumed state; pages off screen
        // stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
        // Positions 0 and 1 match the two titles FilesFragment passes in. Any other position
        // throws, so the title list must not grow unless a case is added here.
        switch (position) {
            case 0:
                return NewsFragment.newInstance();
            case 1:
                return SavedFragment.newInstance();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
