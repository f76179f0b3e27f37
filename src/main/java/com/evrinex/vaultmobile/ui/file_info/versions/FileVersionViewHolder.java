package com.evrinex.vaultmobile.ui.file_info.versions;

import android.view.View;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import app.docmodel.FileInfo;

import analytics.Analytics;

/**
 * Row for one version; a click logs it unless it is the current file.
 */
class FileVersionViewHolder extends VersionItemHolder {
    private FileInfo version;
    private FileInfoViewModel viewModel;

    FileVersionViewHolder(View itemView, FileInfoViewModel viewModel) {
        super(itemView);

        this.viewModel = viewModel;

        // Version is set only in bind, so the null check ignores a click that comes before
        // binding.
        itemView.setOnClickListener(this::onItemClick);
    }

    /**
     * Passes the selected version to Analytics unless it is the current file.
     */
    private void logVersionSelection() {
        // Skip when there is no view model, no current file, no version, or the version is the current file.
        if (viewModel == null
                || viewModel.getCurrentFile() == null
                || version == null
                || viewModel.getCurrentFile().fileId.equals(version.fileId)) {
            return;
        }

        Analytics.getInstance().onFileSelected(version, "FileInfoFragment");
    }

    /**
     * The item is clicked.
     */
    private void onItemClick(View view) {
        logVersionSelection();
    }

    @Override
    public void bind(Object item, int kind) {
        super.bind(item, kind);
        // The cast relies on the adapter giving view type 0 only to FileInfo items.
        version = (FileInfo) item;

        /* Bind the version to the item view. */
        viewModel.repository.presenterFor(version).bindTo(itemView);

        /* Set the file name color; the current version gets the same color. */
        TextView fileNameText = itemView.findViewById(R.id.file_name);
        int color = itemView.getContext().getColor(R.color.primaryText);
        if (viewModel.getCurrentFile() != null
                && viewModel.getCurrentFile().fileId.equals(version.fileId)) {
            color = itemView.getContext().getColor(R.color.primaryText);
        }
        fileNameText.setTextColor(color);
    }
}
