/*
 * Shows one user row and acts on it: dialing, Skype, email, and an edit dialog. The dialog's OK
 * button writes the typed names and email into the user's account and saves it through the view
 * model. The holder registers itself as the bound item's listener, so changes to the item, such as
 * a loaded profile, redraw the row. bind moves the listener from the previous item to the new one,
 * and unbind removes it.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrinex.vaultmobile.R;

import app.docmodel.UserAccount;

import app.ui.AvatarBitmapLoader;
import app.ui.UserListItem;

class UserHolder extends AdminItemHolder implements UserListItem.Listener {

    private AdminViewModel viewModel;

    private UserListItem user;

    UserHolder(View itemView, AdminViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Cancel needs no work, because AlertDialog closes itself on either button.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {

    }

    /**
     * A missing field leaves that value unchanged. The account is the same object the dialog was
     * filled from, so the edits land on the item's own account before the row is redrawn and
     * saved.
     */
    private void saveUserEdits(
            EditText etEmail,
            UserAccount user,
            EditText etFirstName,
            EditText etLastName,
            DialogInterface dialog,
            int which) {
        if (etEmail != null) {
            user.email = etEmail.getText().toString();
        }
        if (etFirstName != null) {
            user.firstName = etFirstName.getText().toString();
        }
        if (etLastName != null) {
            user.lastName = etLastName.getText().toString();
        }

        this.user.bindView(itemView);
        viewModel.saveUser(this.user);
    }

    @Override
    void bind(AvatarBitmapLoader item) {
        UserListItem newUser = (UserListItem) item;
        // The old item is detached first, so its later updates can't redraw a row that now shows
        // another user.
        if (this.user != null) {
            this.user.setListener(null);
        }

        this.user = newUser;
        user.bindView(itemView);
        user.setListener(this);
    }

    @Override
    void unbind() {
        // The item reference is kept after unbind; only the listener is removed.
        if (user != null) {
            user.setListener(null);
        }
    }

    @Override
    public void onChanged(UserListItem user) {
        // The whole row is redrawn: a loaded profile brings the phone and Skype rows as well as the photo.
        user.bindView(itemView);
    }

    @OnClick(R.id.call_user_phone_button)
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
        // resolveActivity is checked so that a device without a dialer does nothing instead of
        // throwing.
        if (intent.resolveActivity(itemView.getContext().getPackageManager()) != null) {
            itemView.getContext().startActivity(intent);
        }
    }

    @OnClick(R.id.call_skype_button)
    public void callSkype() {
        if (user == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String uri = "skype:" + user.getSkype();
        intent.setData(Uri.parse(uri));
        // The chooser lets the user pick an app for the skype: link.
        itemView.getContext().startActivity(Intent.createChooser(intent, "Call in skype..."));
    }

    @OnClick(R.id.edit_user_button)
    public void editUser() {
        if (user == null) {
            return;
        }

        // The dialog edits this account object directly when OK is pressed.
        UserAccount userAccount = user.getUser();

        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // Inflated without a parent, since the dialog supplies its own container.
        View dialogView = inflater.inflate(R.layout.dialog_edit_user, null);
        EditText etFirstName = dialogView.findViewById(R.id.edit_user_first_name);
        if (etFirstName != null) {
            etFirstName.setText(userAccount.firstName);
        }

        EditText etLastName = dialogView.findViewById(R.id.edit_user_last_name);
        if (etLastName != null) {
            etLastName.setText(userAccount.lastName);
        }

        EditText etEmail = dialogView.findViewById(R.id.edit_user_email);
        if (etEmail != null) {
            etEmail.setText(userAccount.email);
        }

        new AlertDialog.Builder(dialogView.getContext(), R.style.DialogTheme)
                .setTitle(R.string.enter_new_values)
                .setView(dialogView)
                .setPositiveButton(R.string.btn_ok, (dialog, which) ->
                        saveUserEdits(etEmail, userAccount, etFirstName, etLastName, dialog, which))
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show();
    }

    @OnClick(R.id.send_email_button)
    public void sendEmail() {
        if (user == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String uri = "mailto:" + user.getUser().email;
        intent.setData(Uri.parse(uri));
        itemView.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
    }

}
