/*
 * Shows the usage tab of the file info screen. Views are bound in onCreateView. In
 * onActivityCreated the fragment takes the FileInfoViewModel shared through its parent fragment,
 * attaches a UsageAdapter and subscribes it to the view model's relation list. The adapter turns
 * that list into an expandable tree. onDestroyView detaches the adapter and clears the bindings.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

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

public class FileUsageFragment extends Fragment {
    private Unbinder unbinder;
    private FileInfoViewModel viewModel;
    private UsageAdapter adapter;

    /**
     * These fields are package-private so the ViewBinding class and UsageAdapter can reach them.
     * They are set only between onCreateView and onDestroyView.
     */
    @BindView(R.id.file_usage)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_notUsed)
    LinearLayout mNotUsedLayout;

    public static FileUsageFragment newInstance() {
        return new FileUsageFragment();
    }

    private void observeUsages() {
        if ((viewModel == null) || (adapter == null)) {
            return;
        }
        // The observer is tied to the view lifecycle, so the adapter stops receiving lists once
        // the view is destroyed.
        viewModel.dependencies.getRelationList().observe(getViewLifecycleOwner(), this.adapter);
    }

    private void setupRecyclerView() {
        // With no bound view, adapter stays null, which makes observeUsages do nothing.
        if(mRecyclerView == null) return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new UsageAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_usage, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This must run before unbind, which sets mRecyclerView to null.
        this.mRecyclerView.setAdapter(null);
        this.adapter = null;
        this.unbinder.unbind();
        this.unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // This is the same instance the other tabs get, because the provider is scoped to the
        // parent fragment.
        this.viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(FileInfoViewModel.class);
        // The order matters: observeUsages needs the adapter created here.
        setupRecyclerView();
        observeUsages();
    }
}
