/*
 * Shows a comment prompt for a target fragment and, on a button click, hands the typed text and
 * the stored action id back to that fragment if it implements the listener. The action id travels
 * in the arguments bundle, so it is still there after the dialog is recreated.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.CommentDialog;

public class AddCommentDialog extends CommentDialog {

  public interface CommentListener {
    void onCommentAdded(String comment, int operationId);
  }

  /**
   * The operation type is stored both as the ActionId argument and as the target request code;
   * onClick reads only the argument.
   */
  public static void show(FragmentManager fm, Fragment target, String initText, int operationType) {
    AddCommentDialog dialog = new AddCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString("ru.pointcad.vaultmobile.ui.shared.Comment", initText);
    bundle.putInt("ActionId", operationType);
    dialog.setArguments(bundle);
    dialog.setTargetFragment(target, operationType);
    dialog.show(fm, "AddCommentDialog");
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (getArguments() == null)
      return;

    int actionId = getArguments().getInt("ActionId");

    if (commentInput.getText() == null) {
      return;
    }

    String comment = commentInput.getText().toString();
    // Empty input falls back to the inherited comment field instead of sending an empty string.
    if (comment.isEmpty()) {
      comment = this.comment;
    }

    Fragment parent = getTargetFragment();
    if (parent instanceof CommentListener) {
      ((CommentListener) parent).onCommentAdded(comment, actionId);
    }
  }
}
