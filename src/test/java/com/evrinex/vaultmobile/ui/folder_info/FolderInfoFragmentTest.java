/*
 * Opens the browser, takes a folder out of its view model's results and shows that folder's info
 * screen. The tests check the header and properties, renaming, deleting through the confirm
 * dialog, and the favourite toggle. Browser results are BrowserEntry values cast to Folder2.
 * Changes are checked on screen, in the view model's LiveData, or in the server data held by
 * vault.standIns. Every action is followed by idle so queued main-looper work has run before the
 * assertions.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.browser.BrowserFragment;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.BrowserEntry;
import app.docmodel.Folder2;
import app.ui.DeleteConfirmDialog;

/**
 * A folder's info screen, opened for a folder of the browser's listing on the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderInfoFragmentTest {
    private SignedInVault vault;
    /**
     * Filled by the before hook from the browser results; stays null if no entry is named Designs.
     */
    private Folder2 designs;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
        // The browser must be shown first so its view model has results for the loop to read.
        vault.show(new BrowserFragment());
        for (BrowserEntry entry : vault.viewModel(BrowserViewModel.class).getResults().getValue()) {
            if ("Designs".equals(entry.getName())) {
                designs = (Folder2) entry;
            }
        }
    }

    @After
    public void signOut() {
        vault.close();
    }

    private static String text(View root, int id) {
        // Casts the view with that id to TextView; a missing view or another view type makes the
        // cast or the call throw.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFolderAndItsProperties() {
        FolderInfoFragment info = vault.show(FolderInfoFragment.newInstance(designs));
        View root = info.getView();

        assertEquals("Designs", text(root, R.id.folder_name));
        // Rows of both property sections are counted together, so the test passes whichever
        // section holds the folder's properties.
        int rows = ((LinearLayout) root.findViewById(R.id.layout_user)).getChildCount()
                + ((LinearLayout) root.findViewById(R.id.layout_system)).getChildCount();
        assertTrue(rows > 0);
    }

    @Test
    public void renamesTheFolderOnTheServer() {
        FolderInfoFragment info = vault.show(FolderInfoFragment.newInstance(designs));

        // onRename is called directly with the new name, in place of the rename dialog's answer.
        info.onRename("Products");
        SignedInVault.idle();

        assertEquals("Products", text(info.getView(), R.id.folder_name));
        // Reads the folder record stored by the server, showing the rename reached the server and
        // not only the screen.
        assertEquals("Products", vault.standIns.vault.data().folders.get(2L).name);
    }

    @Test
    public void deletesTheFolderOnceTheDialogIsConfirmed() {
        RecyclerView list = vault.show(new BrowserFragment()).getView().findViewById(R.id.list_view);
        // Archive is only in the results after Documents is opened. Clicking the Documents row,
        // found by its text, refreshes the browser results that the loop then reads.
        list.getChildAt(SignedInVault.rowTexts(list, R.id.folder_name).indexOf("Documents")).performClick();
        SignedInVault.idle();
        Folder2 archive = null;
        for (BrowserEntry entry : vault.viewModel(BrowserViewModel.class).getResults().getValue()) {
            if ("Archive".equals(entry.getName())) {
                archive = (Folder2) entry;
            }
        }
        FolderInfoFragment info = vault.show(FolderInfoFragment.newInstance(archive));

        // The confirm dialog is opened directly for the folder. Only its positive button, clicked
        // below, carries out the delete.
        DeleteConfirmDialog.showDialog(info, archive);
        SignedInVault.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // After the confirmed delete the server data no longer holds the record with key 6.
        assertFalse(vault.standIns.vault.data().folders.containsKey(6L));
    }

    @Test
    public void addsTheFolderToFavouritesAndRemovesIt() {
        FolderInfoFragment info = vault.show(FolderInfoFragment.newInstance(designs));
        FolderInfoViewModel viewModel = new ViewModelProvider(info, App.getComponent()).get(FolderInfoViewModel.class);
        // Designs starts out not a favourite. The same cmd_fav button turns it on and then off,
        // each click idled so the server call and the LiveData update land before the check.
        assertFalse(viewModel.getHasFavorite().getValue());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertTrue(viewModel.getHasFavorite().getValue());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertFalse(viewModel.getHasFavorite().getValue());
    }
}
