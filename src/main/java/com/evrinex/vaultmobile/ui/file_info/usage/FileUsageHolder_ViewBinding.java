/*
 * Finds the indent gap, expander button and clickable item group of a FileUsageHolder row, and
 * clears them on unbind. mLevelGap is looked up as a plain View because its field has that type.
 * The other two views are checked against ImageButton and ViewGroup. unbind works once and throws
 * on a second call.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class FileUsageHolder_ViewBinding implements Unbinder {
  private FileUsageHolder target;

  public FileUsageHolder_ViewBinding(FileUsageHolder target, View source) {
    this.target = target;

    target.mLevelGap = Utils.findRequiredView(source, R.id.level_gap, "field 'mLevelGap'");
    target.mExpander = Utils.findRequiredViewAsType(source, R.id.btn_expander, "field 'mExpander'", ImageButton.class);
    target.mItemViewGroup = Utils.findRequiredViewAsType(source, R.id.item_view_group, "field 'mItemViewGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FileUsageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelGap = null;
    target.mExpander = null;
    target.mItemViewGroup = null;
  }
}
