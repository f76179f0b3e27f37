/*
 * Connects the five @BindView fields of AdvancedSettingsFragment to views found in the inflated
 * layout, and nulls them again on unbind; ButterKnife.bind returns this object as the fragment's
 * Unbinder.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class AdvancedSettingsFragment_ViewBinding implements Unbinder {
  private AdvancedSettingsFragment target;

  public AdvancedSettingsFragment_ViewBinding(AdvancedSettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // class, naming the field from the description string.
    target.mSwitchThumbnails = Utils.findRequiredViewAsType(source, R.id.switch_thumbnails, "field 'mSwitchThumbnails'", SwitchMaterial.class);
    target.mSwitchSubfolders = Utils.findRequiredViewAsType(source, R.id.switch_subfolders, "field 'mSwitchSubfolders'", SwitchMaterial.class);
    target.mSwitchVisualization = Utils.findRequiredViewAsType(source, R.id.switch_visualization, "field 'mSwitchVisualization'", SwitchMaterial.class);
    target.mThumbnailsMessage = Utils.findRequiredViewAsType(source, R.id.layout_thumbnailsMessage, "field 'mThumbnailsMessage'", LinearLayout.class);
    target.mVisualizationMessage = Utils.findRequiredViewAsType(source, R.id.tv_visualization, "field 'mVisualizationMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    AdvancedSettingsFragment target = this.target;
    // A second unbind fails with IllegalStateException; the fragment avoids that by nulling its
    // unbinder after its single call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchThumbnails = null;
    target.mSwitchSubfolders = null;
    target.mSwitchVisualization = null;
    target.mThumbnailsMessage = null;
    target.mVisualizationMessage = null;
  }
}
