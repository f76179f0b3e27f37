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
import com.evrinex.vaultmobile.ui.eco.EcoViewModel;
import com.evrinex.vaultmobile.ui.files.SavedFilesViewModel;
import com.evrinex.vaultmobile.ui.items.ItemListViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;
import app.ui.Toggleable;

import app.model.FilterType;

import app.events.AppEvents;

import app.rx.CompositeDisposable;

import java.util.Date;

/**
 * Hosts a five-tab pager driven by the bottom navigation. While the view exists it listens to
 * AppEvents and routes each request to this fragment's container on tablets, or to the current
 * page on phones.
 */
public class MainFragment extends MainFragmentBase {
    @BindView
    ViewPager mViewPager;
    @BindView
    BottomNavigationView mBottomNavigationView;

    /**
     * Holds every AppEvents subscription made in onCreateView. All of them are disposed together
     * in M0.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    OnBackPressedCallback backPressedCallback;

    private MainPagerAdapter pagerAdapter;
    private BrowserViewModel browserViewModel;
    private SavedFilesViewModel filesViewModel;
    private EcoViewModel ecoViewModel;
    private ItemListViewModel itemsViewModel;

    private Date lastBackPressTime = new Date();

    /**
     * Reselecting the tab already shown calls popToRoot on its page before the tab is selected
     * again. Returning false for an unknown id leaves the navigation selection unchanged.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        if (item.getItemId() == mBottomNavigationView.getSelectedItemId())
            pagerAdapter.getCurrentFragment().popToRoot();
        return selectTab(item.getItemId());
    }

    private void onEcoChanged(Request eco) {
        ecoViewModel.clearSearch();
    }

    private void onEcoRemoved(Request eco) {
        ecoViewModel.clearSearch();
        popToRoot();
    }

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
     * The page is fetched after openFolder. The W0 call goes to that page's own F(), not to this
     * fragment's.
     */
    private void onBrowserFolderOpened(Folder2 folder) {
        browserViewModel.openFolder(folder);
        pagerAdapter.getCurrentFragment().F().W0();
    }

    private void onBrowserBackPressed(Folder2 folder) {
        browserViewModel.goBack();
        popToRoot();
    }

    private void onItemChanged(ItemRevision item) {
        itemsViewModel.clearSearch();
        popToRoot();
    }

    private void showInfoFragment(AppEvents.InfoRequest request) {
        if (isTablet()) {
            showInfoFragment(request.entry, request.sourceTag);
        } else {
            pagerAdapter.getCurrentFragment().showInfoFragment(
                    request.entry,
                    request.sourceTag
            );
        }
    }

    private void showDialogByName(String name) {
        pagerAdapter.getCurrentFragment().showFavourites(name);
    }

    private void showSelectedItems(FilterType[] types) {
        pagerAdapter.getCurrentFragment().showSearch(types);
    }

    private void showBrowserPicked(AppEvents.SearchResult result) {
        pagerAdapter.getCurrentFragment().showSearchResults(result.query, result.items);
    }

