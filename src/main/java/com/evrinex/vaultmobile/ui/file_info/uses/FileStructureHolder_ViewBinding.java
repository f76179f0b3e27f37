/*
 * Fills the tree row's four view fields from its inflated item layout and sets them to null on
 * unbind. The holder's click listeners and bindNode depend on these fields being set.
 */
package com.evrinex.vaultmobile.ui.file_info.uses;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileStructureHolder_ViewBinding implements Unbinder {
    private FileStructureHolder target;

    public FileStructureHolder_ViewBinding(FileStructureHolder target, View source) {
        this.target = target;

        // findRequiredView returns a plain View. The typed lookups for the expander and item group
        // also check the class.
        target.mLevelGap = Utils.findRequiredView(source, R.id.level_gap, "field 'mLevelGap'");
        target.mExpander = Utils.findRequiredViewAsType(source, R.id.btn_expander, "field 'mExpander'", ImageButton.class);
        target.mIconLayout = Utils.findRequiredView(source, R.id.file_icon_holder, "field 'mIconLayout'");
        target.mItemViewGroup = Utils.findRequiredViewAsType(source, R.id.item_view_group, "field 'mItemViewGroup'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        FileStructureHolder target = this.target;
        // target is cleared first, so a repeated call throws instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLevelGap = null;
        target.mExpander = null;
        target.mIconLayout = null;
        target.mItemViewGroup = null;
    }
}
