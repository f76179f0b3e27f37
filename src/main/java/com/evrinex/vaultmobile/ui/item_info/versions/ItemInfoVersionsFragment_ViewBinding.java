/*
 * Looks up the versions RecyclerView in the inflated layout and stores it in the fragment's
 * mRecyclerView field; unbind clears that field and may run only once, and a second call throws.
 */
package com.evrinex.vaultmobile.ui.item_info.versions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

public class ItemInfoVersionsFragment_ViewBinding implements Unbinder {
    private ItemInfoVersionsFragment target;

    public ItemInfoVersionsFragment_ViewBinding(ItemInfoVersionsFragment target, View source) {
        this.target = target;

        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versions_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ItemInfoVersionsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
