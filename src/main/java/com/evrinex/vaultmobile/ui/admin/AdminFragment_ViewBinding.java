/*
 * Binds AdminFragment's view fields and click handlers to views of the inflated layout by id, and
 * releases them again. The constructor looks up each view and casts the ones stored in fields. It
 * then sets a debounced click listener that calls the matching fragment method. The three views
 * with listeners are also kept here so that unbind can clear them.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires AdminFragment's views and click handlers to the inflated layout; unbind() undoes all of it.
 */
public class AdminFragment_ViewBinding implements Unbinder {
  private AdminFragment target;

  private View viewProgressLoading;

  private View viewBtnUsers;

  private View viewBtnGroups;

  public AdminFragment_ViewBinding(final AdminFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = Utils.castView(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    viewProgressLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_admin_items, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_users, "field 'mUsersButton' and method 'showUsers'");
    target.mUsersButton = Utils.castView(view, R.id.btn_users, "field 'mUsersButton'", Button.class);
    viewBtnUsers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUsers();
      }
    });
    // The groups button gets only a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_groups, "method 'showGroups'");
    viewBtnGroups = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGroups();
      }
    });
  }

  @Override
  public void unbind() {
    AdminFragment target = this.target;
    // A second unbind is an error, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why onDestroyView detaches the
    // adapter first.
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mUsersButton = null;

    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;
    viewBtnUsers.setOnClickListener(null);
    viewBtnUsers = null;
    viewBtnGroups.setOnClickListener(null);
    viewBtnGroups = null;
  }
}
