/*
 * Robolectric tests that drive ItemsFragment and its ItemListViewModel inside a SignedInVault
 * session. Each test shows the fragment and then acts on the view model or the views. It calls
 * SignedInVault.idle() so queued work finishes, then compares the adapter count or the row texts
 * with the data held under vault.standIns.vault. The view model comes from vault.viewModel, so a
 * search set in one step still applies when the list is read later.
 */
package com.evrinex.vaultmobile.ui.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The items tab against the Vault stand-in: list, quick search, "no items", paging, pull to refresh, favourite marks. */
@RunWith(RobolectricTestRunner.class)
public class ItemsScreenTest {
    /**
     * Assigned fresh by signIn before each test and released by close after it.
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

    @Test
    public void listsTheVaultsItemsAndSearchesThem() {
        ItemsFragment fragment = vault.show(new ItemsFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.items_recyclerView);
        ItemListViewModel viewModel = vault.viewModel(ItemListViewModel.class);
        // The unfiltered count is kept in all so that later steps can check that clearing a search
        // restores it.
        int all = viewModel.getItems().getValue().size();
        assertEquals(4, all);
        assertEquals(all, list.getAdapter().getItemCount());

        // The search runs asynchronously, so idle() must run before the adapter shows the filtered
        // result: one row, titled Gearbox.
        viewModel.searchByText("Gearbox");
        SignedInVault.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gearbox", viewModel.getItems().getValue().get(0).title);

        viewModel.searchByText("no such thing");
        SignedInVault.idle();
        // A search with no match shows the layout_noItems view instead of leaving just an empty
        // list.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_noItems).getVisibility());
        // Returns true here because a search was active, and afterwards the list goes back to the
        // full count saved in all.
        assertTrue(viewModel.clearActiveSearch());
        SignedInVault.idle();
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() {
        // With two items per page, the first load fills only two of the four rows, so the end of
        // the list is reached at once.
        vault.standIns.vault.pageSize = 2;
        RecyclerView list = vault.show(new ItemsFragment()).getView().findViewById(R.id.items_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // showing the last row asks for the next page
        SignedInVault.rowTexts(list, R.id.item_number);
        // Lets the next-page request complete before the rows are counted again.
        SignedInVault.idle();

        java.util.List<String> numbers = SignedInVault.rowTexts(list, R.id.item_number);
        assertEquals(4, list.getAdapter().getItemCount());
        // The set of numbers checks that the second page added two new items and did not repeat
        // the first two: four rows, four distinct numbers.
        assertEquals(4, new java.util.HashSet<>(numbers).size());
    }

    @Test
    public void pullToRefreshShowsTheServersCurrentItems() throws Exception {
        ItemsFragment fragment = vault.show(new ItemsFragment());
        // A search narrows the list before the refresh, yet the assertions after it expect all
        // four rows.
        vault.viewModel(ItemListViewModel.class).searchByText("Screw");
        SignedInVault.idle();
        // Item 202 is renamed only in the vault data, so the new title can reach the list only
        // through a new fetch.
        vault.standIns.vault.data().items.get(202L).latest().title = "Screw M6x25";
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefresh_items);
        SignedInVault.pullToRefresh(swipe);

        RecyclerView list = fragment.getView().findViewById(R.id.items_recyclerView);
        java.util.List<String> titles = SignedInVault.rowTexts(list, R.id.item_title);
        assertEquals(4, titles.size());
        assertTrue(titles.toString(), titles.contains("Screw M6x25"));
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void favouriteItemsAreMarkedOnTheirRows() {
        // Marks PRT-1002 as a favourite through its info screen, finding the item with the lookup
        // helper from ItemInfoScreenTest.
        com.evrinex.vaultmobile.ui.item_info.ItemInfoFragment info = vault.show(com.evrinex.vaultmobile.ui.item_info.ItemInfoFragment.newInstance(
                com.evrinex.vaultmobile.ui.item_info.ItemInfoScreenTest.item(vault, "PRT-1002")));
        info.getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
        // commitNow removes the info fragment synchronously, before the items list is shown.
        vault.activity.getSupportFragmentManager().beginTransaction().remove(info).commitNow();
        vault.viewModel(ItemListViewModel.class).clearActiveSearch();
        SignedInVault.idle();

        RecyclerView list = vault.show(new ItemsFragment()).getView().findViewById(R.id.items_recyclerView);
        java.util.List<String> numbers = SignedInVault.rowTexts(list, R.id.item_number);
        // Child i is expected to be the row for numbers[i]. Only the PRT-1002 row may show
        // fav_icon as VISIBLE; every other row must be INVISIBLE.
        for (int i = 0; i < numbers.size(); i++) {
            int mark = list.getChildAt(i).findViewById(R.id.fav_icon).getVisibility();
            assertEquals(numbers.get(i), numbers.get(i).equals("PRT-1002") ? View.VISIBLE : View.INVISIBLE, mark);
        }
        // Checked after the loop because an empty list would pass the loop without asserting
        // anything.
        assertEquals(4, numbers.size());
    }
}
