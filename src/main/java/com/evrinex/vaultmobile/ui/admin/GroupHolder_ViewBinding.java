/*
 * Connects GroupHolder's email button to sendEmail through a debounced click listener, and removes
 * that listener on unbind. The button view is kept in a field only so that unbind can reach it.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.view.View;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupHolder_ViewBinding implements Unbinder {
  private GroupHolder target;

  private View viewSendEmailButton;

  public GroupHolder_ViewBinding(final GroupHolder target, View source) {
    this.target = target;

    View view;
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
    GroupHolder target = this.target;
    // A second call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSendEmailButton.setOnClickListener(null);
    viewSendEmailButton = null;
  }
}
