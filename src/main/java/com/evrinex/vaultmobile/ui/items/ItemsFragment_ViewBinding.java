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

import k1.b_2;

public class ItemsFragment_ViewBinding implements Unbinder {
    private ItemsFragment target;

    private View progressView;
    private View presentationButton;
    private View menuButton;

    public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
        this.target = target;

        target.mFloatingSearchView = k1.c_2.d(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);
        target.mNoItemsLayout = k1.c_2.d(source, R.id.layout_noItems, "field 'mNoItemsLayout'", LinearLayout.class);
        // The same view both fills mProgressBar and receives the cancel click.
        progressView = k1.c_2.c(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        target.mProgressBar = k1.c_2.b(progressView, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        progressView.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.cancel();
            }
        });
        target.mRecyclerView = k1.c_2.d(source, R.id.items_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = k1.c_2.d(source, R.id.swipeRefresh_items, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        presentationButton = k1.c_2.c(source, R.id.btn_presentation, "method 'presentation'");
        presentationButton.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                // The clicked view is cast to ImageButton before being passed on, so
                // R.id.btn_presentation must be one. The same holds for btn_menu below.
                target.presentation(k1.c_2.a(v, "doClick", 0, "presentation", 0, ImageButton.class));
            }
        });

        menuButton = k1.c_2.c(source, R.id.btn_menu, "method 'itemMenu'");
        menuButton.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.itemMenu(k1.c_2.a(v, "doClick", 0, "itemMenu", 0, ImageButton.class));
            }
        });
    }

    @Override
    public void b() {
        ItemsFragment target = this.target;
        // A second unbind throws. The target is cleared first, so the fragment's fields are
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFloatingSearchView = null;
        target.mNoItemsLayout = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        // The view references are kept only so the click listeners can be removed here, after
        // which they are dropped.
        progressView.setOnClickListener(null);
        progressView = null;
        presentationButton.setOnClickListener(null);
        presentationButton = null;
        menuButton.setOnClickListener(null);
        menuButton = null;
    }
}
