/*
 * Asks the user for a name and, on OK, passes a non-empty name back to the fragment that opened it
 * so the current search can be saved under that name. show() creates the dialog, records the
 * calling fragment as its target and displays it. onCreateDialog builds an AlertDialog around an
 * inflated layout, and each of its two buttons goes through a handler that dismisses the soft
 * keyboard using the dialog's view.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

public class SearchRequestDialog extends DialogFragment {
    private void onPositiveClick(TextInputEditText editText, View dialogView, DialogInterface dialogInterface, int i) {
        Editable editable = editText.getText();
        // A null Editable counts as an empty name, so it is ignored just like a blank entry.
        String requestName = (editable != null) ? editable.toString() : "";
        if (!requestName.isEmpty()) {
            // The target is cast to SearchResultFragment; show() sets it to the fragment passed
            // in, which must be of that type for the cast to succeed.
            SearchResultFragment fragment = (SearchResultFragment) getTargetFragment();
            if (fragment != null) {
                fragment.search(requestName);
            }
        }
        // The keyboard is hidden whether or not a name was entered.
        hideKeyboard(dialogView);
    }

    private void onNegativeClick(View dialogView, DialogInterface dialogInterface, int i) {
        hideKeyboard(dialogView);
    }

    public static void show(Fragment searchFragment) {
        SearchRequestDialog dialog = new SearchRequestDialog();
        // Request code 0 is passed, and the target is later read back directly rather than through
        // a result callback.
        dialog.setTargetFragment(searchFragment, 0);
        dialog.show(searchFragment.getParentFragmentManager(), "NewSearchRequestDialog");
    }

    private void hideKeyboard(View currentFocus) {
        InputMethodManager imm = (InputMethodManager) currentFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }


    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with a null parent because the AlertDialog supplies its container
        // through setView.
        View dialogView = inflater.inflate(R.layout.dialog_new_search_request, null);
        TextInputEditText editText = (TextInputEditText) dialogView.findViewById(R.id.et_requestName);

        builder.setTitle(getString(R.string.dialogTitle_newRequest))
                .setView(dialogView)
                .setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> onPositiveClick(editText, dialogView, dialogInterface, i))
                .setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> onNegativeClick(dialogView, dialogInterface, i));

        return builder.create();
    }
}
