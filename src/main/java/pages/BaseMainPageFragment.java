/*
 * Hosts a stack of child fragments in one container for a main page. Subclasses supply the root
 * fragment and its tag, which are added once when the view is first created. The show methods
 * replace the visible child and push a back stack entry, while handleBackPress and popToRoot
 * unwind that stack. Subscriptions collected by subclasses are disposed when the view is
 * destroyed.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.favourites.FavouritesFragment;
import com.evrinex.vaultmobile.ui.main.MainFragmentBase;
import com.evrinex.vaultmobile.ui.search.SearchFragment;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;
import com.evrinex.vaultmobile.ui.search.search_result.SearchResultFragment;

import io.reactivex.disposables.CompositeDisposable;
import filter.FilterType;
import app.ui.Toggleable;

public abstract class BaseMainPageFragment extends MainFragmentBase {

    //region Properties

    protected final CompositeDisposable subscriptions = new CompositeDisposable();

    //endregion

    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_page, container, false);

        // Add fragment if it's the initial launch.
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child manager restores its fragments after recreation, so the root is added only
        // when no fragment with its tag exists yet, which avoids a duplicate root.
        if (fragmentManager.findFragmentByTag(getFragmentTag()) == null) {
            // The root itself goes on the back stack, so an entry count of 1 means the root is
            // showing.
            fragmentManager.beginTransaction()
                    .add(R.id.main_fragment_container, createFragment(), getFragmentTag())
                    .addToBackStack(getFragmentTag())
                    .commit();
        }

        return view;
    }

    @Override
    public void onDestroyView() {

        // Ends every subscription tied to this view before the parent class tears the view down.
        subscriptions.dispose();

        super.onDestroyView();
    }

    //endregion

    //region App-specific Methods

    protected abstract Fragment createFragment();

    protected abstract String getFragmentTag();

    @Override
    public int getContainerId() {
        // This is the same container that every child transaction in this class targets.
        return R.id.main_fragment_container;
    }

    public boolean handleBackPress() {

        boolean handled = false;

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.main_fragment_container);
        // Pops only entries above the root; a selected Toggleable child consumes the press without
        // popping.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            if (fragment instanceof Toggleable && ((Toggleable) fragment).isSelected()) {
                handled = true;
            } else {
                fragmentManager.popBackStack();
                handled = true;
            }
        } else if (fragment instanceof Toggleable) {
            // At the root the result is false unless the child is a selected Toggleable, which
            // leaves the press to the caller.
            handled = ((Toggleable) fragment).isSelected();
        }

        return handled;
    }

    public void popToRoot() {

        FragmentManager fragmentManager = getChildFragmentManager();

        // Without the inclusive flag this pops every entry above the first one and keeps the root.
        // It needs at least one back stack entry to exist.
        fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), 0);

        Fragment fragment = fragmentManager.findFragmentById(R.id.main_fragment_container);
        Toggleable toggleable = (fragment instanceof Toggleable) ? (Toggleable) fragment : null;
        if (toggleable != null) {
            toggleable.isSelected();
        }
    }

    //endregion

    //region Navigatable Methods

    public void showFavourites(String title) {
        // The title doubles as the back stack entry name, while the tag stays fixed.
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.main_fragment_container,
                        FavouritesFragment.newInstance(title),
                        "FavouritesFragment")
                .setReorderingAllowed(true)
                // fade transition
                .setTransition(4099)
                .addToBackStack(title)
                .commit();
    }

    public void showSearch(FilterType... _types) {

        String title = "SearchFragment";
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_container, SearchFragment.newInstance(_types), title)
                .setReorderingAllowed(true)
                .setTransition(4099)
                .addToBackStack(title)
                .commit();
    }

    public void showSearchResults(SearchOptionsState options, boolean fromEdit) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.main_fragment_container,
                        SearchResultFragment.newInstance(options, fromEdit),
                        "SearchResultFragment")
                .setReorderingAllowed(true)
                .setTransition(4099)
                .addToBackStack("SearchResultFragment")
                .commit();
    }

    //endregion
}
