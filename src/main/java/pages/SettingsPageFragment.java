/*
 * Page whose root child fragment is a SettingsFragment, added and found again under the tag
 * "SettingsFragment".
 */
package pages;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.ui.settings.SettingsFragment;

public class SettingsPageFragment extends BaseMainPageFragment {

    //region App-specific Methods

    @Override
    protected String getFragmentTag() {
        return "SettingsFragment";
    }

    @Override
    protected Fragment createFragment() {
        return new SettingsFragment();
    }

    //endregion
}
