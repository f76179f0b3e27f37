/*
 * Connects FileAttachmentsFragment's list and empty-state fields to views in its inflated layout,
 * and clears them again. The constructor fails in Utils if a required id is missing or has the
 * wrong type. unbind works only once: a second call throws because target is already null.
 */
package com.evrinex.vaultmobile.ui.file_info.attachments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileAttachmentsFragment_ViewBinding implements Unbinder {
  private FileAttachmentsFragment target;

  public FileAttachmentsFragment_ViewBinding(FileAttachmentsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_attachments, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoAttachesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noAttaches, "field 'mNoAttachesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileAttachmentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoAttachesLayout = null;
  }
}
