/*
 * Favourites-list row that inflates the folder row layout, lets a browser view model built by
 * FavouritesViewModel fill it from a FavoriteFolder, and on click fetches by the folder's vaultId,
 * handing trackFolderSelected over as the callback that logs a folder-open navigation event.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;
import app.docmodel.Folder2;
import app.folder.FavoriteFolder;

class FolderViewHolder extends FavouriteViewHolder {
    private FavouritesViewModel viewModel;
    private FavoriteFolder folder;

    private static void trackFolderSelected(Folder2 folder) {
        Analytics.getInstance().navigation.folders.open(folder);
    }

    FolderViewHolder(ViewGroup parent, FavouritesViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folder, parent, false));
        this.viewModel = viewModel;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);
        // The adapter must supply a FavoriteFolder here or the cast throws; onRowClicked reads
        // this field, so bind has to run before any click.
        folder = (FavoriteFolder) item;
        viewModel.createBrowserViewModel(folder).bindView(itemView);
    }

    @Override
    protected void onRowClicked() {
        viewModel.fetchBrowserItem(folder.vaultId, FolderViewHolder::trackFolderSelected);
    }
}
