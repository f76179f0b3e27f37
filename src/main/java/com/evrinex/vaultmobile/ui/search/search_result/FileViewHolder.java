/*
 * Row holder for FileInfo search results. It inflates the file row layout, and each bind passes
 * the cast entry to the view model's Paginator, which fills the row's views. A click on a bound
 * row is reported to analytics as a selection.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;

import analytics.Analytics;

class FileViewHolder extends SearchResultViewHolder {
    private FileInfo item;
    private SearchResultViewModel viewModel;

    FileViewHolder(ViewGroup parent, SearchResultViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false));

        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        // The cast holds because the adapter creates this holder only for FileInfo entries (view
        // type 1).
        this.item = (FileInfo) item;

        this.viewModel.loader.forFile(this.item).into(itemView);
    }

    @Override
    protected void onItemClick() {
        // An unbound holder has no entry to report, so the click is ignored.
        if (item == null) {
            return;
        }

        Analytics.getInstance().trackSelection(item, "SearchFragment");
    }
}
