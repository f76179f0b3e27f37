/*
 * Page whose root child fragment is a FilesFragment, added and found again under the tag
 * "FilesFragment".
 */
package pages;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.ui.files.FilesFragment;

public class FilesPageFragment extends BaseMainPageFragment {

    //region App-specific Methods

    @Override
    protected String getFragmentTag() {
        return "FilesFragment";
    }

    @Override
    protected Fragment createFragment() {
        return new FilesFragment();
    }

    //endregion
}
