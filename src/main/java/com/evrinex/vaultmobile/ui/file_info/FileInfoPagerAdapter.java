/*
 * Supplies the five tabs of the file info screen to a ViewPager. The titles come from the list
 * passed in, and the fragment for each page is chosen only by its position. The page count follows
 * the size of that list, so the list must hold at most five entries, in the order of the switch:
 * properties, versions, structure, usage, attachments.
 */
package com.evrinex.vaultmobile.ui.file_info;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrinex.vaultmobile.ui.file_info.attachments.FileAttachmentsFragment;
import com.evrinex.vaultmobile.ui.file_info.usage.FileUsageFragment;
import com.evrinex.vaultmobile.ui.file_info.uses.FileStructureFragment;
import com.evrinex.vaultmobile.ui.file_info.versions.FileInfoVersionsFragment;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;

class FileInfoPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> titles;

    public FileInfoPagerAdapter(FragmentManager fragmentManager, ArrayList<String> titles) {
        // behavior 1: only the current fragment is resumed
        super(fragmentManager, 1);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. FragmentPagerAdapter calls this only when its
        // FragmentManager holds no fragment for that position yet.
        switch (position) {
            case 0:
                return FileInfoPropertiesFragment.newInstance();
            case 1:
                return FileInfoVersionsFragment.newInstance();
            case 2:
                return FileStructureFragment.newInstance();
            case 3:
                return FileUsageFragment.newInstance();
            case 4:
                return FileAttachmentsFragment.newInstance();
        }
        // Any position outside 0 to 4 reaches this line and throws.
        throw new NoWhenBranchMatchedException();
    }
}
