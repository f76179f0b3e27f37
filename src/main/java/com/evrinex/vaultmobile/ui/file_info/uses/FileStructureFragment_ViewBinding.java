/*
 * Looks up the fragment's list and empty-state views in the inflated layout and stores them in its
 * fields, then sets those fields back to null on unbind.
 */
package com.evrinex.vaultmobile.ui.file_info.uses;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileStructureFragment_ViewBinding implements Unbinder {
    private FileStructureFragment target;

    public FileStructureFragment_ViewBinding(FileStructureFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or holds another view type, so the
        // layout must contain both views.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_structure, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoDependsLayout = Utils.findRequiredViewAsType(source, R.id.layout_noDepends, "field 'mNoDependsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FileStructureFragment target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNoDependsLayout = null;
    }
}
