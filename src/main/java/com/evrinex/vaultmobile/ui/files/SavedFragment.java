/*
 * Shows the Saved tab: a RecyclerView of downloaded files filled by SavedFilesAdapter from the
 * activity-scoped SavedFilesViewModel, with pull-to-refresh and swipe to delete. The loading
 * LiveData drives the swipe spinner, so it spins during both loads and deletes. onActivityCreated
 * wires the adapter before the observers and loads once for each view model, and onDestroyView
 * releases the adapter, listener, views and view model.
 */
package com.evrinex.vaultmobile.ui.files;

import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.ui.ParentPagerTouchListener;
import app.ui.SwipeDeleteCallback;
import app.ui.Toggleable;

/**
 * Fragment representing saved files screen.
 */
public class SavedFragment extends Fragment implements Toggleable {

    /**
     * Set by ButterKnife.bind; mRecyclerView and mNoSavedFilesLayout are also read by
     * SavedFilesAdapter.onChanged.
     */
    @BindView(R.id.swipeRefresh_saved)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.saved_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_noSavedFiles)
    LinearLayout mNoSavedFilesLayout;

    private Unbinder unbinder;
    private SavedFilesViewModel viewModel;
    private SavedFilesAdapter adapter;

    private void updateRefreshing(Boolean refreshing) {
        // The spinner stays on until the view model sets loading false in doFinally, when the load
        // or delete finishes or fails.
        mRefreshLayout.setRefreshing(refreshing);
    }

    private void refresh() {
        // The spinner is left running here; it turns off through updateRefreshing once the load
        // ends.
        viewModel.loadSavedFiles();
    }

    public SavedFragment() {
        // Required empty public constructor
    }

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    /**
     * Bind the fragment to the view model
     */
    private void observeData() {
        // Both must already be set; onActivityCreated ensures this by calling setupRecyclerView
        // first.
        if (viewModel == null || adapter == null) {
            return;
        }
        // Tied to the view's lifecycle, so a recreated view subscribes again and is handed the
        // latest list.
        viewModel.getSavedFiles().observe(getViewLifecycleOwner(), adapter);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::updateRefreshing);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // viewModel must be assigned before this point, because swipes and item binds go through
        // it.
        adapter = new SavedFilesAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
        // add swipe delete touch callback
        SwipeDeleteCallback callback = new SwipeDeleteCallback(adapter, getContext());
        // The callback reports swipes to the adapter's onSwiped, which deletes by position.
        new ItemTouchHelper(callback).attachToRecyclerView(mRecyclerView);
        // add pager touch listener
        mRecyclerView.addOnItemTouchListener(new ParentPagerTouchListener());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Cleared again in onDestroyView.
        mRefreshLayout.setOnRefreshListener(this::refresh);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter before the views are unbound.
        mRecyclerView.setAdapter(null);
        adapter = null;
        mRefreshLayout.setOnRefreshListener(null);
        unbinder.unbind();
        unbinder = null;
        // Null when the view is destroyed before onActivityCreated has run.
        if (viewModel != null) {
            viewModel.cancelLoading();
            viewModel = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the saved list and the loaded flag survive view recreation.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(SavedFilesViewModel.class);
        // The adapter must exist before observeData, which returns early without it.
        setupRecyclerView();
        observeData();
        // load data
        if (!viewModel.loaded) {
            viewModel.loaded = true;
            // Setting loaded first means that a later view for the same view model skips the load;
            // the user reloads by pulling to refresh.
            viewModel.loadSavedFiles();
        }
    }
}
