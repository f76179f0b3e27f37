/*
 * Injects the six views of the properties fragment by id. A missing view, or one of the wrong
 * type, fails with the field name in the error message. unbind nulls all six fields, and a second
 * unbind throws.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.card.MaterialCardView;

import butterknife.internal.Utils;

public class EcoInfoPropertiesFragment_ViewBinding implements Unbinder {
  private EcoInfoPropertiesFragment target;

  public EcoInfoPropertiesFragment_ViewBinding(EcoInfoPropertiesFragment target, View source) {
    this.target = target;

    // Each lookup is independent, so the order of these assignments does not matter.
    target.mTvUserProperties = Utils.findRequiredViewAsType(source, R.id.tv_user_properties, "field 'mTvUserProperties'", TextView.class);
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", LinearLayout.class);
    target.mUserPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_user_properties, "field 'mUserPropertiesContainer'", MaterialCardView.class);
    target.mTvSystemProperties = Utils.findRequiredViewAsType(source, R.id.tv_system_properties, "field 'mTvSystemProperties'", TextView.class);
    target.mLayoutSystem = Utils.findRequiredViewAsType(source, R.id.layout_system, "field 'mLayoutSystem'", LinearLayout.class);
    target.mSystemPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_system_properties, "field 'mSystemPropertiesContainer'", MaterialCardView.class);
  }

  @Override
  public void unbind() {
    EcoInfoPropertiesFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.mTvUserProperties = null;
    target.mLayoutUser = null;
    target.mUserPropertiesContainer = null;
    target.mTvSystemProperties = null;
    target.mLayoutSystem = null;
    target.mSystemPropertiesContainer = null;
  }
}