    private void showFragmentByName(String name) {
        if (isTablet()) {
            showNamedFragment(name);
        } else {
            pagerAdapter.getCurrentFragment().showNamedFragment(name);
        }
    }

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
     * Back is handled in this order: the tablet container, the current page, a switch to the
     * explorer tab, and then the double-press exit.
     */
    private void handleBackPress() {
        if (isTablet()) {
            FragmentManager fm = F();
            // On tablets a Toggleable fragment in the container can take the press. Otherwise W0
            // runs, and the page is never asked.
            if (fm.m0() > 0) {
                Fragment fragment = fm.g0(getContainerId());
                if (fragment instanceof Toggleable && ((Toggleable) fragment).onBackPressed())
                    return;
                fm.W0();
                return;
            }
        }

        if (!pagerAdapter.getCurrentFragment().handleBackPress()) {
            if (mBottomNavigationView.getSelectedItemId() != R.id.item_explorer) {
                mBottomNavigationView.setSelectedItemId(R.id.item_explorer);
            } else {
                // Two presses on the explorer tab less than 5000 ms apart send the task to the
                // back. For example, presses at t=0 and t=3000 exit. A press at t=6000 shows the
                // toast again and restarts the window.
                Date date = new Date();
                if (date.getTime() - lastBackPressTime.getTime() < 5000L) {
                    F1().moveTaskToBack(true);
                } else {
                    lastBackPressTime = date;
                    Toast.makeText(H1(), R.string.toast_pressBack, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * On tablets W0 runs once when m0() is above zero. Otherwise the container's fragment goes
     * through q. On phones the current page's manager is used, so a page must already be current.
     */
    private void popToRoot() {
        FragmentManager fm;
        if (isTablet()) {
            fm = F();
            if (fm.m0() > 0) {
                fm.W0();
                return;
            }

            Fragment fragment = fm.g0(getContainerId());
            fm.l().q(fragment).j();
        } else {
            fm = pagerAdapter.getCurrentFragment().F();
            fm.W0();
        }
    }

    /**
     * Must run before the navigation listener is set and the explorer tab is selected, because
     * both go through pagerAdapter.
     */
    private void setupPager() {
        pagerAdapter = new MainPagerAdapter(F());
        mViewPager.setAdapter(pagerAdapter);
    }

    private void bindEcoEvents() {
        disposables.add(
                AppEvents.getInstance().ecoEvents.changed.observe().subscribe(this::onEcoChanged)
        );
        disposables.add(
                AppEvents.getInstance().ecoEvents.removed.observe().subscribe(this::onEcoRemoved)
        );
    }

    private void bindFileEvents() {
        disposables.add(
                AppEvents.getInstance().fileEvents.hidden.observe().subscribe(this::onFilesHidden)
        );
        disposables.add(
                AppEvents.getInstance().fileEvents.shownAndRefreshed.observe().subscribe(this::onFilesShownAndRefresh)
        );
        disposables.add(
                AppEvents.getInstance().fileEvents.shown.observe().subscribe(this::onFilesShown)
        );
        disposables.add(
                AppEvents.getInstance().fileEvents.reloaded.observe().subscribe(this::onFilesReloaded)
        );
        disposables.add(
                AppEvents.getInstance().fileEvents.closed.observe().subscribe(this::onFilesClosed)
        );
        disposables.add(
                AppEvents.getInstance().fileEvents.dismissed.observe().subscribe(this::onFilesDismissed)
        );
    }

    private void bindBrowserEvents() {
        disposables.add(
                AppEvents.getInstance().folderNavigation.opened.observe().subscribe(this::onBrowserFolderOpened)
        );
        disposables.add(
                AppEvents.getInstance().browserEvents.backPressed.observe().subscribe(this::onBrowserBackPressed)
        );
        disposables.add(
                AppEvents.getInstance().browserEvents.sortChanged.observe().subscribe(this::onBrowserSortChanged)
        );
        disposables.add(
                AppEvents.getInstance().browserEvents.refreshed.observe().subscribe(this::onBrowserRefreshed)
        );
        disposables.add(
                AppEvents.getInstance().browserEvents.reloaded.observe().subscribe(this::onBrowserReloaded)
        );
        disposables.add(
                AppEvents.getInstance().browserEvents.updated.observe().subscribe(this::onBrowserUpdated)
        );
    }

    private void bindItemEvents() {
        disposables.add(
                AppEvents.getInstance().itemEvents.changed.observe().subscribe(this::onItemChanged)
        );
    }

    private void bindNavigationEvents() {
        disposables.add(
                AppEvents.getInstance()
                        .infoRequests()
                        .subscribe(this::showInfoFragment)
        );
        disposables.add(
                AppEvents.getInstance()
                        .favouritesRequests()
                        .subscribe(this::showDialogByName)
        );
        disposables.add(
                AppEvents.getInstance()
                        .searchRequests()
                        .subscribe(this::showSelectedItems)
        );
        disposables.add(
                AppEvents.getInstance()
                        .searchResultRequests()
                        .subscribe(this::showBrowserPicked)
        );
        disposables.add(
                AppEvents.getInstance()
                        .fragmentRequests()
                        .subscribe(this::showFragmentByName)
        );
        disposables.add(
                AppEvents.getInstance()
                        .navigationVisibility()
                        .subscribe(this::setNavigationVisible)
        );
        disposables.add(
                AppEvents.getInstance()
                        .browserRequests()
                        .subscribe(this::showAdditionalBrowser)
        );
    }

    /**
     * These indices must match the positions in MainPagerAdapter.p: items 0, eco 1, explorer 2,
     * files 3, settings 4.
     */
    private boolean selectTab(int tabId) {
        switch (tabId) {
            case R.id.item_items:
                mViewPager.N(0, false);
                return true;

            case R.id.item_eco:
                mViewPager.N(1, false);
                return true;

            case R.id.item_explorer:
                mViewPager.N(2, false);
                return true;

            case R.id.item_files:
                mViewPager.N(3, false);
                return true;

            case R.id.item_settings:
                mViewPager.N(4, false);
                return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, root);

        setupPager();

        // Set before the initial selection below so that the selection reaches selectTab.
        mBottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);

        // Only on first creation. A restored state keeps the tab that was selected.
        if (savedInstanceState == null) {
            mBottomNavigationView.setSelectedItemId(R.id.item_explorer);
        }

        // The handlers read the view model fields, which are assigned in z0. They stay null until
        // then.
        bindNavigationEvents();
        bindBrowserEvents();
        bindFileEvents();
        bindEcoEvents();
        bindItemEvents();

        // Enabled from the start, so this fragment receives every back press while the callback is
        // registered.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void b() {
                handleBackPress();
            }
        };

        F1().d().a(k0(), backPressedCallback);

        return root;
    }

    /**
     * Clears the listener, callback and adapter and disposes the subscriptions before super. After
     * this no event handler runs against the now-null pagerAdapter.
     */
    @Override
    public void M0() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        backPressedCallback = null;

        mViewPager.setAdapter(null);
        pagerAdapter = null;

        disposables.d();

        super.M0();
    }

    /**
     * MainFragmentBase places fragments shown directly by this fragment in this container.
     */
    @Override
    public int getContainerId() {
        return R.id.info_container;
    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);

        // The second tab is hidden when remote collection is enabled
        MainViewModel viewModel = ViewModelProviders.of(F1(), App.getComponent()).get(MainViewModel.class);
        // Hides menu position 1 only. Pager page 1 still exists.
        mBottomNavigationView.getMenu()
                .getItem(1)
                .setVisible(!viewModel.isRemoteCollectionEnabled());

        // All four view models come from F1() as owner, the same owner used for MainViewModel
        // above.
        browserViewModel = ViewModelProviders.of(F1(), App.getComponent()).get(BrowserViewModel.class);
        filesViewModel = ViewModelProviders.of(F1(), App.getComponent()).get(SavedFilesViewModel.class);
        ecoViewModel = ViewModelProviders.of(F1(), App.getComponent()).get(EcoViewModel.class);
        itemsViewModel = ViewModelProviders.of(F1(), App.getComponent()).get(ItemListViewModel.class);
    }
}
