/*
 * Shows a dialog listing change orders so the user can pick one and attach a file, file version or
 * item to it; what to attach comes in the bundle built by showForFile or showForItem. onCreateView
 * binds views and search listeners. onActivityCreated gets EcoListViewModel, creates
 * SelectAdapter, subscribes it with the loading and search-term LiveData, then clears the search.
 * Searches come from the search bar, its history suggestions or a QR scan, and tapping a row calls
 * the matching add method, which dismisses the dialog through a callback. onDestroyView undoes
 * these bindings and drops the view model.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderFragment;
import com.evrinex.vaultmobile.ui.search.SimpleScannerActivity;

import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.Request;
import app.ui.EcoRow;
import app.ui.TextOption;

import filter.FilterType;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SelectEcoDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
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
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; a second unbind
     * throws.
     */
    private Unbinder unbinder;
    /**
     * Null before onActivityCreated and after onDestroyView; callbacks that can arrive outside
     * that window check it first.
     */
    private EcoListViewModel viewModel;
    /**
     * Created in setupRecyclerView, registered as the list observer and cleared in onDestroyView.
     */
    private SelectEcoDialogFragment.SelectAdapter adapter;


    /**
     * Detaches every search listener so the search view no longer calls into this fragment. It is
     * called from onDestroyView while the views are still bound.
     */
    private void clearSearchListeners() {
        mFloatingSearchView.setOnSearchListener(null);
        mFloatingSearchView.setOnFocusChangeListener((FloatingSearchView.OnFocusChangeListener) null);
        mFloatingSearchView.setOnQueryChangeListener(null);
        mFloatingSearchView.setOnMenuItemClickListener(null);
    }

    /**
     * Turns every stored history entry into a suggestion for when the search bar gains focus; the
     * result is empty when the view model is not set.
     */
    private List<TextOption> getAllResults() {
        List<TextOption> results = new ArrayList<>();

        if (viewModel != null) {
            Iterable<String> history = viewModel.getSearchHistory();

            for (String s : history) {
                results.add(new TextOption(s));
            }
        }

        return results;
    }

    /**
     * Case-sensitive substring match: filter "12" keeps "ECO-123", but "eco" does not match
     * "ECO-1". An empty filter keeps every entry.
     */
    private List<TextOption> filterResults(String filter) {
        List<TextOption> results = new ArrayList<>();
        if (viewModel != null) {
            Iterable<String> history = viewModel.getSearchHistory();

            for (String s : history) {
                if(s.contains(filter)) {
                    results.add(new TextOption(s));
                }
            }
        }

        return results;
    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.is_Tablet);
    }

    private void setProgressVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so the list does not shift as loading
        // toggles.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSearchTitle(String title) {
        // A null term empties the bar; any other term is shown as the bar's title, not as editable
        // query text.
        if (title == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(title);
        }
    }

    private void refreshEcos() {
        // The swipe spinner stops at once; the progress bar, driven by the loading LiveData, shows
        // the load. clearSearch is the same call made after setup in onActivityCreated.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.clearSearch();
    }

    private void onQueryChanged(String oldQuery, String newQuery) {
        // Every text change replaces the suggestions with matching history entries; oldQuery is
        // not used.
        mFloatingSearchView.swapSuggestions(filterResults(newQuery));
    }

    /**
     * The parent view is not used; the method is static because it needs no fragment state.
     */
    private static void openAdvancedSearch(AppCompatDialog dialog, View parent) {
        Analytics.getInstance().showAdvancedSearch(FilterType.Eco);
        dialog.dismiss();
    }

    private void openQrSearch(AppCompatDialog dialog, View parent) {
        // The scanner is started by this fragment, so its result returns to this fragment's
        // onActivityResult, not to the settings dialog.
        startScanner(parent.getContext());
        dialog.dismiss();
    }

    private void onSearchMenuItemSelected(MenuItem item) {
        // Only the search-settings item is handled; it opens a small dialog whose two buttons lead
        // to advanced search and QR search.
        if (item.getItemId() == R.id.action_search_settings) {
            View dialogView = LayoutInflater.from(mFloatingSearchView.getContext())
                    .inflate(R.layout.change_orders_dialog_search_settings, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(dialogView.getContext(), R.style.SearchDialogStyle);
            builder.setView(dialogView);

            AppCompatDialog dialog = builder.create();
            dialog.show();

            Button advancedSearchButton = dialogView.findViewById(R.id.btn_advanced_search);
            // Each button's listener keeps a reference to this dialog so it can dismiss it after
            // acting.
            advancedSearchButton.setOnClickListener(parent -> openAdvancedSearch(dialog, parent));

            Button qrSearchButton = dialogView.findViewById(R.id.btn_qr_search);
            qrSearchButton.setOnClickListener(parent -> openQrSearch(dialog, parent));
        }
    }

    /**
     * Without camera permission, the scan is started from onRequestPermissionsResult under request code 111 once the
     * permission is granted. Scan results come back to onActivityResult under request code 44.
     */
    private void startScanner(Context appContext) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used, so the answer arrives at this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    111);
        } else {
            Intent intent = new Intent(appContext, SimpleScannerActivity.class);
            startActivityForResult(intent, 44);
        }
    }

    private void observeViewModel() {
        // Needs both viewModel and adapter, so it must run after setupRecyclerView; otherwise
        // nothing is subscribed.
        if (viewModel != null && adapter != null) {
            // Tying observers to the view lifecycle removes them when the view is destroyed; the
            // adapter itself is the list observer.
            viewModel.getEcoList().observe(getViewLifecycleOwner(), adapter);
            viewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
            viewModel.getSearchTerm().observe(getViewLifecycleOwner(), this::setSearchTitle);
        }
    }

    private void setupRecyclerView() {
        // With unbound views this returns early, adapter stays null and observeViewModel
        // subscribes nothing.
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new SelectAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSearchListeners() {
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion searchSuggestion) {
                String title = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(title);
            }

            @Override
            public void onSearchAction(String query) {
                // Ignores queries that arrive after onDestroyView has released the view model.
                if (viewModel == null) {
                    return;
                }

                viewModel.searchEcos(query);
            }
        });

        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                mFloatingSearchView.swapSuggestions(getAllResults());
            }

            @Override
            public void onFocusCleared() {
                // Do nothing
            }
        });

        mFloatingSearchView.setOnQueryChangeListener(this::onQueryChanged);

        mFloatingSearchView.setOnMenuItemClickListener(this::onSearchMenuItemSelected);
    }

    public static void showForFile(FragmentManager fragmentManager, FileInfo fileToAddToEco, boolean isRecord) {
        SelectEcoDialogFragment dialog = new SelectEcoDialogFragment();

        // These keys must match the ones read in clickOnCreateEcoBtn and ItemViewHolder.openEco;
        // isRecord selects addFileVersionToEco over addFileToEco.
        Bundle args = new Bundle();
        args.putSerializable("SelectEcoDialogFragment.File", fileToAddToEco);
        args.putBoolean("SelectEcoDialogFragment.isRecord", isRecord);
        dialog.setArguments(args);


        dialog.show(fragmentManager, "SelectEcoDialog");
    }

    public static void showForItem(FragmentManager fragmentManager, ItemRevision itemToAddToEco) {
        SelectEcoDialogFragment dialog = new SelectEcoDialogFragment();

        // No isRecord flag is stored, but that flag is read only when a file is present.
        Bundle args = new Bundle();
        args.putSerializable("SelectEcoDialogFragment.Item", itemToAddToEco);
        dialog.setArguments(args);


        dialog.show(fragmentManager, "SelectEcoDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive after onDestroyView are dropped.
        if (viewModel == null) {
            return;
        }

        // Only successful results for request code 44, the scanner launch, are used; the scanned
        // string filters the list by property.
        if (requestCode == 44 && resultCode == Activity.RESULT_OK
                && intent != null) {
            String result = intent.getStringExtra("scanReaderResult");
            viewModel.filterByProperty(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones use a full-screen style, matched by the MATCH_PARENT window size in onStart;
        // tablets keep the default dialog style.
        if (!isTablet()) {
            setStyle(STYLE_NORMAL, R.style.NewChangeOrderDialog);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment through the app component's factory, so a view recreated later
        // gets the same instance back.
        viewModel = ViewModelProviders.of(this, App.getComponent())
                .get(EcoListViewModel.class);

        // The adapter must exist before observeViewModel, and clearSearch runs after the observers
        // are attached.
        setupRecyclerView();
        observeViewModel();
        viewModel.clearSearch();
    }

    public void showEcoList() {

        // Brings the list back from the create view and removes any NewChangeOrderFragment from
        // the child container.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        final FragmentManager fragmentManager = getChildFragmentManager();
        NewChangeOrderFragment detailFragment
                = (NewChangeOrderFragment) fragmentManager.findFragmentById(R.id.container_create_eco);
        if (detailFragment != null) {
            fragmentManager.beginTransaction().remove(detailFragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_select_eco, container,
                false);

        unbinder = ButterKnife.bind(this, rootView);

        setupSearchListeners();

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshEcos);

        // The child fragment manager can restore a create fragment after recreation, so the list
        // stays hidden behind it.
        final FragmentManager fragmentManager = getChildFragmentManager();
        NewChangeOrderFragment detailFragment
                = (NewChangeOrderFragment) fragmentManager.findFragmentById(R.id.container_create_eco);
        if (detailFragment != null) {
            mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Adapter and listeners are cleared while the views are still bound. unbinder.unbind() then nulls
     * every view field. The view model is cancelled and dropped, which the null checks elsewhere
     * rely on.
     */
    @Override
    public void onDestroyView() {
        // Runs before unbinder.unbind, which sets mRecyclerView to null.
        mRecyclerView.setAdapter(null);
        adapter = null;

        clearSearchListeners();

        mSwipeRefreshLayout.setOnRefreshListener(null);

        unbinder.unbind();
        unbinder = null;
        if (viewModel != null) {
            viewModel.cancelLoading();
            viewModel = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Camera permission requested for the QR scanner
        if (requestCode == 111) {
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), SimpleScannerActivity.class);
                startActivityForResult(intent, 44);
            } else {
                Toast.makeText(getContext(),
                        R.string.toast_grant_cameraPerm, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog, so the resize is skipped
        // then.
        if (!isTablet()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @OnClick(R.id.btn_create_eco)
    public void clickOnCreateEcoBtn(ImageButton createEcoButton) {

        NewChangeOrderFragment fragment;

        // Same precedence as ItemViewHolder.openEco: a file wins over an item, and with neither,
        // newInstance is used.
        if (getArguments() != null) {
            FileInfo file = (FileInfo) getArguments().getSerializable("SelectEcoDialogFragment.File");
            ItemRevision item = (ItemRevision) getArguments().getSerializable("SelectEcoDialogFragment.Item");

            if (file != null) {
                fragment = NewChangeOrderFragment.newInstanceWithFile(file, getArguments().getBoolean("SelectEcoDialogFragment.isRecord"));
            } else if (item != null) {
                fragment = NewChangeOrderFragment.newInstanceWithItem(item);
            } else {
                fragment = NewChangeOrderFragment.newInstance();
            }
        } else {
            fragment = NewChangeOrderFragment.newInstance();
        }

        // Hides the list while the create fragment fills the container; showEcoList reverses this.
        mSwipeRefreshLayout.setVisibility(View.INVISIBLE);

        // replace rather than add leaves one create fragment in the container even after repeated
        // presses.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_create_eco, fragment, "NewChangeOrderFragment")
                .commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dialog without a title bar
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event, Back included, to the dialog's default handling.
        return false;
    }

    /**
     * Binds rows like EcoViewHolder, but a tap adds the fragment's file or item to the tapped
     * change order, using the enclosing fragment's viewModel.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder
            implements EcoRow.EcoListener {
   private Request changeOrder;
        private EcoRow presenter;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void openEco() {
            if (changeOrder == null) {
                return;
            }

            // Without arguments, or with neither a file nor an item in them, a tap does nothing.
            if (SelectEcoDialogFragment.this.getArguments() != null) {
                FileInfo fileToAddToEco = (FileInfo) SelectEcoDialogFragment.this.getArguments().getSerializable("SelectEcoDialogFragment.File");
                ItemRevision itemToAddToEco= (ItemRevision) SelectEcoDialogFragment.this.getArguments().getSerializable("SelectEcoDialogFragment.Item");
                if (fileToAddToEco != null) {
                    if (SelectEcoDialogFragment.this.getArguments().getBoolean("SelectEcoDialogFragment.isRecord")) {
                        // Each add call gets a callback that dismisses the whole dialog.
                        viewModel.addFileVersionToEco(changeOrder, fileToAddToEco, () -> SelectEcoDialogFragment.this.dismiss());
                    } else {
                        viewModel.addFileToEco(changeOrder, fileToAddToEco, () -> SelectEcoDialogFragment.this.dismiss());
                    }

                } else if (itemToAddToEco != null) {
                    viewModel.addItemToEco(changeOrder, itemToAddToEco, () -> SelectEcoDialogFragment.this.dismiss());
                }
            }

        }

        private void onItemClick(View view) {
            openEco();
        }

        public void bind(Request changeOrder, int index) {
            View divider = this.itemView.findViewById(R.id.divider);
            // The top row hides its divider, and the presenter swap below stops a reused holder
            // from receiving the previous item's updates.
            if (divider != null) {
                divider.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            }

            this.changeOrder = changeOrder;
            if (presenter != null) {
                presenter.setListener(null);
            }

            presenter = viewModel.dataSource.getRow(this.changeOrder);
            presenter.setListener(this);
            presenter.bindView(this.itemView);

            viewModel.registerRow(presenter);
        }

        public void unbind() {
            if (presenter != null) {
                presenter.setListener(null);
                presenter = null;
            }
            changeOrder = null;
        }

        @Override
        public void onEcoChanged(EcoRow presenter) {
            presenter.bindView(this.itemView);
        }
    }

    /**
     * Like EcoListAdapter, but with one list layout and no view types; it uses the fragment's view
     * fields directly, so it works only while they are bound.
     */
    class SelectAdapter extends RecyclerView.Adapter<ItemViewHolder> implements Observer<List<Request>> {
        private final List<Request> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(SelectEcoDialogFragment.ItemViewHolder holder, int position) {
            Request item = items.get(position);
            holder.bind(item, position);

            // Reaching the last row loads the next page
            if (position == items.size() - 1) {
                // The next page comes back through onChanged, which replaces the whole list.
                viewModel.loadMoreEcos();
            }
        }

        @Override
        public void onChanged(List<Request> changeOrders) {
            items.clear();

            // An empty result shows the no-ECO layout instead of the list.
            if(changeOrders.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mNoECOsLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoECOsLayout.setVisibility(View.GONE);
            }

            items.addAll(changeOrders);
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(SelectEcoDialogFragment.this.getContext());

            return new ItemViewHolder(
                            inflater.inflate(R.layout.list_item_change_order, parent,
                                    false));
        }

        @Override
        public void onViewRecycled(SelectEcoDialogFragment.ItemViewHolder holder) {
            super.onViewRecycled(holder);
            // Detaches the presenter so the recycled holder stops redrawing for the old item.
            holder.unbind();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
