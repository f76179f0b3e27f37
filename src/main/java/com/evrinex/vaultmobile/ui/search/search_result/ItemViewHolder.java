/*
 * Row holder for ItemRevision search results. It inflates the item row layout, and each bind hands
 * the cast entry to the view model's Paginator, which populates the row. A click on a bound row is
 * sent to analytics as a selection.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import app.docmodel.ItemRevision;

import analytics.Analytics;

class ItemViewHolder extends SearchResultViewHolder {
    private ItemRevision item;
    private SearchResultViewModel viewModel;

    ItemViewHolder(ViewGroup parent, SearchResultViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_item, parent, false));

        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        // The cast holds because the adapter creates this holder only for ItemRevision entries
        // (view type 2).
        this.item = (ItemRevision) item;

        this.viewModel.loader.forItem(this.item).into(itemView);
    }

    @Override
    protected void onItemClick() {
        // A click that arrives before the first bind has no entry, so nothing is tracked.
        if (item == null) {
            return;
        }

        Analytics.getInstance().trackSelection(item, "SearchFragment");
    }
}
