/*
 * Binds a FileInfo row through the view model's file cache. While the busy flag is true, a
 * non-frozen file shows a checkbox for its selection by fileId, and a click toggles it through
 * toggleCategory and redraws the checkbox. When the flag is false, a click is logged to analytics
 * under the tag passed in by the adapter. Frozen files show the link indicator and never get
 * checkboxes.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;

import analytics.Analytics;

import app.docmodel.FileInfo;

import app.browser.BrowserEntry;

import app.ui.FileListItem;

public class FileViewHolder extends BaseItemViewHolder {

    private BrowserViewModel viewModel;
    private FileInfo file;
    private final String fragmentTag;

    FileViewHolder(View itemView, BrowserViewModel viewModel, String fragmentTag) {
        super(itemView);
        this.viewModel = viewModel;
        this.fragmentTag = fragmentTag;
    }

    @Override
    public void bind(BrowserEntry item, int position) {
        super.bind(item, position);

        file = (FileInfo) item;
        FileListItem listItem = viewModel.fileCache.createFileItem(file);
        listItem.bindView(itemView);
        // Frozen files skip checkbox handling entirely, so their checkbox views are left
        // untouched.
        if (!file.isFrozen) {
            if (viewModel.getBusyFlag().getValue())
                listItem.bindCheckboxes(itemView, viewModel.isSelected(file.fileId));
            else
                listItem.clearCheckboxes(itemView);
        }
        setLinkVisible(file.isFrozen);
    }

    @Override
    protected void onItemClick() {
        if((file == null) || (viewModel == null))
            return;

        if (viewModel.getBusyFlag().getValue()) {
            if(!file.isFrozen) {
                // The returned value is used directly as the new checked state.
                boolean wasSelected = viewModel.toggleCategory(file);
                viewModel.fileCache.createFileItem(file).bindCheckboxes(itemView, wasSelected);
            }
        }
        else {
            Analytics.getInstance().logItemSelected(file, fragmentTag);
        }
    }
}
