/*
 * Binds and clears the three views of SavedSearchRequestsFragment: the constructor, reached
 * through ButterKnife.bind, looks each view up by id in the inflated layout and assigns it to the
 * fragment's field, and unbind sets those fields back to null.
 */
package com.evrinex.vaultmobile.ui.search.saved_search_requests;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;

public class SavedSearchRequestsFragment_ViewBinding implements Unbinder {
    private SavedSearchRequestsFragment target;

    public SavedSearchRequestsFragment_ViewBinding(SavedSearchRequestsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type, so a
        // layout change fails here at bind time.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_searchRequestList, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRequestList_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoSavedSearchesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noSavedSearches, "field 'mNoSavedSearchesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SavedSearchRequestsFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoSavedSearchesLayout = null;
    }
}
