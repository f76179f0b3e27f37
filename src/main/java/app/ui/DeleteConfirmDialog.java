/*
 * Shows a confirmation dialog before deleting one browser entry or several entries, and reports a
 * confirm tap back to the fragment that opened it. The two static show methods reduce the entry,
 * or the count, to a delete kind and a display value. They store both in the argument bundle under
 * "Type" and "Val" and set the calling fragment as the target. onCreateDialog reads the pair back
 * to build a localized title. Confirm calls onConfirm2 on the target only when the target
 * implements ConfirmListener, and cancel just dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;

import app.browser.BrowserEntry;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

public class DeleteConfirmDialog extends DialogFragment {

    private enum DeleteType {
        File, Folder, ChangeOrder, Item, Multiple,
    }

    public interface ConfirmListener {
        void onConfirm2();
    }


    /**
     * Any entry that is not a Folder2, ItemRevision or Request falls through to File, so the title
     * uses the file wording.
     */
    private static DeleteType getDeleteType(BrowserEntry entity) {
        if (entity instanceof Folder2) {
            return DeleteType.Folder;
        }
        if (entity instanceof ItemRevision) {
            return DeleteType.Item;
        }
        if (entity instanceof Request) {
            return DeleteType.ChangeOrder;
        }
        return DeleteType.File;
    }

    /**
     * Items and change requests are named by their number rather than their title; every other
     * entry uses getTitle.
     */
    private static String getItemName(BrowserEntry entity) {
        if (entity instanceof ItemRevision) {
            return ((ItemRevision) entity).itemNumber;
        }
        if (entity instanceof Request) {
            return ((Request) entity).number;
        }
        return entity.getTitle();
    }

    /**
     * The kind and name go into the argument Bundle rather than fields, so the dialog can be
     * rebuilt from them when the fragment is recreated. The target fragment is how a confirm tap
     * finds its way back to the caller.
     */
    public static void showDialog(@NonNull Fragment fragment, @NonNull BrowserEntry entity) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Type", getDeleteType(entity));
        bundle.putString("Val", getItemName(entity));
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getParentFragmentManager(), "DeleteConfirmDialog");
    }

    /**
     * The count is stored as a string in "Val" so getTitle can format it like a name; a count of 3
     * is stored as "3".
     */
    public static void showMultipleDialog(@NonNull Fragment fragment, int count) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Type", DeleteType.Multiple);
        bundle.putString("Val", String.valueOf(count));
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getParentFragmentManager(), "DeleteConfirmDialog");
    }

    /**
     * With no target fragment, or one that does not implement ConfirmListener, the confirm tap
     * only closes the dialog.
     */
    private void onConfirmClicked(DialogInterface dialogInterface, int i) {
        Fragment fragment = getTargetFragment();
        if (fragment instanceof ConfirmListener) {
            ((ConfirmListener) fragment).onConfirm2();
        }
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        dismiss();
    }

    /**
     * Picks the title resource for the delete kind and passes val as its single format argument.
     * For example, Multiple with "3" fills 3 into the multiple-delete title.
     */
    private String getTitle(DeleteType type, String val) {
        String title = "";
        switch(type) {
            case File:
                title = String.format(getString(R.string.dialogTitle_deleteFile), val);
                break;
            case Folder:
                title = String.format(getString(R.string.dialogTitle_deleteFolder), val);
                break;
            case Item:
                title = String.format(getString(R.string.dialogTitle_deleteItem), val);
                break;
            case ChangeOrder:
                title = String.format(getString(R.string.dialogTitle_deleteChangeOrder), val);
                break;
            case Multiple:
                title = String.format(getString(R.string.dialogTitle_deleteMultiple), val);
                break;
        }
        return title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the arguments set by showDialog or showMultipleDialog; the message text is the
        // same for every delete kind.
        DeleteType type = (DeleteType) getArguments().getSerializable("Type");
        String val = getArguments().getString("Val");
        return new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setTitle(getTitle(type, val))
                .setMessage(getString(R.string.dialogMes_deleteEntity))
                .setPositiveButton(getString(R.string.btn_confirm), (dl, which) -> onConfirmClicked(dl, which))
                .setNegativeButton(getString(R.string.btn_cancel),  (d, w) -> onCancelClicked(d, w))
                .create();
    }

}
