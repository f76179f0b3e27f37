/*
 * Dialog that asks for a folder name and a category, then creates the folder under the folder
 * passed in its arguments. show stores the folder in the arguments, and onCreateDialog reads it
 * back. onCreateDialog also fetches the activity-scoped CategoryViewModel, fills the spinner with
 * its category names and wires the OK button. On OK, an empty name only shows a toast; otherwise
 * the folder is created and the browser view model then refreshes its folder. Touching any
 * non-text part of the layout hides the soft keyboard.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

import app.docmodel.Folder2;

public class CreateFolderDialog extends DialogFragment {

    private CategoryViewModel viewModel;
    private Folder2 currentFolder;

    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Touching anything except a text field hides the keyboard
    private void attachKeyboardHideListeners(View view) {
        // Text fields are skipped so touching them does not close the keyboard they open.
        // Returning false leaves the touch event unconsumed, so clicks and spinner taps still
        // work.
        if (!(view instanceof TextInputEditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(view);
                    return false;
                }
            });
        }

        // Recurses through the whole hierarchy, so containers also get the listener and any blank
        // area between children hides the keyboard.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachKeyboardHideListeners(innerView);
            }
        }
    }

    private static void clearBusy(BrowserViewModel viewModel) {
        viewModel.refreshFolder(false);
    }

    private void onCreateConfirmed(TextInputEditText folderName, DialogInterface dialog, int which) {
        Editable editable = folderName.getText();
        // The standard AlertDialog positive button dismisses the dialog, so an empty name closes
        // it after the toast.
        if ((editable == null) || editable.toString().isEmpty()) {
            showToast(R.string.toast_emptyFolderName);
            return;
        }

        String name = folderName.getText().toString();

        Fragment parentFragment = getParentFragment();
        // With a BrowserFragment parent, that fragment supplies the view model. Otherwise the
        // lookup uses the target fragment set by show(Fragment, Folder2), so the dialog needs one
        // of the two.
        BrowserViewModel browserViewModel = (parentFragment instanceof BrowserFragment
                ? ((BrowserFragment) parentFragment).createViewModel()
                : ViewModelProviders.of(getTargetFragment(), App.getComponent()).get(BrowserViewModel.class));
        // The current folder is null when no arguments were given, and the category is whatever
        // selectCategory last stored in the shared view model.
        viewModel.createFolder(name, currentFolder, () -> clearBusy(browserViewModel));
    }

    public static void show(Fragment fragment, Folder2 folder) {
        CreateFolderDialog dialog = new CreateFolderDialog();
        // The target fragment is what lets onCreateConfirmed find a BrowserViewModel when the
        // dialog is not a child of a BrowserFragment.
        dialog.setTargetFragment(fragment, 0);
        Bundle args = new Bundle();
        // putSerializable requires Folder2 to be Serializable, and the folder comes back from the
        // arguments in onCreateDialog, also after recreation.
        args.putSerializable("CurrentFolder", folder);
        dialog.setArguments(args);
        dialog.show(fragment.getFragmentManager(), "CreateFolderDialog");
    }

    /**
     * No target fragment is set here, so this overload depends on the dialog's parent being a
     * BrowserFragment.
     */
    public static void show(FragmentManager manager, Folder2 folder) {
        CreateFolderDialog dialog = new CreateFolderDialog();
        Bundle args = new Bundle();
        args.putSerializable("CurrentFolder", folder);
        dialog.setArguments(args);
        dialog.show(manager, "CreateFolderDialog");
    }

    private void showToast(int textId) {
        final Toast toast = Toast.makeText(getContext(), getResources().getString(textId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getArguments() != null) {
            currentFolder = (Folder2) getArguments().getSerializable("CurrentFolder");
        }
        // Activity scope means the same CategoryViewModel, including its selected category, is
        // shared with anything else in that activity.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(CategoryViewModel.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, viewModel.getCategoryNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_create_folder, null);
        TextInputEditText folderName = view.findViewById(R.id.et_folderName);
        Spinner spinner = view.findViewById(R.id.spinner_cat);
        spinner.setAdapter(adapter);
        attachKeyboardHideListeners(view);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Only selections from this spinner update the view model.
                if (parent == spinner) {
                    viewModel.selectCategory(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        builder.setTitle(getString(R.string.dialogTitle_createFolder))
                .setView(view)
                .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> onCreateConfirmed(folderName, dialog, which))
                .setNegativeButton(getString(R.string.btn_cancel), null);

        return builder.create();
    }
}
