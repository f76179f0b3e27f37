/*
 * Lets the user pick a new category for the current file from a spinner and passes the choice to
 * the folder mover of the view model shared with the target fragment. onCreateDialog must run
 * first: it fetches the view model, fills the spinner from the mover's category list and
 * preselects the file's current category. The OK handler then reads the spinner back through the
 * same adapter.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;
import app.docmodel.Tag;

import java.util.List;

import app.ui.CategoryAdapter;

public class ChangeCategoryDialog extends DialogFragment {

  /**
   * Set in onCreateDialog and scoped to the target fragment, so the dialog and that fragment work
   * on one instance.
   */
  private FileInfoViewModel viewModel;

  public static void show(Fragment target) {
    ChangeCategoryDialog dialog = new ChangeCategoryDialog();
    dialog.setTargetFragment(target, 0);
    dialog.show(target.getParentFragmentManager(), "ChangeFileCategory");
  }

  /**
   * Maps the selected position back to a Tag through the adapter that filled the spinner, so
   * positions line up with the list from getCategories.
   */
  private void onCategorySelected(Spinner spinner, CategoryAdapter adapter, DialogInterface dialogInterface, int which) {

    Tag selected = adapter.getItem(spinner.getSelectedItemPosition());

    viewModel.folderMover.changeCategory(selected);
  }

  // ------- Create Fragment Overrides -------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Obtain ViewModel from the target fragment
    viewModel = ViewModelProviders.of(getTargetFragment(), App.getComponent())
        .get(FileInfoViewModel.class);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

    // Get the layout inflater.
    LayoutInflater inflater = getActivity().getLayoutInflater();

    View categoryChangeView = inflater.inflate(R.layout.dialog_change_category, null);
    Spinner statesSpinner = categoryChangeView.findViewById(R.id.spinner_categories);

    // prepare adapter
    List<Tag> items = viewModel.folderMover.getCategories();
    CategoryAdapter adapter = new CategoryAdapter(getActivity(), R.layout.spinner_item_change_cat, items);
    statesSpinner.setAdapter(adapter);

    // select current category
    FileInfo current = viewModel.getCurrentFile();
    // Stays at the first entry when the file has no category or no tag matches; for example, a
    // catId absent from a three-item list leaves idx at 0.
    int idx = 0;
    if (current.category != null) {
      for (int i = 0; i < items.size(); ++i) {
        // Compares tag ids with equals, so each listed tag needs a non-null tagId; the first match
        // wins.
        if (items.get(i).tagId.equals(current.category.catId)) {
          idx = i;
          break;
        }
      }
    }

    statesSpinner.setSelection(idx);

    builder
        .setTitle(R.string.dialogTitle_changeFileCategory)
        .setView(categoryChangeView)
        .setPositiveButton(R.string.btn_ok, (dialog, id) -> onCategorySelected(statesSpinner, adapter, dialog, id))
        .setNegativeButton(R.string.btn_cancel, null);

    return builder.create();
  }
}
