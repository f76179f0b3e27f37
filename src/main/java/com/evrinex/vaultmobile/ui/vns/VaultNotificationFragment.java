/*
 * Shows the notification subscriptions as a list. The view model, shared with the host activity,
 * loads them, and the fragment observes both the list and a loading flag. Each row's remove button
 * asks the view model to unsubscribe, and the reloaded list then flows back through the same
 * observer into the adapter.
 */
package com.evrinex.vaultmobile.ui.vns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import java.util.ArrayList;
import java.util.List;

import sync.RemoteItem;

/**
 * Lists the notification subscriptions of the user (files, folders, change orders); each row can be
 * removed.
 */
public class VaultNotificationFragment extends Fragment {
    /**
     * Scoped to the host activity in onViewCreated, so its list and pending requests outlive this
     * fragment's view.
     */
    private NotificationViewModel viewModel;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Created once with the fragment and reused when the view is recreated; it keeps its own copy
     * of the items.
     */
    private final SubscriptionAdapter adapter = new SubscriptionAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault_notifications, container, false);
        recyclerView = view.findViewById(R.id.rcv_notifications);
        progressBar = view.findViewById(R.id.progress_loading);
        emptyText = view.findViewById(R.id.tv_no_notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and a recreated view does not add a second set. LiveData hands the last list
        // to the new observer at once, before the reload below answers.
        viewModel = ViewModelProviders.of(requireActivity(), App.getComponent()).get(NotificationViewModel.class);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> progressBar.setVisibility(loading ? View.VISIBLE : View.GONE));
        viewModel.getSubscriptions().observe(getViewLifecycleOwner(), this::showSubscriptions);
        requireActivity().setTitle(R.string.title_notifications);
        // Reloads each time the view is created; when notifications are not enabled nothing is
        // requested and the observed list stays as it was.
        viewModel.loadSubscriptions();
    }

    private void showSubscriptions(List<RemoteItem> items) {
        adapter.setItems(items);
        // An empty list shows the placeholder text over the empty RecyclerView.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String describe(RemoteItem item) {
        int kind;
        // Type 0 picks the file label, 1 the change-order label and any other value the folder
        // label.
        switch (item.type) {
            case 0:
                kind = R.string.notification_kind_file;
                break;
            case 1:
                kind = R.string.notification_kind_change_order;
                break;
            default:
                kind = R.string.notification_kind_folder;
                break;
        }
        // The row text is formatted from the kind label, the item id and the vault name, in that
        // order.
        return getString(R.string.notification_row, getString(kind), item.id, item.vaultName);
    }

    private class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionHolder> {
        private final List<RemoteItem> items = new ArrayList<>();

        void setItems(List<RemoteItem> newItems) {
            // Replaces the whole list and redraws every row; rows are not compared one by one.
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SubscriptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubscriptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubscriptionHolder holder, int position) {
            RemoteItem item = items.get(position);
            holder.title.setText(describe(item));
            // The item is captured when the row is bound. Tapping remove does not change this list
            // directly; the row disappears only when the reloaded list arrives.
            holder.remove.setOnClickListener(v -> viewModel.removeSubscription(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class SubscriptionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageButton remove;

        SubscriptionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_notification);
            remove = itemView.findViewById(R.id.btn_remove_notification);
        }
    }
}
