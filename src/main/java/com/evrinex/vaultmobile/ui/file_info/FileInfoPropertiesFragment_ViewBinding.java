/*
 * Assigns the nine views the properties fragment uses to its fields and clears them again. The
 * constructor finds each view by id and checks its type, so a layout that lacks one fails at bind
 * time rather than at first use. unbind may run only once; it nulls every field, so the fragment
 * stops holding the destroyed views.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.card.MaterialCardView;

public class FileInfoPropertiesFragment_ViewBinding implements Unbinder {
  private FileInfoPropertiesFragment target;

  /**
   * No listeners are attached here, so unbind has only fields to clear.
   */
  public FileInfoPropertiesFragment_ViewBinding(FileInfoPropertiesFragment target, View source) {
    this.target = target;

    target.mLayoutMandatory = Utils.findRequiredViewAsType(source, R.id.layout_mandatory, "field 'mLayoutMandatory'", LinearLayout.class);
    target.mMandatoryPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_mandatory_properties, "field 'mMandatoryPropertiesContainer'", MaterialCardView.class);
    target.mTvUserProperties = Utils.findRequiredViewAsType(source, R.id.tv_user_properties, "field 'mTvUserProperties'", TextView.class);
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", LinearLayout.class);
    target.mUserPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_user_properties, "field 'mUserPropertiesContainer'", MaterialCardView.class);
    target.mTvSystemProperties = Utils.findRequiredViewAsType(source, R.id.tv_system_properties, "field 'mTvSystemProperties'", TextView.class);
    target.mLayoutSystem = Utils.findRequiredViewAsType(source, R.id.layout_system, "field 'mLayoutSystem'", LinearLayout.class);
    target.mSystemPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_system_properties, "field 'mSystemPropertiesContainer'", MaterialCardView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FileInfoPropertiesFragment target = this.target;
    // Clearing target first makes a second unbind fail with an IllegalStateException instead of
    // running again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutMandatory = null;
    target.mMandatoryPropertiesContainer = null;
    target.mTvUserProperties = null;
    target.mLayoutUser = null;
    target.mUserPropertiesContainer = null;
    target.mTvSystemProperties = null;
    target.mLayoutSystem = null;
    target.mSystemPropertiesContainer = null;
    target.mVersionTextView = null;
  }
}
