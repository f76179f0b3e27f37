/*
 * Opens the Designs folder's info screen before each test and drives its menu jobs and state chip.
 * Results are checked in the server data held by vault.standIns, in the activity started for a
 * shared link, or in the view model's notification flag. Menu choices go through pick, which hands
 * a real menu item to the fragment's click handler. Dialogs opened by a job are answered by the
 * dialog's label through chooseInDialog.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.browser.BrowserFragment;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.BrowserEntry;
import app.docmodel.Folder2;

/**
 * The folder menu's and state chip's jobs on the info screen of the stand-in's "Designs" folder
 * (category Project, lifecycle state Open).
 */
@RunWith(RobolectricTestRunner.class)
public class FolderInfoJobsTest {
    private SignedInVault vault;
    /**
     * Set by openDesigns; every test acts on this screen.
     */
    private FolderInfoFragment info;

    @Before
    public void openDesigns() throws Exception {
        vault = SignedInVault.open();
        vault.show(new BrowserFragment());
        Folder2 designs = null;
        // designs stays null if the browser listing has no entry with that name.
        for (BrowserEntry entry : vault.viewModel(BrowserViewModel.class).getResults().getValue()) {
            if ("Designs".equals(entry.getName())) {
                designs = (Folder2) entry;
            }
        }
        info = vault.show(FolderInfoFragment.newInstance(designs));
    }

    @After
    public void signOut() {
        vault.close();
    }

    /** Picks the menu item as the folder menu (cmd_more) does. */
    private void pick(int itemId) {
        // The popup is never shown; it only supplies MenuItem objects inflated from
        // folder_info_menu, so onMenuItemClick gets the same ids the real menu would. The
        // assertTrue checks that the fragment reports the item as handled.
        PopupMenu popup = new PopupMenu(info.getContext(), info.getView());
        popup.inflate(R.menu.folder_info_menu);
        Menu menu = popup.getMenu();
        assertTrue(info.onMenuItemClick(menu.findItem(itemId)));
        SignedInVault.idle();
    }

    @Test
    public void changesTheCategory() {
        pick(R.id.menu_changeCategory);
        // The category is chosen by its label in the open dialog. The check reads the category id
        // then stored for the folder record with key 2.
        SignedInVault.chooseInDialog(R.id.spinner_categories, "Folder");

        assertEquals(1L, vault.standIns.vault.data().folders.get(2L).categoryId);
    }

    @Test
    public void changesTheLifecycleStateFromTheStateChip() {
        // The state chip opens the lifecycle dialog by itself, without going through the menu.
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        SignedInVault.chooseInDialog(R.id.spinner_lifeCycle_state, "Closed");

        assertEquals(6L, vault.standIns.vault.data().folders.get(2L).stateId);
    }

    @Test
    public void sendsALinkToTheFolder() {
        pick(R.id.menu_sendLink);

        // The link goes out through a chooser, so the SEND intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the encoded ObjectId and ObjectType part of the link text is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ObjectId=%24%2FDesigns&ObjectType=Folder"));
    }

    @Test
    public void turnsNotificationsOnAndOff() {
        // The notification service's register is awaited to completion before any menu job runs.
        ShellSession.await(ShellSession.shared(VaultNotificationService.class).register().toSingleDefault(true));
        FolderInfoViewModel viewModel = new ViewModelProvider(info, App.getComponent()).get(FolderInfoViewModel.class);

        pick(R.id.menu_enable_notification);
        viewModel.onFolderChanged(viewModel.getFolder());   // asks the backend again
        SignedInVault.idle();
        // The flag is read from the view model's favoriteManager after the reload, once after
        // enabling and once after disabling.
        assertTrue(viewModel.favoriteManager.getNotificationsEnabled().getValue());

        pick(R.id.menu_disable_notification);
        viewModel.onFolderChanged(viewModel.getFolder());
        SignedInVault.idle();
        assertFalse(viewModel.favoriteManager.getNotificationsEnabled().getValue());
    }
}
