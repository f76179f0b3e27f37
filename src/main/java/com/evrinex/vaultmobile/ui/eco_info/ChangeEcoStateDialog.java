/*
 * Shows a dialog for choosing a change-order state from a list of names and entering a free-text
 * comment. show() stores the names in the arguments under "StateNames", sets the calling fragment
 * as target and displays the dialog, and onCreateDialog reads those names back into a spinner.
 * Pressing OK passes the spinner position and the comment to the target fragment when it
 * implements OnStateSelectedListener, while Cancel just closes the dialog.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class ChangeEcoStateDialog extends DialogFragment {
    private void onStateConfirmed(TextInputEditText commentText, Spinner stateSpinner, DialogInterface dialog, int whichButton) {
        // A null or an empty field both yield "", so listeners never receive null for the comment.
        String content = (commentText.getText() != null && !commentText.getText().toString().isEmpty()) ? commentText.getText().toString() : "";
        // The position indexes the names passed to show(), in the same order; with no items the
        // spinner reports -1.
        int selected = stateSpinner.getSelectedItemPosition();
        Fragment target = getTargetFragment();
        // If the target fragment is gone or does not implement the listener, the selection is
        // dropped without notice.
        if (target instanceof OnStateSelectedListener)
            ((OnStateSelectedListener) target).onStateSelected(selected, content);
    }

    public interface OnStateSelectedListener {
        void onStateSelected(int selected, String comment);
    }

    public static void show(Fragment target, int requestCode, List<String> choices) {
        ChangeEcoStateDialog dialog = new ChangeEcoStateDialog();
        dialog.setTargetFragment(target, requestCode);

        Bundle args = new Bundle();
        args.putStringArray("StateNames", choices.toArray(new String[choices.size()]));
        dialog.setArguments(args);
        dialog.show(target.getParentFragmentManager(), "ChangeEcoState");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty array when no arguments were set, so the spinner shows no choices
        // instead of failing.
        String[] choices = new String[]{};
        if (getArguments() != null)
            choices = getArguments().getStringArray("StateNames");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, choices);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_eco_state, null);
        TextInputEditText commentText = dialogView.findViewById(R.id.et_comment);
        Spinner stateSpinner = dialogView.findViewById(R.id.spinner_lifeCycle_state);
        stateSpinner.setAdapter(stateAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(getString(R.string.dialogTitle_changeLifeCyc)).setView(dialogView)
                .setPositiveButton(getString(R.string.btn_ok), (i, which) -> onStateConfirmed(commentText, stateSpinner, i, which))
                .setNegativeButton(getString(R.string.btn_cancel), null);

        return builder.create();
    }
}
