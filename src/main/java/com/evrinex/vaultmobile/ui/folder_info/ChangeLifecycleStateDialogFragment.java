package com.evrinex.vaultmobile.ui.folder_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;

import java.util.List;

/**
 * Dialog that enables the user to pick a new lifecycle state of a folder.
 * The picked state is passed to the target fragment.
 */
public class ChangeLifecycleStateDialogFragment extends DialogFragment
{
    /**
     * Callback interface for state listeners
     */
    public interface StateSelectionListener
    {
        /**
         * @param stateNew Index of the lifecycle state picked by the user.
         */
        public void onStateSelected(int stateNew);
    }

    /**
     * Change of state was confirmed by user.
     */
    private void onStateConfirmed(Spinner spinner, DialogInterface dialog, int which)
    {
        // Spinner positions equal indexes into the stateNames passed to show, because the adapter
        // lists them in that order.
        int stateNew = spinner.getSelectedItemPosition();
        Fragment callback = getTargetFragment();
        // The result is delivered only if getTargetFragment() implements StateSelectionListener. Otherwise the
        // choice is dropped without notice.
        if (callback instanceof StateSelectionListener)
            ((StateSelectionListener)callback).onStateSelected(stateNew);
    }

    public static void show(Fragment source, int sourceReq, List<String> stateNames)
    {
        ChangeLifecycleStateDialogFragment dlg = new ChangeLifecycleStateDialogFragment();
        dlg.setTargetFragment(source, sourceReq);

        Bundle dlgArgs = new Bundle();
        // Stored as a String array under "StateNames", the key onCreateDialog reads.
        dlgArgs.putStringArray("StateNames", stateNames.toArray(
                new String[stateNames.size()]));
        dlg.setArguments(dlgArgs);

        dlg.show(source.getParentFragmentManager(), "ChangeFolderLifecycleState");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The empty default applies when getArguments() is null, and the spinner then has no items.
        String[] stateNames = new String[0];
        if (getArguments() != null)
            stateNames = getArguments().getStringArray(
                    "StateNames");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, stateNames);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        View dlgLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_change_folder_lifecyc_state, null);
        final Spinner spinner = (Spinner)dlgLayout.findViewById(
                R.id.spinner_lifeCycle_state);
        spinner.setAdapter(adapter);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(),
                R.style.DialogTheme);
        alertBuilder.setTitle(R.string.dialogTitle_changeLifeCyc)
                .setView(dlgLayout)
                .setPositiveButton(R.string.btn_ok, (dialog, which) ->
                        onStateConfirmed(spinner, dialog, which))
                .setNegativeButton(R.string.btn_cancel, null)
                ;
        return alertBuilder.create();
    }
}
