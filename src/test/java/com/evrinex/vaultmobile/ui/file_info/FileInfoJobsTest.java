package com.evrinex.vaultmobile.ui.file_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.Spinner;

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
    private FileInfoFragment info;
    private FileInfoViewModel viewModel;
    private app.docmodel.Folder2 designs;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
        // a click in an earlier test leaves ButterKnife's clicks off until a message of a looper
        // that test tore down; they are turned back on as ShellSession does
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void signOut() {
        vault.close();
    }

    /** Taps down the folders from the root to the file, and opens the info screen the tap asks for. */
    private void open(String file, String... folders) {
        List<analytics.Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests().subscribe(requests::add);
        RecyclerView list = vault.show(new BrowserFragment()).getView().findViewById(R.id.list_view);
        for (app.browser.BrowserEntry entry : vault.viewModel(com.evrinex.vaultmobile.ui.browser.BrowserViewModel.class).getResults().getValue()) {
            if ("Designs".equals(entry.getName())) {
                designs = (app.docmodel.Folder2) entry;
            }
        }
        for (String folder : folders) {
            list.getChildAt(SignedInVault.rowTexts(list, R.id.folder_name).indexOf(folder)).performClick();
            SignedInVault.idle();
        }
        int folderRows = SignedInVault.rowTexts(list, R.id.folder_name).size();
        list.getChildAt(folderRows + SignedInVault.rowTexts(list, R.id.file_name).indexOf(file)).performClick();
        listening.dispose();
        info = vault.show(FileInfoFragment.newInstance((FileInfo) requests.get(requests.size() - 1).entry));
        viewModel = new ViewModelProvider(info, App.getComponent()).get(FileInfoViewModel.class);
    }

    private void pick(int itemId) {
        PopupMenu popup = new PopupMenu(info.getContext(), info.getView());
        popup.inflate(R.menu.file_info_menu);
        Menu menu = popup.getMenu();
        assertTrue(info.onMenuItemClick(menu.findItem(itemId)));
        SignedInVault.idle();
    }

    private static void chooseInDialog(int spinnerId, String choice) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object row = spinner.getAdapter().getItem(i);
            String name = row instanceof app.docmodel.Tag ? ((app.docmodel.Tag) row).name : row.toString();
            if (choice.equals(name)) {
                spinner.setSelection(i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();
    }

    private static List<String> names(List<FileRelation> relations, boolean children) {
        List<String> names = new ArrayList<>();
        for (FileRelation r : relations) {
            names.add((children ? r.childFile : r.parentFile).fileName);
        }
        return names;
    }

    @Test
    public void usesTabListsTheFilesTheAssemblyUses() {
        open("gearbox.stp", "Designs", "Gearbox");

        List<String> uses = names(viewModel.related.getData().getValue(), true);
        assertTrue(uses.toString(), uses.contains("shaft.stp") && uses.contains("gear.stp"));
    }

    @Test
    public void whereUsedTabListsTheAssembly() {
        open("shaft.stp", "Designs", "Gearbox");

        assertEquals(List.of("gearbox.stp"), names(viewModel.dependencies.getRelationList().getValue(), false));
    }

    @Test
    public void attachmentsTabListsTheAttachedDrawing() {
        open("bracket.stl", "Designs", "Bracket");

        List<FileInfo> attached = viewModel.attachments.getAttachmentList().getValue();
        assertEquals(1, attached.size());
        assertEquals("bracket-drawing.pdf", attached.get(0).fileName);
    }

    @Test
    public void changesTheCategory() {
        open("parts-list.csv", "Documents");

        pick(R.id.menu_change_category);
        chooseInDialog(R.id.spinner_categories, "Engineering");

        assertEquals(4L, vault.standIns.vault.data().files.get(108L).latest().categoryId);
    }

    @Test
    public void changesTheLifecycleStateFromTheStateChip() {
        open("parts-list.csv", "Documents");
        long before = vault.standIns.vault.data().files.get(108L).latest().stateId;

        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        chooseInDialog(R.id.spinner_lifeCycle_state, "For Review");

        assertEquals(1L, before);
        assertEquals(2L, vault.standIns.vault.data().files.get(108L).latest().stateId);
    }

    @Test
    public void addsToFavouritesAndRemoves() {
        open("parts-list.csv", "Documents");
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

        app.ui.DeleteConfirmDialog.showDialog(info, viewModel.getCurrentFile());
        SignedInVault.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertFalse(vault.standIns.vault.data().files.containsKey(107L));
    }

    @Test
    public void goesToTheFilesFolder() {
        open("parts-list.csv", "Documents");
        List<app.docmodel.Folder2> opened = new ArrayList<>();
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

        assertEquals("PRT-1001", ((app.docmodel.ItemRevision) requests.get(0).entry).itemNumber);
    }
}
