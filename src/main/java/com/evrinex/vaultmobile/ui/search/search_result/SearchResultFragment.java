/*
 * Shows the results of one search and lets the user save it as a named request. newInstance packs
 * the search options and a saved-request flag into arguments. onCreateView reads them and binds
 * views through ButterKnife, and onActivityCreated gets the view model, builds the list and
 * adapter, observes loading and result data, and starts the first search only when there is no
 * saved state. Pull-to-refresh reloads, tapping the progress bar cancels loading, and the save
 * button opens a naming dialog whose answer comes back through search().
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;
import com.evrinex.vaultmobile.ui.search.saved_search_requests.SavedSearchRequestsViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SearchResultFragment extends Fragment {
    private SearchOptionsState searchArgument;

    @BindView(R.id.search_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.proBar_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.fab_saveRequest)
    FloatingActionButton mSaveRequestBtn;

    @BindView(R.id.layout_noResults)
    LinearLayout mNoResultsLayout;

    @BindView(R.id.swipeRefresh_search)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * When true, the save button is hidden and saveRequest does nothing, because these results
     * already come from a saved request.
     */
    private boolean isSavedRequest = false;

    private SearchResultViewModel viewModel;
    private SearchResultAdapter resultAdapter;

    private void setProgressVisible(Boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onRefresh() {
        // The swipe spinner stops at once; progress is shown instead by the separate progress bar,
        // which follows the view model's loading state.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.reload();
    }

    private static void refreshSavedRequests(SavedSearchRequestsViewModel savedRequestsViewModel) {
        savedRequestsViewModel.loadSavedSearches();
    }

    private Unbinder unbinder;

    public static SearchResultFragment newInstance(SearchOptionsState argument, boolean isSavedRequest) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        // The options travel as a Serializable, so SearchOptionsState must be serializable for the
        // arguments to survive recreation.
        bundle.putSerializable("SearchResultFragment.SearchArgument", argument);
        bundle.putBoolean("SearchResultFragment.isSavedRequest", isSavedRequest);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void observeViewModel() {
        // setupRecyclerView must run first, because the adapter is the observer of the results.
        if (viewModel == null || resultAdapter == null) {
            return;
        }

        // Observers are tied to the view lifecycle, so they detach when the view is destroyed; the
        // adapter itself observes the result list.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
        viewModel.getResults().observe(getViewLifecycleOwner(), resultAdapter);
    }

    private void setupRecyclerView() {
        // Bindings exist only between onCreateView and onDestroyView, so without a bound list
        // there is nothing to set up.
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment so it can toggle the list and the no-results layout
        // directly.
        resultAdapter = new SearchResultAdapter(this, viewModel);
        mRecyclerView.setAdapter(resultAdapter);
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
        // Without arguments the flag stays false and searchArgument stays null, so no search is
        // started later.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isSavedRequest = arguments.getBoolean("SearchResultFragment.isSavedRequest");
            searchArgument = (SearchOptionsState) arguments.getSerializable("SearchResultFragment.SearchArgument");
        }

        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // INVISIBLE keeps the button's space in the layout while hiding it.
        mSaveRequestBtn.setVisibility(isSavedRequest ? View.INVISIBLE : View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The adapter and listener are detached before unbinding, because unbind clears the view
        // fields these calls use.
        mRecyclerView.setAdapter(null);
        resultAdapter = null;
        mSwipeRefreshLayout.setOnRefreshListener(null);
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.proBar_loading)
    public void cancel() {
        viewModel.cancelLoading();
    }

    public void search(String requestName) {
        // The saved-requests view model comes from the activity scope, so the instance refreshed
        // after saving is the same one other fragments of this activity get.
        SavedSearchRequestsViewModel savedRequestsViewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(SavedSearchRequestsViewModel.class);

        // The refresh runs only after the request and its options have been written.
        viewModel.createSavedRequest(requestName, () -> refreshSavedRequests(savedRequestsViewModel));
    }

    @OnClick(R.id.fab_saveRequest)
    void saveRequest() {
        if (!isSavedRequest) {
            SearchRequestDialog.show(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so it and its results outlive the view and survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(SearchResultViewModel.class);

        setupRecyclerView();
        observeViewModel();

        // The first search starts only on a fresh creation; after recreation the existing view
        // model's results are shown through the observers.
        if (savedInstanceState == null && searchArgument != null) {
            viewModel.loadSearch(searchArgument);
        }
    }
}
