/*
 * Robolectric tests of the file info screen for parts-list.csv, which is reached before each test
 * by a browser tap in the Documents folder. They cover the name and references shown, saving the
 * file for offline use and removing it, and checking the file out from the menu and undoing it.
 * Results are read from the screen's view models and straight from the server's file records.
 * SignedInVault.idle() runs after each action, so background work has finished before the asserts.
 */
package com.evrinex.vaultmobile.ui.file_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.evrinex.vaultmobile.App;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.files.SavedFilesViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.docmodel.FileInfo;
import app.session.ConnectionManager;

/**
 * A file's info screen, opened by tapping the file in the browser (the tap asks the hub for the
 * info screen, which the main screen opens as below), on the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileInfoFragmentTest {
    private SignedInVault vault;
    /**
     * Set fresh in openFromBrowser; checksOutFromTheMenuAndUndoesIt replaces it with a copy
     * fetched again from the server.
     */
    private FileInfo partsList;

    @Before
    public void openFromBrowser() throws Exception {
        vault = SignedInVault.open();
        // The file comes from the browser tap, as the info screen receives it in the app.
        partsList = vault.tapFileInBrowser("Documents", "parts-list.csv");
    }

    @After
    public void signOut() {
        vault.close();
    }

    @Test
    public void showsTheFileWithItsHistory() {
        FileInfoFragment info = vault.show(FileInfoFragment.newInstance(partsList));

        assertEquals("parts-list.csv", ((TextView) info.getView().findViewById(R.id.file_name)).getText().toString());
        FileInfoViewModel viewModel = new ViewModelProvider(info, App.getComponent()).get(FileInfoViewModel.class);
        // The references data of the view model must hold three entries for this file.
        assertEquals(3, viewModel.references.getData().getValue().size());
    }

    @Test
    public void savesTheFileForOfflineUseAndRemovesIt() {
        FileInfoFragment info = vault.show(FileInfoFragment.newInstance(partsList));
        FileInfoViewModel viewModel = new ViewModelProvider(info, App.getComponent()).get(FileInfoViewModel.class);
        SavedFilesViewModel saved = vault.viewModel(SavedFilesViewModel.class);

        viewModel.fileActions.saveFile();
        SignedInVault.idle();
        // The saved-files model is loaded after the save, so its first entry reflects the file
        // just stored.
        saved.loadSavedFiles();
        SignedInVault.idle();
        assertEquals("parts-list.csv", saved.getSavedFiles().getValue().get(0).fileName);
        // The info screen's own saved flag must agree with the saved list.
        assertTrue(viewModel.fileActions.isSaved().getValue());

        viewModel.fileActions.removeSaved();
        SignedInVault.idle();
        // Removing the saved copy turns the flag back to FALSE.
        assertEquals(Boolean.FALSE, viewModel.fileActions.isSaved().getValue());
    }

    @Test
    public void checksOutFromTheMenuAndUndoesIt() {
        FileInfoFragment info = vault.show(FileInfoFragment.newInstance(partsList));
        info.getView().findViewById(R.id.cmd_more).performClick();      // the file menu opens

        // Calls the fragment's comment callback with the check-out menu id and no comment text; a
        // nonzero checkedOutUserId on the server record shows the check-out went through.
        info.onCommentAdded("", R.id.menu_check_out);
        SignedInVault.idle();
        assertTrue(vault.standIns.vault.data().files.get(108L).checkedOutUserId != 0);

        Menu menu = SignedInVault.menuAsShown(info, R.menu.file_info_menu);   // the holder's menu offers the undo
        assertTrue(menu.findItem(R.id.menu_undo_check_out).isVisible());
        // Picks the undo item from the menu as shown; after idle() the server record's
        // checkedOutUserId must be back to 0.
        info.onMenuItemClick(menu.findItem(R.id.menu_undo_check_out));
        SignedInVault.idle();
        assertEquals(0, vault.standIns.vault.data().files.get(108L).checkedOutUserId);

        vault.standIns.vault.data().files.get(108L).checkedOutUserId = 4;     // mark holds it: neither is offered
        // The file is fetched again by masterId through the shared connection, so the new screen
        // sees checkedOutUserId 4 rather than the copy taken in setup.
        partsList = ShellSession.await(ShellSession.shared(ConnectionManager.class).getConnection().files.fetch(partsList.masterId));
        menu = SignedInVault.menuAsShown(vault.show(FileInfoFragment.newInstance(partsList)), R.menu.file_info_menu);
        // Passes only if both check-out and undo are hidden.
        assertFalse(menu.findItem(R.id.menu_check_out).isVisible() || menu.findItem(R.id.menu_undo_check_out).isVisible());
    }
}
