/*
 * Shows a single-choice list of property labels and, when OK is pressed, stores the chosen
 * property's value as the QR property for one kind of list. newInstance passes a kind code through
 * the fragment arguments. onCreateDialog reads that code, gets the shared QrPropertiesViewModel
 * from the activity, fills the rows from the matching LiveData list and preselects the saved
 * value. Row clicks only update selectedIndex, and applySelectedProperty reads that index back
 * against the same list, so the list must still hold a value when OK is pressed.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import java.util.List;

/**
 * Android Dialog for choosing a property to use for QR value.
 */
public class ChoosePropertyDialog extends DialogFragment
{
    /**
     * Kind code read from the arguments: 11 picks file properties, 22 item properties and 33
     * change order properties; any other value gives an untitled dialog with no rows.
     */
    private int forWhat;
    private QrPropertiesViewModel viewModel;
    /**
     * Row that is checked now; it starts at the saved selection and changes on each row click, not
     * on OK.
     */
    private int selectedIndex;

    /**
     * Fetches the list again instead of keeping the one shown, so the index is checked against its
     * current size; an unset list or an index past its end leaves the stored selection unchanged.
     */
    private void applySelectedProperty(DialogInterface dialog, int which)
    {
        if (this.forWhat == 11)
        {
            List<PropertyItem> list = viewModel.getFileProperties().getValue();
            if (list != null && selectedIndex < list.size())
                viewModel.selectFileProperty(list.get(selectedIndex).value);
        }
        else if (this.forWhat == 22)
        {
            List<PropertyItem> list = viewModel.getItemProperties().getValue();
            if (list != null && selectedIndex < list.size())
                viewModel.selectItemProperty(list.get(selectedIndex).value);
        }
        else if (this.forWhat == 33)
        {
            List<PropertyItem> list = viewModel.getChangeOrderProperties().getValue();
            if (list != null && selectedIndex < list.size())
                viewModel.selectChangeOrderProperty(list.get(selectedIndex).value);
        }
    }

    /**
     * The kind goes into the arguments bundle rather than a field so onCreateDialog can read it
     * back, including after the fragment is recreated.
     */
    public static void newInstance(FragmentManager fm, int forWhat)
    {
        ChoosePropertyDialog instance = new ChoosePropertyDialog();

        Bundle args = new Bundle();
        args.putInt("ForWhat", forWhat);
        instance.setArguments(args);

        instance.show(fm, "ChoosePropertyForQR");
    }

    /**
     * For a single-choice list, which is the position of the clicked row.
     */
    private void rememberSelection(DialogInterface dialog, int which)
    {
        this.selectedIndex = which;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (getArguments() != null)
            this.forWhat = getArguments().getInt("ForWhat");

        // Scoped to the activity, so this is the same instance the settings screen loaded the
        // lists into; the dialog only reads their current values and starts no loading itself.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(QrPropertiesViewModel.class);

        String title = "";
        String[] items = new String[0];
        if (this.forWhat == 11){
            title = getString(R.string.dialogTitle_filePropForQR);
            // Stays at the first row when no item's value equals the saved selection; for values
            // a, b, c and a saved value of "b", the index becomes 1.
            int index = 0;
            List<PropertyItem> list = viewModel.getFileProperties().getValue();
            String prop = viewModel.getFileSelection();
            items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                PropertyItem p = list.get(i);
                items[i] = p.label;
                if (p.value.equals(prop)) {
                    index = i;
                }
            }
            selectedIndex = index;
        }
        else if (this.forWhat == 22){
            title = getString(R.string.dialogTitle_itemPropForQR);
            int index = 0;
            List<PropertyItem> list = viewModel.getItemProperties().getValue();
            String prop = viewModel.getItemSelection();
            items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                PropertyItem p = list.get(i);
                items[i] = p.label;
                if (p.value.equals(prop)) {
                    index = i;
                }
            }
            selectedIndex = index;
        }
        else if (this.forWhat == 33){
            title = getString(R.string.dialogTitle_changeOrderPropForQR);
            int index = 0;
            List<PropertyItem> list = viewModel.getChangeOrderProperties().getValue();
            String prop = viewModel.getChangeOrderSelection();
            items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                PropertyItem p = list.get(i);
                items[i] = p.label;
                if (p.value.equals(prop)) {
                    index = i;
                }
            }
            selectedIndex = index;
        }
        else {
            selectedIndex = 0;
        }

        // Cancel has no listener, so dismissing the dialog discards any row clicks and keeps the
        // stored selection.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SelectPropertiesDialogStyle);
        builder.setTitle(title)
            .setSingleChoiceItems(items, selectedIndex, (dialog, which) -> rememberSelection(dialog, which))
            .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> applySelectedProperty(dialog, which))
            .setNegativeButton(getString(R.string.btn_cancel), null);

        return builder.create();
    }
}
