package com.evrinex.vaultmobile.ui.admin;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.b_2;
import androidx.fragment.app.d_2;
import androidx.fragment.app.n_2;
import androidx.lifecycle.v_2;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.ui.UserListItem;

/**
 * Dialog showing one user's details, loaded by the id passed in the arguments.
 */
public class UserInfoDialog extends d_2 {

    private String userId;

    private static void bindUserView(View v, UserListItem user) {
        user.bindView(v);
        user.bindPhoto(v);
    }

    private void onSendEmailClicked(UserListItem user, View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String uri = "mailto:" + user.getUser().email;
        intent.setData(Uri.parse(uri));
        b2(Intent.createChooser(intent, "Send mail..."));
    }

    private void showUser(View view, UserListItem user) {
        if (user == null) {
            return;
        }
        user.bindView(view);
        // Redraws the fields and photo whenever the item reports a change.
        user.setListener((u) -> bindUserView(view, u));
        view.findViewById(R.id.send_email_button).setOnClickListener((v) ->
                onSendEmailClicked(user, v));
    }

    public static void showDialog(n_2 manager, String userId) {
        UserInfoDialog dialog = new UserInfoDialog();
        Bundle bundle = new Bundle();
        // The "UserId" key must match the one read in n2.
        bundle.putString("UserId", userId);
        dialog.P1(bundle);
        dialog.w2(manager, "UserInfoDialog");
    }

    @Override
    public Dialog n2(Bundle savedInstanceState) {
        AdminViewModel viewModel = v_2.c(this, App.getComponent()).a(AdminViewModel.class);
        // Without arguments no user is loaded and the view stays empty.
        if (E() != null) {
            this.userId = E().getString("UserId");
            viewModel.loadUser(this.userId);
        }

        b_2.a_2 builder = new b_2.a_2(G(), R.style.DialogTheme);
        View view = LayoutInflater.from(G()).inflate(R.layout.dialog_user_info, null);
        // The view is filled only once the loaded user is published.
        viewModel.getSelectedUser().f(this, (user) -> showUser(view, user));

        builder.t(view)
                .n(R.string.btn_ok, null);

        return builder.a();
    }
}
