/*
 * Row holder for search results of type Request. It inflates the change-order row layout, and each
 * bind casts the entry and passes it to the view model's shared Paginator, which fills the row's
 * views. A click records the selection with analytics.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import app.docmodel.Request;

import analytics.Analytics;

class ChangeOrderViewHolder extends SearchResultViewHolder {
    private Request item;
    private SearchResultViewModel viewModel;

    ChangeOrderViewHolder(ViewGroup parent, SearchResultViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_change_order, parent, false));

        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        // The cast holds because the adapter creates this holder only for Request entries (view
        // type 3).
        this.item = (Request) item;

        this.viewModel.loader.forChangeOrder(this.item).into(itemView);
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
