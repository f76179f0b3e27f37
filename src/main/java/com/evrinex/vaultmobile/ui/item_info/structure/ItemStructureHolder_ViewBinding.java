/*
 * Binds the expander button and the row view group of ItemStructureHolder in ButterKnife's style.
 * The constructor looks both up by id and assigns them to the holder. unbind clears them and the
 * target, and a second call throws.
 */
package com.evrinex.vaultmobile.ui.item_info.structure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class ItemStructureHolder_ViewBinding implements Unbinder {
    private ItemStructureHolder target;

    @UiThread
    public ItemStructureHolder_ViewBinding(ItemStructureHolder target, View source) {
        this.target = target;

        // A row layout without this id, or with a non-ImageButton view under it, fails at bind
        // time.
        target.mExpander = Utils.findRequiredViewAsType(source, R.id.btn_expander, "field 'mExpander'", ImageButton.class);
        target.mItemViewGroup = Utils.findRequiredViewAsType(source, R.id.item_view_group, "field 'mItemViewGroup'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ItemStructureHolder target = this.target;
        // The target is cleared, so unbinding twice is reported as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExpander = null;
        target.mItemViewGroup = null;
    }
}
