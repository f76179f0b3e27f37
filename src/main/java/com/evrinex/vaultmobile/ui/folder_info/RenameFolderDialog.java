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

/**
 * Asks for a new folder name and hands it to the target fragment.
 */
public class RenameFolderDialog extends androidx.fragment.app.d_2 {
    private void showToast(int messageId) {
        Toast toast = Toast.makeText(G(), b0().getString(messageId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void onRenameConfirmed(TextInputEditText input, DialogInterface dialog, int which) {
        // An empty name is rejected with a toast. Whitespace-only text passes.
        if (input.getText() == null || input.getText().toString().isEmpty()) {
            showToast(R.string.toast_emptyFolderName);
            return;
        }

        String newName = input.getText().toString();
        Fragment target = i0();
        // If the target does not implement RenameListener, the name is dropped silently.
        if (target instanceof RenameListener) {
            ((RenameListener) target).onRename(newName);
        }
    }

    @Override
    public Dialog n2(Bundle savedInstanceState) {
        String currentName;
        // With no arguments the field starts empty.
        if (E() != null) {
            currentName = E().getString("CurrentFolderName");
        } else {
            currentName = "";
        }

        androidx.appcompat.app.b_2.a_2 dialogBuilder = new androidx.appcompat.app.b_2.a_2(z(), R.style.DialogTheme);
        View contentView = z().getLayoutInflater().inflate(R.layout.dialog_rename_folder, null);

        TextInputEditText etFolderName = contentView.findViewById(R.id.et_newFolderName);
        etFolderName.setText(currentName);
        // Puts the cursor after the current name.
        etFolderName.setSelection(currentName.length());

        dialogBuilder.s(h0(R.string.dialogTitle_renameFolder))
                .t(contentView)
                .o(h0(R.string.btn_ok), (dialog, which) -> onRenameConfirmed(etFolderName, dialog, which))
                .k(h0(R.string.btn_cancel), null);

        return dialogBuilder.a();
    }

    public interface RenameListener {
        void onRename(String newName);
    }

    public static void showRenameDialog(Fragment target, int requestCode, String currentName) {
        RenameFolderDialog dialog = new RenameFolderDialog();
        dialog.Z1(target, requestCode);

        Bundle args = new Bundle();
        // This key must match the one read in n2.
        args.putString("CurrentFolderName", currentName);
        dialog.P1(args);

        dialog.w2(target.O(), "RenameFolder");
    }
}
