package com.evrinex.vaultmobile.ui.admin;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import k1.b_2;
import k1.c_2;

/**
 * Wires AdminFragment's views and click handlers to the inflated layout; b() undoes all of it.
 */
public class AdminFragment_ViewBinding implements Unbinder {
  private AdminFragment target;

  private View viewProgressLoading;

  private View viewBtnUsers;

  private View viewBtnGroups;

  public AdminFragment_ViewBinding(final AdminFragment target, View source) {
    this.target = target;

    View view;
    // The progress bar is both a field and a click target that calls cancel().
    view = c_2.c(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
    target.mProgressBar = c_2.b(view, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    viewProgressLoading = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.cancel();
      }
    });
    target.mRecyclerView = c_2.d(source, R.id.rcv_admin_items, "field 'mRecyclerView'", RecyclerView.class);
    view = c_2.c(source, R.id.btn_users, "field 'mUsersButton' and method 'showUsers'");
    target.mUsersButton = c_2.b(view, R.id.btn_users, "field 'mUsersButton'", Button.class);
    viewBtnUsers = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.showUsers();
      }
    });
    // The groups button has no field; only its click handler is wired.
    view = c_2.c(source, R.id.btn_groups, "method 'showGroups'");
    viewBtnGroups = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.showGroups();
      }
    });
  }

  @Override
  public void b() {
    AdminFragment target = this.target;
    // A second call throws, so the bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are gone.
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
