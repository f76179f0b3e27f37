/*
 * Holds one News row: it inflates the shared file list item, fills it through the view model's
 * newsRepository on bind, and reports a tap on the row to Analytics with the bound file.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;

import app.docmodel.FileInfo;

/**
 * View holder representing a News Item in the news tab
 */
class NewsItemViewHolder extends RecyclerView.ViewHolder {

    private FileInfo file;
    private NewsViewModel viewModel;

    public NewsItemViewHolder(ViewGroup parent, NewsViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_file, parent, false));
        this.viewModel = viewModel;
        // A holder is reused across rows, so the click reads whichever file was bound most
        // recently.
        itemView.setOnClickListener(this::onItemClick);
    }

    /**
     * Hands the bound file, if any, to Analytics.
     */
    private void openFile() {
        // A tap on a holder that has not been bound yet does nothing.
        if (file == null) {
            return;
        }
        Analytics.getInstance().onFileSelected(file, FilesFragment.class.getSimpleName());
    }

    private void onItemClick(View view) {
        openFile();
    }

    /**
     * Binds the holder with the given file model
     */
    public void bind(final FileInfo file, int position) {
        View divider = itemView.findViewById(R.id.divider);
        if (divider != null) {
            // The first row shows no divider above it, so position 0 hides it and every other
            // position shows it.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE );
        }
        this.file = file;
        // file is stored before the view is filled, so a tap after this call reports this file.
        viewModel.newsRepository.bind(file).into(itemView);
    }
}
