/*
 * Holds one Saved row: bind fills the shared file list item from a FileListItem built by the view
 * model. A tap asks the view model to load the document by the row's fileId and, once it arrives,
 * reports it to Analytics.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;

import app.docmodel.FileInfo;

import db.DownloadedFile;

/**
 * View holder representing a saved file in the saved tab
 */
class SavedItemViewHolder extends RecyclerView.ViewHolder {

    private DownloadedFile file;
    private SavedFilesViewModel viewModel;

    public SavedItemViewHolder(ViewGroup parent, SavedFilesViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_file, parent, false));
        this.viewModel = viewModel;
        // A holder is reused, so a tap acts on the file bound most recently.
        itemView.setOnClickListener(this::onItemClick);
    }

    /**
     * Loads the bound file and hands it to openDownloadedFile.
     */
    private void downloadFile() {
        // Asynchronous: the callback runs only after getDocumentById and thumbnail enrichment
        // succeed. On failure the view model shows the error and the callback is never called.
        viewModel.downloadFile(file.fileId, SavedItemViewHolder::openDownloadedFile);
    }

    private static void openDownloadedFile(FileInfo fileInfo) {
        // The same screen name is used as for News taps, so both tabs report under the
        // FilesFragment name.
        Analytics.getInstance().onFileSelected(fileInfo, FilesFragment.class.getSimpleName());
    }

    private void onItemClick(View view) {
        downloadFile();
    }

    /**
     * Binds this view holder with the given file model
     */
    public void bind(final DownloadedFile file, int position) {
        View divider = itemView.findViewById(R.id.divider);
        if (divider != null) {
            // The first row hides the divider and every later row shows it.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE );
        }
        this.file = file;
        // file is stored first so that a tap reads the row shown.
        viewModel.toItem(file).bindView(itemView);
    }
}
