/*
 * Connects FavouritesFragment's four annotated view fields to views found by id in the inflated
 * layout and clears them again on unbind. ButterKnife.bind in the fragment creates it, and the
 * returned Unbinder is what onDestroyView calls.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;

public class FavouritesFragment_ViewBinding implements Unbinder {
    private FavouritesFragment target;

    @UiThread
    @SuppressWarnings("ConstantConditions")
    public FavouritesFragment_ViewBinding(FavouritesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or of another type; the quoted field
        // name appears in that message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_favourites, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.favourites_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoFavoritesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noFavorites, "field 'mNoFavoritesLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FavouritesFragment target = this.target;

        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is dropped before the fields are cleared, so any later call hits the check
        // above.
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoFavoritesLayout = null;
        target.mProgressBar = null;
    }
}
