package com.evrinex.vaultmobile.ui.item_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;

import java.util.List;

/**
 * Lets the user pick a lifecycle state from a spinner and reports the chosen index when OK is
 * pressed.
 */
public class ChangeItemStateDialog extends DialogFragment {

    public interface StateSelectionListener {
        void onStateSelected(int position);
    }

    /**
     * The reported position indexes the array given to show(), in the same order. If getTargetFragment() does not
     * implement StateSelectionListener, the choice is silently dropped.
     */
    private void notifyStateSelected(Spinner spinner, DialogInterface dialog, int id) {
        int position = spinner.getSelectedItemPosition();
        Fragment listener = getTargetFragment();
        if(listener instanceof StateSelectionListener) {
            StateSelectionListener target = (StateSelectionListener)listener;
            target.onStateSelected(position);
        }
    }

    public static void show(Fragment parent, int requestCode, List<String> lifeCycleStateIds) {
        ChangeItemStateDialog dialog = new ChangeItemStateDialog();
        dialog.setTargetFragment(parent, requestCode);
        Bundle args = new Bundle();
        // Stored under "StateNames", the key onCreateDialog reads back, so the two must match.
        args.putStringArray("StateNames", lifeCycleStateIds.toArray(new String[lifeCycleStateIds.size()]));
        dialog.setArguments(args);
        dialog.show(parent.getParentFragmentManager(), "ChangeItemState");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

        // Falls back to an empty spinner when getArguments() is null.
        String[] lifeCycleStateIds = new String[] {};
        if (getArguments() != null) {
            lifeCycleStateIds = getArguments().getStringArray("StateNames");
        }

        //create the adapter and specify the layout to use when the list of choices appears
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, lifeCycleStateIds);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // inflate and set the layout for the dialog passing null as the parent view because it's going in the dialog layout
        View layout = inflater.inflate(R.layout.dialog_change_folder_lifecyc_state, null);
        Spinner spinner = layout.findViewById(R.id.spinner_lifeCycle_state);
        spinner.setAdapter(adapter);

        // The cancel button gets no listener, so only OK reports a selection.
        builder
                .setTitle(R.string.dialogTitle_changeLifeCyc)
                .setView(layout)
                .setPositiveButton(R.string.btn_ok, (dialog, id) -> notifyStateSelected(spinner, dialog, id))
                .setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }
}
