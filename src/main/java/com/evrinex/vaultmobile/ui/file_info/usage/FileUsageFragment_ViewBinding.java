/*
 * Connects FileUsageFragment's list and not-used fields to views in its inflated layout, and
 * clears them again. The constructor fails in Utils when an id is missing or has the wrong type.
 * unbind can run once only: a later call throws because target is already cleared.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileUsageFragment_ViewBinding implements Unbinder {
  private FileUsageFragment target;

  public FileUsageFragment_ViewBinding(FileUsageFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_usage, "field 'mRecyclerView'", RecyclerView.class);
    target.mNotUsedLayout = Utils.findRequiredViewAsType(source, R.id.layout_notUsed, "field 'mNotUsedLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileUsageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNotUsedLayout = null;
  }
}
