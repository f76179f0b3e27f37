/*
 * Shows one favourite change order as a list row: bind casts the item to ItemRef, has the view
 * model build an EcoRow for it and binds that to the row view, and a row click asks the view model
 * to fetch the matching request.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import analytics.Analytics;

import changeorders.ItemRef;

import com.evrinex.vaultmobile.R;

import app.ui.EcoRow;

import app.docmodel.Request;

class ChangeOrderHolder extends FavouriteViewHolder {

    private FavouritesViewModel viewModel;
    private ItemRef item;

    ChangeOrderHolder(ViewGroup parent, FavouritesViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_change_order, parent, false));

        this.viewModel = viewModel;
    }

    /**
     * Receives the Request that fetchEco loads for a clicked row and logs it through Analytics
     * under the FavouritesFragment tag.
     */
    private static void reportError(@NonNull Request request) {
        Analytics.getInstance().log(
                request,
                "FavouritesFragment");
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        this.item = (ItemRef) item;

        EcoRow vm = viewModel.createChangeOrderViewModel(this.item);
        vm.bindView(itemView);
    }

    @Override
    protected void onRowClicked() {
        // Relies on bind having stored item first; the fetched Request goes to reportError, while
        // fetch failures go to the view model's error handler.
        viewModel.fetchEco(item.id, ChangeOrderHolder::reportError);
    }
}
