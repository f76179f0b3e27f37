/*
 * Asks the user to choose a lifecycle state from a list of names and enter an optional comment,
 * then reports the chosen index and the comment to the target fragment if it implements the
 * listener. The names pass through the arguments bundle as a string array, so the spinner can be
 * rebuilt after recreation. The reported position indexes that same list.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class ChangeLifecycleStateDialog extends DialogFragment {

  public interface StateListener {
    void onStateSelected(int position, String text);
  }

  /**
   * The request code is only recorded on the target link; the listener callback does not receive
   * it.
   */
  public static void show(Fragment target, int requestCode, List<String> stateNames) {
    ChangeLifecycleStateDialog dialog = new ChangeLifecycleStateDialog();
    dialog.setTargetFragment(target, requestCode);
    Bundle b = new Bundle();
    b.putStringArray("StateNames", stateNames.toArray(new String[stateNames.size()]));
    dialog.setArguments(b);

    dialog.show(target.getParentFragmentManager(), "ChangeFileLifecycleState");
  }

  /**
   * Null and empty input both give an empty string, so the listener never receives a null comment.
   */
  private void onStateConfirmed(TextInputEditText commentText, Spinner statesSpinner, DialogInterface dialogInterface, int which) {
    String comment = "";

    if (commentText.getText() != null
            && !commentText.getText().toString().isEmpty()) {
      comment = commentText.getText().toString();
    }

    // The position indexes the stateNames list passed to show; with no entries the spinner reports
    // Spinner.INVALID_POSITION, which is -1.
    int selectedState = statesSpinner.getSelectedItemPosition();

    Fragment parent = getTargetFragment();
    if (parent instanceof StateListener) {
      ((StateListener) parent).onStateSelected(selectedState, comment);
    }
  }

  // ------- Create Fragment Overrides -------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

    // Starts as an empty array so the adapter still has data when no arguments were set.
    String[] states = new String[0];
    if (getArguments() != null) {
      states = getArguments().getStringArray("StateNames");
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
        android.R.layout.simple_spinner_item, states);
    // The closed spinner uses the compact item layout, and the open list uses the dropdown layout.
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // Get the layout inflater.
    LayoutInflater inflater = getActivity().getLayoutInflater();

    // Inflate and set the layout for the dialog.
    // Pass null as the parent view because its going in the dialog layout.
    View dialogLayoutView = inflater.inflate(R.layout.dialog_change_file_lifecyc_state, null);
    TextInputEditText commentText = dialogLayoutView.findViewById(R.id.et_comment);

    Spinner statesSpinner = dialogLayoutView.findViewById(R.id.spinner_lifeCycle_state);
    statesSpinner.setAdapter(adapter);

    builder
        .setTitle(getString(R.string.dialogTitle_changeLifeCyc))
        .setView(dialogLayoutView)
        .setPositiveButton(getString(R.string.btn_ok), (dialog, id) -> onStateConfirmed(commentText, statesSpinner, dialog, id))
        .setNegativeButton(getString(R.string.btn_cancel), null);

    return builder.create();
  }
}
