/*
 * Drives item jobs on the items tab and the item info screen of a signed-in session. Covered:
 * state changes from the chip, deleting, tab rows, favourites, sending a link, searching a scanned
 * code, keeping sort and grid across screens, cancelling a load, the properties cards, and picking
 * an item for a new change order. Items are opened through ItemInfoScreenTest.item. Results are
 * checked on screen, in view model LiveData, in toasts, in started intents, or in the server data
 * held by vault.standIns. Every UI action is followed by SignedInVault.idle so queued main-looper
 * work has finished before asserting.
 */
package com.evrinex.vaultmobile.ui.item_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.items.ItemListViewModel;
import com.evrinex.vaultmobile.ui.items.ItemsFragment;
import com.evrinex.vaultmobile.ui.search.SimpleScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The item jobs (state chip, menu, tabs, scanning a code on the items tab) on items of the Vault stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    private ItemInfoFragment open(String number) {
        // Finds the item by a quick search for its number and shows its info screen in the
        // session's activity.
        return vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, number)));
    }

    /** Picks the menu item as the item menu (cmd_more) does. */
    private static void pick(ItemInfoFragment info, int itemId) {
        // The popup is never shown; it only supplies real menu items from item_info_menu for
        // onMenuItemClick. The assertTrue checks the fragment handled the item.
        PopupMenu popup = new PopupMenu(info.getContext(), info.getView());
        popup.inflate(R.menu.item_info_menu);
        Menu menu = popup.getMenu();
        assertTrue(info.onMenuItemClick(menu.findItem(itemId)));
        SignedInVault.idle();
    }

    @Test
    public void changesTheStateFromTheStateChip() {
        ItemInfoFragment info = open("PRT-1002");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_lifeCycle_state);
        // For PRT-1002 the first state offered is In Review. Confirming with that default
        // selection sends it.
        assertEquals("In Review", spinner.getAdapter().getItem(0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // Reads the state id of the latest revision of the server record with key 202.
        assertEquals(8L, vault.standIns.vault.data().items.get(202L).latest().stateId);
    }

    @Test
    public void deletesTheItemAfterConfirmation() {
        ItemInfoFragment info = open("ASM-1003");
        pick(info, R.id.menu_delete);
        // Delete only asks for confirmation; the positive button carries it out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // The confirmed delete removes the record with key 203 from the server data.
        assertFalse(vault.standIns.vault.data().items.containsKey(203L));
    }

    /** The row count of the tab page whose list has the given id, after switching to that tab. */
    private static int tabRows(ItemInfoFragment info, int tab, int listId) {
        ((androidx.viewpager.widget.ViewPager) info.getView().findViewById(R.id.itemInfo_viewPager)).setCurrentItem(tab, false);
        // Switching without animation, then idling, gives the page's fragment a view and lets its
        // list load.
        SignedInVault.idle();
        for (androidx.fragment.app.Fragment page : info.getChildFragmentManager().getFragments()) {
            // The page is found by the list id it holds rather than by its position among the
            // child fragments. Returns -1 when no page holds the list or the list has no adapter.
            if (page.getView() != null && page.getView().findViewById(listId) != null) {
                androidx.recyclerview.widget.RecyclerView rows = page.getView().findViewById(listId);
                return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void theVersionsAndAttachmentsTabsShowTheOpenedItemsData() {
        ItemInfoFragment info = open("PRT-1001");
        // For PRT-1001, tab 1 lists 3 versions and tab 2 lists 2 attachments.
        assertEquals(3, tabRows(info, 1, R.id.versions_recyclerView));
        assertEquals(2, tabRows(info, 2, R.id.item_attachments));
    }

    /** Clicks the buttons of the search bar's menu until the search settings sheet opens. */
    private static android.app.Dialog openSearchSettings(android.view.View view) {
        // Walks the view tree depth first and clicks every Button or ImageButton it meets, in
        // order. It stops at the first click after which the latest dialog contains btn_qr_search.
        // Buttons met earlier are clicked too. Returns null if no click opens that sheet, so the
        // callers' findViewById then throws.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.app.Dialog dialog = openSearchSettings(((android.view.ViewGroup) view).getChildAt(i));
                if (dialog != null) {
                    return dialog;
                }
            }
        } else if (view instanceof android.widget.Button || view instanceof android.widget.ImageButton) {
            view.performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(R.id.btn_qr_search) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void searchesTheScannedNumber() {
        // Camera permission is granted first, so the QR button starts the scanner directly. The
        // denied test below covers the other path.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ItemsFragment items = vault.show(new ItemsFragment());
        openSearchSettings(items.getView().findViewById(R.id.floating_search_view)).findViewById(R.id.btn_qr_search).performClick();
        // The scanner is started for a result from the session's activity, and that request is
        // read here.
        android.content.Intent scan = shadowOf(vault.activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), scan.getComponent().getClassName());

        SimpleScannerActivity scanner = org.robolectric.Robolectric.buildActivity(SimpleScannerActivity.class, scan).setup().get();
        // handleResult is given a QR result built by hand, the way the camera decoder would
        // deliver a decoded code.
        scanner.handleResult(new com.google.zxing.Result("PRT-1004", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // The scanner's result code and intent are handed back to the activity that asked, which
        // starts the search.
        shadowOf(vault.activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        SignedInVault.idle();

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The search for the scanned number yields exactly one item, PRT-1004.
        assertEquals(1, vault.viewModel(ItemListViewModel.class).getItems().getValue().size());
        assertEquals("PRT-1004", vault.viewModel(ItemListViewModel.class).getItems().getValue().get(0).itemNumber);
    }

    @Test
    public void keepsTheSortAndTheGridWhenTheScreenPauses() {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> screen =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        ItemsFragment items = new ItemsFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, items).commitNow();
        SignedInVault.idle();
        items.getView().findViewById(R.id.btn_presentation).performClick();
        android.app.Dialog sort = ShadowDialog.getLatestDialog();
        android.widget.ListView columns = sort.findViewById(R.id.listView_sorting);
        shadowOf(columns).populateItems();
        // The Title column's position is found by its text. The same index is later expected as
        // the view model's sort index.
        int title = SignedInVault.texts(columns).indexOf("Title");
        shadowOf(columns).performItemClick(title);
        sort.findViewById(R.id.btn_sort).performClick();
        // After choosing the column, the test clicks btn_sort and then btn_structure. The
        // assertions below expect descending order and a grid layout.
        sort.findViewById(R.id.btn_structure).performClick();
        SignedInVault.idle();
        // The first screen is fully destroyed before the second items tab is shown.
        screen.pause().stop().destroy();

        // the items tab opened again in another screen starts from what the paused one kept
        ItemsFragment again = vault.show(new ItemsFragment());
        ItemListViewModel viewModel = vault.viewModel(ItemListViewModel.class);
        assertEquals(title, viewModel.getSortIndex());
        assertFalse(viewModel.isAscending());
        // With Title sorted descending, Shaft is the first item listed.
        assertEquals("Shaft", viewModel.getItems().getValue().get(0).title);
        // The grid choice also carries over: the new list uses a GridLayoutManager.
        assertTrue(((androidx.recyclerview.widget.RecyclerView) again.getView().findViewById(R.id.items_recyclerView)).getLayoutManager()
                instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    @Test
    public void cancelsARunningLoadFromTheProgressBar() {
        ItemsFragment items = vault.show(new ItemsFragment());
        ItemListViewModel viewModel = vault.viewModel(ItemListViewModel.class);
        viewModel.searchByText("Gearbox");
        // only the loading flag has reached the screen: the server's answer is still to come
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        android.view.View progress = items.getView().findViewById(R.id.progress_loading);
        // The progress view is visible while the search is still pending.
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        // Clicking the progress view cancels the running load.
        progress.performClick();
        SignedInVault.idle();

        assertEquals(android.view.View.INVISIBLE, progress.getVisibility());
        // After the cancel the view is hidden and the list holds 4 items.
        assertEquals(4, viewModel.getItems().getValue().size());
    }

    @Test
    public void thePropertiesTabShowsItsCardsAndChoosingPropertiesReloadsThem() {
        ItemInfoFragment info = open("PRT-1001");
        android.view.View page = null;
        // The properties fragment is looked up without switching tabs, so it must already exist
        // when the screen opens. Otherwise page stays null and the next line throws.
        for (androidx.fragment.app.Fragment tab : info.getChildFragmentManager().getFragments()) {
            if (tab instanceof ItemInfoPropertiesFragment) {
                page = tab.getView();
            }
        }
        assertEquals(info.getString(R.string.tv_latest_version), ((android.widget.TextView) page.findViewById(R.id.tv_version)).getText().toString());
        java.util.List<String> mandatory = SignedInVault.texts(page.findViewById(R.id.layout_mandatory));
        // The message prints the mandatory texts if the check fails.
        assertTrue(mandatory.toString(), mandatory.containsAll(java.util.Arrays.asList("Bracket", "Bent aluminium bracket, thicker wall")));
        assertTrue(SignedInVault.texts(page.findViewById(R.id.layout_user)).contains("Aluminium 6061"));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.container_system_properties).getVisibility());

        info.getView().findViewById(R.id.btn_properties).performClick();
        SignedInVault.idle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Hide all, then OK, makes the user and system property containers GONE. The mandatory
        // fields, such as Bracket, still show.
        choose.findViewById(R.id.btn_hideAll).performClick();
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertEquals(android.view.View.GONE, page.findViewById(R.id.container_user_properties).getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.container_system_properties).getVisibility());
        assertTrue(SignedInVault.texts(page.findViewById(R.id.layout_mandatory)).contains("Bracket"));
    }

    @Test
    public void sendsALinkToTheItem() {
        pick(open("PRT-1001"), R.id.menu_sendLink);
        android.content.Intent chooser = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(android.content.Intent.EXTRA_TEXT);
        // Only the end of the link is checked: the request path plus the vault, item number,
        // object type and command parameters.
        assertTrue(text, text.endsWith("/AutodeskDM/Services/EntityDataCommandRequest.aspx?Vault=Vault&ObjectId=PRT-1001&ObjectType=ItemRevision&Command=Select"));
    }

    @Test
    public void picksAnItemForANewChangeOrder() {
        com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderActivity form =
                org.robolectric.Robolectric.buildActivity(com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderActivity.class).setup().get();
        SignedInVault.idle();
        androidx.recyclerview.widget.RecyclerView tiles = form.findViewById(R.id.rv_items);
        // rowTexts is called only to lay out the tiles, so child 0, the add tile, exists before it
        // is clicked.
        SignedInVault.rowTexts(tiles, R.id.item_number); // lays out the add tile
        tiles.getChildAt(0).performClick();
        SignedInVault.idle();
        com.evrinex.vaultmobile.ui.items.SelectItemDialogFragment picker = (com.evrinex.vaultmobile.ui.items.SelectItemDialogFragment)
                form.getSupportFragmentManager().findFragmentByTag("SelectItemDialog");
        androidx.recyclerview.widget.RecyclerView list = picker.getView().findViewById(R.id.items_recyclerView);
        java.util.List<String> numbers = SignedInVault.rowTexts(list, R.id.item_number);
        // The picker offers four items; the PRT-1004 row is found by its text.
        assertEquals(4, numbers.size());
        list.getChildAt(numbers.indexOf("PRT-1004")).performClick();
        SignedInVault.idle();

        // Picking closes the picker and puts the item into the form's NewEcoViewModel. The tiles
        // then show that item followed by the add tile.
        assertFalse(picker.isAdded());
        java.util.List<app.docmodel.ItemRevision> chosen = new androidx.lifecycle.ViewModelProvider(form, com.evrinex.vaultmobile.App.getComponent())
                .get(com.evrinex.vaultmobile.ui.new_eco.NewEcoViewModel.class).getItems().getValue();
        assertEquals("PRT-1004", chosen.get(0).itemNumber);
        assertEquals("[PRT-1004, Add]", SignedInVault.rowTexts(tiles, R.id.tv_text).toString());   // its tile, then the add tile
    }

    @Test
    public void aDeniedCameraShowsTheGrantMessage() {
        // No camera permission is granted here, so the QR button asks for it before starting any
        // scanner.
        ItemsFragment items = vault.show(new ItemsFragment());
        openSearchSettings(items.getView().findViewById(R.id.floating_search_view)).findViewById(R.id.btn_qr_search).performClick();
        SignedInVault.idle();
        android.content.Intent ask = shadowOf(vault.activity).getNextStartedActivityForResult().intent;
        // Robolectric records the permission request as an activity started for a result; the
        // requested names are read from its extra.
        assertEquals(android.Manifest.permission.CAMERA, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The denial is returned as that request's result, using the platform's permission name
        // and result extras.
        shadowOf(vault.activity).receiveResult(ask, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{android.Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{android.content.pm.PackageManager.PERMISSION_DENIED}));
        SignedInVault.idle();

        assertEquals(items.getString(R.string.toast_grant_cameraPerm), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the denial a toast explains the permission, and no scanner activity is started.
        org.junit.Assert.assertNull(shadowOf(vault.activity).getNextStartedActivityForResult());
    }

    @Test
    public void theStarAddsTheItemToFavouritesAndTakesItOffAgain() {
        ItemInfoFragment info = open("PRT-1002");
        ItemInfoViewModel model = new androidx.lifecycle.ViewModelProvider(info, com.evrinex.vaultmobile.App.getComponent()).get(ItemInfoViewModel.class);
        // The star button toggles the favourite. Each click updates isFavorite and shows the
        // matching added or removed toast.
        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertEquals(Boolean.TRUE, model.favorites.isFavorite().getValue());
        assertEquals(info.getString(R.string.toast_itemSuccessAddToFav), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertEquals(Boolean.FALSE, model.favorites.isFavorite().getValue());
        assertEquals(info.getString(R.string.toast_itemSuccessDeleteFromFav), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Signs in again, as the login screen does once the entitlement check passed, so the session reloads the vault's rules. */
    @Test
    public void anItemWithNoStateOpensNoStateChoice() {
        // Setting the latest revision's state id to 0 before opening gives this item no state.
        vault.standIns.vault.data().items.get(204L).latest().stateId = 0;
        ItemInfoFragment info = open("PRT-1004");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();

        // With no state, the chip opens no ChangeItemState dialog and shows no toast.
        org.junit.Assert.assertNull(vault.activity.getSupportFragmentManager().findFragmentByTag("ChangeItemState"));
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    @Test
    public void aStateWithNoNextStateAllowedForTheUserShowsTheMessage() throws Exception {
        // mark's roles allow no transition out of "Released" (PRT-1001)
        vault.signInAgainAs("mark", "mark-pw");
        // The session is signed in again under another account whose roles apply. Opening PRT-1001
        // after that shows the no-states toast and no dialog.
        ItemInfoFragment info = open("PRT-1001");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();

        org.junit.Assert.assertNull(vault.activity.getSupportFragmentManager().findFragmentByTag("ChangeItemState"));
        assertEquals(info.getString(R.string.toast_noAvailableStates), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingTheCurrentStateMakesNoServerCall() throws Exception {
        // a lifecycle whose "Work in Progress" may go to itself, so the dialog offers the item's own state
        standin.VaultData data = vault.standIns.vault.data();
        // The new transition is added to the lifecycle and allowed for a role. The session then
        // signs in again so it reloads these rules before the dialog is built.
        standin.VaultData.Transition stay = new standin.VaultData.Transition();
        stay.id = 12;
        stay.fromId = 7;
        stay.toId = 7;
        data.lifeCycles.get(3L).transitions.add(stay);
        data.roleTransitions.get(1L).add(12L);
        vault.signInAgainAs("alice", "alice-pw");
        ItemInfoFragment info = open("PRT-1002");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_lifeCycle_state);
        java.util.List<String> states = new java.util.ArrayList<>();
        // Every spinner entry is collected so Work in Progress can be selected by its text.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            states.add((String) spinner.getAdapter().getItem(i));
        }
        spinner.setSelection(states.indexOf("Work in Progress"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // The dialog offers two states, and the item record with key 202 still has one iteration.
        // Confirming its own state sent nothing to the server.
        assertEquals(2, states.size());
        assertEquals(1, data.items.get(202L).iterations.size());
    }
}
