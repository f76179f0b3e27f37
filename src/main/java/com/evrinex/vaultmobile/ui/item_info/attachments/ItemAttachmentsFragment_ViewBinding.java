/*
 * Binds the ItemAttachmentsFragment view fields in ButterKnife's style. The constructor looks up
 * both views by id in the inflated layout and assigns them to the fragment. unbind sets them back
 * to null. A binding can be cleared only once.
 */
package com.evrinex.vaultmobile.ui.item_info.attachments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class ItemAttachmentsFragment_ViewBinding implements Unbinder {
    private ItemAttachmentsFragment target;

    @UiThread
    public ItemAttachmentsFragment_ViewBinding(ItemAttachmentsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is missing or the view has another
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_attachments, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoAttachesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noAttaches, "field 'mNoAttachesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ItemAttachmentsFragment target = this.target;
        // Clearing target makes a second unbind() throw instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNoAttachesLayout = null;
    }
}
