/*
 * Tells the user that a visualization of the current file exists and offers to open it outside the
 * app through the file actions of the view model shared with the target fragment. The dialog can
 * be left only through its buttons: back-press and outside touches are turned off, and cancel
 * simply closes it.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FileVizAvailableDialog extends DialogFragment {
  /**
   * Also used as the fragment manager tag when showing the dialog.
   */
  public static final String TAG = FileVizAvailableDialog.class.getSimpleName();

  public static void show(Fragment target) {
    FileVizAvailableDialog dialog = new FileVizAvailableDialog();
    dialog.setTargetFragment(target, 0);
    dialog.show(target.getParentFragmentManager(), TAG);
  }

  // ------- Create Fragment Overrides -------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Obtain ViewModel from the target fragment
    FileInfoViewModel viewModel = ViewModelProviders.of(getTargetFragment(), App.getComponent())
        .get(FileInfoViewModel.class);

    // LinkMovementMethod makes the links in the message text tappable.
    View messageView = View.inflate(getContext(), R.layout.custom_alert_dialog_view, null);
    TextView messageTextView = messageView.findViewById(R.id.message);
    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    messageTextView.setText(getString(R.string.fileviz_available_dialog_text));
    Dialog dialog = new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
          .setView(messageView)
          .setCancelable(false)
          .setTitle(getString(R.string.fileviz_available_dialog_title))
          .setPositiveButton(getString(R.string.btn_openIn), (d, which) -> onOpenClicked(viewModel, d, which))
          .setNegativeButton(getString(R.string.btn_cancel), null)
          .create();

    // DialogFragment applies its own cancelable flag to the dialog it shows, so the builder's
    // setting alone would be replaced by this value.
    setCancelable(false);

    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  /**
   * Static, and given the view model captured in onCreateDialog, so the click does not look up the
   * target fragment again; the button index is not used.
   */
  private static void onOpenClicked(FileInfoViewModel viewModel,
                                    DialogInterface dialog, int which) {
    viewModel.fileActions.openExternally();
  }

}
