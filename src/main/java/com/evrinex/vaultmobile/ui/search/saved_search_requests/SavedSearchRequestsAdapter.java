/*
 * Shows saved search requests in a RecyclerView. It observes the ViewModel's request list, keeps
 * its own copy for binding, switches the fragment between the list and the empty-state layout, and
 * passes swipe-to-delete positions to the ViewModel.
 */
package com.evrinex.vaultmobile.ui.search.saved_search_requests;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.db.SearchRequest;
import app.ui.SwipeDeleteCallback;

import java.util.ArrayList;
import java.util.List;

class SavedSearchRequestsAdapter
        extends RecyclerView.Adapter<SearchRequestViewHolder>
        implements Observer<List<SearchRequest>>, SwipeDeleteCallback.SwipeListener {

    /**
     * Copy of the last list delivered to onChanged; positions here match indices in the
     * ViewModel's list, which deleteRequest relies on.
     */
    private final List<SearchRequest> items;

    private SavedSearchRequestsViewModel viewModel;
    private SavedSearchRequestsFragment fragment;

    public SavedSearchRequestsAdapter(SavedSearchRequestsFragment fragment, SavedSearchRequestsViewModel viewModel) {
        items = new ArrayList<>();
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(SearchRequestViewHolder holder, int pos) {
        holder.bind(items.get(pos));
    }

    @Override
    public void onChanged(List<SearchRequest> list) {
        // The whole copy is rebuilt on each delivery and every row is redrawn, with no per-item
        // diffing.
        items.clear();
        // Shows the placeholder layout when there are no saved searches.
        if (list.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoSavedSearchesLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoSavedSearchesLayout.setVisibility(View.GONE);
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SearchRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchRequestViewHolder(parent, viewModel);
    }

    @Override
    public void onSwiped(int position) {
        // The swiped row's adapter position is passed straight through as an index into the
        // ViewModel's request list.
        viewModel.deleteRequest(position);
    }
}
