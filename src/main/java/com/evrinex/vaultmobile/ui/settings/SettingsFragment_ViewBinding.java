/*
 * Connects the view fields and click handlers of SettingsFragment to the inflated
 * fragment_settings layout. The constructor looks up each view by id and stores field views on the
 * fragment. For clickable views, it sets a DebouncingOnClickListener that casts the view to
 * MaterialButton and calls the handler. unbind reverses all of this and may run only once. The
 * admin button is both a field and a click target, so it is set on the fragment and also kept
 * here.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds nine view fields and eleven click targets; each clickable view is also kept here so unbind
 * can detach its listener after the target's fields are nulled.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as spent, and
   * the listeners never read it.
   */
  private SettingsFragment target;

  /**
   * Same view as target.mAdminButton, kept separately because unbind nulls the fragment field
   * before it removes the listeners.
   */
  private View adminButton;

  private View advancedButton;

  private View supportButton;

  private View socialsButton;

  private View aboutButton;

  private View termsButton;

  private View privacyPolicyButton;

  private View vaultDisconnectButton;

  private View signOutButton;

  private View propsButton;

  private View notificationsButton;

  /**
   * The final parameter target is what the anonymous listeners capture, so they keep calling the
   * fragment after this.target is nulled, until the listeners themselves are removed.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing btn_admin reports both
    // uses in its exception.
    view = Utils.findRequiredView(source, R.id.btn_admin, "field 'mAdminButton' and method 'onAdminBtnClick'");
    target.mAdminButton = view;
    adminButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam requires a MaterialButton: the handler receives the clicked view cast to it,
        // and a view of another class in the layout throws when clicked.
        target.onAdminBtnClick(Utils.castParam(p0, "doClick", 0, "onAdminBtnClick", 0, MaterialButton.class));
      }
    });
    // Looked up untyped because the field is a plain View; its visibility is toggled together with
    // the admin button.
    target.mAdminSeparapor = Utils.findRequiredView(source, R.id.separator_admin, "field 'mAdminSeparapor'");
    // Each typed lookup throws if the id is absent or the view has another class, so layout
    // changes must keep ids and types in step with these fields.
    target.mServerTv = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mServerTv'", TextView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserText = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'mUserText'", TextView.class);
    target.mVaultTv = Utils.findRequiredViewAsType(source, R.id.tv_vault, "field 'mVaultTv'", TextView.class);
    target.mVaultVersion = Utils.findRequiredViewAsType(source, R.id.tv_vault_version, "field 'mVaultVersion'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'mAppVersion'", TextView.class);
    target.mAutodeskEmail = Utils.findRequiredViewAsType(source, R.id.autodeskEmail, "field 'mAutodeskEmail'", TextView.class);
    // From here on, the views are click targets only, with no matching field on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_advanced, "method 'onAdvancedBtnClick'");
    advancedButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvancedBtnClick(Utils.castParam(p0, "doClick", 0, "onAdvancedBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_support, "method 'onSupportBtnClick'");
    supportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportBtnClick(Utils.castParam(p0, "doClick", 0, "onSupportBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_socials, "method 'onSocialsBtnClick'");
    socialsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialsBtnClick(Utils.castParam(p0, "doClick", 0, "onSocialsBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_about, "method 'onAboutBtnClick'");
    aboutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutBtnClick(Utils.castParam(p0, "doClick", 0, "onAboutBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms, "method 'onTermsBtnClick'");
    termsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsBtnClick(Utils.castParam(p0, "doClick", 0, "onTermsBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_privacyPolicy, "method 'onPrivacyPolicyBtnClick'");
    privacyPolicyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyBtnClick(Utils.castParam(p0, "doClick", 0, "onPrivacyPolicyBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vault_disconnect, "method 'onVaultDisconnectBtnClick'");
    vaultDisconnectButton = view;
    // Debouncing matters here: a quick double tap on disconnect runs onVaultDisconnectBtnClick
    // once, not twice, so the login screen is started a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVaultDisconnectBtnClick(Utils.castParam(p0, "doClick", 0, "onVaultDisconnectBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_autodesk_signout, "method 'onSignOutBtnClick'");
    signOutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOutBtnClick(Utils.castParam(p0, "doClick", 0, "onSignOutBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_props, "method 'onPropsBtnClick'");
    propsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropsBtnClick(Utils.castParam(p0, "doClick", 0, "onPropsBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_notifications, "method 'onNotificationsBtnClick'");
    notificationsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsBtnClick(Utils.castParam(p0, "doClick", 0, "onNotificationsBtnClick", 0, MaterialButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Read into a local first so the fields can still be cleared through it after this.target is
    // nulled; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these nine fields are cleared, fragment code that touches them after onDestroyView
    // throws NullPointerException.
    target.mAdminButton = null;
    target.mAdminSeparapor = null;
    target.mServerTv = null;
    target.mUserAvatar = null;
    target.mUserText = null;
    target.mVaultTv = null;
    target.mVaultVersion = null;
    target.mAppVersion = null;
    target.mAutodeskEmail = null;

    // Listeners are removed last, and each button field is nulled after its listener, so no view
    // keeps a reference to the fragment.
    adminButton.setOnClickListener(null);
    adminButton = null;
    advancedButton.setOnClickListener(null);
    advancedButton = null;
    supportButton.setOnClickListener(null);
    supportButton = null;
    socialsButton.setOnClickListener(null);
    socialsButton = null;
    aboutButton.setOnClickListener(null);
    aboutButton = null;
    termsButton.setOnClickListener(null);
    termsButton = null;
    privacyPolicyButton.setOnClickListener(null);
    privacyPolicyButton = null;
    vaultDisconnectButton.setOnClickListener(null);
    vaultDisconnectButton = null;
    signOutButton.setOnClickListener(null);
    signOutButton = null;
    propsButton.setOnClickListener(null);
    propsButton = null;
    notificationsButton.setOnClickListener(null);
    notificationsButton = null;
  }
}
