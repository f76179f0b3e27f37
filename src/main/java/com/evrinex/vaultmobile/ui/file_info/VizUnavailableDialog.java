/*
 * Tells the user that no visualization is available for the current file and offers to request one
 * through the view model shared with the target fragment. The kind of gap arrives as an enum in
 * the arguments. For SourceFileAndDWF the dialog offers yes, create and cancel, and yes is
 * reported to the target fragment through its listener. For DWF it shows an error title with
 * create and cancel, and the message depends on the file extension. Back-press and outside touches
 * do not close it.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Locale;

public class VizUnavailableDialog extends DialogFragment {

  public interface VizActionListener {
    void onConfirm();
  }

  /**
   * Package-private, so only callers in this package can choose a kind. It is stored as a
   * Serializable, so it survives dialog recreation.
   */
  enum VizType {
    DWF, SourceFileAndDWF
  }

  public static void show(Fragment target, VizType vizType) {
    VizUnavailableDialog dialog = new VizUnavailableDialog();
    Bundle bundle = new Bundle();
    bundle.putSerializable("vizType", vizType);
    dialog.setArguments(bundle);
    dialog.setTargetFragment(target, 0);
    dialog.show(target.getParentFragmentManager(), "CADVizualizationDialog");
  }

  /**
   * Only the yes button of the SourceFileAndDWF variant reaches this handler.
   */
  private void onOkClicked(DialogInterface dialog, int which) {
    Fragment parent = getTargetFragment();

    // notify the target fragment that the dialog was confirmed
    if (parent instanceof VizActionListener) {
      ((VizActionListener) parent).onConfirm();
    }
  }

  // ------- Create Fragment Overrides -------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Obtain ViewModel from the target fragment
    FileInfoViewModel viewModel = ViewModelProviders.of(getTargetFragment(), App.getComponent())
            .get(FileInfoViewModel.class);

    // Default message, kept for SourceFileAndDWF and replaced for DWF.
    String msg = getString(R.string.fileviz_unavailable_dialog_text);
    VizType vizType = (VizType) getArguments().getSerializable("vizType");

    if (vizType == VizType.DWF) {
      // Locale.ROOT keeps the lowercasing independent of the device language, so ".DWG" becomes
      // ".dwg" and picks the has-link message; any other extension gets the need-DWF message. The
      // comparison expects the extension to include its dot.
      String ext = viewModel.getCurrentFile().getExtension().toLowerCase(Locale.ROOT);
      msg = getString(ext.equals(".dwg")
                      ? R.string.msg_dwg_has_link : R.string.msg_need_dwf);
    }

    DialogInterface.OnClickListener okListener = (dialog, which) -> onOkClicked(dialog, which);
    DialogInterface.OnClickListener createVizListener = (dialog, which) -> onCreateVizClicked(viewModel, dialog, which);

    View messageView = View.inflate(getContext(), R.layout.custom_alert_dialog_view, null);
    TextView messageTextView = messageView.findViewById(R.id.message);
    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    messageTextView.setText(msg);
    AlertDialog.Builder builder =
        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
            .setView(messageView)
            .setCancelable(false);
    // Cancel is added for both kinds before the switch; the switch then adds the title and buttons
    // for each kind.
    builder = builder.setNegativeButton(getString(R.string.btn_cancel), null);

    switch (vizType) {
      case SourceFileAndDWF:
          builder = builder.setTitle(getString(R.string.fileviz_unavailable_dialog_title))
                  .setPositiveButton(R.string.btn_yes, okListener)
                  .setNeutralButton(getString(R.string.btn_create_visualization), createVizListener);
          break;
      case DWF:
          builder = builder.setTitle(getString(R.string.error))
                  .setPositiveButton(getString(R.string.btn_create_visualization), createVizListener);
          break;
    }

    Dialog dialog = builder.create();

    // The fragment-level flag is what the shown dialog ends up with, so it must be false here too
    // to block back-press dismissal.
    setCancelable(false);

    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  /**
   * Takes the view model captured in onCreateDialog and only triggers the request; the alert
   * dialog closes itself after the button press.
   */
  private static void onCreateVizClicked(FileInfoViewModel viewModel,
                                         DialogInterface dialog, int which) {
    viewModel.requestVisualization();
  }

}
