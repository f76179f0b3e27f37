/*
 * Shows one user's details in a dialog. showDialog passes the user id in the arguments.
 * onCreateDialog reads the id, asks the view model to fetch that user and observes selectedUser,
 * so the view is filled when the user is published. showUser then attaches a listener that redraws
 * the details and photo whenever the item changes, and wires the email button to a mail chooser.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.ui.UserListItem;

public class UserInfoDialog extends DialogFragment {

    private String userId;

    private static void bindUserView(View v, UserListItem user) {
        user.bindView(v);
        user.bindPhoto(v);
    }

    private void onSendEmailClicked(UserListItem user, View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String uri = "mailto:" + user.getUser().email;
        intent.setData(Uri.parse(uri));
        // The chooser lets the user pick a mail app for the mailto address.
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    private void showUser(View view, UserListItem user) {
        if (user == null) {
            return;
        }
        user.bindView(view);
        // Redraws both the fields and the photo whenever the item reports a change.
        user.setListener((u) -> bindUserView(view, u));
        view.findViewById(R.id.send_email_button).setOnClickListener((v) ->
                onSendEmailClicked(user, v));
    }

    public static void showDialog(FragmentManager manager, String userId) {
        UserInfoDialog dialog = new UserInfoDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateDialog.
        bundle.putString("UserId", userId);
        dialog.setArguments(bundle);
        dialog.show(manager, "UserInfoDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the view model to this dialog, so it is a separate
        // instance from the admin screen's activity-scoped one.
        AdminViewModel viewModel = ViewModelProviders.of(this, App.getComponent()).get(AdminViewModel.class);
        if (getArguments() != null) {
            this.userId = getArguments().getString("UserId");
            viewModel.loadUser(this.userId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_info, null);
        // Observed with the dialog's lifecycle; each newly selected user is bound into the same
        // view.
        viewModel.getSelectedUser().observe(this, (user) -> showUser(view, user));

        builder.setView(view)
                .setPositiveButton(R.string.btn_ok, null);

        return builder.create();
    }
}
