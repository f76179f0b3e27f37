/*
 * Builds an AlertDialog holding a text field, preset from a comment string passed in the fragment
 * arguments. The fragment registers itself as the listener for the OK button, so the subclass's
 * onClick runs when OK is pressed. Cancel has no listener and only closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Base class for a reusable comment input dialog. Subclasses implement the
 * {@link #onClick(DialogInterface, int)} method to handle the positive button.
 */
public abstract class CommentDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set only in onCreateDialog, so it is non-null by the time onClick runs.
     */
    protected TextInputEditText commentInput;
    protected String comment;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (getArguments() != null) {
            // With no arguments or no such key, comment stays null and the field starts empty.
            comment = getArguments().getString("ru.pointcad.vaultmobile.ui.shared.Comment");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_comment, null);

        commentInput = dialogView.findViewById(R.id.et_comment);
        commentInput.setText(comment);

        builder.setTitle(R.string.dialogTitle_addComment)
                .setView(dialogView)
                .setPositiveButton(R.string.btn_ok, this)
                .setNegativeButton(R.string.btn_cancel, null);

        return builder.create();
    }

    @Override
    public abstract void onClick(DialogInterface dialogInterface, int i);
}
