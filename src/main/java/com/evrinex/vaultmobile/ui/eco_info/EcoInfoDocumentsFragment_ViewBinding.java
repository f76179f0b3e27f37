/*
 * Looks up each injected view of the documents fragment by id and assigns it to the fragment's
 * field. A missing view, or one of the wrong type, fails with the field name in the error message.
 * unbind clears all five fields again. An instance can be unbound only once.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;

public class EcoInfoDocumentsFragment_ViewBinding implements Unbinder {
  private EcoInfoDocumentsFragment target;

  public EcoInfoDocumentsFragment_ViewBinding(EcoInfoDocumentsFragment target, View source) {
    this.target = target;

    target.mFiles = Utils.findRequiredViewAsType(source, R.id.eco_files, "field 'mFiles'", LinearLayout.class);
    target.mItems = Utils.findRequiredViewAsType(source, R.id.eco_items, "field 'mItems'", LinearLayout.class);
    target.mFilesTextView = Utils.findRequiredViewAsType(source, R.id.tv_files, "field 'mFilesTextView'", TextView.class);
    target.mItemsTextView = Utils.findRequiredViewAsType(source, R.id.tv_items, "field 'mItemsTextView'", TextView.class);
    target.mNoAttachesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noAttaches, "field 'mNoAttachesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EcoInfoDocumentsFragment target = this.target;
    // A second unbind finds target already null and throws, so the fragment must unbind exactly
    // once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFiles = null;
    target.mItems = null;
    target.mFilesTextView = null;
    target.mItemsTextView = null;
    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.mNoAttachesLayout = null;
  }
}
