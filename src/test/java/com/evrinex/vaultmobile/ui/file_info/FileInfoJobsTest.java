/*
 * Robolectric tests of the file info screen's tabs and menu actions, each on a file opened by
 * tapping down the browser folders. open() records the InfoRequest that the final file tap emits
 * on the Analytics hub, then builds FileInfoFragment and its view model from it. Every test
 * therefore calls open() first, then drives buttons, menu items or dialogs. Effects are checked in
 * the server's data records, in Analytics events, in started activities and in shown dialogs.
 * Opening and sharing go through FileProvider and a downloads directory, so setup and teardown
 * clear FileProvider's static root cache, and teardown also deletes the downloads.
 */
package com.evrinex.vaultmobile.ui.file_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.browser.BrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.docmodel.FileInfo;
import app.docmodel.FileRelation;

/**
 * The file info screen's tabs and menu jobs, each on a file the user reaches through the browser
 * of the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileInfoJobsTest {
    private SignedInVault vault;
    /**
     * Set by open(); null until a test calls it.
     */
    private FileInfoFragment info;
    /**
     * Scoped to info through the app component factory, so it is the same instance the fragment
     * uses.
     */
    private FileInfoViewModel viewModel;
    /**
     * The Designs folder found among the root browser results during open(), used as the move
     * target.
     */
    private app.docmodel.Folder2 designs;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
        // Cleared after sign-in so no cached root points at an earlier test's directories.
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the roots of the app directories it first saw in a static cache, and
     * every test has directories of its own: each test here starts it afresh and leaves it empty.
     */
    private static void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by its name; get(null) works because the field is static.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void signOut() throws Exception {
        vault.close();
        // Deletes the files that open and share downloaded, so the next test does not find them.
        deleteAll(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads"));
        forgetFileProviderRoots();
    }

    /**
     * Depth-first: children go before the directory itself, since File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or a missing path, and that ends the
     * recursion.
     */
    private static void deleteAll(java.io.File file) {
        java.io.File[] children = file.listFiles();
        for (java.io.File child : children == null ? new java.io.File[0] : children) {
            deleteAll(child);
        }
        file.delete();
    }

    /** The intent the next chooser the app starts offers (once the download before it is done). */
    private static Intent chosen() {
        // Waits until some activity has started, since the chooser starts only after the download;
        // peek leaves it queued, and the get below takes it.
        ShellSession.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String read(android.net.Uri uri) throws java.io.IOException {
        // try-with-resources closes the stream; the bytes are decoded as UTF-8 to match
        // contentOnTheServer.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private String contentOnTheServer(long masterId) {
        // Decodes the latest version's bytes as UTF-8, so they compare with what read() gets
        // through the content URI.
        return new String(vault.standIns.vault.data().files.get(masterId).latest().content, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Taps down the folders from the root to the file, and opens the info screen the tap asks for. */
    private void open(String file, String... folders) {
        // Subscribes before any tap; the last request recorded is taken as the file's.
        List<analytics.Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests().subscribe(requests::add);
        RecyclerView list = vault.show(new BrowserFragment()).getView().findViewById(R.id.list_view);
        // Scans the root results once for Designs, before any folder is tapped.
        for (app.browser.BrowserEntry entry : vault.viewModel(com.evrinex.vaultmobile.ui.browser.BrowserViewModel.class).getResults().getValue()) {
            if ("Designs".equals(entry.getName())) {
                designs = (app.docmodel.Folder2) entry;
            }
        }
        for (String folder : folders) {
            // Finds the folder's row by its name among the folder_name texts, then idles so the
            // next level is listed.
            list.getChildAt(SignedInVault.rowTexts(list, R.id.folder_name).indexOf(folder)).performClick();
            SignedInVault.idle();
        }
        // Folder rows come first, so the file's child index is the folder count plus its index
        // among the file rows. For example, two folders with the file third among the files gives
        // child 2 + 2 = 4.
        int folderRows = SignedInVault.rowTexts(list, R.id.folder_name).size();
        list.getChildAt(folderRows + SignedInVault.rowTexts(list, R.id.file_name).indexOf(file)).performClick();
        listening.dispose();
        // The last request is used because it comes from the file tap, the final click.
        info = vault.show(FileInfoFragment.newInstance((FileInfo) requests.get(requests.size() - 1).entry));
        viewModel = new ViewModelProvider(info, App.getComponent()).get(FileInfoViewModel.class);
    }

    private void pick(int itemId) {
        // Inflates file_info_menu into a PopupMenu that is never shown, only to get MenuItem
        // objects to hand to the fragment's handler.
        PopupMenu popup = new PopupMenu(info.getContext(), info.getView());
        popup.inflate(R.menu.file_info_menu);
        Menu menu = popup.getMenu();
        // The handler must report the item as handled.
        assertTrue(info.onMenuItemClick(menu.findItem(itemId)));
        SignedInVault.idle();
    }

    private static List<String> names(List<FileRelation> relations, boolean children) {
        List<String> names = new ArrayList<>();
        for (FileRelation r : relations) {
            // children true takes each relation's childFile name, false takes its parentFile name.
            names.add((children ? r.childFile : r.parentFile).fileName);
        }
        return names;
    }

    /** Puts a file of one version (id masterId * 10) in the folder of the Vault stand-in. */
    private void addFileOnTheServer(long masterId, long folderId, String name, String content) {
        standin.VaultData.FileMaster file = new standin.VaultData.FileMaster();
        file.masterId = masterId;
        file.folderId = folderId;
        standin.VaultData.FileVersion version = new standin.VaultData.FileVersion();
        // Version id is masterId * 10; for example 112 gives 1120, which the visualization job
        // test expects as FileVersionId.
        version.id = masterId * 10;
        version.verNum = 1;
        version.name = name;
        version.categoryId = 4;
        version.createUserId = 3;
        version.content = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        file.versions.add(version);
        // Keyed by masterId, so the file replaces any record with the same id.
        vault.standIns.vault.data().files.put(masterId, file);
    }

    /** Shows the tab and taps each row of its list; returns the files the taps ask the hub to show. */
    private List<FileInfo> tapRows(int tab, int listId) {
        ((androidx.viewpager.widget.ViewPager) info.getView().findViewById(R.id.fileInfo_viewPager)).setCurrentItem(tab);
        // idle() lets the pager build the chosen page so its list exists.
        SignedInVault.idle();
        RecyclerView list = info.getView().findViewById(listId);
        SignedInVault.rowTexts(list, R.id.file_name);
        List<FileInfo> opened = new ArrayList<>();
        // Each request's entry is cast to FileInfo, since rows on these tabs are files.
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests()
                .subscribe(request -> opened.add((FileInfo) request.entry));
        // Only rows attached as children are tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        listening.dispose();
        return opened;
    }

    @Test
    public void choosingNoPropertiesReloadsTheTabWithoutRows() throws Exception {
        open("parts-list.csv", "Documents");
        assertFalse(viewModel.getCombinedProperties().getValue().isEmpty());
        android.widget.TextView version = info.getView().findViewById(R.id.tv_version);
        // Before hiding, the version label reads the latest-version string.
        assertEquals(info.getString(R.string.tv_latest_version), version.getText().toString());

        info.getView().findViewById(R.id.btn_properties).performClick();
        SignedInVault.idle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ShellSession.enableClicks();
        // Hide all, then confirm with the positive button; the combined property list must then be
        // empty.
        choose.findViewById(R.id.btn_hideAll).performClick();
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertTrue(viewModel.getCombinedProperties().getValue().isEmpty());
    }

    @Test
    public void usesTabListsTheFilesTheAssemblyUses() {
        open("gearbox.stp", "Designs", "Gearbox");

        // The child names of the related data must include both parts of the gearbox.
        List<String> uses = names(viewModel.related.getData().getValue(), true);
        assertTrue(uses.toString(), uses.contains("shaft.stp") && uses.contains("gear.stp"));
    }

    @Test
    public void whereUsedTabListsTheAssembly() {
        open("shaft.stp", "Designs", "Gearbox");

        // The dependencies must hold exactly one relation, whose parent is gearbox.stp.
        assertEquals(List.of("gearbox.stp"), names(viewModel.dependencies.getRelationList().getValue(), false));
    }

    @Test
    public void attachmentsTabListsTheAttachedDrawingAndATapOpensIt() {
        open("bracket.stl", "Designs", "Bracket");

        List<FileInfo> attached = viewModel.attachments.getAttachmentList().getValue();
        assertEquals(1, attached.size());
        assertEquals("bracket-drawing.pdf", attached.get(0).fileName);
        // Attachments are on pager page 4; tapping its single row must ask for the drawing.
        List<FileInfo> opened = tapRows(4, R.id.file_attachments);
        assertEquals(1, opened.size());
        assertEquals("bracket-drawing.pdf", opened.get(0).fileName);
    }

    @Test
    public void changesTheCategory() {
        open("parts-list.csv", "Documents");

        pick(R.id.menu_change_category);
        // Choosing "Engineering" in the category dialog must leave categoryId 4 on the latest
        // version on the server.
        SignedInVault.chooseInDialog(R.id.spinner_categories, "Engineering");

        assertEquals(4L, vault.standIns.vault.data().files.get(108L).latest().categoryId);
    }

    @Test
    public void changesTheLifecycleStateFromTheStateChip() {
        open("parts-list.csv", "Documents");
        // State is read before the change: it must be 1, and 2 after choosing "For Review" from
        // the state chip.
        long before = vault.standIns.vault.data().files.get(108L).latest().stateId;

        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        SignedInVault.chooseInDialog(R.id.spinner_lifeCycle_state, "For Review");

        assertEquals(1L, before);
        assertEquals(2L, vault.standIns.vault.data().files.get(108L).latest().stateId);
    }

    @Test
    public void addsToFavouritesAndRemoves() {
        open("parts-list.csv", "Documents");
        // cmd_fav toggles: the first tap stores the favourite and the second removes it.
        assertFalse(viewModel.favorites.isFavourite().getValue());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertTrue(viewModel.favorites.isFavourite().getValue());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertFalse(viewModel.favorites.isFavourite().getValue());
    }

    @Test
    public void turnsNotificationsOnAndOff() {
        // Registers the notification service and blocks until done; toSingleDefault(true) turns
        // the Completable into a Single that await can wait on.
        ShellSession.await(ShellSession.shared(VaultNotificationService.class).register().toSingleDefault(true));
        open("parts-list.csv", "Documents");
        assertFalse(viewModel.subscriptions.isSubscribed().getValue());

        pick(R.id.menu_enable_notification);
        viewModel.onFileEvent(viewModel.getCurrentFile());   // asks the backend again
        SignedInVault.idle();
        assertTrue(viewModel.subscriptions.isSubscribed().getValue());

        pick(R.id.menu_disable_notification);
        viewModel.onFileEvent(viewModel.getCurrentFile());
        SignedInVault.idle();
        assertFalse(viewModel.subscriptions.isSubscribed().getValue());
    }

    @Test
    public void sendsALinkToTheFile() {
        open("parts-list.csv", "Documents");

        pick(R.id.menu_sendLink);

        // The link goes out through a chooser; the ACTION_SEND inside must carry text naming the
        // file.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("parts-list.csv"));
    }

    @Test
    public void movesTheFileToTheChosenFolder() {
        open("parts-list.csv", "Documents");

        info.onFolderSelected(designs, 1);      // as SelectFolderDialogFragment reports the pick
        SignedInVault.idle();

        assertEquals(2L, vault.standIns.vault.data().files.get(108L).folderId);
    }

    @Test
    public void deletesTheFileOnceTheDialogIsConfirmed() {
        open("readme.txt", "Documents");

        // Shows the confirm dialog directly for the current file rather than through the menu; the
        // positive button confirms.
        app.ui.DeleteConfirmDialog.showDialog(info, viewModel.getCurrentFile());
        SignedInVault.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // The record with master id 107 must be gone from the server's files.
        assertFalse(vault.standIns.vault.data().files.containsKey(107L));
    }

    @Test
    public void aFileTheAssemblyUsesIsNotDeletedAndTheRestrictionIsShown() {
        open("shaft.stp", "Designs", "Gearbox");

        // Same confirm path as deletion, but gearbox.stp uses this file, so a MessageDialog with
        // the restriction text appears and record 105 stays.
        app.ui.DeleteConfirmDialog.showDialog(info, viewModel.getCurrentFile());
        SignedInVault.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        app.ui.MessageDialog shown = (app.ui.MessageDialog) vault.activity.getSupportFragmentManager().findFragmentByTag(app.ui.MessageDialog.TAG);
        assertEquals(info.getString(R.string.toast_deleteSelectedObjectsRestriction), shown.getArguments().getString("body"));
        assertTrue(vault.standIns.vault.data().files.containsKey(105L));
    }

    @Test
    public void goesToTheFilesFolder() {
        open("parts-list.csv", "Documents");
        List<app.docmodel.Folder2> opened = new ArrayList<>();
        // Folder requests go over browserRequests, not infoRequests.
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().browserRequests().subscribe(opened::add);

        pick(R.id.menu_go_to_folder);
        listening.dispose();

        assertEquals("Documents", opened.get(0).name);
    }

    @Test
    public void goesToTheLinkedItem() {
        open("bracket.stl", "Designs", "Bracket");
        List<analytics.Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests().subscribe(requests::add);

        pick(R.id.menu_show_linked_item);
        listening.dispose();

        // The linked item must be PRT-1001.
        assertEquals("PRT-1001", ((app.docmodel.ItemRevision) requests.get(0).entry).itemNumber);
    }

    @Test
    public void goesToTheChangeOrderTheFileIsOn() {
        open("bracket.stl", "Designs", "Bracket");
        assertTrue(viewModel.isControlledByChangeOrder());      // the menu offers the entry
        List<analytics.Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests().subscribe(requests::add);

        pick(R.id.menu_go_to_changeOrder);
        // The change-order request arrives later, so the test idles until one is recorded.
        ShellSession.idleUntil(() -> !requests.isEmpty());
        listening.dispose();

        assertEquals("ECO-000001", ((app.docmodel.Request) requests.get(0).entry).number);
    }

    @Test
    public void theMenuOpensForAFileOfAVaultWithoutTheChangeOrderAndItemLinkProperties() {
        // Drops property definitions 30 and 31 and signs in again, so the new session starts from
        // the reduced set.
        vault.standIns.vault.data().propDefs.remove(30L);
        vault.standIns.vault.data().propDefs.remove(31L);
        vault.signInAgainAs("alice", "alice-pw");
        open("bracket.stl", "Designs", "Bracket");

        info.getView().findViewById(R.id.cmd_more).performClick();     // builds the menu and shows it
        assertFalse(viewModel.isControlledByChangeOrder());
        // Neither entry may be offered once those definitions are gone.
        assertFalse(viewModel.isItemLinked());
    }

    @Test
    public void opensTheFileInAnotherAppThroughTheFileProvider() throws Exception {
        open("specification.pdf", "Documents");
        // Clears activities started during open(), so chosen() sees only the one this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        info.getView().findViewById(R.id.cmd_open).performClick();
        SignedInVault.idle();

        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data URI must use the app's FileProvider authority.
        assertEquals("com.evrinex.vaultmobile.fileprovider", view.getData().getAuthority());
        // Reading the URI back must give the server's bytes for master id 109.
        assertEquals(contentOnTheServer(109L), read(view.getData()));     // downloaded first
    }

    @Test
    public void sharesTheFileThroughTheFileProvider() throws Exception {
        open("specification.pdf", "Documents");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        pick(R.id.menu_share);

        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The stream extra is read back through the content resolver and must equal the server's
        // bytes for the same file.
        assertEquals(contentOnTheServer(109L), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void aModelWithTheViewerSwitchedOffOffersToOpenItInAnotherApp() {
        // Switching visualization off in advanced settings makes the open button show
        // FileVizAvailableDialog for this .stp model.
        vault.viewModel(com.evrinex.vaultmobile.ui.settings.AdvancedSettingsViewModel.class).setVisualizationEnabled(false);
        open("gearbox.stp", "Designs", "Gearbox");

        info.getView().findViewById(R.id.cmd_open).performClick();
        SignedInVault.idle();

        assertTrue(vault.activity.getSupportFragmentManager().findFragmentByTag(FileVizAvailableDialog.TAG) instanceof FileVizAvailableDialog);
    }

    @Test
    public void aNativeCadFileWarnsAndCreatesItsVisualizationOnTheServer() {
        // Adds bracket.ipt as master 112 in folder 3, which open then reaches through Designs and
        // Bracket; its version id is 1120.
        addFileOnTheServer(112, 3, "bracket.ipt", "part");
        open("bracket.ipt", "Designs", "Bracket");

        info.getView().findViewById(R.id.cmd_open).performClick();
        SignedInVault.idle();
        // The dialog is found by the tag string "CADVizualizationDialog".
        VizUnavailableDialog shown = (VizUnavailableDialog) vault.activity.getSupportFragmentManager().findFragmentByTag("CADVizualizationDialog");
        AlertDialog warning = (AlertDialog) shown.getDialog();
        assertEquals(info.getString(R.string.fileviz_unavailable_dialog_title),
                ((android.widget.TextView) warning.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();      // create visualization
        // Job creation runs in the background; the test idles until the server's data records a
        // job.
        ShellSession.idleUntil(() -> !vault.standIns.vault.data().jobs.isEmpty());

        standin.VaultData.Job job = vault.standIns.vault.data().jobs.get(0);
        assertTrue(job.type, job.type.endsWith(".DWF.Create.ipt"));       // the job for the file's type
        // FileVersionId must be the version id set by addFileOnTheServer: 112 * 10 = 1120.
        assertEquals("1120", job.params.get("FileVersionId"));
    }

    @Test
    public void opensAnEarlierVersionFromTheHistoryButNotTheOneShown() {
        open("parts-list.csv", "Documents");

        List<String> versions = new ArrayList<>();
        // Pager page 1 holds the version history; each tapped row's request gives a version
        // number.
        for (FileInfo version : tapRows(1, R.id.versions_recyclerView)) {
            versions.add(version.versionNumber);
        }

        // Sorted because row order is not asserted; the result must be exactly 1 and 2, so the
        // version on screen is not among those opened.
        java.util.Collections.sort(versions);
        assertEquals(List.of("1", "2"), versions);
    }

    @Test
    public void anEmptyFileIsNotSaved() {
        // Adds empty.txt with no content in folder 5, reached through Documents.
        addFileOnTheServer(113, 5, "empty.txt", "");
        open("empty.txt", "Documents");

        info.getView().findViewById(R.id.cmd_save).performClick();
        SignedInVault.idle();

        // Saving an empty file must show the unable-to-download toast and leave isSaved false.
        assertEquals(info.getString(R.string.toast_fileUnableDownload), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(viewModel.fileActions.isSaved().getValue());
    }
}
