/*
 * Supplies the two pages of the search screen: extended search at position 0 and saved search
 * requests at position 1.
 */
package com.evrinex.vaultmobile.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchFragment;
import com.evrinex.vaultmobile.ui.search.saved_search_requests.SavedSearchRequestsFragment;

class SearchPagerAdapter extends FragmentPagerAdapter {

    public SearchPagerAdapter(FragmentManager fm) {
        // The value 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed.
        super(fm, 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ExtendedSearchFragment.newInstance();
            case 1:
                return SavedSearchRequestsFragment.newInstance();

            default:
                // getCount returns 2, so the pager asks only for positions 0 and 1; any other
                // position throws.
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
