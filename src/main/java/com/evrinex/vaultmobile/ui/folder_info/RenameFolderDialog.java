/*
 * Asks the user for a new folder name in a dialog prefilled with the current one, and passes a
 * non-empty result to the target fragment if it implements RenameListener. showRenameDialog
 * creates the dialog, stores the current name in its arguments and shows it, and onCreateDialog
 * reads the name back to build the view.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

public class RenameFolderDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Shows a short toast centred on the screen.
     */
    private void showToast(int messageId) {
        Toast toast = Toast.makeText(getContext(), getResources().getString(messageId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Only an empty name is refused, so a name made only of spaces is passed on. If the target
     * fragment is not a RenameListener, the name is dropped.
     */
    private void onRenameConfirmed(TextInputEditText input, DialogInterface dialog, int which) {
        if (input.getText() == null || input.getText().toString().isEmpty()) {
            showToast(R.string.toast_emptyFolderName);
            return;
        }

        String newName = input.getText().toString();
        Fragment target = getTargetFragment();
        if (target instanceof RenameListener) {
            ((RenameListener) target).onRename(newName);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String currentName;
        // Without arguments the field starts empty.
        if (getArguments() != null) {
            currentName = getArguments().getString("CurrentFolderName");
        } else {
            currentName = "";
        }

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_rename_folder, null);

        TextInputEditText etFolderName = contentView.findViewById(R.id.et_newFolderName);
        etFolderName.setText(currentName);
        // Puts the cursor after the current name.
        etFolderName.setSelection(currentName.length());

        dialogBuilder.setTitle(getString(R.string.dialogTitle_renameFolder))
                .setView(contentView)
                .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> onRenameConfirmed(etFolderName, dialog, which))
                .setNegativeButton(getString(R.string.btn_cancel), null);

        return dialogBuilder.create();
    }

    public interface RenameListener {
        void onRename(String newName);
    }

    /**
     * The request code is stored with the target fragment. The dialog is shown through the
     * target's parent fragment manager under the tag RenameFolder.
     */
    public static void showRenameDialog(Fragment target, int requestCode, String currentName) {
        RenameFolderDialog dialog = new RenameFolderDialog();
        dialog.setTargetFragment(target, requestCode);

        Bundle args = new Bundle();
        // This key must match the one read in onCreateDialog.
        args.putString("CurrentFolderName", currentName);
        dialog.setArguments(args);

        dialog.show(target.getParentFragmentManager(), "RenameFolder");
    }
}
