/*
 * Connects ItemsFragment to its inflated layout: the constructor looks up five views, stores them
 * in the fragment's fields and attaches click listeners that call cancel, presentation and
 * itemMenu. unbind reverses all of this and may run only once.
 */
package com.evrinex.vaultmobile.ui.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;

public class ItemsFragment_ViewBinding implements Unbinder {
    private ItemsFragment target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View progressView;
    private View presentationButton;
    private View menuButton;

    public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
        this.target = target;

        target.mFloatingSearchView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
        target.mNoItemsLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_noItems, "field 'mNoItemsLayout'", LinearLayout.class);
        // Looked up once and then cast, because the same view fills mProgressBar and receives the
        // cancel click.
        progressView = butterknife.internal.Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        target.mProgressBar = butterknife.internal.Utils.castView(progressView, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        // ButterKnife's debouncing listener drops clicks that follow the first one in quick
        // succession, then calls doClick.
        progressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.items_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefresh_items, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        presentationButton = butterknife.internal.Utils.findRequiredView(source, R.id.btn_presentation, "method 'presentation'");
        presentationButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam converts the clicked View into the ImageButton that presentation
                // expects.
                target.presentation(butterknife.internal.Utils.castParam(v, "doClick", 0, "presentation", 0, ImageButton.class));
            }
        });

        menuButton = butterknife.internal.Utils.findRequiredView(source, R.id.btn_menu, "method 'itemMenu'");
        menuButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemMenu(butterknife.internal.Utils.castParam(v, "doClick", 0, "itemMenu", 0, ImageButton.class));
            }
        });
    }

    @Override
    public void unbind() {
        ItemsFragment target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFloatingSearchView = null;
        target.mNoItemsLayout = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        // Removing the listeners drops the anonymous classes' hold on the fragment, which they
        // capture through the constructor's target parameter.
        progressView.setOnClickListener(null);
        progressView = null;
        presentationButton.setOnClickListener(null);
        presentationButton = null;
        menuButton.setOnClickListener(null);
        menuButton = null;
    }
}
