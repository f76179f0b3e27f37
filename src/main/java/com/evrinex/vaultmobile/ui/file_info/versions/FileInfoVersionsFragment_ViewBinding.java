/*
 * Binds the versions list view from the inflated layout into the fragment's field and sets it back
 * to null on unbind.
 */
package com.evrinex.vaultmobile.ui.file_info.versions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileInfoVersionsFragment_ViewBinding implements Unbinder {
    private FileInfoVersionsFragment target;

    public FileInfoVersionsFragment_ViewBinding(FileInfoVersionsFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.versions_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FileInfoVersionsFragment target = this.target;
        // Unbinding twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
