/*
 * Shows a single-choice dialog of the vault names passed as arguments and commits the confirmed
 * one to the activity-scoped VaultLoginViewModel. newInstance stores the array under "argValues",
 * and onCreateDialog reads it back, preselecting the view model's current vault. selectedVault
 * follows the highlighted row until OK calls setSelectedVault.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

public class VaultSelectDialogFragment extends DialogFragment {
    private VaultLoginViewModel loginViewModel;
    private String selectedVault;

    /**
     * Arguments are used instead of constructor parameters so the list stays with the fragment
     * when the framework recreates it.
     */
    public static VaultSelectDialogFragment newInstance(String[] items) {
        Bundle argValues = new Bundle();
        argValues.putStringArray("argValues", items);
        VaultSelectDialogFragment dialog = new VaultSelectDialogFragment();
        dialog.setArguments(argValues);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] vaultList = new String[0];
        int selectedIndex = 0;

        // Scoping to the activity shares the login screen's view model instance; without an
        // activity loginViewModel stays null and OK changes nothing.
        if (getActivity() != null) {
            loginViewModel = ViewModelProviders.of(getActivity(), App.getComponent())
                    .get(VaultLoginViewModel.class);

            selectedVault = loginViewModel.getVaultName().getValue();
        }

        if (getArguments() != null)
            vaultList = getArguments().getStringArray("argValues");

        // For the list [A, B, C] with current vault B, the index becomes 1. If the current vault
        // is absent or empty, the index stays 0 and selectedVault becomes A, so OK without
        // touching the list commits A.
        if (vaultList != null && vaultList.length > 0) {
            if (selectedVault != null && !selectedVault.isEmpty()) {
                for (int i = 0; i < vaultList.length; i++) {
                    if (vaultList[i].equals(selectedVault)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            selectedVault = vaultList[selectedIndex];
        }

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(getContext(), R.style.DialogTheme);
        // Effectively final copy so the lambda can capture the list.
        String[] finalVaultList = vaultList;
        dialogBuilder.setTitle(getString(R.string.dialog_title_select))
                .setSingleChoiceItems(vaultList, selectedIndex, (dialog, which) -> onVaultSelected(finalVaultList, dialog, which))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> onConfirmClicked(dialog, which));
        return dialogBuilder.create();
    }

    /**
     * Changes only the local choice; closing without OK leaves the view model untouched.
     */
    private void onVaultSelected(String[] items, DialogInterface dialog, int which) {
        if (items != null) {
            selectedVault = items[which];
        }
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        if (selectedVault != null && loginViewModel != null) {
            loginViewModel.setSelectedVault(selectedVault);
        }
    }
}
