/*
 * Shows the versions list inside a parent fragment and feeds it the revisions that the shared
 * ItemInfoViewModel exposes. onCreateView binds the RecyclerView. onActivityCreated fetches the
 * view model, builds the adapter and then starts observing, and onDestroyView detaches the adapter
 * and releases the bindings.
 */
package com.evrinex.vaultmobile.ui.item_info.versions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

public class ItemInfoVersionsFragment extends Fragment {
    private Unbinder unbinder;
    private ItemInfoViewModel viewModel;
    private ItemInfoVersionsAdapter adapter;

    /**
     * Set by ItemInfoVersionsFragment_ViewBinding when onCreateView binds, and set back to null by
     * unbind.
     */
    @BindView(R.id.versions_recyclerView)
    RecyclerView mRecyclerView;

    public static ItemInfoVersionsFragment newInstance() {
        return new ItemInfoVersionsFragment();
    }

    private void observeVersions() {
        if (viewModel == null) {
            return;
        }

        // The adapter itself is the observer, and tying it to the view lifecycle ends updates with
        // the view; setupRecyclerView must run first so that adapter is not null here.
        viewModel.links.getLinks().observe(getViewLifecycleOwner(), adapter);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        // Create the layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Configure the adapter
        if (adapter == null) {
            // The adapter keeps the view model it is given, so viewModel must be assigned before
            // this runs. onDestroyView clears the adapter, so each new view gets a fresh one.
            adapter = new ItemInfoVersionsAdapter(viewModel);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_info_versions, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detached before unbind, because unbind sets mRecyclerView to null.
        mRecyclerView.setAdapter(null);
        adapter = null;

        unbinder.unbind();
        unbinder = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the parent fragment, so this fragment shares one ItemInfoViewModel with its
        // parent and must be nested inside one.
        viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(ItemInfoViewModel.class);

        setupRecyclerView();
        observeVersions();
    }
}
