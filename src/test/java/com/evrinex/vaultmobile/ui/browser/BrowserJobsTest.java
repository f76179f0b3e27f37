/*
 * Runs browser jobs end to end: a test navigates by clicking rows found through rowTexts, and it
 * answers dialogs after finding their DialogFragment by tag. Outcomes are checked both in the list
 * and in the server data through stored(). The fields browser and list are shared by the helpers.
 * A test points list at whichever screen it drives, the external upload or check-in activity or an
 * additional page, so that open and tapFile act on that screen. Files from other apps arrive
 * through SharedFile, a content provider that serves the last file it was given.
 */
package com.evrinex.vaultmobile.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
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
import java.util.List;

/**
 * The browser jobs beyond browsing: move, delete, upload, upload and check-in from other apps, on
 * a vault session signed in to the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Fresh per test through signIn; its close() waits for work before the servers stop.
     */
    private SignedInVault vault;
    private BrowserFragment browser;
    /**
     * The list that open and tapFile click in; reassigned whenever a test switches screens.
     */
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void signOut() {
        vault.close();
    }

    private void openBrowser() {
        // show() adds the fragment and waits until the root listing has loaded.
        browser = vault.show(new BrowserFragment());
        list = browser.getView().findViewById(R.id.list_view);
    }

    /**
     * The folder's text index is its child index because rowTexts lays out all rows and folder
     * rows come first. An unknown name gives index -1, getChildAt returns null, and the click
     * throws.
     */
    private void open(String folder) {
        list.getChildAt(SignedInVault.rowTexts(list, R.id.folder_name).indexOf(folder)).performClick();
        SignedInVault.idle();
    }

    /**
     * The child index is the folder count plus the file's index, e.g. two folders and the second
     * file give child 3; rows before the files must be exactly the folder rows.
     */
    private void tapFile(String file) {
        List<String> folders = SignedInVault.rowTexts(list, R.id.folder_name);
        list.getChildAt(folders.size() + SignedInVault.rowTexts(list, R.id.file_name).indexOf(file)).performClick();
        SignedInVault.idle();
    }

    /**
     * executePendingTransactions makes a just-shown dialog findable by tag, and idle() lets it
     * build; a missing tag ends in an exception.
     */
    private static Dialog dialogOf(androidx.fragment.app.FragmentManager fm, String tag) {
        fm.executePendingTransactions();
        SignedInVault.idle();
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void opensAFolderListingItsLinkedItemAndChangeOrder() {
        openBrowser();
        open("Designs");
        open("Bracket");

        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).containsAll(
                Arrays.asList("bracket.stl", "bracket-mount.obj", "bracket-drawing.pdf")));
        // The failure message carries the item rows seen, and one of them must be titled
        // "Bracket".
        assertTrue(SignedInVault.rowTexts(list, R.id.item_title).toString(),
                SignedInVault.rowTexts(list, R.id.item_title).contains("Bracket"));
    }

    @Test
    public void movesTheSelectedFileToTheFolderChosenInTheDialog() {
        openBrowser();
        open("Documents");
        // In selection mode the tap on a file selects it instead of opening it.
        vault.viewModel(BrowserViewModel.class).startSelection();
        SignedInVault.idle();
        tapFile("readme.txt");
        View move = browser.getView().findViewById(R.id.btn_move);
        assertTrue(move.isEnabled());
        move.performClick();

        // Called only to commit and build the chooser; the fragment itself is looked up again to
        // reach its list.
        dialogOf(browser.getFragmentManager(), "SelectFolderDialogFragment");
        SelectFolderDialogFragment chooser = (SelectFolderDialogFragment) browser.getFragmentManager()
                .findFragmentByTag("SelectFolderDialogFragment");
        RecyclerView folders = chooser.getView().findViewById(R.id.list_view);
        // The chooser starts at the root, so the target becomes Documents, then Archive inside it.
        for (String folder : Arrays.asList("Documents", "Archive")) {
            folders.getChildAt(SignedInVault.rowTexts(folders, R.id.folder_name).indexOf(folder)).performClick();
            SignedInVault.idle();
        }
        // Confirms the folder the chooser is showing as the destination.
        chooser.getView().findViewById(R.id.fab_selectFolder).performClick();
        SignedInVault.idle();

        assertFalse(SignedInVault.rowTexts(list, R.id.file_name).contains("readme.txt"));
        // The browser is still in Documents, where Archive is a subfolder.
        open("Archive");
        assertEquals(Arrays.asList("readme.txt"), SignedInVault.rowTexts(list, R.id.file_name));
    }

    @Test
    public void deletesTheSelectedFileAfterTheConfirmDialogAndShowsARestriction() {
        openBrowser();
        open("Documents");

        // Deleting this file is refused with the restriction toast, and the file stays listed.
        deleteSelected("specification.pdf");
        assertEquals(browser.getString(R.string.toast_deleteSelectedObjectsRestriction), ShadowToast.getTextOfLatestToast());
        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).contains("specification.pdf"));

        deleteSelected("readme.txt");
        List<String> files = SignedInVault.rowTexts(list, R.id.file_name);
        assertFalse(files.contains("readme.txt"));
        // Only the selected file goes; a neighbour in the same folder stays.
        assertTrue(files.contains("parts-list.csv"));
    }

    /**
     * Selects one file and confirms the delete. The confirm dialog lives in the browser's parent
     * fragment manager under "DeleteConfirmDialog".
     */
    private void deleteSelected(String file) {
        vault.viewModel(BrowserViewModel.class).startSelection();
        SignedInVault.idle();
        tapFile(file);
        View delete = browser.getView().findViewById(R.id.btn_delete);
        assertTrue(delete.isEnabled());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) dialogOf(browser.getParentFragmentManager(), "DeleteConfirmDialog");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();
    }

    @Test
    public void uploadsAPickedFileWithTheDefaultComment() throws Exception {
        openBrowser();
        open("Documents");
        android.net.Uri picked = SharedFile.share("notes.txt", "meeting notes");

        // Delivers the picked Uri as the result for request code 33, straight into the fragment.
        browser.onActivityResult(33, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        AlertDialog comment = (AlertDialog) dialogOf(browser.getChildFragmentManager(), "AddCommentDialog");
        // The positive button is pressed without editing the comment, so the default comment is
        // stored.
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).contains("notes.txt"));
        // The comment is checked on the latest version of the uploaded file in the server data.
        assertEquals(browser.getString(R.string.upload_def_comment), stored("notes.txt").latest().comment);
    }

    @Test
    public void uploadsAFileSharedFromAnotherAppIntoTheChosenFolder() throws Exception {
        // A share intent carrying the file as EXTRA_STREAM, as another app sends it.
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .putExtra(android.content.Intent.EXTRA_STREAM, SharedFile.share("photo-notes.txt", "shared text"));
        // setup() takes the activity through create, start and resume with the share intent.
        ExternalUploadFileActivity upload = org.robolectric.Robolectric
                .buildActivity(ExternalUploadFileActivity.class, send).setup().get();
        SignedInVault.idle();
        // The folder picker's list belongs to this activity, so open() must click in it.
        list = upload.findViewById(R.id.list_view);
        open("Documents");

        upload.findViewById(R.id.fab_selectFolder).performClick();
        AlertDialog comment = (AlertDialog) dialogOf(upload.getSupportFragmentManager(), "AddCommentDialog");
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // Folder id 5 is the same id the additional-page upload into Documents expects.
        assertEquals(5, stored("photo-notes.txt").folderId);
        // The activity must close itself once the upload is done.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void checksInASharedFileOverTheUsersCheckedOutFile() throws Exception {
        // Marks readme.txt checked out under user id 3 with a date, so the check-in screen lists
        // it for this session.
        standin.VaultData.FileMaster readme = stored("readme.txt");
        readme.checkedOutUserId = 3;
        readme.checkedOutDate = new java.util.Date();
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .putExtra(android.content.Intent.EXTRA_STREAM, SharedFile.share("readme.txt", "edited elsewhere"));
        ExternalCheckinFileActivity checkin = org.robolectric.Robolectric
                .buildActivity(ExternalCheckinFileActivity.class, send).setup().get();
        SignedInVault.idle();
        list = checkin.findViewById(R.id.list_view);

        // Only this checked-out file is offered as a check-in target, at child 0.
        assertEquals(Arrays.asList("readme.txt"), SignedInVault.rowTexts(list, R.id.file_name));
        list.getChildAt(0).performClick();
        AlertDialog comment = (AlertDialog) dialogOf(checkin.getSupportFragmentManager(), "AddCommentDialog");
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // The shared text replaces the content of the latest version.
        assertEquals("edited elsewhere", new String(readme.latest().content, java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(checkin.getString(R.string.checkIn_def_comment), readme.latest().comment);
        // User id 0 means no one holds the file after check-in.
        assertEquals(0, readme.checkedOutUserId);
        assertTrue(checkin.isFinishing());
    }

    @Test
    public void filtersTheFolderByTheScannedCode() {
        openBrowser();
        open("Documents");

        // Delivers "readme" under "scanReaderResult" as the result for request code 44, which must
        // narrow Documents to one file.
        browser.onActivityResult(44, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("scanReaderResult", "readme"));
        SignedInVault.idle();

        assertEquals(Arrays.asList("readme.txt"), SignedInVault.rowTexts(list, R.id.file_name));
    }

    /** Documents on an additional page, opened beside the main browser, which stays at the root. */
    private AdditionalBrowserFragment additionalPageOnDocuments() {
        // The main browser opens Documents only to get its Folder2 and then goes back to the root.
        // The additional page then shows that folder, and list is pointed at the page.
        openBrowser();
        open("Documents");
        app.docmodel.Folder2 documents = vault.viewModel(BrowserViewModel.class).getCurrentFolder().getValue();
        browser.isSelected();
        SignedInVault.idle();
        AdditionalBrowserFragment page = vault.show(AdditionalBrowserFragment.newInstance(documents));
        list = page.getView().findViewById(R.id.list_view);
        return page;
    }

    @Test
    public void additionalPageBrowsesItsOwnFolderAndBackGoesUpToIt() {
        AdditionalBrowserFragment page = additionalPageOnDocuments();
        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).contains("readme.txt"));

        // Archive opens inside the page; the first back goes up to Documents, and the next returns
        // false because Documents is the page's top.
        open("Archive");
        assertTrue(page.isSelected());
        SignedInVault.idle();
        assertTrue(SignedInVault.rowTexts(list, R.id.folder_name).contains("Archive"));
        assertFalse(page.isSelected());
    }

    @Test
    public void uploadFromTheAdditionalPageLandsInItsFolder() throws Exception {
        AdditionalBrowserFragment page = additionalPageOnDocuments();
        android.net.Uri picked = SharedFile.share("minutes.txt", "minutes");

        // The same result for request code 33 goes to the page, so the upload must land in the
        // page's folder and not in the main browser's root.
        page.onActivityResult(33, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        AlertDialog comment = (AlertDialog) dialogOf(page.getChildFragmentManager(), "AddCommentDialog");
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertEquals(5, stored("minutes.txt").folderId);
        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).contains("minutes.txt"));
    }

    /** The file of that name as the Vault stand-in keeps it. */
    private standin.VaultData.FileMaster stored(String name) {
        // Compares latest-version names only; with duplicates, the first in the map's iteration
        // wins; no match fails the test.
        for (standin.VaultData.FileMaster m : vault.standIns.vault.data().files.values()) {
            if (name.equals(m.latest().name)) {
                return m;
            }
        }
        throw new AssertionError(name + " not in the vault");
    }

    /** A document another app offers as content://, as the document picker or a share hands it over. */
    public static class SharedFile extends android.content.ContentProvider {
        /**
         * Set by share() and read by query and openFile, which ignore the Uri, so only the last
         * shared file is served.
         */
        static java.io.File file;

        /**
         * Writes the text as UTF-8 under the given name, registers the provider for authority
         * "shared.files", and appends the name to its content Uri.
         */
        static android.net.Uri share(String name, String text) throws java.io.IOException {
            file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
            java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            org.robolectric.Robolectric.setupContentProvider(SharedFile.class, "shared.files");
            return android.net.Uri.parse("content://shared.files/" + name);
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the display name and byte size, the OpenableColumns a consumer reads to
            // name and size a picked document.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {
                    android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // Read-only descriptor over the cached file, whatever mode was asked for.
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every shared file reports itself as plain text.
            return "text/plain";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The remaining overrides are required by ContentProvider; writes change nothing,
            // reporting null or zero rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
