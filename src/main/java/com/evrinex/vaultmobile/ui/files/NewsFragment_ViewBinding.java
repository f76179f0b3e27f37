/*
 * Binds NewsFragment's four view fields from the inflated root and routes taps on the progress bar
 * to NewsFragment.cancel. unbind nulls the fields and removes that listener.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * View Binding for NewsFragment
 */
public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View viewProgressLoading;

    public NewsFragment_ViewBinding(final NewsFragment target, View source) {
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_news, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyNewsLayout = Utils.findRequiredViewAsType(source, R.id.layout_emptyNews, "field 'mEmptyNewsLayout'", LinearLayout.class);
        // The progress bar is looked up once and serves as both the mProgressBar field and the
        // click target for cancel.
        View view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        viewProgressLoading = view;
        // The debouncing listener drops taps that follow too quickly, so cancel is not called
        // twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyNewsLayout = null;
        target.mProgressBar = null;

        // Removing the listener lets the view release its reference to target, the fragment.
        viewProgressLoading.setOnClickListener(null);
        viewProgressLoading = null;
    }
}
