/*
 * Opens an item's info screen for an item found by a quick search and checks its tab pager. The
 * tests look at the row count of the structure tab and at which tab shows the properties button.
 * item is public and static so ItemJobsTest uses the same lookup.
 */
package com.evrinex.vaultmobile.ui.item_info;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.item_info.structure.ItemStructureFragment;
import com.evrinex.vaultmobile.ui.items.ItemListViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.docmodel.ItemRevision;

/** The item screen against the Vault stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemInfoScreenTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    /** The item as the items tab lists it after a quick search for its number. */
    public static ItemRevision item(SignedInVault vault, String number) {
        // item returns the first result of a text search for the number. If the search finds
        // nothing, get(0) throws.
        ItemListViewModel items = vault.viewModel(ItemListViewModel.class);
        items.searchByText(number);
        SignedInVault.idle();
        return items.getItems().getValue().get(0);
    }

    @Test
    public void theStructureTabShowsTheBomOfTheOpenedItem() {
        ItemInfoFragment fragment = vault.show(ItemInfoFragment.newInstance(item(vault, "ASM-1003")));
        ViewPager pager = fragment.getView().findViewById(R.id.itemInfo_viewPager);
        // Switching without animation makes page 3 current at once, and idle lets the structure
        // tab load its rows.
        pager.setCurrentItem(3, false);
        SignedInVault.idle();
        // ASM-1003's structure lists three rows.
        assertEquals(3, structureRows(fragment));
    }

    @Test
    public void thePropertiesButtonShowsOnlyOnThePropertiesTab() {
        ItemInfoFragment fragment = vault.show(ItemInfoFragment.newInstance(item(vault, "ASM-1003")));
        ViewPager pager = fragment.getView().findViewById(R.id.itemInfo_viewPager);
        android.view.View button = fragment.getView().findViewById(R.id.btn_properties);
        pager.setCurrentItem(1, false);
        SignedInVault.idle();
        // On tab 1 the button is hidden but keeps its space; back on tab 0 it is visible again.
        assertEquals(android.view.View.INVISIBLE, button.getVisibility());
        pager.setCurrentItem(0, false);
        SignedInVault.idle();
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
    }

    private static int structureRows(ItemInfoFragment fragment) {
        // Searches the child fragments for the structure tab. It returns -1 when that tab has no
        // view yet or its list has no adapter, so the assertion fails on a count instead of
        // throwing.
        for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
            if (tab instanceof ItemStructureFragment && tab.getView() != null) {
                RecyclerView rows = tab.getView().findViewById(R.id.item_structure);
                return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
            }
        }
        return -1;
    }
}
