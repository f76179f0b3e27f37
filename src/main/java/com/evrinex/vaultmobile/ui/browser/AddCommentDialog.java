package com.evrinex.vaultmobile.ui.browser;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;

import app.ui.CommentDialog;

/**
 * On confirm, uploads the content at the given Uri with the typed comment.
 */
public class AddCommentDialog extends CommentDialog {

    public static void newInstance(FragmentManager fragmentManager, Uri uri, String comment) {
        AddCommentDialog instance = new AddCommentDialog();
        Bundle data = new Bundle();
        data.putParcelable("Uri", uri);
        // These two keys are where the Uri and the comment are stored. onClick reads the Uri back
        // under "Uri".
        data.putString("ru.pointcad.vaultmobile.ui.shared.Comment", comment);
        instance.setArguments(data);
        instance.show(fragmentManager, "AddCommentDialog");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The view model is the one of the browser that shows this dialog, so the upload goes
        // into that browser's current folder (an additional page has its own view model).
        BrowserViewModel viewModel = ((BrowserFragment) getParentFragment()).createViewModel();

        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable("Uri");
            if (commentInput.getText() != null) {
                ContentResolver contentResolver = getActivity().getContentResolver();
                String text = commentInput.getText().toString();
                // Empty input falls back to comment. If the input text is null, nothing is
                // uploaded.
                viewModel.uploadContentFile(uri, contentResolver,
                        text.isEmpty() ? comment : text, null);
            }
        }
    }
}
