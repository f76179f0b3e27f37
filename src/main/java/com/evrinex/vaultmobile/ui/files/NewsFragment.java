/*
 * Shows the News tab: a RecyclerView of files that is filled by NewsAdapter from the
 * activity-scoped NewsViewModel, with a progress bar for loading and pull-to-refresh. onCreateView
 * binds the views and the refresh listener. onActivityCreated then fetches the view model, builds
 * the adapter, subscribes the adapter and progress bar to the LiveData, and starts the first load
 * only once for each view model. onDestroyView releases all of these and calls cancelLoading.
 */
package com.evrinex.vaultmobile.ui.files;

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

import app.ui.Toggleable;

/**
 * News tab fragment
 */
public class NewsFragment extends Fragment implements Toggleable {

    /**
     * Read directly by NewsAdapter.onChanged, which toggles these two for an empty or non-empty
     * list.
     */
    @BindView(R.id.news_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_emptyNews)
    LinearLayout mEmptyNewsLayout;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.swipeRefresh_news)
    SwipeRefreshLayout mRefreshLayout;

    private Unbinder unbinder;
    private NewsViewModel viewModel;
    private NewsAdapter adapter;

    private void updateLoading(Boolean loading) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around it
        // don't shift when loading starts or stops.
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void refresh() {
        // stop the refresh animation
        mRefreshLayout.setRefreshing(false);
        // Progress is shown by mProgressBar through the loading LiveData, so the swipe spinner is
        // not needed while this runs.
        viewModel.loadNews();
    }

    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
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
        // Observing with the view's lifecycle means both observers are removed when the view is
        // destroyed, and a recreated view subscribes again and receives the latest list.
        viewModel.getNewsItems().observe(getViewLifecycleOwner(), adapter);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::updateLoading);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // viewModel must be assigned before this point, since the adapter and its view holders
        // call loadMore and use the view model's newsRepository.
        adapter = new NewsAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Cleared again in onDestroyView.
        mRefreshLayout.setOnRefreshListener(this::refresh);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter before the views are unbound, which also drops the adapter's
        // reference to this fragment's views.
        mRecyclerView.setAdapter(null);
        adapter = null;
        mRefreshLayout.setOnRefreshListener(null);
        unbinder.unbind();
        unbinder = null;
        // The null check guards against a view destroyed before onActivityCreated has run.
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

    @OnClick(R.id.progress_loading)
    public void cancel() {
        // Wired by NewsFragment_ViewBinding, so tapping the progress bar stops the current load.
        viewModel.cancelLoading();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model outlives this view, so when the view is recreated the list comes back
        // from the LiveData rather than from a new request.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(NewsViewModel.class);
        // Order matters: the adapter must exist before observeData, which returns early without
        // it.
        setupRecyclerView();
        observeData();
        // load data
        if (!viewModel.loaded) {
            // loaded lives on the shared view model, so a recreated view does not fetch the first
            // page a second time; pull-to-refresh is the way to reload.
            viewModel.loaded = true;
            viewModel.loadNews();
        }
    }

}
