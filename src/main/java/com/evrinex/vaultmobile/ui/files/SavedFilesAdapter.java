/*
 * Shows the Saved list: it observes the saved-files LiveData, replaces its items and toggles the
 * empty layout on each change, and turns a swipe on a row into a delete through the view model.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.SwipeDeleteCallback;

import db.DownloadedFile;

/**
 * Adapter class for the Saved fragment
 */
class SavedFilesAdapter extends RecyclerView.Adapter<SavedItemViewHolder> implements SwipeDeleteCallback.SwipeListener, Observer<List<DownloadedFile>> {

    /**
     * Mirrors the last list delivered, so an adapter position here matches an index in the view
     * model's savedFiles list.
     */
    private final List<DownloadedFile> items = new ArrayList<>();
    private SavedFragment fragment;
    private SavedFilesViewModel viewModel;

    public SavedFilesAdapter(SavedFragment fragment, SavedFilesViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(SavedItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public void onChanged(List<DownloadedFile> newFiles) {
        // The empty check decides visibility only; the items are still replaced, so an empty list
        // clears every row.
        items.clear();
        if (newFiles.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoSavedFilesLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoSavedFilesLayout.setVisibility(View.GONE);
        }
        items.addAll(newFiles);
        notifyDataSetChanged();
    }

    @Override
    public SavedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedItemViewHolder(parent, viewModel);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSwiped(int position) {
        // The row stays in place until the view model's delete completes and posts a shorter list.
        // If the delete fails, an error is shown and no new list is posted.
        viewModel.deleteFileAt(position);
    }
}
