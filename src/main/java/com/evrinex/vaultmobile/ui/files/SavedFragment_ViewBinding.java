/*
 * Binds SavedFragment's refresh layout, list and empty-state layout from the inflated root, and
 * nulls them when unbind is called.
 */
package com.evrinex.vaultmobile.ui.files;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;

/**
 * View Binding for SavedFragment
 */
public class SavedFragment_ViewBinding implements Unbinder {
    private SavedFragment target;

    public SavedFragment_ViewBinding(SavedFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view has another type, so a layout
        // that lacks one of these views fails at bind time rather than later.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_saved, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.saved_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoSavedFilesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noSavedFiles, "field 'mNoSavedFilesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SavedFragment target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view is destroyed.
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoSavedFilesLayout = null;
    }
}
