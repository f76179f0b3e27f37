/*
 * Shows a dialog with a spinner of the categories from the folder info view model's destination
 * picker, preselects the folder's current category, and on OK passes the chosen Tag to
 * destinationPicker.setCategory. show() makes the calling fragment the target. onCreateDialog then
 * looks up FolderInfoViewModel scoped to that target, so the dialog works on the same view model
 * instance as the fragment that opened it. Cancel closes the dialog without touching the view
 * model.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.docmodel.Folder2;
import app.docmodel.Tag;
import app.ui.CategoryAdapter;

import java.util.List;

/**
 * Dialog that enables the user to change the category of a folder.
 */
public class ChangeCategoryDialogFragment extends DialogFragment
{


    /**
     * Change of category was confirmed by user.
     */
    private void onCategoryConfirmed(Spinner spinner, CategoryAdapter catAdapter, DialogInterface dialog, int which)
    {

            // The spinner's adapter was built from the getCategories list, so a spinner position
            // is also an index into catAdapter.
            int nCatIdxNew = spinner.getSelectedItemPosition();

            Tag catNew = catAdapter.getItem(nCatIdxNew);
            viewModel.destinationPicker.setCategory(catNew);
    }

    public static void show(Fragment source)
    {
        ChangeCategoryDialogFragment dlg = new ChangeCategoryDialogFragment();
        // Request code 0 is not read here; only the target matters, because onCreateDialog uses it
        // to find the shared view model.
        dlg.setTargetFragment(source, 0);
        dlg.show(source.getParentFragmentManager(), "ChangeFolderCategory");
    }

    /**
     * Assigned in onCreateDialog and read again when OK is pressed.
     */
    private FolderInfoViewModel viewModel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ViewModelProvider.Factory component = App.getComponent();
        // ViewModelProvider returns the instance already stored for the target fragment, so no
        // second view model is created.
        ViewModelProvider docListVM = ViewModelProviders.of(getTargetFragment(), component);
        viewModel = docListVM.get(FolderInfoViewModel.class);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(),
                R.style.DialogTheme);
        View dlgLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_change_category, null);
        final Spinner spinner = (Spinner)dlgLayout.findViewById(
                R.id.spinner_categories);

        List<Tag> listCats = viewModel.destinationPicker.getCategories();
        CategoryAdapter catAdapter = new CategoryAdapter(getActivity(),
                R.layout.spinner_item_change_cat, listCats);
        spinner.setAdapter(catAdapter);

        // Select the current category (if any) 
        int nCatIdxSel = 0;
        Folder2 folder = viewModel.getFolder();
        Folder2.Category catFolder = folder.category;
        // Example: for categories [A, B, C] where B's tagId equals the folder's catId, the loop
        // stops at index 1. With no category or no match, the first entry stays selected.
        if (catFolder != null)
            for (int nCatIdx = 0; nCatIdx < listCats.size(); ++nCatIdx)
                if (listCats.get(nCatIdx).tagId.equals(catFolder.catId))
                {
                    nCatIdxSel = nCatIdx;
                    break;
                }
        spinner.setSelection(nCatIdxSel);

        alertBuilder.setTitle(R.string.dialogTitle_changeFolderCategory)
                .setView(dlgLayout)
                .setPositiveButton(R.string.btn_ok, (dialog, which) ->
                        onCategoryConfirmed(spinner, catAdapter,dialog, which))
                .setNegativeButton(R.string.btn_cancel, null);
        return alertBuilder.create();
    }

} // end-class
