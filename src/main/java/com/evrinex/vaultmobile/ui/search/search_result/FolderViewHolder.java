/*
 * Row holder for Folder2 search results. Each bind stores the cast entry and lets the view model's
 * Paginator fill the inflated folder row. Clicks are reported to analytics only once both the
 * entry and the view model are present.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import app.docmodel.Folder2;

import analytics.Analytics;

class FolderViewHolder extends SearchResultViewHolder {
    private Folder2 item;
    private SearchResultViewModel viewModel;

    public FolderViewHolder(ViewGroup parent, SearchResultViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folder, parent, false));

        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        // The cast holds because the adapter creates this holder only for Folder2 entries (view
        // type 0).
        this.item = (Folder2) item;

        this.viewModel.loader.forFolder(this.item).into(itemView);
    }

    @Override
    protected void onItemClick() {
        // Unlike the other holders, this one also skips tracking when no view model was passed in.
        if (item == null || viewModel == null) {
            return;
        }

        Analytics.getInstance().trackSelection(item, "SearchFragment");
    }
}
