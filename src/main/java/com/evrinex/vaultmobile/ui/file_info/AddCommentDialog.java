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
   * operationType is stored as ActionId and also used as the request code. It comes back to the
   * listener unchanged.
   */
  public static void show(FragmentManager fm, Fragment target, String initText, int operationType) {
    AddCommentDialog dialog = new AddCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString("ru.pointcad.vaultmobile.ui.shared.Comment", initText);
    bundle.putInt("ActionId", operationType);
    dialog.P1(bundle);
    dialog.Z1(target, operationType);
    dialog.w2(fm, "AddCommentDialog");
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Without arguments the click is ignored.
    if (E() == null)
      return;

    int actionId = E().getInt("ActionId");

    if (commentInput.getText() == null) {
      return;
    }

    String comment = commentInput.getText().toString();
    // An empty entry falls back to the inherited comment field rather than sending an empty
    // string.
    if (comment.isEmpty()) {
      comment = this.comment;
    }

    Fragment parent = i0();
    // Only a target implementing CommentListener hears about the comment.
    if (parent instanceof CommentListener) {
      ((CommentListener) parent).onCommentAdded(comment, actionId);
    }
  }
}
