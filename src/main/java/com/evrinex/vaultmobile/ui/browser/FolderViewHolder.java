/*
 * Binds a Folder2 row through the view model's file cache. While busy, non-frozen folders show a
 * checkbox for their selection by id, and a click toggles it through toggleNote. When not busy, a
 * click opens the folder through the view model. Frozen folders show the link indicator, and
 * clicking one while busy does nothing.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;

import app.docmodel.Folder2;

import app.browser.BrowserEntry;

import app.ui.FolderListItem;

class FolderViewHolder extends BaseItemViewHolder {

    private BrowserViewModel viewModel;
    private Folder2 folder;

    FolderViewHolder(View itemView, BrowserViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;
    }

    @Override
    public void bind(BrowserEntry item, int position) {
        super.bind(item, position);

        folder = (Folder2) item;
        FolderListItem listItem = viewModel.fileCache.createFolderItem(folder);
        listItem.bindView(itemView);
        if (!folder.frozen) {
            if (viewModel.getBusyFlag().getValue())
                listItem.bindCheckboxes(itemView, viewModel.isSelected(folder.id));
            else
                listItem.clearCheckboxes(itemView);
        }
        setLinkVisible(folder.frozen);
    }

    @Override
    protected void onItemClick() {
        if ((folder == null) || (viewModel == null))
            return;
        if (viewModel.getBusyFlag().getValue()) {
            if(!folder.frozen) {
                // The returned value becomes the redrawn checkbox state.
                boolean wasSelected = viewModel.toggleNote(folder);
                viewModel.fileCache.createFolderItem(folder).bindCheckboxes(itemView, wasSelected);
            }
        }
        else
            viewModel.openFolder(folder);
    }
}
