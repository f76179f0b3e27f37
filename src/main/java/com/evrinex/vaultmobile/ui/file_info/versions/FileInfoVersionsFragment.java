/*
 * Shows the version history of the file held by the parent fragment's shared view model. Once the
 * activity exists, it gets the view model and attaches a linear list with its adapter. It then
 * subscribes that adapter to the version data under the view's lifecycle, so updates stop when the
 * view is gone. Destroying the view detaches and discards the adapter and clears the bound list
 * field.
 */
package com.evrinex.vaultmobile.ui.file_info.versions;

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
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

/**
 * A fragment that displays the versions of a file.
 */
public class FileInfoVersionsFragment extends Fragment {

    @BindView(R.id.versions_recyclerView)
    RecyclerView mRecyclerView;

    private FileInfoViewModel viewModel;
    private Unbinder unbinder;

    private FileVersionsAdapter adapter;

    public static FileInfoVersionsFragment newInstance() {
        return new FileInfoVersionsFragment();
    }

    /**
     * Nothing is observed when setup found no view, because the adapter then stays null.
     */
    private void observeVersions() {
        if (viewModel == null || adapter == null) {
            return;
        }

        viewModel.references.getData().observe(getViewLifecycleOwner(), adapter);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            // No view attached.
            return;
        }

        /* Create the LayoutManager and adapter. */
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);

        // onDestroyView sets this back to null, so a recreated view gets a new adapter.
        if (adapter == null) {
            adapter = new FileVersionsAdapter(viewModel);
        }

        mRecyclerView.setAdapter(adapter);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /* Create layout */
        View view = inflater.inflate(R.layout.fragment_file_info_versions, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must run before unbind, which sets mRecyclerView to null.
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

        /* Obtain the view model */
        viewModel =
                ViewModelProviders.of(getParentFragment(), App.getComponent()).get(FileInfoViewModel.class);

        // Setup runs first because observeVersions needs the adapter it creates.
        setupRecyclerView();

        observeVersions();
    }
}
