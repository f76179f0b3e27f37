/*
 * Shows a list of ECO items that come from a view model scoped to the host activity, with a
 * floating search bar, swipe-to-refresh, a sort dialog, a menu and QR scanning. onCreateView binds
 * the views and installs the search and refresh listeners. onActivityCreated then gets the view
 * model, builds the adapter and helpers, and subscribes the adapter, progress bar and search title
 * to the view model's live data. Searches go to searchEcos, suggestions come from the search
 * history, and a scanned code comes back through request code 44 into filterByProperty. The list
 * or grid choice is kept in the activity's private preferences, and onDestroyView undoes the
 * listeners and bindings.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SimpleScannerActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import analytics.Analytics;
import app.ui.BaseFragment;
import app.ui.SortDialog;
import app.ui.TextOption;
import app.ui.Toggleable;

import filter.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EcoFragment extends BaseFragment implements Toggleable, SortDialog.Controller {

    /**
     * Fetched in onActivityCreated from the activity's scope and set back to null in
     * onDestroyView, which is why several callbacks check it for null first.
     */
    private EcoListViewModel viewModel;
    private Unbinder unbinder;

    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;
    @BindView(R.id.layout_noECOs)
    LinearLayout mNoECOsLayout;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.changeOrders_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh_changeOrders)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rebuilt on every setupRecyclerView call and also used as the observer of the ECO list live
     * data.
     */
    private EcoListAdapter adapter;

    private EcoMenuActions orderMenu;
    private SortDialog presentationHelper;

    /**
     * Opens the scanner only when camera permission is already granted; otherwise it asks with
     * request code 111, and onRequestPermissionsResult then starts the same scanner with request
     * code 44.
     */
    private void openScannerWithPermission(Context context){
        int cameraPermissionState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        boolean hasCameraPermissions = cameraPermissionState == PackageManager.PERMISSION_GRANTED;

        if(!hasCameraPermissions){
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 111);
        }else{
            Intent intent = new Intent(context, SimpleScannerActivity.class);
            startActivityForResult(intent, 44);
        }
    }

    /**
     * Connects the view model's live data to the adapter and the views.
     */
    private void observeViewModel() {

        // Must run after setupRecyclerView, because with no adapter nothing is subscribed.
        if (viewModel == null || adapter == null)
            return;

        // Using the view lifecycle owner ends these subscriptions when the view is destroyed, so a
        // recreated view does not gain duplicate observers.
        viewModel.getEcoList().observe(getViewLifecycleOwner(), adapter);

        viewModel.getLoading().observe(getViewLifecycleOwner(), this::showProgress);
        viewModel.getSearchTerm().observe(getViewLifecycleOwner(), this::updateSearchTitle);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null)
            return;

        RecyclerView.LayoutManager layoutManager;
        // Same choice as in refresh: one column in list mode, a three-column grid otherwise.
        if (isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new EcoListAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    private void removeSearchListeners() {
        mFloatingSearchView.setOnSearchListener(null);
        // The cast selects FloatingSearchView's own focus-listener overload, because a bare null
        // would be ambiguous with the View method of the same name.
        mFloatingSearchView.setOnFocusChangeListener((FloatingSearchView.OnFocusChangeListener) null);
        mFloatingSearchView.setOnQueryChangeListener(null);
        mFloatingSearchView.setOnMenuItemClickListener(null);
    }

    private void setupSearchListeners() {
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Choosing a suggestion only fills the bar; the search itself runs when the user
                // submits, through onSearchAction.
                String searchterm = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(searchterm);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                if (viewModel == null)
                    return;

                viewModel.searchEcos(currentQuery);
            }
        });
        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // On focus the whole history is shown, and typing then narrows it through
                // onQueryChanged.
                mFloatingSearchView.swapSuggestions(getAllSuggestions());
            }

            @Override
            public void onFocusCleared() {

            }
        });

        mFloatingSearchView.setOnQueryChangeListener(this::onQueryChanged);

        mFloatingSearchView.setOnMenuItemClickListener(this::onSearchMenuItemClick);
    }

    private List<TextOption> getAllSuggestions() {
        List<TextOption> values = new ArrayList<>();
        if (viewModel != null)
            for (String term : viewModel.getSearchHistory()) {
                values.add(new TextOption(term));
            }
        return values;
    }

    private List<TextOption> filterSuggestions(String text) {
        List<TextOption> values = new ArrayList<>();
        if (viewModel != null)
            for (String term : viewModel.getSearchHistory()) {
                // Case-sensitive substring match: with history "ABC-12" and "abc-99", typing "BC"
                // keeps only "ABC-12", while empty text keeps every term.
                if (term.contains(text))
                    values.add(new TextOption(term));
            }

        return values;
    }

    private void showProgress(Boolean show) {
        // INVISIBLE hides the bar but keeps its space, so the layout does not shift while loading
        // toggles.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateSearchTitle(String text) {
        // A null term means no search is active, so the query is cleared instead of showing a
        // title.
        if (text == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(text);
        }
    }

    private void onRefresh() {
        // The swipe spinner is hidden at once because loading is shown by mProgressBar; a
        // pull-to-refresh amounts to clearSearch on the view model.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.clearSearch();
    }

    private void onQueryChanged(String previousQuery, String newQuery) {
        // suggestions
        mFloatingSearchView.swapSuggestions(filterSuggestions(newQuery));
    }

    /**
     * Records the event through Analytics and closes the settings dialog.
     */
    private static void onAdvancedSearchClick(AppCompatDialog dialog, View view) {
        Analytics.getInstance().openAdvancedSearch(FilterType.Eco);

        dialog.dismiss();
    }

    private void onQrSearchClick(AppCompatDialog dialog, View view) {
        // The dialog closes whether the scanner started or permission was requested.
        openScannerWithPermission(view.getContext());

        dialog.dismiss();
    }

    private void onSearchMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search_settings) {

            // Inflated with no parent because the dialog created below becomes its container.
            View view = LayoutInflater.from(mFloatingSearchView.getContext())
                    .inflate(R.layout.change_orders_dialog_search_settings, null);

            AppCompatDialog dialog;
            // Tablets get a styled AlertDialog, and phones get a bottom sheet.
            if (isTablet()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.SearchDialogStyle);
                builder.setView(view);
                dialog = builder.create();
            } else {
                dialog = new BottomSheetDialog(view.getContext());
                dialog.setContentView(view);

                // After setContentView the layout sits inside the sheet's container, which is what
                // BottomSheetBehavior attaches to; forcing STATE_EXPANDED shows all the buttons
                // instead of a partly peeked sheet.
                View parent = (View) view.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            dialog.show();
            // The lambdas below need an effectively final copy, because dialog is assigned in two
            // branches.
            AppCompatDialog finalDialog = dialog;

            Button advancedSearch = view.findViewById(R.id.btn_advanced_search);
            advancedSearch.setOnClickListener(v -> onAdvancedSearchClick(finalDialog, v));

            Button qrSearch = view.findViewById(R.id.btn_qr_search);
            qrSearch.setOnClickListener(v -> onQrSearchClick(finalDialog, v));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (viewModel == null)
            return;

        // Code 10 with RESULT_OK clears the search, code 44 carries a scan result, and any other
        // code is ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK)
                    viewModel.clearSearch();
                break;

            case 44:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The scanner's text comes under the "scanReaderResult" extra and is passed on
                    // unchanged, even when that extra is absent and the value is null.
                    String scannerResult = data.getStringExtra("scanReaderResult");
                    viewModel.filterByProperty(scannerResult);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_orders, container, false);

        // Must come before setupSearchListeners and the refresh listener, since both use the bound
        // view fields.
        unbinder = ButterKnife.bind(this, view);

        setupSearchListeners();

        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);


        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners and references are cleared before unbind nulls the view fields; doing it the
        // other way round would make removeSearchListeners dereference a null view.
        mRecyclerView.setAdapter(null);
        adapter = null;
        orderMenu = null;
        presentationHelper = null;
        removeSearchListeners();
        mSwipeRefreshLayout.setOnRefreshListener(null);

        unbinder.unbind();
        unbinder = null;

        if (viewModel != null) {
            // Only this reference is dropped; the view model itself stays in the activity's store,
            // so loading is cancelled explicitly.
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
    public void onPause() {
        super.onPause();

        // Runs on every pause, so preferences are written even if the fragment is never destroyed.
        if(viewModel != null)
            viewModel.savePreferences();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 111: {

                // An empty grantResults array, as from an interrupted request, counts as denied.
                boolean is_granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(is_granted) {
                    Intent intent = new Intent(getContext(), SimpleScannerActivity.class);
                    startActivityForResult(intent, 44);
                } else {
                    Toast.makeText(getContext(), R.string.toast_grant_cameraPerm, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @OnClick(R.id.progress_loading)
    public void cancel() {
        // Tapping the progress bar stops the current load.
        viewModel.cancelLoading();
    }

    @OnClick(R.id.btn_presentation)
    public void presentation(ImageButton button) {
        // presentationHelper and orderMenu are created in onActivityCreated, so these click
        // handlers depend on it having run.
        presentationHelper.showDialog(button.getContext());
    }

    @OnClick(R.id.btn_menu)
    public void changeOrderMenu(ImageButton button) {
        if (isTablet()) {
            orderMenu.showPopupMenu(button);
        } else {
            orderMenu.showBottomSheet(button);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A non-null bundle means the view was restored, so refresh reapplies the stored list or
        // grid layout.
        if (savedInstanceState != null) {
            refresh();
        }
    }

    @Override
    public boolean isSelected() {
        // Returns whatever clearSearchIfActive reports, and false when there is no view model.
        if (viewModel != null)
            return viewModel.clearSearchIfActive();
        else
            return false;
    }

    @Override
    public boolean isListMode() {
        // The key is this class's name plus "listView", so each fragment class keeps its own
        // setting; it defaults to list mode when unset or when there is no activity.
        if (getActivity() != null)
            return getActivity()
                    .getPreferences(Context.MODE_PRIVATE)
                    .getBoolean(getClass().getName()+"listView", true);
        else
            return true;
    }

    @Override
    public void setListMode(boolean sel) {
        // Nothing is stored when getActivity() is null; apply() writes in the background.
        if (getActivity() != null)
            getActivity()
                .getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putBoolean(getClass().getName()+"listView", sel)
                .apply();
    }

    @Override
    public void refresh() {
        RecyclerView.LayoutManager layoutManager;
        if (isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(),3   );
        }

        mRecyclerView.setLayoutManager(layoutManager);
        // Rebinds every current item under the new layout manager; with an empty list the count is
        // 0 and nothing is rebound.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope, with App.getComponent() as the factory, returns the same instance when
        // the view is recreated, so fields such as dirty persist.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(EcoListViewModel.class);

        setupRecyclerView();

        orderMenu = new EcoMenuActions(this, viewModel);
        presentationHelper = new SortDialog(this, viewModel, isTablet());

        observeViewModel();

        // dirty limits the initial clearSearch to once per view model instance, so returning to
        // this screen keeps the existing results.
        if (!viewModel.dirty) {
            viewModel.dirty = true;
            viewModel.clearSearch();
        }

        getActivity().setTitle(R.string.title_eco);
    }
}
