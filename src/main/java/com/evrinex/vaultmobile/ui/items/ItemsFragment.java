/*
 * Shows the item list with a search bar, swipe-to-refresh, a loading indicator that cancels on
 * tap, and switching between list and grid. Search actions, scanner results and refreshes call
 * into an activity-scoped ItemListViewModel, and its LiveData observers push items into the
 * ItemsAdapter, loading state into the progress bar and the search text into the search bar. Views
 * and listeners are set up in onCreateView and the view model, adapter, sort dialog and observers
 * in onActivityCreated; onDestroyView releases them. The list or grid choice is kept in the
 * activity's preferences.
 */
package com.evrinex.vaultmobile.ui.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import app.ui.BaseFragment;
import app.ui.SortDialog;
import app.ui.TextOption;
import app.ui.Toggleable;

import filter.FilterType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SimpleScannerActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemsFragment extends BaseFragment implements Toggleable, SortDialog.Controller {

    private Unbinder unbinder;
    private ItemListViewModel viewModel;
    private ItemActionsMenu itemPopupMenu;
    private ItemsAdapter adapter;
    private SortDialog presenter;

    @BindView(R.id.items_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh_items)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_noItems)
    LinearLayout mNoItemsLayout;

    /**
     * Request codes 111 (camera permission) and 44 (scanner) must match the checks in
     * onRequestPermissionsResult and onActivityResult; without the permission, the scanner starts
     * only after it is granted.
     */
    private void startScanner(Context context) {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 111);
        } else {
            startActivityForResult(new Intent(context, SimpleScannerActivity.class), 44);
        }
    }

    private void observeViewModel() {
        if (viewModel == null || adapter == null) {
            return;
        }

        // Needs setupRecyclerView to have run, since the adapter is the items observer; all three
        // subscriptions follow the view lifecycle.
        viewModel.getItems().observe(getViewLifecycleOwner(), adapter);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> showProgress(loading));
        viewModel.getSearchText().observe(getViewLifecycleOwner(), searchText -> updateSearchTitle(searchText));

    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        // Create the layout manager.
        LinearLayoutManager layoutManager;
        // A true isListMode gives a single-column list and false gives a 3-column grid. refresh
        // uses the same mapping, so keep the two in step.
        if (isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);

        // A new adapter is made for each view, because onDestroyView drops the old one.
        adapter = new ItemsAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSearchListeners() {
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion searchSuggestion) {
                String suggestion = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(suggestion);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                if (viewModel == null) {
                    return;
                }
                viewModel.searchByText(currentQuery);
            }
        });

        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focusing shows the whole search history, and typing then narrows it through
                // onSearchQueryChanged.
                mFloatingSearchView.swapSuggestions(allSuggestions());
            }

            @Override
            public void onFocusCleared() {
                // Nothing to do.
            }
        });

        mFloatingSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> onSearchQueryChanged(oldQuery, newQuery));

        mFloatingSearchView.setOnMenuItemClickListener(item -> onSearchMenuItemClick(item));
    }

    private void clearSearchListeners() {
        mFloatingSearchView.setOnSearchListener(null);
        // The cast picks the FloatingSearchView listener overload, since a bare null would also
        // match the one inherited from View.
        mFloatingSearchView.setOnFocusChangeListener((FloatingSearchView.OnFocusChangeListener) null);
        mFloatingSearchView.setOnQueryChangeListener(null);
        mFloatingSearchView.setOnMenuItemClickListener(null);
    }

    private List<TextOption> allSuggestions() {
        List<TextOption> suggestions = new ArrayList<>();
        if (viewModel != null) {
            for (String s : viewModel.getSearchHistory()) {
                suggestions.add(new TextOption(s));
            }
        }
        return suggestions;
    }

    private List<TextOption> filterSuggestions(String query) {
        List<TextOption> suggestions = new ArrayList<>();
        if (viewModel != null) {
            for (String s : viewModel.getSearchHistory()) {
                // A case-sensitive substring test in history order: history ["A-100", "B-200"]
                // with query "100" gives ["A-100"], and an empty query keeps every entry.
                if (s.contains(query)) {
                    suggestions.add(new TextOption(s));
                }
            }
        }
        return suggestions;
    }

    private void showProgress(Boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so nothing shifts when
        // loading starts or stops.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateSearchTitle(String title) {
        if (title == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(title);
        }
    }

    @OnClick(R.id.progress_loading)
    public void cancel() {
        viewModel.cancelLoading();
    }

    private void refreshItems() {
        // The swipe spinner is turned off at once, which leaves the progress bar driven by
        // getLoading as the only loading indicator.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.clearSearch();
    }

    private void onSearchQueryChanged(String oldQuery, String newQuery) {
        mFloatingSearchView.swapSuggestions(filterSuggestions(newQuery));
    }

    private static void onAdvancedSearchClick(AppCompatDialog dialog, View v) {
        Analytics.getInstance().showAdvancedSearch(FilterType.Item);
        dialog.dismiss();
    }

    private void onQrSearchClick(AppCompatDialog dialog, View v) {
        startScanner(v.getContext());
        dialog.dismiss();
    }

    private void onSearchMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search_settings) {
            LayoutInflater inflater = LayoutInflater.from(mFloatingSearchView.getContext());

            View view = inflater.inflate(R.layout.items_dialog_search_settings, null);

            AppCompatDialog dialog;
            // Tablets get an AlertDialog in SearchDialogStyle; other devices get a bottom sheet.
            if (isTablet()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext(), R.style.SearchDialogStyle);

                builder.setView(view);
                dialog = builder.create();
            } else {
                dialog = new BottomSheetDialog(view.getContext());
                dialog.setContentView(view);
                // After setContentView, the content's parent is the container that carries
                // BottomSheetBehavior; STATE_EXPANDED opens the sheet fully instead of at its peek
                // height.
                View containerView = (View) view.getParent();
                BottomSheetBehavior.from(containerView).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            dialog.show();

            // Each lambda captures this dialog, so the chosen action also dismisses it.
            Button advancedSearchButton = view.findViewById(R.id.btn_advanced_search);
            advancedSearchButton.setOnClickListener(v -> onAdvancedSearchClick(dialog, v));

            Button qrSearchButton = view.findViewById(R.id.btn_qr_search);
            qrSearchButton.setOnClickListener(v -> onQrSearchClick(dialog, v));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful scanner results are handled: the text in the "scanReaderResult" extra
        // becomes a number search.
        if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (viewModel == null) {
                return;
            }
            String scanReaderResult = data.getStringExtra("scanReaderResult");
            viewModel.searchByNumber(scanReaderResult);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        itemPopupMenu = new ItemActionsMenu();

        setupSearchListeners();
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshItems());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clear references.
        mRecyclerView.setAdapter(null);
        adapter = null;
        itemPopupMenu = null;
        presenter = null;

        // Listeners must be cleared before unbind, which sets mFloatingSearchView and
        // mSwipeRefreshLayout to null.
        clearSearchListeners();
        mSwipeRefreshLayout.setOnRefreshListener(null);

        unbinder.unbind();
        unbinder = null;

        // Any load still running is cancelled when the view goes; onActivityCreated fetches the
        // view model again for the next view.
        if (viewModel != null) {
            viewModel.cancelLoading();
            viewModel = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(ItemListViewModel.class);

        // Order matters: the adapter must exist before observeViewModel subscribes it.
        setupRecyclerView();
        presenter = new SortDialog(this, viewModel, isTablet());
        observeViewModel();

        // clearSearch runs only while showLoading is false, and the flag is then set, so later
        // views created in the same activity skip this call.
        if (!viewModel.showLoading) {
            viewModel.showLoading = true;
            viewModel.clearSearch();
        }

        getActivity().setTitle(R.string.title_items);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.saveSortSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            // An empty grantResults array counts as a refusal; only a grant launches the scanner,
            // with request code 44.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getContext(), SimpleScannerActivity.class), 44);
            } else {
                Toast.makeText(getContext(), R.string.toast_grant_cameraPerm, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only when restoring from saved state; by then onActivityCreated has built the
        // adapter that refresh uses.
        if (savedInstanceState != null) {
            refresh();
        }
    }

    @OnClick(R.id.btn_menu)
    public void itemMenu(ImageButton button) {

        if (isTablet()) {
            itemPopupMenu.showPopupMenu(button);
        } else {
            itemPopupMenu.showBottomSheet(button);
        }


    }


    @Override
    public boolean isSelected() {
        if (viewModel != null) {
            return viewModel.clearActiveSearch();
        }
        return false;
    }

    @Override
    public boolean isListMode() {
        if (getActivity() != null) {
            // The key is the runtime class name plus "listView", e.g.
            // "com.evrinex.vaultmobile.ui.items.ItemsFragmentlistView", and setListMode builds the
            // same key; list mode is the default, also when there is no activity.
            String key = this.getClass().getName() + "listView";
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            return sharedPref.getBoolean(key, true);
        }

        return true;
    }

    @Override
    public void setListMode(boolean listMode) {
        if (getActivity() != null) {
            String key = this.getClass().getName() + "listView";
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background; the layout changes only when refresh runs.
            sharedPref.edit().putBoolean(key, listMode).apply();
        }

    }

    @OnClick(R.id.btn_presentation)
    public void presentation(ImageButton button) {
        presenter.showDialog(button.getContext());
    }



    @Override
    public void refresh() {
        LinearLayoutManager layoutManager;
        if (isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }

        // A new layout manager is set for the current mode (false gives a 3-column grid), and
        // every row is then rebound through notifyItemRangeChanged.
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }
}
