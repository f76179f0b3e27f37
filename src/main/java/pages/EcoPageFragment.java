/*
 * Page whose root child fragment is an EcoFragment, added and found again under the tag
 * "EcoFragment".
 */
package pages;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.ui.eco.EcoFragment;

public class EcoPageFragment extends BaseMainPageFragment {

    //region App-specific Methods

    @Override
    protected String getFragmentTag() {
        return "EcoFragment";
    }

    @Override
    protected Fragment createFragment() {
        return new EcoFragment();
    }

    //endregion
}
