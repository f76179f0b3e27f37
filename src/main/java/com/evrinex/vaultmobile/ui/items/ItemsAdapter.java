package com.evrinex.vaultmobile.ui.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.docmodel.ItemRevision;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ItemsFragment. It toggles the fragment's recycler and no-items views directly, so
 * those must be bound before the first onChanged.
 */
class ItemsAdapter extends RecyclerView.Adapter<ItemViewHolder> implements Observer<List<ItemRevision>>
{
    // The list of all items to display.
    private final List<ItemRevision> items = new ArrayList<>();

    private ItemsFragment fragment;
    private ItemListViewModel viewModel;

    public ItemsAdapter(ItemsFragment fragment, ItemListViewModel viewModel)
    {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    /**
     * Every row gets the same type. A grid-mode change affects only holders created afterwards, so
     * existing rows need rebinding.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Set the view type based on whether or not the list mode is on.
        return !fragment.isListMode() ? 1 : 0;
    }

    /**
     * Binding the last row requests the next page, so paging follows scrolling.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        holder.bind(items.get(position), position);

        // If at the end of the list.
        if (position == items.size() - 1)
        {
            // Load the next page.
            viewModel.loadNextPage();
        }
    }

    @Override
    public void onChanged(List<ItemRevision> itemList)
    {
        // The list is refilled from itemList and fully redrawn; an empty result shows the no-items
        // layout.
        items.clear();

        if (itemList.isEmpty())
        {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoItemsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoItemsLayout.setVisibility(View.GONE);
        }

        // Create a copy of the new items.
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Holders get the view model so bind can use its paginator.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Used to inflate the layouts.
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());

        if (viewType == 0)
        {
            View itemsView = inflater.inflate(R.layout.list_item_item, parent, false);
            return new ItemViewHolder(itemsView, viewModel);
        }
        else if (viewType == 1)
        {
            View itemsView = inflater.inflate(R.layout.list_item_item_grid, parent, false);
            return new ItemViewHolder(itemsView, viewModel);
        }

        return null;
    }

    // Gets the number of items in the list
    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
