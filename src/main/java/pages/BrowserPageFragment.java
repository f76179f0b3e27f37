/*
 * Shows a browser root fragment as its page and, when popping back to the root, also resets the
 * browser view model.
 */
package pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.ui.browser.BrowserFragment;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;

public class BrowserPageFragment extends BaseMainPageFragment {

    //region Properties

    private BrowserViewModel viewModel;

    //endregion

    //region App-specific Methods

    @Override
    protected String getFragmentTag() {
        return "BrowserFragment";
    }

    @Override
    protected Fragment createFragment() {
        return new BrowserFragment();
    }

    @Override
    public void popToRoot() {
        super.popToRoot();

        // The view model is set in onCreate, so a call before that only unwinds the fragment
        // stack.
        if (viewModel != null) {
            viewModel.resetToRoot();
        }
    }

    //endregion

    //region Android Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to the activity, so fragments of the same activity that ask for
        // BrowserViewModel this way get the same instance.
        viewModel =
                ViewModelProviders.of(getActivity(), App.getComponent()).get(BrowserViewModel.class);
    }

    //endregion
}
