/*
 * Shows one chosen file or item revision in an attachment row, and removes it from the view model
 * when tapped. bind keeps the object and draws it with the view model's attachment loader.
 * onAddClicked is reached through the base class click listener and uses the row kind fixed at
 * construction to pick the matching remove call.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;

import app.docmodel.ItemRevision;
import app.docmodel.FileInfo;

class AttachedItemViewHolder extends BaseViewHolder {

    private NewEcoViewModel viewModel;
    private final int viewType;
    private Object item;

    public AttachedItemViewHolder(ViewGroup parent, NewEcoViewModel viewModel, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false));
        this.viewModel = viewModel;
        this.viewType = viewType;
    }

    @Override
    void bind(Object obj) {
        item = obj;
        // Without a view model the object is still stored, but nothing is drawn and taps do
        // nothing.
        if (viewModel == null) {
            return;
        }
        itemView.findViewById(R.id.iv_icon);
        // FileInfo is drawn as a grid cell and ItemRevision as a simple cell; any other type is
        // stored but leaves the view as inflated.
        if (obj instanceof FileInfo) {
            FileInfo file = (FileInfo)obj;
            viewModel.attachmentLoader.createFileItem(file).bindGridView(itemView);
        } else if (obj instanceof ItemRevision) {
            ItemRevision item = (ItemRevision)obj;
            viewModel.attachmentLoader.createItem(item).bindSimpleView(itemView);
        }
    }

    @Override
    void onAddClicked() {
        if (viewModel == null) {
            return;
        }
        // The casts need the row kind to match what bind stored: a files or attachments row must
        // hold FileInfo and an items row ItemRevision, or a ClassCastException follows.
        switch (viewType) {
            case 0: // files
                viewModel.removeFile((FileInfo)item);
                break;
            case 1: // items
                viewModel.removeItem((ItemRevision)item);
                break;
            case 2: // attachments
                viewModel.removeAttachment((FileInfo)item);
                break;
        }
    }
}
