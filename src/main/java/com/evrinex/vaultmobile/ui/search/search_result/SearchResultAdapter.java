/*
 * Feeds search results into the RecyclerView. It observes the view model's result list, copies
 * each new list into its own, switches the fragment's empty-state layout against the list and
 * redraws everything. Each entry's runtime class picks a view type, and that view type picks the
 * matching holder. Binding the last row asks the view model for the next page, so scrolling to the
 * end drives paging.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import app.browser.BrowserEntry;

import java.util.ArrayList;
import java.util.List;

class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> implements Observer<List<BrowserEntry>> {
    /**
     * Owned copy of the latest emitted list; it is cleared and refilled, never replaced, on each
     * change.
     */
    private final List<BrowserEntry> items = new ArrayList<>();
    private SearchResultFragment fragment;
    private SearchResultViewModel viewModel;

    public SearchResultAdapter(SearchResultFragment fragment, SearchResultViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        holder.bind(items.get(position), position);
        // For example, with 20 entries, binding position 19 triggers loadMore and positions 0 to
        // 18 do not.
        if (position == items.size() - 1) {
            // Last row reached: request the next page
            viewModel.loadMore();
        }
    }

    @Override
    public void onChanged(List<BrowserEntry> items) {
        this.items.clear();
        // An empty list shows the no-results layout and hides the list; any other list does the
        // reverse.
        if (items.isEmpty()) {
            this.fragment.mNoResultsLayout.setVisibility(View.VISIBLE);
            this.fragment.mRecyclerView.setVisibility(View.GONE);
        } else {
            this.fragment.mNoResultsLayout.setVisibility(View.GONE);
            this.fragment.mRecyclerView.setVisibility(View.VISIBLE);
        }
        this.items.addAll(items);
        // The whole list is redrawn because each emission may replace the results rather than
        // append to them.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object e = items.get(position);
        // These codes must match onCreateViewHolder: 0 is folder, 1 is file, 2 is item and 3 is
        // change order.
        if (e instanceof FileInfo) {
            return 1;
        } else if (e instanceof Folder2) {
            return 0;
        } else if (e instanceof ItemRevision) {
            return 2;
        } else if (e instanceof Request) {
            return 3;
        }

        // Entries of any other class cannot be displayed and throw.
        throw new IllegalArgumentException();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FileViewHolder(parent, viewModel);
        }
        else if (viewType == 0) {
            return new FolderViewHolder(parent, viewModel);
        }
        else if (viewType == 2) {
            return new ItemViewHolder(parent, viewModel);
        }
        else if (viewType == 3) {
            return new ChangeOrderViewHolder(parent, viewModel);
        }

        throw new IllegalArgumentException();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
