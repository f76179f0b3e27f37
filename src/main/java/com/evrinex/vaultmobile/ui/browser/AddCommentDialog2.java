/*
 * Opens a comment dialog prefilled with an existing comment and hands the typed text to the host
 * activity when a button is clicked. The activity receives it only if it implements
 * OnCommentListener; otherwise the text is dropped.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.CommentDialog;

public class AddCommentDialog2 extends CommentDialog {

    public static void showDialog(FragmentManager fragmentManager, String comment ) {
        AddCommentDialog2 dialog = new AddCommentDialog2();

        Bundle args = new Bundle();
        // The comment goes into the fragment arguments rather than a field, so it survives the
        // dialog being recreated by the FragmentManager.
        args.putString("ru.pointcad.vaultmobile.ui.shared.Comment", comment);
        dialog.setArguments(args);

        dialog.show(fragmentManager, "AddCommentDialog");
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // The button index is not checked, so every click routed here delivers the current input
        // text.
        FragmentActivity commandProxy = getActivity();
        if (commandProxy instanceof OnCommentListener) {
            ((OnCommentListener) commandProxy).onCommentEntered( commentInput.getText().toString() );
        }
    }

    public interface OnCommentListener {
        void onCommentEntered( String text );
    }
}
