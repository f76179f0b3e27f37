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
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void close() {
        vault.close();
    }

    private ItemInfoFragment open(String number) {
        return vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, number)));
    }

    /** Picks the menu item as the item menu (cmd_more) does. */
    private static void pick(ItemInfoFragment info, int itemId) {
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
        assertEquals("In Review", spinner.getAdapter().getItem(0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertEquals(8L, vault.standIns.vault.data().items.get(202L).latest().stateId);
    }

    @Test
    public void deletesTheItemAfterConfirmation() {
        ItemInfoFragment info = open("ASM-1003");
        pick(info, R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertFalse(vault.standIns.vault.data().items.containsKey(203L));
    }

    /** The row count of the tab page whose list has the given id, after switching to that tab. */
    private static int tabRows(ItemInfoFragment info, int tab, int listId) {
        ((androidx.viewpager.widget.ViewPager) info.getView().findViewById(R.id.itemInfo_viewPager)).setCurrentItem(tab, false);
        SignedInVault.idle();
        for (androidx.fragment.app.Fragment page : info.getChildFragmentManager().getFragments()) {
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
        assertEquals(3, tabRows(info, 1, R.id.versions_recyclerView));
        assertEquals(2, tabRows(info, 2, R.id.item_attachments));
    }

    /** Clicks the buttons of the search bar's menu until the search settings sheet opens. */
    private static android.app.Dialog openSearchSettings(android.view.View view) {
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
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ItemsFragment items = vault.show(new ItemsFragment());
        openSearchSettings(items.getView().findViewById(R.id.floating_search_view)).findViewById(R.id.btn_qr_search).performClick();
        android.content.Intent scan = shadowOf(vault.activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), scan.getComponent().getClassName());

        SimpleScannerActivity scanner = org.robolectric.Robolectric.buildActivity(SimpleScannerActivity.class, scan).setup().get();
        scanner.handleResult(new com.google.zxing.Result("PRT-1004", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        shadowOf(vault.activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        SignedInVault.idle();

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(1, vault.viewModel(ItemListViewModel.class).getItems().getValue().size());
        assertEquals("PRT-1004", vault.viewModel(ItemListViewModel.class).getItems().getValue().get(0).itemNumber);
    }
}
