/*
 * One row of the saved-search list: it shows a request's name, and on a tap it asks the ViewModel
 * to rebuild that request's search options and hands them to Analytics.startSearch.
 */
package com.evrinex.vaultmobile.ui.search.saved_search_requests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.db.SearchRequest;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

class SearchRequestViewHolder
extends RecyclerView.ViewHolder {

    private SearchRequest request;
    private final TextView nameText;

    private SavedSearchRequestsViewModel viewModel;

    public SearchRequestViewHolder(ViewGroup parent, SavedSearchRequestsViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_request, parent, false));
        this.viewModel = viewModel;
        this.nameText = (TextView) itemView.findViewById(R.id.tv_searchRequestName);
        // The listener is set once per holder and reads the request field at click time, so a
        // recycled holder opens whichever request it was last bound to.
        itemView.setOnClickListener(v -> onItemClick(v));
    }

    public void bind(SearchRequest request) {
        this.request = request;
        nameText.setText(request.name);
    }

    private void onItemClick(View v) {
        openSearch();
    }

    private void openSearch() {
        // A tap before bind does nothing.
        if (request == null)
            return;
        // request.id is the key that buildSearch matches against the request ids of the conditions
        // and filter entries.
        SearchOptionsState options = viewModel.buildSearch(request.id);
        Analytics.getInstance().startSearch(options, true);
    }
}
