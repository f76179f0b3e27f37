/*
 * Favourites-list row that inflates the item row layout, lets an item view model built by
 * FavouritesViewModel fill it from a PointRef, and on click calls fetchChangeOrder with the
 * point's id, handing trackItemSelected over as the callback that logs an open-item event.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;
import app.docmodel.ItemRevision;
import points.PointRef;

class ItemViewHolder extends FavouriteViewHolder {
    private FavouritesViewModel viewModel;
    private PointRef point;

    private static void trackItemSelected(ItemRevision item) {
        Analytics.getInstance().openItem(item, "FavouritesFragment");
    }

    ItemViewHolder(ViewGroup parent, FavouritesViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_item, parent, false));
        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);
        // The adapter must supply a PointRef here or the cast throws; onRowClicked reads this
        // field, so bind has to run before any click.
        point = (PointRef) item;
        viewModel.createItemViewModel(point).bindView(itemView);
    }

    @Override
    protected void onRowClicked() {
        viewModel.fetchChangeOrder(point.id, ItemViewHolder::trackItemSelected);
    }
}
