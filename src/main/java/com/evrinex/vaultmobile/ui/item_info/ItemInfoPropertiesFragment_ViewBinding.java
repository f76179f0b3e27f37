/*
 * Wires the fragment's ButterKnife-annotated fields to views in the inflated layout and clears
 * them again. The constructor looks up each view id in the source view and assigns it to the
 * matching field. unbind nulls every field and drops its reference to the fragment, so no
 * references to a destroyed view are kept.
 */
package com.evrinex.vaultmobile.ui.item_info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.card.MaterialCardView;

import butterknife.internal.Utils;

public class ItemInfoPropertiesFragment_ViewBinding implements Unbinder {
  private ItemInfoPropertiesFragment target;

  /**
   * Runs during the fragment's bind call in onCreateView, with source being the freshly inflated
   * root.
   */
  public ItemInfoPropertiesFragment_ViewBinding(ItemInfoPropertiesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field description names the field in that error.
    target.mTvUserProperties = Utils.findRequiredViewAsType(source, R.id.tv_user_properties, "field 'mTvUserProperties'", TextView.class);
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", LinearLayout.class);
    target.mUserPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_user_properties, "field 'mUserPropertiesContainer'", MaterialCardView.class);
    target.mTvSystemProperties = Utils.findRequiredViewAsType(source, R.id.tv_system_properties, "field 'mTvSystemProperties'", TextView.class);
    target.mLayoutSystem = Utils.findRequiredViewAsType(source, R.id.layout_system, "field 'mLayoutSystem'", LinearLayout.class);
    target.mSystemPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_system_properties, "field 'mSystemPropertiesContainer'", MaterialCardView.class);
    target.mLayoutMandatory = Utils.findRequiredViewAsType(source, R.id.layout_mandatory, "field 'mLayoutMandatory'", LinearLayout.class);
    target.mMandatoryPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_mandatory_properties, "field 'mMandatoryPropertiesContainer'", MaterialCardView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemInfoPropertiesFragment target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so any later call sees the cleared state at once.
    this.target = null;

    target.mTvUserProperties = null;
    target.mLayoutUser = null;
    target.mUserPropertiesContainer = null;
    target.mTvSystemProperties = null;
    target.mLayoutSystem = null;
    target.mSystemPropertiesContainer = null;
    target.mLayoutMandatory = null;
    target.mMandatoryPropertiesContainer = null;
    target.mVersionTextView = null;
  }
}
