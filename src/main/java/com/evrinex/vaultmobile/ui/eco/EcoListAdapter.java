/*
 * Feeds a RecyclerView from an observed list of change-order Request objects held by
 * EcoListViewModel. onChanged replaces the whole list and switches the owning EcoFragment between
 * the list and its empty-state layout. onCreateViewHolder picks a list or grid row from the
 * fragment's current mode. Binding the last position asks the view model for the next page, whose
 * result comes back through onChanged.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.docmodel.Request;

import java.util.ArrayList;
import java.util.List;

class EcoListAdapter extends RecyclerView.Adapter<EcoViewHolder> implements Observer<List<Request>> {
    /**
     * Private copy of the last emitted list, which RecyclerView positions index into, so it
     * changes only inside onChanged, right before notifyDataSetChanged.
     */
    private final List<Request> items = new ArrayList<>();
    private EcoFragment fragment;
    private EcoListViewModel viewModel;

    public EcoListAdapter(EcoFragment fragment, EcoListViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(EcoViewHolder holder, int position) {
        Request item = items.get(position);
        holder.bind(item, position);

        // Reaching the last row loads the next page
        if (position == items.size() - 1) {
            // Runs on every bind of the final position, so rebinding that row, for example after
            // notifyDataSetChanged, calls it again.
            viewModel.loadMoreEcos();
        }
    }

    @Override
    public void onChanged(List<Request> changeOrders) {
        items.clear();

        // items is cleared before this check, so an empty emission leaves no stale rows behind the
        // empty layout.
        if (changeOrders.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoECOsLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoECOsLayout.setVisibility(View.GONE);
        }

        items.addAll(changeOrders);
        // The whole list is refreshed without diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public EcoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());

        // Any view type other than 0 or 1 throws. getItemViewType only ever returns those two.
        switch (viewType) {
            case 0:
                return new EcoViewHolder(inflater.inflate(R.layout.list_item_change_order, parent, false),
                        viewModel);
            case 1:
                return new EcoViewHolder(inflater.inflate(R.layout.list_item_change_order_grid,
                        parent, false), viewModel);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onViewRecycled(EcoViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the row presenter so later updates for the old item no longer redraw this
        // reused view.
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View type 0 is the list row, 1 the grid row
    @Override
    public int getItemViewType(int position) {
        return fragment.isListMode() ? 0 : 1;
    }
}
