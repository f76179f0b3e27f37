/*
 * Shows a non-cancelable error dialog that contains a checkbox, and writes the checkbox state into
 * a login ViewModel as keep-session-alive. Callers open it through the static show method, which
 * adds it to the given fragment manager under a fixed tag. onCreateDialog then inflates the
 * checkbox layout and attaches its listener before the AlertDialog is built.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

public class AuthenticationFailureDialog extends DialogFragment {

    private VaultLoginViewModel viewModel;

    public static void show(FragmentManager fragmentManager) {
        new AuthenticationFailureDialog().show(fragmentManager, "AuthenticationFailureDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ViewModel is scoped to this dialog fragment rather than to the activity, so the
        // provider returns the instance that the dialog owns.
        viewModel = ViewModelProviders.of(this, App.getComponent())
                .get(VaultLoginViewModel.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_authentication_error, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes at once, so unticking the box writes false again.
                viewModel.setKeepSessionAlive(isChecked);
            }
        });
        checkBox.setText(R.string.do_not_show_again);
        // Create the AlertDialog object and return it
        builder.setTitle(R.string.error).setIcon(R.mipmap.ic_launcher).setView(view).setMessage(getString(R.string.autodeskID_not_mapped)).setPositiveButton(R.string.btn_ok, null).setCancelable(false);

        return builder.create();
    }

}
