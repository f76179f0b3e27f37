/*
 * Robolectric tests of change-order actions across EcoInfoFragment, NewChangeOrderActivity,
 * FileInfoFragment and ItemInfoFragment, each checked in the UI and in the backend data under
 * vault.standIns. The helpers open the info screen from the loaded list (open, eco), switch pager
 * tabs (tab), fire menu items (pick, pickVisible) and drive the pickers (pickChangeOrder, tapAdd,
 * tapRow); each ends with SignedInVault.idle() so the next step sees settled state. Backend change
 * orders are keyed by id: 301 is ECO-000001, 302 is ECO-000002 and 303 is ECO-000003.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.eco.EcoFragment;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;
import com.evrinex.vaultmobile.ui.eco.SelectEcoDialogFragment;
import com.evrinex.vaultmobile.ui.file_info.FileInfoFragment;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoFragment;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoScreenTest;
import com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderActivity;
import com.evrinex.vaultmobile.ui.new_eco.NewEcoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import app.docmodel.Request;

/**
 * The change-order jobs against the Vault stand-in: state change, new change order, favourites,
 * notifications, link, delete, the tabs, and the change-order picker of the file and item menus.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoJobsTest {
    /**
     * The signed-in session, opened fresh in signIn and closed in close around each test.
     */
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    /** The change order's info screen, opened from the change-order tab. */
    private EcoInfoFragment open(String number) {
        // The change-order list must be loaded first because eco reads the Request from its view
        // model.
        vault.show(new EcoFragment());
        return vault.show(EcoInfoFragment.newInstance(eco(number)));
    }

    /** The change order of the change-order tab's list with the given number. */
    private Request eco(String number) {
        // get() throws NoSuchElementException when no loaded change order has the number, which
        // fails the test at that point.
        return vault.viewModel(EcoListViewModel.class).getEcoList().getValue().stream()
                .filter(r -> number.equals(r.number)).findFirst().get();
    }

    @Test
    public void changesTheStateWithAComment() {
        EcoInfoFragment info = open("ECO-000001");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_lifeCycle_state);
        // The state spinner offers "Check" as its first activity for ECO-000001.
        assertEquals("Check", spinner.getAdapter().getItem(0));
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Ready for checking.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        // Confirming moves change order 301 to state 3, and the comment is posted as a message.
        assertEquals(3L, vault.standIns.vault.data().changeOrders.get(301L).stateId);
        assertTrue(vault.standIns.vault.data().messages.stream().anyMatch(m -> "Ready for checking.".equals(m.text)));
    }

    /** Opens the change order's state dialog and confirms its first activity with the given comment. */
    private void confirmFirstActivity(String number, String comment) {
        // The spinner is left on its default first position, so the dialog confirms the first
        // activity offered.
        open(number).getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(comment);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();
    }

    @Test
    public void theCommentIsOptional() {
        int messages = vault.standIns.vault.data().messages.size();
        confirmFirstActivity("ECO-000001", "");

        // An empty comment still changes the state to 3, but no message is posted.
        assertEquals(3L, vault.standIns.vault.data().changeOrders.get(301L).stateId);
        assertEquals(messages, vault.standIns.vault.data().messages.size());
    }

    @Test
    public void aRefusedCommitCancelsTheStartedActivity() {
        standin.VaultData.ChangeOrder co = vault.standIns.vault.data().changeOrders.get(302L);
        co.editUserId = 4;   // mark has it open for edit
        // The commit is refused because another user holds the change order for edit.
        confirmFirstActivity("ECO-000002", "Approved.");

        // The change order ends in state 4 with no activity user, and the refusal's toast contains
        // "3100"; the toast text is also the assertion's message.
        assertEquals(4L, co.stateId);
        assertEquals(0L, co.activityUserId);   // the cancel reached the server
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("3100"));
    }

    @Test
    public void withNoActivityAMessageShowsInsteadOfTheDialog() {
        // A new state 8 with no activities configured is added, and ECO-000003 is moved into it
        // before its screen opens.
        standin.VaultData.CoState archived = new standin.VaultData.CoState();
        archived.id = 8;
        archived.name = archived.dispName = "Archived";
        vault.standIns.vault.data().coStates.put(8L, archived);
        vault.standIns.vault.data().changeOrders.get(303L).stateId = 8;
        open("ECO-000003").getView().findViewById(R.id.cmd_state).performClick();

        assertEquals("No states available", ShadowToast.getTextOfLatestToast());
        // Instead of a dialog, a toast appears; getLatestDialog is null because no dialog was
        // shown during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPositionOutsideTheActivitiesChangesNothing() {
        EcoInfoFragment info = open("ECO-000001");
        info.onStateSelected(-1, "");   // what the dialog gives with nothing selected
        info.onStateSelected(2, "");    // ECO-000001 offers two activities
        SignedInVault.idle();

        // Neither call changed anything: the state stays 2 and no activity user is set.
        assertEquals(2L, vault.standIns.vault.data().changeOrders.get(301L).stateId);
        assertEquals(0L, vault.standIns.vault.data().changeOrders.get(301L).activityUserId);
    }

    @Test
    public void createsANewChangeOrder() {
        // setup() takes the activity through create, start and resume, and the idle call lets its
        // startup loads finish.
        NewChangeOrderActivity form = Robolectric.buildActivity(NewChangeOrderActivity.class).setup().get();
        SignedInVault.idle();
        ((EditText) form.findViewById(R.id.et_eco_number)).setText("ECO-000010");
        ((EditText) form.findViewById(R.id.et_eco_title)).setText("Lighter cover");
        ((EditText) form.findViewById(R.id.et_eco_description)).setText("Cover weighs too much");
        form.findViewById(R.id.btn_eco_create).performClick();
        SignedInVault.idle();

        // A successful create finishes the form, and the backend gains a change order with the
        // typed number, title and description.
        assertTrue(form.isFinishing());
        assertTrue(vault.standIns.vault.data().changeOrders.values().stream().anyMatch(co ->
                "ECO-000010".equals(co.number) && "Lighter cover".equals(co.title) && "Cover weighs too much".equals(co.descr)));
    }

    @Test
    public void theNumberFieldsIconOffersTheSchemesAndTheChosenOneGivesTheNumber() {
        NewChangeOrderActivity form = Robolectric.buildActivity(NewChangeOrderActivity.class).setup().get();
        SignedInVault.idle();
        assertTrue(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.til_eco_number)).isEndIconVisible());
        // The end icon is found by its Material id because the layout gives it no id of its own.
        form.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        android.widget.PopupMenu schemes = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Default ECO", schemes.getMenu().getItem(0).getTitle());
        assertEquals("Quick Change", schemes.getMenu().getItem(1).getTitle());

        // The listener is invoked directly with the second scheme, as a tap on that menu row
        // would.
        org.robolectric.Shadows.shadowOf(schemes).getOnMenuItemClickListener().onMenuItemClick(schemes.getMenu().getItem(1));
        SignedInVault.idle();
        // Choosing "Quick Change" writes "QC-0001" into the number field.
        assertEquals("QC-0001", ((EditText) form.findViewById(R.id.et_eco_number)).getText().toString());
    }

    /** The page view of the given tab, after switching to that tab. */
    private static android.view.View tab(EcoInfoFragment info, int position, int viewId) {
        ((androidx.viewpager.widget.ViewPager) info.getView().findViewById(R.id.changeOrderInfo_viewPager)).setCurrentItem(position, false);
        // The idle call lets the pager create the page for the new position before its fragments
        // are searched.
        SignedInVault.idle();
        // Pages are child fragments of the info screen; the first one whose view contains viewId
        // is returned, or null if none does, which makes the caller fail.
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(viewId) != null) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void theGeneralTabShowsTheOverdueDeadlineAndTheCreator() {
        android.view.View general = tab(open("ECO-000002"), 0, R.id.eco_deadline);
        android.widget.TextView deadline = general.findViewById(R.id.eco_deadline);
        // ECO-000002's deadline is drawn in the category_4382678 colour, and the creator is shown
        // as "mark".
        assertEquals(general.getResources().getColor(R.color.category_4382678), deadline.getCurrentTextColor());
        assertEquals("mark", ((android.widget.TextView) general.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aTappedParticipantShowsTheUsersPhoneSkypeAndPhoto() {
        EcoInfoFragment info = open("ECO-000001");
        RecyclerView participants = tab(info, 0, R.id.rv_participants).findViewById(R.id.rv_participants);
        // The row is found by its displayed text "alice", so the test does not depend on the
        // participants' order.
        participants.getChildAt(SignedInVault.rowTexts(participants, R.id.tv_text).indexOf("alice")).performClick();
        SignedInVault.idle();
        // The user dialog is a child DialogFragment of the info screen, tagged "UserInfoDialog".
        android.app.Dialog dialog = ((DialogFragment) info.getChildFragmentManager().findFragmentByTag("UserInfoDialog")).getDialog();
        assertEquals("+1 555 0103", ((android.widget.TextView) dialog.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("alice.adams", ((android.widget.TextView) dialog.findViewById(R.id.user_skype)).getText().toString());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.layout_skype).getVisibility());
        // The photo shows as a BitmapDrawable, meaning a loaded picture was set on the ImageView.
        assertTrue(((android.widget.ImageView) dialog.findViewById(R.id.user_photo)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void theDocumentsTabListsTheFilesAttachmentsAndItems() {
        android.view.View documents = tab(open("ECO-000001"), 2, R.id.eco_files);
        // its file and its attachment share the files list
        assertEquals(2, ((android.view.ViewGroup) documents.findViewById(R.id.eco_files)).getChildCount());
        // One item row is listed under the documents tab.
        assertEquals(1, ((android.view.ViewGroup) documents.findViewById(R.id.eco_items)).getChildCount());
    }

    /** Picks the menu item as the change-order menu (cmd_more) does. */
    private static void pick(EcoInfoFragment info, int itemId) {
        // A PopupMenu is built from the same menu resource the screen uses; onMenuItemClick is
        // then called directly, whatever the item's visibility, and must return true to show it
        // was handled.
        PopupMenu popup = new PopupMenu(info.getContext(), info.getView());
        popup.inflate(R.menu.change_order_info_menu);
        assertTrue(info.onMenuItemClick(popup.getMenu().findItem(itemId)));
        SignedInVault.idle();
    }

    @Test
    public void addsToAndRemovesFromFavourites() {
        EcoInfoFragment info = open("ECO-000003");
        EcoInfoViewModel viewModel = ViewModelProviders.of(info, App.getComponent()).get(EcoInfoViewModel.class);
        // ECO-000003 starts out of favourites.
        assertEquals(false, viewModel.favorites.getIsFavorite().getValue());

        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertEquals(true, viewModel.favorites.getIsFavorite().getValue());

        // enableClicks is called before the second tap on the same button so that tap goes through
        // as well.
        ShellSession.enableClicks();
        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        assertEquals(false, viewModel.favorites.getIsFavorite().getValue());
    }

    @Test
    public void turnsNotificationsOnAndOff() {
        // The notification service is registered and awaited before the screen opens;
        // toSingleDefault(true) turns the completion of register() into a value await can wait
        // for.
        ShellSession.await(ShellSession.shared(
                VaultNotificationService.class).register().toSingleDefault(true));
        EcoInfoFragment info = open("ECO-000001");
        EcoInfoViewModel viewModel = ViewModelProviders.of(info, App.getComponent()).get(EcoInfoViewModel.class);

        pick(info, R.id.menu_enable_notification);
        assertEquals(true, viewModel.subscriptions.getSubscribed().getValue());
        // The backend records one subscription under key "3" once notifications are on, and none
        // once they are off.
        assertEquals(1, vault.standIns.notifications.subscriptions("3").size());
        viewModel.loadEco(eco("ECO-000001"));   // asks the backend again
        SignedInVault.idle();
        // After loadEco queries the backend again, the flag is still true, so it comes from the
        // stored subscription.
        assertEquals(true, viewModel.subscriptions.getSubscribed().getValue());

        pick(info, R.id.menu_disable_notification);
        assertEquals(false, viewModel.subscriptions.getSubscribed().getValue());
        assertEquals(0, vault.standIns.notifications.subscriptions("3").size());
    }

    @Test
    public void sendsALinkToTheChangeOrder() {
        pick(open("ECO-000001"), R.id.menu_sendLink);

        // The link is sent through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the link text.
        Intent chooser = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Vault=Vault&ObjectId=ECO-000001&ObjectType=ECO&Command=Select"));
    }

    @Test
    public void deletesTheChangeOrderAfterConfirmation() {
        // Delete first shows a confirmation dialog, and only its positive button removes change
        // order 303 on the backend.
        pick(open("ECO-000003"), R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertTrue(!vault.standIns.vault.data().changeOrders.containsKey(303L));
    }

    @Test
    public void thePropertiesTabShowsTheChangeOrdersProperties() {
        // texts collects the strings shown on the properties page, and the list is used as the
        // assertion message when a value is missing.
        List<String> shown = SignedInVault.texts(tab(open("ECO-000001"), 1, R.id.layout_user));
        assertTrue(shown.toString(), shown.contains("Stronger bracket"));
        assertTrue(shown.toString(), shown.contains("ECO-000001"));
    }

    @Test
    public void opensAFileFromTheDocumentsTab() {
        android.view.View documents = tab(open("ECO-000001"), 2, R.id.eco_files);
        List<Analytics.InfoRequest> requests = new ArrayList<>();
        // Analytics.infoRequests captures the open request the tap emits; disposing right after
        // stops collecting before the assertions.
        io.reactivex.disposables.Disposable listening = Analytics.getInstance().infoRequests().subscribe(requests::add);
        ((android.view.ViewGroup) documents.findViewById(R.id.eco_files)).getChildAt(0).performClick();
        listening.dispose();

        // The first row of the files list is the file bracket.stl, not the attachment.
        assertEquals("bracket.stl", ((app.docmodel.FileInfo) requests.get(0).entry).getName());
    }

    /** Picks the item from the menu as the screen's cmd_more prepares it (updateMenu), visible there. */
    private static void pickVisible(Fragment info, int menuId, int itemId) {
        // menuAsShown prepares the menu as the screen does for cmd_more, so an item hidden there
        // fails the assertion; the click then goes through the fragment's own
        // OnMenuItemClickListener.
        android.view.Menu menu = SignedInVault.menuAsShown(info, menuId);
        assertTrue(menu.findItem(itemId).isVisible());
        ((PopupMenu.OnMenuItemClickListener) info).onMenuItemClick(menu.findItem(itemId));
        SignedInVault.idle();
    }

    /** Taps the row of the change-order picker the fragment shows with the given number. */
    private static void pickChangeOrder(Fragment host, String number) {
        // The idle call first lets the picker dialog be added under the host's child fragment
        // manager.
        SignedInVault.idle();
        SelectEcoDialogFragment picker = (SelectEcoDialogFragment)
                host.getChildFragmentManager().findFragmentByTag("SelectEcoDialog");
        RecyclerView list = picker.getView().findViewById(R.id.changeOrders_recyclerView);
        list.getChildAt(SignedInVault.rowTexts(list, R.id.eco_number).indexOf(number)).performClick();
        SignedInVault.idle();
        // The pick closes the picker, shown by its removal, a missing dialog or a dialog no longer
        // showing.
        assertTrue(picker.isRemoving() || picker.getDialog() == null || !picker.getDialog().isShowing());
    }

    @Test
    public void addsAFileToAChangeOrderAsRecordOrAttachmentFromTheFileMenu() {
        // tapFileInBrowser opens Documents/readme.txt in the file browser and returns its entry,
        // from which the file screen is built.
        FileInfoFragment info = vault.show(
                FileInfoFragment.newInstance(vault.tapFileInBrowser("Documents", "readme.txt")));
        pickVisible(info, R.menu.file_info_menu, R.id.menu_add_to_change_order);
        // The attachment button makes readme.txt (master id 107) an attachment of ECO-000001.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_attachment).performClick();
        pickChangeOrder(info, "ECO-000001");
        assertTrue(vault.standIns.vault.data().changeOrders.get(301L).attachmentMasterIds.contains(107L));

        // enableClicks lets the second pick from the same menu through; this time the record
        // button makes the file a record of ECO-000002.
        ShellSession.enableClicks();
        pickVisible(info, R.menu.file_info_menu, R.id.menu_add_to_change_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_record).performClick();
        pickChangeOrder(info, "ECO-000002");
        assertTrue(vault.standIns.vault.data().changeOrders.get(302L).fileMasterIds.contains(107L));
        // the open file screen reloads: it now offers the way to its change order
        assertTrue(SignedInVault.menuAsShown(info, R.menu.file_info_menu).findItem(R.id.menu_go_to_changeOrder).isVisible());
    }

    @Test
    public void addsAnItemToAChangeOrderFromTheItemMenu() {
        // ASM-1003's entry comes from the item helper of ItemInfoScreenTest, and after the pick
        // its master id 203 is among 301's items.
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(
                ItemInfoScreenTest.item(vault, "ASM-1003")));
        pickVisible(info, R.menu.item_info_menu, R.id.menu_add_to_change_order);
        pickChangeOrder(info, "ECO-000001");

        assertTrue(vault.standIns.vault.data().changeOrders.get(301L).itemMasterIds.contains(203L));
    }

    @Test
    public void goesFromAnItemToItsChangeOrder() {
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(
                ItemInfoScreenTest.item(vault, "PRT-1001")));
        List<Analytics.InfoRequest> requests = new ArrayList<>();
        // The go-to item emits an open request, captured here, whose entry is ECO-000001's
        // Request.
        io.reactivex.disposables.Disposable listening = Analytics.getInstance().infoRequests().subscribe(requests::add);
        pickVisible(info, R.menu.item_info_menu, R.id.menu_go_to_changeOrder);
        listening.dispose();

        assertEquals("ECO-000001", ((Request) requests.get(0).entry).number);
        // the change-order screen the main screen opens for it
        EcoInfoFragment eco = vault.show(EcoInfoFragment.newInstance((Request) requests.get(0).entry));
        // Opened from that Request, the screen's state button reads "Open".
        assertEquals("Open", ((android.widget.TextView) eco.getView().findViewById(R.id.cmd_state)).getText().toString());
    }

    /** Taps the add cell (the last cell) of the new change order's list with the given id; returns the picker it opens. */
    private static DialogFragment tapAdd(Fragment form, int listId) {
        // rowTexts is called only so the cells are laid out before the last one, the add cell, is
        // tapped.
        RecyclerView cells = form.getView().findViewById(listId);
        SignedInVault.rowTexts(cells, R.id.tv_text);   // lays the cells out
        cells.getChildAt(cells.getAdapter().getItemCount() - 1).performClick();
        SignedInVault.idle();
        // The picker is added to the form's parent fragment manager: the items list opens
        // "SelectItemDialog" and every other list "SelectFileDialog".
        return (DialogFragment) form.getParentFragmentManager().findFragmentByTag(
                listId == R.id.rv_items ? "SelectItemDialog" : "SelectFileDialog");
    }

    /** Taps the row with the given text in a picker's list, as a user picks it. */
    private static void tapRow(DialogFragment picker, int listId, int textId, String text) {
        RecyclerView list = picker.getView().findViewById(listId);
        List<String> texts = SignedInVault.rowTexts(list, textId);
        // In file pickers, folder rows come before file rows, so a file's child index is shifted
        // by the number of folder rows; for any other text id the shift is 0.
        int before = textId == R.id.file_name ? SignedInVault.rowTexts(list, R.id.folder_name).size() : 0;
        list.getChildAt(before + texts.indexOf(text)).performClick();
        SignedInVault.idle();
    }

    @Test
    public void aNewChangeOrderFromThePickerTakesFilesItemsAndAttachmentsOnceEach() {
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(
                ItemInfoScreenTest.item(vault, "ASM-1003")));
        // The new change order is started from ASM-1003's add-to-change-order picker, and its
        // create button adds the form as a child of that picker.
        pickVisible(info, R.menu.item_info_menu, R.id.menu_add_to_change_order);
        Fragment picker = info.getChildFragmentManager().findFragmentByTag("SelectEcoDialog");
        picker.getView().findViewById(R.id.btn_create_eco).performClick();
        SignedInVault.idle();
        Fragment form = picker.getChildFragmentManager().findFragmentByTag("NewChangeOrderFragment");
        NewEcoViewModel viewModel = ViewModelProviders.of(form,
                App.getComponent()).get(NewEcoViewModel.class);
        // before anything is picked, the files and attachments hold only their add tile, which shows
        assertEquals("[Add]", SignedInVault.rowTexts(form.getView().findViewById(R.id.rv_attachments), R.id.tv_text).toString());
        RecyclerView fileTiles = form.getView().findViewById(R.id.rv_files);
        assertEquals("[Add]", SignedInVault.rowTexts(fileTiles, R.id.tv_text).toString());
        // The add tile alone shows an icon drawable.
        assertTrue(((android.widget.ImageView) fileTiles.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() != null);

        // the item it was opened for is there already: picking it again is refused
        tapRow(tapAdd(form, R.id.rv_items), R.id.items_recyclerView, R.id.item_number, "ASM-1003");
        // The refused repeat shows the already-added toast, while PRT-1002 is accepted, giving two
        // items.
        assertEquals(form.getString(R.string.toast_new_eco_item_alreay_added), ShadowToast.getTextOfLatestToast());
        tapRow(tapAdd(form, R.id.rv_items), R.id.items_recyclerView, R.id.item_number, "PRT-1002");
        assertEquals(2, viewModel.getItems().getValue().size());

        // The same file is picked twice: the first pick adds it, and the second is refused with
        // the already-added toast, leaving one file.
        for (int i = 0; i < 2; i++) {
            DialogFragment files = tapAdd(form, R.id.rv_files);
            tapRow(files, R.id.list_view, R.id.folder_name, "Documents");
            tapRow(files, R.id.list_view, R.id.file_name, "readme.txt");
        }
        assertEquals(form.getString(R.string.toast_new_eco_file_alreay_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, viewModel.getFiles().getValue().size());
        // parts-list.csv is picked from Documents as the attachment.
        DialogFragment attachments = tapAdd(form, R.id.rv_attachments);
        tapRow(attachments, R.id.list_view, R.id.folder_name, "Documents");
        tapRow(attachments, R.id.list_view, R.id.file_name, "parts-list.csv");
        // each picked entry's tile shows its name, not the add tile's word (the last tile)
        assertEquals("[ASM-1003, PRT-1002, Add]", SignedInVault.rowTexts(form.getView().findViewById(R.id.rv_items), R.id.tv_text).toString());
        assertEquals("[readme.txt, Add]", SignedInVault.rowTexts(form.getView().findViewById(R.id.rv_files), R.id.tv_text).toString());

        ((EditText) form.getView().findViewById(R.id.et_eco_number)).setText("ECO-000011");
        ((EditText) form.getView().findViewById(R.id.et_eco_title)).setText("New gearbox housing");
        // Creating the change order posts all picked entries along with the typed number and
        // title.
        form.getView().findViewById(R.id.btn_eco_create).performClick();
        SignedInVault.idle();
        standin.VaultData.ChangeOrder created = vault.standIns.vault.data().changeOrders.values().stream()
                .filter(co -> "ECO-000011".equals(co.number)).findFirst().get();
        // Ids keep the order of picking: items 203 (ASM-1003) then 202 (PRT-1002), file 107
        // (readme.txt) and attachment 108.
        assertEquals("[203, 202] [107] [108]", created.itemMasterIds + " " + created.fileMasterIds + " " + created.attachmentMasterIds);
        // After the create, the picker is removed or has no dialog.
        assertTrue(picker.isRemoving() || ((DialogFragment) picker).getDialog() == null);
    }
}
