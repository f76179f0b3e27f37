/*
 * Hosts the saved-search list. It inflates the layout, binds views with ButterKnife, wires a
 * RecyclerView with swipe-to-delete to an activity-scoped SavedSearchRequestsViewModel, and
 * mirrors the ViewModel's loading flag in a pull-to-refresh spinner. Setup runs in
 * onActivityCreated in a fixed order: ViewModel, then recycler and adapter, then observers,
 * because observeViewModel needs the adapter. onDestroyView tears this down, clearing listeners
 * before the bound fields are nulled.
 */
package com.evrinex.vaultmobile.ui.search.saved_search_requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.ParentPagerTouchListener;
import app.ui.SwipeDeleteCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

public class SavedSearchRequestsFragment
extends Fragment {

    private Unbinder unbinder;

    /**
     * Filled by the generated binding when onCreateView calls ButterKnife.bind; package-visible so
     * that the binding and the adapter can reach them.
     */
    @BindView(R.id.swipeRefresh_searchRequestList)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.searchRequestList_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_noSavedSearches)
    LinearLayout mNoSavedSearchesLayout;

    private SavedSearchRequestsViewModel viewModel;
    private SavedSearchRequestsAdapter adapter;

    public SavedSearchRequestsFragment() {
    }

    public static SavedSearchRequestsFragment newInstance() {
        return new SavedSearchRequestsFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_saved_search_requests, container, false);
        // The Unbinder is kept so onDestroyView can null the bound views.
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // The adapter and the refresh listener are detached before unbind, which nulls these
        // fields; in the reverse order these calls would dereference null.
        mRecyclerView.setAdapter(null);
        adapter = null;
        mSwipeRefreshLayout.setOnRefreshListener(null);
        unbinder.unbind();
        unbinder = null;
        if (viewModel != null) {
            // The ViewModel is scoped to the activity and outlives this view, so only this
            // fragment's reference is dropped.
            viewModel.cancelLoading();
            viewModel = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity and created through the app component as factory, so the same
        // instance and its data survive recreation of this fragment.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(SavedSearchRequestsViewModel.class);
        setupRecycler();
        observeViewModel();
        // Only a fresh start triggers a load; on restore, LiveData redelivers the retained request
        // list to the new observer.
        if (savedInstanceState == null) {
            viewModel.loadSavedSearches();
        }
    }

    private void setupRecycler() {
        if (mRecyclerView == null)
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SavedSearchRequestsAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
        // The adapter is the swipe listener, so a swipe ends in viewModel.deleteRequest.
        SwipeDeleteCallback callback = new SwipeDeleteCallback(adapter, getContext());
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnItemTouchListener(new ParentPagerTouchListener());
    }

    private void observeViewModel() {
        if (viewModel == null || adapter == null)
            return;
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and a
        // recreated view does not register twice.
        viewModel.getRequests().observe(getViewLifecycleOwner(), adapter);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> showRefreshing(loading));
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(() -> refreshRequests());
    }

    private void refreshRequests() {
        viewModel.loadSavedSearches();
    }

    private void showRefreshing(Boolean visible) {
        mSwipeRefreshLayout.setRefreshing(visible);
    }
}
