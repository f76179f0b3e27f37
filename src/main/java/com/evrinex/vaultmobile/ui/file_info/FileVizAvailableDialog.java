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

/**
 * Offers to open the current file through fileActions.openIn. Cancel just dismisses.
 */
public class FileVizAvailableDialog extends DialogFragment {
  public static final String TAG = FileVizAvailableDialog.class.getSimpleName();

  public static void show(Fragment target) {
    FileVizAvailableDialog dialog = new FileVizAvailableDialog();
    dialog.Z1(target, 0);
    dialog.w2(target.O(), TAG);
  }

  // ------- Create Fragment Overrides -------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Obtain ViewModel from the target fragment
    FileInfoViewModel viewModel = ViewModelProviders.of(i0(), App.getComponent())
        .get(FileInfoViewModel.class);

    View messageView = View.inflate(G(), R.layout.custom_alert_dialog_view, null);
    TextView messageTextView = messageView.findViewById(R.id.message);
    // Without LinkMovementMethod, links in the message text show but do not respond to taps.
    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    messageTextView.setText(h0(R.string.fileviz_available_dialog_text));
    Dialog dialog = new MaterialAlertDialogBuilder(z(), R.style.DialogTheme)
          .t(messageView)
          .d(false)
          .s(h0(R.string.fileviz_available_dialog_title))
          .o(h0(R.string.btn_openIn), (d, which) -> onOpenClicked(viewModel, d, which))
          .k(h0(R.string.btn_cancel), null)
          .a();

    s2(false);

    // Touching outside the dialog does not close it.
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  /**
   * Static, so the button lambda captures only the view model and not the dialog. The dialog and
   * button arguments are unused.
   */
  private static void onOpenClicked(FileInfoViewModel viewModel,
                                    DialogInterface dialog, int which) {
    viewModel.fileActions.openIn();
  }

}
