/*
 * Renders the BOM structure of the current item in a tab hosted by a parent fragment. onCreateView
 * inflates the layout and ButterKnife binds the list and the empty-state layout. onActivityCreated
 * fetches the parent-scoped ViewModel, creates the adapter and subscribes it to the details
 * LiveData. The adapter updates the bound views directly. onDestroyView detaches the adapter
 * before the bindings are cleared.
 */
package com.evrinex.vaultmobile.ui.item_info.structure;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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

/**
 * This fragment renders the structure of an item.
 */
public class ItemStructureFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Package-private so the generated binding can set it and the adapter can show it when there
     * are no children.
     */
    @BindView(R.id.layout_noDepends)
    LinearLayout mNoDependsLayout;
    @BindView(R.id.item_structure)
    RecyclerView mRecyclerView;

    /**
     * The ViewModel of the associated Activity.
     */
    private ItemInfoViewModel viewModel;

    /**
     * The Adapter of this fragment.
     */
    private ItemStructureAdapter adapter;

    public ItemStructureFragment() {
    }

    public static ItemStructureFragment newInstance() {
        return new ItemStructureFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_structure, container, false);

        // The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {

        // This must happen before unbind(), which nulls mRecyclerView.
        mRecyclerView.setAdapter(null);
        adapter = null;

        unbinder.unbind();
        unbinder = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent-scoped (item screen) ViewModel is shared with sibling fragments, and it supplies
        // getItem() to the adapter.
        viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(ItemInfoViewModel.class);

        // The adapter must exist before observeStructure, which returns early without it.
        setupRecyclerView();
        observeStructure();
    }

    private void observeStructure() {
        // If the views were not bound, the structure is never observed.
        if (viewModel == null || adapter == null) {
            return;
        }

        // The details LiveData supplies the ItemCollection the adapter builds its tree from. Tying
        // it to the view lifecycle stops updates once the view is destroyed.
        viewModel.details.getDetails().observe(getViewLifecycleOwner(), adapter);
    }


    private void setupRecyclerView() {

        if (mRecyclerView == null) {
            return;
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives the fragment to reach mRecyclerView and mNoDependsLayout.
        adapter = new ItemStructureAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }


}
