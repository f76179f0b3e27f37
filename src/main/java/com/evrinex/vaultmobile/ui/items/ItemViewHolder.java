/*
 * Holds one list row or grid cell: bind remembers the item, hides the divider for the first
 * position and lets the shared view model's paginator fill the view. A tap records an open-item
 * analytics event for the last bound item.
 */
package com.evrinex.vaultmobile.ui.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.docmodel.ItemRevision;

import analytics.Analytics;

class ItemViewHolder extends RecyclerView.ViewHolder {

    private ItemListViewModel viewModel;

    private ItemRevision item;

    public ItemViewHolder(View itemView, ItemListViewModel viewModel)
    {
        super(itemView);

        this.viewModel = viewModel;

        itemView.setOnClickListener((View v) -> ItemViewHolder.this.onClick(v));
    }

    private void openItem()
    {
        // A tap that arrives before any bind finds no item and does nothing.
        if (item == null)
        {
            return;
        }

        Analytics.getInstance().openItem(item, "ItemsFragment");
    }

    private void onClick(View v)
    {
        openItem();
    }

    public void bind(ItemRevision item, int position)
    {
        View divider = itemView.findViewById(R.id.divider);

        if (divider != null)
        {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        this.item = item;
        viewModel.paginator.forItem(item).bindTo(itemView);
    }
}
