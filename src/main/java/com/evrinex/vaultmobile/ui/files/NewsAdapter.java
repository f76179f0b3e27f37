/*
 * Shows the News list and observes the news LiveData: each new list replaces the items, switches
 * between the list and the empty-news layout on the owning fragment, and redraws. Binding the last
 * row asks the view model for the next page, which gives endless scrolling.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the News fragment
 */
class NewsAdapter extends RecyclerView.Adapter<NewsItemViewHolder> implements Observer<List<FileInfo>> {

    private final List<FileInfo> items = new ArrayList<>();
    private NewsFragment fragment;
    private NewsViewModel viewModel;

    public NewsAdapter(NewsFragment fragment, NewsViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder holder, int position) {
        // Binding the last row, for example position 19 of 20, calls loadMore. That call returns
        // early when no next-page token is left.
        holder.bind(items.get(position), position);
        // append more news
        if (position == items.size()-1) {
            viewModel.loadMore();
        }
    }

    @Override
    public void onChanged(List<FileInfo> newFile) {
        // The copy is replaced wholesale rather than merged, because the view model always posts
        // the complete list, with appended pages included.
        items.clear();
        if (newFile.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mEmptyNewsLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mEmptyNewsLayout.setVisibility(View.GONE);
        }
        // Rows are bound from this copy, so the adapter never reads the LiveData's list directly.
        items.addAll(newFile);
        notifyDataSetChanged();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsItemViewHolder(parent, viewModel);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
