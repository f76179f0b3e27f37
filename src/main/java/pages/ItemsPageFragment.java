/*
 * Page whose root child fragment is an ItemsFragment, added and found again under the tag
 * "ItemsFragment".
 */
package pages;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.ui.items.ItemsFragment;

public class ItemsPageFragment extends BaseMainPageFragment {

    //region App-specific Methods

    @Override
    protected String getFragmentTag() {
        return "ItemsFragment";
    }

    @Override
    protected Fragment createFragment() {
        return new ItemsFragment();
    }

    //endregion
}
