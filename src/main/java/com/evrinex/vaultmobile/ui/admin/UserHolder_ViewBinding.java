/*
 * Connects each of UserHolder's four action buttons to its handler by id through debounced click
 * listeners, and removes those listeners again on unbind. The holder has no bound view fields, so
 * only the buttons are looked up and kept.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.view.View;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserHolder_ViewBinding implements Unbinder {
  private UserHolder target;

  private View viewCallUserPhoneButton;

  private View viewCallSkypeButton;

  private View viewEditUserButton;

  private View viewSendEmailButton;

  public UserHolder_ViewBinding(final UserHolder target, View source) {
    this.target = target;

    View view;
    // Each button is stored so that unbind() can remove its listener.
    view = Utils.findRequiredView(source, R.id.call_user_phone_button, "method 'callPhone'");
    viewCallUserPhoneButton = view;
    // Each listener calls the holder through the target captured by the constructor, so clearing
    // this.target in unbind does not stop it; only removing the listener does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone();
      }
    });
    // findRequiredView throws if the layout lacks the id, so the row layout must contain all four
    // buttons.
    view = Utils.findRequiredView(source, R.id.call_skype_button, "method 'callSkype'");
    viewCallSkypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSkype();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_user_button, "method 'editUser'");
    viewEditUserButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_email_button, "method 'sendEmail'");
    viewSendEmailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override
  public void unbind() {
    UserHolder target = this.target;
    // A second call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops the listener's reference to the holder.
    viewCallUserPhoneButton.setOnClickListener(null);
    viewCallUserPhoneButton = null;
    viewCallSkypeButton.setOnClickListener(null);
    viewCallSkypeButton = null;
    viewEditUserButton.setOnClickListener(null);
    viewEditUserButton = null;
    viewSendEmailButton.setOnClickListener(null);
    viewSendEmailButton = null;
  }
}
