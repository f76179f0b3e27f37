/*
 * Hosts the relation tree for the file shown by the parent fragment. After the activity is
 * created, it gets the view model shared with the parent fragment and builds the list with a new
 * adapter. It then registers that adapter as an observer of the relation data for the view's
 * lifetime. The adapter reads the two bound views to show either the list or the empty layout.
 * Tearing down the view detaches the adapter and clears the bindings.
 */
package com.evrinex.vaultmobile.ui.file_info.uses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * A fragment displays the uses structure.
 */
public class FileStructureFragment extends Fragment {

    /**
     * Shown in place of the list when the current file has no top-level relations; the adapter
     * toggles it.
     */
    @BindView(R.id.layout_noDepends)
    LinearLayout mNoDependsLayout;

    @BindView(R.id.file_structure)
    RecyclerView mRecyclerView;

    private FileInfoViewModel viewModel;

    private Unbinder unbinder;

    private FileStructureAdapter adapter;

    public static FileStructureFragment newInstance() {
        return new FileStructureFragment();
    }

    /**
     * The adapter exists only when a view was set up. Observing with the view lifecycle owner
     * stops delivery once the view is destroyed.
     */
    private void observeDependencies() {
        if (viewModel == null || adapter == null) {
            return;
        }
        viewModel.related.getData().observe(getViewLifecycleOwner(), adapter);
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            // No view attached.
            return;
        }

        /* Create the LayoutManager and adapter. */
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // A new adapter for each view, since onDestroyView drops the old one.
        adapter = new FileStructureAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* Create layout */
        View view = inflater.inflate(R.layout.fragment_file_structure, container, false);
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

        // Order matters: the adapter needs the view model, and observing needs the adapter.
        setupRecyclerView();

        observeDependencies();
    }
}
