/*
 * Shows an item's attachments in a tab hosted by a parent fragment. onCreateView inflates the
 * layout and binds the list and the placeholder through ButterKnife. onActivityCreated then
 * fetches the parent-scoped ItemInfoViewModel, builds the adapter and subscribes it to the
 * attachment LiveData. The adapter writes directly to this fragment's package-private view fields.
 * onDestroyView detaches the adapter and unbinds those fields.
 */
package com.evrinex.vaultmobile.ui.item_info.attachments;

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

public class ItemAttachmentsFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Package-private so the generated binding can assign it and the adapter can toggle its
     * visibility.
     */
    @BindView(R.id.layout_noAttaches)
    LinearLayout mNoAttachesLayout;

    @BindView(R.id.item_attachments)
    RecyclerView mRecyclerView;

    /**
     * The ViewModel of the associated Activity.
     */
    private ItemInfoViewModel viewModel;

    /**
     * The Adapter of this fragment.
     */
    private ItemAttachmentsAdapter adapter;

    public ItemAttachmentsFragment() {
    }

    public static ItemAttachmentsFragment newInstance() {
        return new ItemAttachmentsFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_attachments, container, false);

        // The Unbinder is kept so onDestroyView can null the bound fields again.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {

        // This must run before unbind(), which sets mRecyclerView to null.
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

        // Scope the ViewModel to the item screen (the parent) so that sibling tabs share one instance.
        // App.getComponent() acts as the factory.
        viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(ItemInfoViewModel.class);

        // setupRecyclerView must run first, because observeAttachments returns early while adapter
        // is null.
        setupRecyclerView();
        observeAttachments();
    }

    /**
     * Observes live data for the attachments.
     */
    private void observeAttachments() {

        // If the views were not bound, no adapter exists and the attachments are never observed.
        if (viewModel == null || adapter == null) {
            return;
        }

        // Tying the observer to the view lifecycle removes the adapter when the view is destroyed,
        // so it never writes to unbound view fields. It also hands the adapter the latest list
        // once the view is started.
        viewModel.subItems.getSubItems().observe(getViewLifecycleOwner(), adapter);
    }

    /**
     * Sets up the RecyclerView for this fragment.
     */
    private void setupRecyclerView() {

        // Without a bound RecyclerView there is nothing to attach an adapter to.
        if (mRecyclerView == null) {
            return;
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The fragment is passed so the adapter can switch between the list and the empty-state
        // layout.
        adapter = new ItemAttachmentsAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);
    }
}
