/*
 * Favourites-list row that inflates the file row layout, lets a view model built by
 * FavouritesViewModel fill it from a CategoryRef, and on click fetches by the item's masterId,
 * handing trackFileSelected over as the callback that logs an open-file analytics event.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;
import app.docmodel.FileInfo;
import categories.CategoryRef;

class FileViewHolder extends FavouriteViewHolder {
    private FavouritesViewModel viewModel;
    private CategoryRef category;

    private static void trackFileSelected(FileInfo file) {
        Analytics.getInstance().openFile(file, "FavouritesFragment");
    }

    FileViewHolder(ViewGroup parent, FavouritesViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false));
        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);
        // The adapter must supply a CategoryRef here or the cast throws; the saved reference feeds
        // onRowClicked, so bind has to run before any click.
        category = (CategoryRef) item;
        viewModel.createEcoViewModel(category).bindView(itemView);
    }

    @Override
    protected void onRowClicked() {
        viewModel.fetchItem(category.masterId, FileViewHolder::trackFileSelected);
    }
}
