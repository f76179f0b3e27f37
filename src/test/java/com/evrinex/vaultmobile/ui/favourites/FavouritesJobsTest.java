/*
 * Robolectric tests of the favourites screen beyond plain listing: removing a favourite by swipe,
 * opening an entry's info screen by tapping its row, and reporting and purging favourites whose
 * entries the server no longer has. Favourites are created through the real info screens, either
 * by calling addToFavorites on ItemInfoViewModel or by tapping the star button. FavouritesFragment
 * is then shown with a source tab name, and that name decides what is loaded: "ItemsFragment"
 * gives items, "EcoFragment" gives change orders, and "BrowserFragment" gives files and folders.
 * Row taps are observed as InfoRequest events on the Analytics hub rather than as screen changes.
 * SignedInVault.idle() follows each action, so the asserts see the work finished.
 */
package com.evrinex.vaultmobile.ui.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;
import com.evrinex.vaultmobile.ui.eco.EcoFragment;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoFragment;
import com.evrinex.vaultmobile.ui.file_info.FileInfoFragment;
import com.evrinex.vaultmobile.ui.folder_info.FolderInfoFragment;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoFragment;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoScreenTest;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.ui.MessageDialog;

/** The favourites jobs beyond listing: swipe to remove, tap to open, purge of what the server lost. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {
    /**
     * Opened for each test in signIn and closed in close; every helper, screen and server record
     * is reached through it.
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

    /** Favourites the item on its info screen, then opens the item favourites the way the items tab does. */
    private FavouritesFragment favouriteAndList(String number) {
        // Builds the item's info screen so the favourite is stored the way the item screen stores
        // it.
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, number)));
        // Calls the view model instead of tapping the star; the idle() after it lets the store
        // write finish before the list loads.
        ViewModelProviders.of(info, App.getComponent()).get(ItemInfoViewModel.class).favorites.addToFavorites();
        SignedInVault.idle();
        // "ItemsFragment" as the source makes the list load item favourites.
        return vault.show(FavouritesFragment.newInstance("ItemsFragment"));
    }

    /**
     * Runs rowTexts over the item_number rows and drops the result, so callers get the list after
     * that call has gone over its rows.
     */
    private static RecyclerView list(FavouritesFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.favourites_recyclerView);
        SignedInVault.rowTexts(list, R.id.item_number);
        return list;
    }

    @Test
    public void swipingARowRemovesTheFavourite() throws Exception {
        RecyclerView list = list(favouriteAndList("PRT-1002"));
        // One favourite gives exactly one row, holding its number.
        assertEquals(java.util.Collections.singletonList("PRT-1002"), SignedInVault.rowTexts(list, R.id.item_number));
        // Swiping row 0 must empty the adapter at once, before the second screen checks the store.
        SignedInVault.swipeAway(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());

        // the store no longer holds it: the list opened again is empty
        FavouritesFragment again = vault.show(FavouritesFragment.newInstance("ItemsFragment"));
        assertEquals(0, list(again).getAdapter().getItemCount());
    }

    /** Taps the first row of the list; returns what the tap asks the hub to show. */
    private static List<Analytics.InfoRequest> tapFirstRow(RecyclerView list) {
        // Subscribes before the click so the request that the tap emits is caught.
        List<Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = Analytics.getInstance().infoRequests().subscribe(requests::add);
        list.getChildAt(0).performClick();
        SignedInVault.idle();
        // Disposes only after idle(), so a request delivered late still lands in the list; later
        // events do not.
        listening.dispose();
        return requests;
    }

    /** Shows the info screen and taps its star, as a user favourites the entry. */
    private void star(Fragment info) {
        // Taps cmd_fav on the shown screen; idle() lets the favourite be saved before the caller
        // lists favourites.
        vault.show(info).getView().findViewById(R.id.cmd_fav).performClick();
        SignedInVault.idle();
    }

    @Test
    public void tappingARowOpensTheItemsInfoScreen() {
        List<Analytics.InfoRequest> requests = tapFirstRow(list(favouriteAndList("PRT-1002")));
        // One tap must ask for exactly one screen; the entry is cast to ItemRevision because item
        // favourites open item info.
        assertEquals(1, requests.size());
        assertEquals("PRT-1002", ((ItemRevision) requests.get(0).entry).itemNumber);
    }

    @Test
    public void tappingAFavouriteFileOpensItsInfoScreen() {
        // Takes the file from a browser tap, so the favourite holds the file as the browser hands
        // it over.
        star(FileInfoFragment.newInstance(vault.tapFileInBrowser("Documents", "parts-list.csv")));
        // With "BrowserFragment" as the source the list holds file and folder favourites, so rows
        // are read by file_name rather than item_number.
        RecyclerView list = vault.show(FavouritesFragment.newInstance("BrowserFragment")).getView().findViewById(R.id.favourites_recyclerView);
        SignedInVault.rowTexts(list, R.id.file_name);
        List<Analytics.InfoRequest> requests = tapFirstRow(list);
        assertEquals("parts-list.csv", ((FileInfo) requests.get(0).entry).fileName);
    }

    @Test
    public void favouriteChangeOrdersFilesAndFoldersTheServerLostAreReportedAndPurged() {
        // Shows the change-order list first so EcoListViewModel has entries; the first one is
        // starred.
        vault.show(new EcoFragment());
        star(EcoInfoFragment.newInstance(vault.viewModel(EcoListViewModel.class).getEcoList().getValue().get(0)));
        star(FileInfoFragment.newInstance(vault.tapFileInBrowser("Documents", "parts-list.csv")));
        // Stars the first entry of the browser view model's results, cast to Folder2.
        star(FolderInfoFragment.newInstance((Folder2) vault.viewModel(BrowserViewModel.class).getResults().getValue().get(0)));
        // Emptying the server's change orders, files and folders leaves the three stored
        // favourites with nothing behind them.
        vault.standIns.vault.data().changeOrders.clear();
        vault.standIns.vault.data().files.clear();
        vault.standIns.vault.data().folders.clear();

        // Each source is checked in turn: the change-order list has one lost favourite, and the
        // browser list has two (the file and the folder).
        for (String source : new String[]{"EcoFragment", "BrowserFragment"}) {
            FavouritesFragment favourites = vault.show(FavouritesFragment.newInstance(source));
            assertEquals(0, list(favourites).getAdapter().getItemCount());
            MessageDialog dialog = (MessageDialog) vault.activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
            // Compares only the first word of the dialog body with the expected count: "1" for
            // EcoFragment and "2" for BrowserFragment.
            assertEquals(source.startsWith("Eco") ? "1" : "2", dialog.getArguments().getString("body").split(" ")[0]);
            // Dismissed so the lookup after the reload can tell whether a new dialog was added.
            dialog.dismiss();
            SignedInVault.idle();
            // purged from the store: loading again finds nothing to report
            ViewModelProviders.of(favourites, App.getComponent()).get(FavouritesViewModel.class).loadItems(source);
            SignedInVault.idle();
            // No dialog after the reload shows the lost entries were removed from the store.
            assertNull(vault.activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));
        }
    }

    @Test
    public void aFavouriteTheServerLostIsReportedAndPurged() {
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, "PRT-1002")));
        ViewModelProviders.of(info, App.getComponent()).get(ItemInfoViewModel.class).favorites.addToFavorites();
        SignedInVault.idle();
        // Drops the item from the server's items map by its number, so the stored favourite has
        // nothing behind it.
        vault.standIns.vault.data().items.values().removeIf(item -> "PRT-1002".equals(item.number));

        FavouritesFragment favourites = vault.show(FavouritesFragment.newInstance("ItemsFragment"));
        assertEquals(0, list(favourites).getAdapter().getItemCount());
        MessageDialog dialog = (MessageDialog) vault.activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        // The lost item must have been reported by a MessageDialog.
        assertNotNull("no unavailable dialog", dialog);
        FavouritesViewModel model = ViewModelProviders.of(favourites, App.getComponent()).get(FavouritesViewModel.class);
        // The test expects the unavailable list to read empty even though the dialog reported the
        // item.
        assertTrue(model.getUnavailableItems().getValue().isEmpty());

        // purged from the store: loading again reports nothing unavailable
        model.loadItems("ItemsFragment");
        SignedInVault.idle();
        assertTrue(model.getUnavailableItems().getValue().isEmpty());
    }
}
