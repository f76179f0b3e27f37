/*
 * Hosts the main screen: a five-page ViewPager driven by a bottom navigation bar, plus a side
 * container used on tablets. onCreateView builds the pager, wires the navigation listener,
 * subscribes to event streams from Analytics.getInstance() and registers a back-press callback;
 * onDestroyView undoes the listener, adapter and subscriptions. Each event either refreshes one of
 * four activity-scoped view models or routes a fragment request to this fragment's own container
 * on tablets or to the current page's stack on phones. Handlers that use the view model fields
 * need onActivityCreated to have run first.
 */
package com.evrinex.vaultmobile.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;
import com.evrinex.vaultmobile.ui.files.SavedFilesViewModel;
import com.evrinex.vaultmobile.ui.items.ItemListViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;
import app.ui.Toggleable;

import filter.FilterType;

import analytics.Analytics;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

public class MainFragment extends MainFragmentBase {
    @BindView(R.id.main_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigationView;

    /**
     * Holds every AppEvents subscription made in onCreateView. All of them are disposed together
     * in onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered against the view lifecycle owner, so the dispatcher drops it with the view; the
     * field itself is cleared in onDestroyView.
     */
    OnBackPressedCallback backPressedCallback;

    /**
     * Rebuilt in setupPager for each view and nulled in onDestroyView, so every handler that calls
     * getCurrentFragment needs a live view and a page already set as primary.
     */
    private MainPagerAdapter pagerAdapter;
    private BrowserViewModel browserViewModel;
    private SavedFilesViewModel filesViewModel;
    private EcoListViewModel ecoViewModel;
    private ItemListViewModel itemsViewModel;

    /**
     * Time of the last exit-toast press. Starting at epoch 0 makes the first back press on the
     * explorer tab always show the toast instead of leaving.
     */
    private Date lastBackPressTime = new Date(0);

    /**
     * Reselecting the current tab first pops that page back to its root. The result of selectTab
     * tells the navigation view whether to mark the item selected, so unknown ids stay unselected.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        if (item.getItemId() == mBottomNavigationView.getSelectedItemId())
            pagerAdapter.getCurrentFragment().popToRoot();
        return selectTab(item.getItemId());
    }

    private void onEcoChanged(Request eco) {
        ecoViewModel.clearSearch();
    }

    /**
     * Unlike a change, a removal also pops the visible stack, since the shown screen may depend on
     * the removed entry.
     */
    private void onEcoRemoved(Request eco) {
        ecoViewModel.clearSearch();
        popToRoot();
    }

    /**
     * The file handlers differ only in the flag passed to refreshFolder and in whether popToRoot
     * follows: hidden, closed and dismissed pass false, shown passes true, and reloaded reloads
     * saved files instead.
     */
    private void onFilesHidden(FileInfo fileInfo) {
        browserViewModel.refreshFolder(false);
    }

    /**
     * Refreshes the browser and pops back to the root.
     */
    private void onFilesShownAndRefresh(FileInfo fileInfo) {
        browserViewModel.refreshFolder(true);
        popToRoot();
    }

    private void onFilesShown(FileInfo fileInfo) {
        browserViewModel.refreshFolder(true);
    }

    private void onFilesReloaded(FileInfo fileInfo) {
        filesViewModel.loadSavedFiles();
    }

    private void onFilesClosed(FileInfo fileInfo) {
        browserViewModel.refreshFolder(false);
    }

    private void onFilesDismissed(FileInfo fileInfo) {
        browserViewModel.refreshFolder(false);
    }

    /**
     * A sort change reopens the whole current folder, while refreshed, reloaded and updated events
     * only reload its details.
     */
    private void onBrowserSortChanged(Folder2 folder) {
        browserViewModel.reopenCurrentFolder();
    }

    private void onBrowserRefreshed(Folder2 folder) {
        browserViewModel.reloadFolderDetails();
    }

    private void onBrowserReloaded(Folder2 folder) {
        browserViewModel.reloadFolderDetails();
    }

    private void onBrowserUpdated(Folder2 folder) {
        browserViewModel.reloadFolderDetails();
    }

    /**
     * The page is fetched after openFolder. The popBackStack call goes to that page's own getChildFragmentManager(), not to this
     * fragment's.
     */
    private void onBrowserFolderOpened(Folder2 folder) {
        browserViewModel.openFolder(folder);
        // Only the top entry of the page's stack is popped, unlike popToRoot, which on tablets
        // works on this fragment's manager.
        pagerAdapter.getCurrentFragment().getChildFragmentManager().popBackStack();
    }

    private void onBrowserBackPressed(Folder2 folder) {
        browserViewModel.goBack();
        popToRoot();
    }

    private void onItemChanged(ItemRevision item) {
        itemsViewModel.clearSearch();
        popToRoot();
    }

    /**
     * On tablets the inherited overload places the info fragment in info_container, where the
     * source tag decides whether a back-stack entry is added.
     */
    private void showInfoFragment(Analytics.InfoRequest request) {
        if (isTablet()) {
            showInfoFragment(request.entry, request.sourceTag);
        } else {
            pagerAdapter.getCurrentFragment().showInfoFragment(
                    request.entry,
                    request.sourceTag
            );
        }
    }

    /**
     * Favourites, search and search-result requests always go to the current page, whatever the
     * device, unlike info, named-fragment and browser requests.
     */
    private void showDialogByName(String name) {
        pagerAdapter.getCurrentFragment().showFavourites(name);
    }

    private void showSelectedItems(FilterType[] types) {
        pagerAdapter.getCurrentFragment().showSearch(types);
    }

    private void showBrowserPicked(Analytics.SearchResult result) {
        pagerAdapter.getCurrentFragment().showSearchResults(result.query, result.items);
    }

    private void showFragmentByName(String name) {
        if (isTablet()) {
            showNamedFragment(name);
        } else {
            pagerAdapter.getCurrentFragment().showNamedFragment(name);
        }
    }

    /**
     * GONE rather than INVISIBLE frees the bar's layout space. The Boolean is unboxed, so a null
     * value would throw.
     */
    private void setNavigationVisible(Boolean visible) {
        mBottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showAdditionalBrowser(Folder2 folder) {
        if (isTablet()) {
            addBrowserFragment(folder);
        } else {
            pagerAdapter.getCurrentFragment().addBrowserFragment(folder);
        }
    }

    /**
     * Back handling runs in order: on tablets the side container's back stack comes first; then
     * the current page may consume the press; otherwise a tab other than explorer switches to
     * explorer; on explorer, a second press within 5000 ms of the toast sends the task to the
     * background.
     */
    private void handleBackPress() {
        if (isTablet()) {
            FragmentManager fm = getChildFragmentManager();
            // On tablets a Toggleable fragment in the container can take the press. Otherwise popBackStack
            // runs, and the page is never asked.
            if (fm.getBackStackEntryCount() > 0) {
                Fragment fragment = fm.findFragmentById(getContainerId());
                if (fragment instanceof Toggleable && ((Toggleable) fragment).isSelected())
                    return;
                fm.popBackStack();
                return;
            }
        }

        if (!pagerAdapter.getCurrentFragment().handleBackPress()) {
            if (mBottomNavigationView.getSelectedItemId() != R.id.item_explorer) {
                // setSelectedItemId fires onBottomNavItemSelected, which moves the pager to
                // position 2.
                mBottomNavigationView.setSelectedItemId(R.id.item_explorer);
            } else {
                Date date = new Date();
                // Example: toast shown at 10000 ms and the next press at 13000 gives 3000 < 5000,
                // so the task moves back. A press at 16000 instead resets lastBackPressTime and
                // shows the toast again.
                if (date.getTime() - lastBackPressTime.getTime() < 5000L) {
                    // moveTaskToBack(true) sends the whole task to the background, so the activity
                    // is kept rather than finished.
                    requireActivity().moveTaskToBack(true);
                } else {
                    lastBackPressTime = date;
                    Toast.makeText(requireContext(), R.string.toast_pressBack, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * On tablets popBackStack runs once when getBackStackEntryCount() is above zero. Otherwise the container's fragment goes
     * through remove. On phones the current page's manager is used, so a page must already be current.
     */
    private void popToRoot() {
        FragmentManager fm;
        if (isTablet()) {
            fm = getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return;
            }

            Fragment fragment = fm.findFragmentById(getContainerId());
            // With an empty back stack, a fragment committed without addToBackStack, such as a
            // named fragment on tablets, can still occupy the container, so it is removed
            // directly.
            if (fragment != null)
                fm.beginTransaction().remove(fragment).commit();
        } else {
            fm = pagerAdapter.getCurrentFragment().getChildFragmentManager();
            fm.popBackStack();
        }
    }

    /**
     * Using the child fragment manager nests the page fragments in this fragment, tying them to
     * its lifecycle.
     */
    private void setupPager() {
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Every bind method adds its subscriptions to disposables so that one clear() in onDestroyView
     * ends them all.
     */
    private void bindEcoEvents() {
        disposables.add(
                Analytics.getInstance().ecoEvents.changed.observe().subscribe(this::onEcoChanged)
        );
        disposables.add(
                Analytics.getInstance().ecoEvents.removed.observe().subscribe(this::onEcoRemoved)
        );
    }

    private void bindFileEvents() {
        disposables.add(
                Analytics.getInstance().fileEvents.hidden.observe().subscribe(this::onFilesHidden)
        );
        disposables.add(
                Analytics.getInstance().fileEvents.shownAndRefreshed.observe().subscribe(this::onFilesShownAndRefresh)
        );
        disposables.add(
                Analytics.getInstance().fileEvents.shown.observe().subscribe(this::onFilesShown)
        );
        disposables.add(
                Analytics.getInstance().fileEvents.reloaded.observe().subscribe(this::onFilesReloaded)
        );
        disposables.add(
                Analytics.getInstance().fileEvents.closed.observe().subscribe(this::onFilesClosed)
        );
        disposables.add(
                Analytics.getInstance().fileEvents.dismissed.observe().subscribe(this::onFilesDismissed)
        );
    }

    /**
     * The folder-opened stream comes from folderNavigation rather than browserEvents, though its
     * handler belongs with the browser group.
     */
    private void bindBrowserEvents() {
        disposables.add(
                Analytics.getInstance().folderNavigation.opened.observe().subscribe(this::onBrowserFolderOpened)
        );
        disposables.add(
                Analytics.getInstance().browserEvents.backPressed.observe().subscribe(this::onBrowserBackPressed)
        );
        disposables.add(
                Analytics.getInstance().browserEvents.sortChanged.observe().subscribe(this::onBrowserSortChanged)
        );
        disposables.add(
                Analytics.getInstance().browserEvents.refreshed.observe().subscribe(this::onBrowserRefreshed)
        );
        disposables.add(
                Analytics.getInstance().browserEvents.reloaded.observe().subscribe(this::onBrowserReloaded)
        );
        disposables.add(
                Analytics.getInstance().browserEvents.updated.observe().subscribe(this::onBrowserUpdated)
        );
    }

    private void bindItemEvents() {
        disposables.add(
                Analytics.getInstance().itemEvents.changed.observe().subscribe(this::onItemChanged)
        );
    }

    private void bindNavigationEvents() {
        disposables.add(
                Analytics.getInstance()
                        .infoRequests()
                        .subscribe(this::showInfoFragment)
        );
        disposables.add(
                Analytics.getInstance()
                        .favouritesRequests()
                        .subscribe(this::showDialogByName)
        );
        disposables.add(
                Analytics.getInstance()
                        .searchRequests()
                        .subscribe(this::showSelectedItems)
        );
        disposables.add(
                Analytics.getInstance()
                        .searchResultRequests()
                        .subscribe(this::showBrowserPicked)
        );
        disposables.add(
                Analytics.getInstance()
                        .fragmentRequests()
                        .subscribe(this::showFragmentByName)
        );
        disposables.add(
                Analytics.getInstance()
                        .navigationVisibility()
                        .subscribe(this::setNavigationVisible)
        );
        disposables.add(
                Analytics.getInstance()
                        .browserRequests()
                        .subscribe(this::showAdditionalBrowser)
        );
    }

    /**
     * Maps the five menu ids to pager positions 0–4, in the same order as
     * MainPagerAdapter.getItem; for example item_explorer gives position 2, the browser page.
     * Passing false jumps without a scroll animation. An unknown id leaves the pager as it is and
     * returns false.
     */
    private boolean selectTab(int tabId) {
        switch (tabId) {
            case R.id.item_items:
                mViewPager.setCurrentItem(0, false);
                return true;

            case R.id.item_eco:
                mViewPager.setCurrentItem(1, false);
                return true;

            case R.id.item_explorer:
                mViewPager.setCurrentItem(2, false);
                return true;

            case R.id.item_files:
                mViewPager.setCurrentItem(3, false);
                return true;

            case R.id.item_settings:
                mViewPager.setCurrentItem(4, false);
                return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, root);

        // The pager must exist before the listener is set, because onBottomNavItemSelected uses
        // pagerAdapter.
        setupPager();

        mBottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);

        // Explorer is selected only on a fresh start; after recreation the navigation view keeps
        // the selection it had.
        if (savedInstanceState == null) {
            mBottomNavigationView.setSelectedItemId(R.id.item_explorer);
        }

        bindNavigationEvents();
        bindBrowserEvents();
        bindFileEvents();
        bindEcoEvents();
        bindItemEvents();

        // The callback is enabled at construction and stays enabled, so it takes back presses
        // whenever the dispatcher reaches it.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };

        // Binding the callback to getViewLifecycleOwner removes it when the view is destroyed, so
        // each new view registers exactly one fresh callback.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);

        return root;
    }

    @Override
    public void onDestroyView() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        backPressedCallback = null;

        mViewPager.setAdapter(null);
        pagerAdapter = null;

        // clear() disposes the subscriptions but keeps the CompositeDisposable usable, so the next
        // onCreateView can add to it again; dispose() would make later additions be disposed
        // immediately.
        disposables.clear();

        super.onDestroyView();
    }

    /**
     * This container receives every side-fragment transaction that MainFragmentBase makes for this
     * fragment.
     */
    @Override
    public int getContainerId() {
        return R.id.info_container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The second tab is hidden when remote collection is enabled
        MainViewModel viewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(MainViewModel.class);
        // The menu item is looked up by position 1 in the menu, not by id.
        mBottomNavigationView.getMenu()
                .getItem(1)
                .setVisible(!viewModel.isRemoteCollectionEnabled());

        // All four view models come from requireActivity() as owner, the same owner used for MainViewModel
        // above.
        browserViewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(BrowserViewModel.class);
        filesViewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(SavedFilesViewModel.class);
        ecoViewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(EcoListViewModel.class);
        itemsViewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(ItemListViewModel.class);
    }
}
