/*
 * Drives BrowserFragment on a session from SignedInVault: listing and leaving folders, the
 * create-folder dialog, search and the sort order. Each test shows the fragment in the session's
 * activity and reads rows through SignedInVault.rowTexts, which lays out every row and waits for
 * background work first. So assertions right after a click see the finished listing. The last test
 * hosts the fragment in its own activity so it can pause that screen. It then reads the sort back
 * through the session activity's view model.
 */
package com.evrinex.vaultmobile.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.docmodel.Folder2;
import java.util.List;

/**
 * The explorer tab on a vault session signed in to the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
    /**
     * Replaced for each test by signIn and released by signOut.
     */
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        // open() throws IllegalStateException when the connect callback never fires, so a failed
        // login fails the test at set-up.
        vault = SignedInVault.open();
    }

    @After
    public void signOut() {
        // close() waits for pending work before it shuts the servers and resets the RxJava
        // plugins, so no task outlives its test.
        vault.close();
    }

    @Test
    public void browsesRootOpensSubfolderAndGoesBack() {
        BrowserFragment browser = vault.show(new BrowserFragment());
        RecyclerView list = browser.getView().findViewById(R.id.list_view);
        TextView title = browser.getView().findViewById(R.id.tv_browser_title);

        // The title is the vault name, "Vault", saved with the credentials in SignedInVault.open.
        assertEquals("Vault", title.getText().toString());
        List<String> root = SignedInVault.rowTexts(list, R.id.folder_name);
        // Only the first three folder rows are fixed by this test; rowTexts lists folder rows
        // only, because other rows lack a folder_name view.
        assertEquals(Arrays.asList("Designs", "Documents", "Libraries"), root.subList(0, 3));

        // Child 0 is "Designs", per the assertion above; the click is not followed by idle()
        // because rowTexts idles before reading.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Bracket", "Gearbox"), SignedInVault.rowTexts(list, R.id.folder_name));
        assertEquals("Designs", title.getText().toString());

        // isSelected acts as the back press here: true while it could go up a level, and false
        // once the list is back at the root.
        assertTrue(browser.isSelected());
        assertEquals(root, SignedInVault.rowTexts(list, R.id.folder_name));
        assertFalse(browser.isSelected());
    }

    @Test
    public void createsAFolderFromTheDialogAndRefusesAnEmptyName() {
        BrowserFragment browser = vault.show(new BrowserFragment());
        RecyclerView list = browser.getView().findViewById(R.id.list_view);
        // The root folder is read from the view model before any navigation, so the dialog creates
        // the new folder at the root.
        Folder2 root = vault.viewModel(BrowserViewModel.class).getCurrentFolder().getValue();

        AlertDialog dialog = openCreateFolderDialog(browser, root, "");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();
        // An empty name must only raise the toast; the same dialog instance is not reused
        // afterwards.
        assertEquals(browser.getString(R.string.toast_emptyFolderName), ShadowToast.getTextOfLatestToast());

        // A fresh dialog is opened; the row check below relies on rowTexts idling until the create
        // call and the reload finish.
        dialog = openCreateFolderDialog(browser, root, "Reports");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(SignedInVault.rowTexts(list, R.id.folder_name).contains("Reports"));
    }

    private static AlertDialog openCreateFolderDialog(BrowserFragment browser, Folder2 folder, String name) {
        // The dialog is added to the child fragment manager. executePendingTransactions makes the
        // tag lookup below find it, and idle() lets the dialog be built.
        CreateFolderDialog.show(browser.getChildFragmentManager(), folder);
        browser.getChildFragmentManager().executePendingTransactions();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ((CreateFolderDialog) browser.getChildFragmentManager()
                .findFragmentByTag("CreateFolderDialog")).getDialog();
        ((TextView) dialog.findViewById(R.id.et_folderName)).setText(name);
        return dialog;
    }

    @Test
    public void searchesFromTheSearchBarAndKeepsTheQueryInTheHistory() {
        BrowserFragment browser = vault.show(new BrowserFragment());
        RecyclerView list = browser.getView().findViewById(R.id.list_view);
        // The id names the search container, so the test takes the first EditText found under it.
        EditText query = firstEditText(browser.getView().findViewById(R.id.floating_search_view));

        query.setText("parts");
        // Sends the keyboard's search action, as pressing search on the soft keyboard does.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> files = SignedInVault.rowTexts(list, R.id.file_name);

        assertTrue(files.contains("parts-list.csv"));
        assertFalse(files.contains("readme.txt"));
        // After one search the history must hold at least one entry.
        assertTrue(vault.viewModel(BrowserViewModel.class).getSearchHistory().iterator().hasNext());
    }

    @Test
    public void searchesForTextWithAnAmpersand() {
        // Renames the latest version of file 107 in the server data before the browser loads. The
        // query then contains '&', and only this file may come back.
        vault.standIns.vault.data().files.get(107L).latest().name = "R&D notes.txt";
        BrowserFragment browser = vault.show(new BrowserFragment());
        EditText query = firstEditText(browser.getView().findViewById(R.id.floating_search_view));

        query.setText("R&D");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(java.util.Collections.singletonList("R&D notes.txt"),
                SignedInVault.rowTexts(browser.getView().findViewById(R.id.list_view), R.id.file_name));
    }

    /**
     * Depth-first, in child order; returns null when the tree holds no EditText.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sortDialogReadsTheOrderWithoutFlippingIt() {
        BrowserViewModel viewModel = vault.viewModel(BrowserViewModel.class);
        // isAscending must only read the order; toggleSortOrder flips it and returns the new
        // value, e.g. true becomes false.
        boolean ascending = viewModel.isAscending();

        assertEquals(ascending, viewModel.isAscending());
        assertEquals(!ascending, viewModel.toggleSortOrder());
        assertEquals(!ascending, viewModel.isAscending());
    }
    @Test
    public void keepsTheSortChosenInTheDialogWhenTheScreenPauses() {
        // A separate activity controller, so pause() affects only this screen and not the
        // session's activity.
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> screen =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        BrowserFragment browser = new BrowserFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        SignedInVault.idle();
        RecyclerView list = browser.getView().findViewById(R.id.list_view);
        List<String> root = SignedInVault.rowTexts(list, R.id.folder_name).subList(0, 3);

        // btn_presentation opens the sort dialog; btn_sort flips the order, so Designs, Documents,
        // Libraries would read Libraries, Documents, Designs.
        browser.getView().findViewById(R.id.btn_presentation).performClick();
        android.app.Dialog sort = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView fields = sort.findViewById(R.id.listView_sorting);
        sort.findViewById(R.id.btn_sort).performClick();
        SignedInVault.idle();
        assertEquals(Arrays.asList(root.get(2), root.get(1), root.get(0)),
                SignedInVault.rowTexts(list, R.id.folder_name).subList(0, 3));
        // Picks the sort field at position 1 while the descending order from the flip stays in
        // place.
        fields.performItemClick(fields.getAdapter().getView(1, null, fields), 1, 1);
        SignedInVault.idle();
        // The choice is expected to be stored by the time the screen pauses.
        screen.pause();

        // This view model comes through the session activity, not the paused one, so the values
        // must outlive that screen.
        BrowserViewModel next = vault.viewModel(BrowserViewModel.class);
        assertEquals(1, next.getSortIndex());
        assertFalse(next.isAscending());
    }
}
