/*
 * Shows the attachments tab of the file info screen. Views are bound when the view is created.
 * Once the activity is created, the fragment takes the FileInfoViewModel held by its parent
 * fragment, attaches an AttachmentsAdapter and subscribes it to the view model's attachment list.
 * The adapter then keeps the list and the empty-state layout in step. When the view is destroyed,
 * the adapter is dropped and the bindings are cleared.
 */
package com.evrinex.vaultmobile.ui.file_info.attachments;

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

public class FileAttachmentsFragment extends Fragment {
    private Unbinder unbinder;
    private FileInfoViewModel viewModel;
    private AttachmentsAdapter adapter;

    /**
     * These fields are package-private so the ViewBinding class can set them and
     * AttachmentsAdapter can toggle them. They are non-null only between onCreateView and
     * onDestroyView.
     */
    @BindView(R.id.file_attachments)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_noAttaches)
    LinearLayout mNoAttachesLayout;

    public static FileAttachmentsFragment newInstance() {
        return new FileAttachmentsFragment();
    }

    private void observeAttachments() {
        if ((viewModel == null) || (adapter == null)) {
            return;
        }
        // Observing with the view lifecycle owner removes the adapter as an observer when the view
        // is destroyed, so onChanged never touches cleared views.
        viewModel.attachments.getAttachmentList().observe(getViewLifecycleOwner(), adapter);
    }

    private void setupRecyclerView() {
        // With no bound view there is nothing to set up, and adapter stays null, which makes
        // observeAttachments skip.
        if(mRecyclerView == null) return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new AttachmentsAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_attachments, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before unbind, because unbind sets mRecyclerView to null.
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
        // The provider is scoped to the parent fragment, so this tab shares one view model
        // instance with the other tabs.
        this.viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(FileInfoViewModel.class);
        // The adapter must exist before observing, or observeAttachments returns without
        // subscribing.
        setupRecyclerView();
        observeAttachments();
    }
}
