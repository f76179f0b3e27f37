package com.evrinex.vaultmobile.ui.admin;

import android.view.View;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import k1.b_2;
import k1.c_2;

/**
 * Only the send-email button is bound here; the row tap is set in the GroupHolder constructor.
 */
public class GroupHolder_ViewBinding implements Unbinder {
  private GroupHolder target;

  private View viewSendEmailButton;

  public GroupHolder_ViewBinding(final GroupHolder target, View source) {
    this.target = target;

    View view;
    view = c_2.c(source, R.id.send_email_button, "method 'sendEmail'");
    viewSendEmailButton = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override
  public void b() {
    GroupHolder target = this.target;
    // A second call throws; the target is cleared before the listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSendEmailButton.setOnClickListener(null);
    viewSendEmailButton = null;
  }
}
