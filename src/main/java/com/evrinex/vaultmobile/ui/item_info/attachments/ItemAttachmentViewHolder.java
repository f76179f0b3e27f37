package com.evrinex.vaultmobile.ui.item_info.attachments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import app.docmodel.FileInfo;

import analytics.Analytics;

/**
 * One attachment row. Tapping it logs an open of the bound file.
 */
class ItemAttachmentViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ViewModel of the parent adapter.
     */
    private ItemInfoViewModel viewModel;

    /**
     * The file this view will render.
     */
    private FileInfo file;

    public ItemAttachmentViewHolder(@NonNull View itemView, @NonNull ItemInfoViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;

        itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {

        openFile();
    }

    /**
     * Binds this view to a file.
     *
     * @param file     The file this view will render.
     * @param position The file's position in the list.
     */
    public void bind(FileInfo file, int position) {

        final View divider = itemView.findViewById(R.id.divider);
        if (divider != null) {
            // The first row hides its divider, so no line sits above the list. Rows are recycled,
            // so both states are set every time.
            divider.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        }

        // The click handler reads this field, so it always acts on the file currently bound to the
        // recycled row.
        this.file = file;

        viewModel.repository.getThumbnail(file).into(itemView);
    }

    /**
     * Opens the bound file.
     */
    void openFile() {

        // A click can arrive before any bind.
        if (file == null) {
            return;
        }

        Analytics.getInstance().logOpen(file, "ItemInfoFragment");
    }
}
