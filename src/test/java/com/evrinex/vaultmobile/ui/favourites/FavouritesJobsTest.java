package com.evrinex.vaultmobile.ui.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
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
import app.docmodel.ItemRevision;
import app.ui.MessageDialog;

/** The favourites jobs beyond listing: swipe to remove, tap to open, purge of what the server lost. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {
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
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, number)));
        ViewModelProviders.of(info, App.getComponent()).get(ItemInfoViewModel.class).favorites.addToFavorites();
        SignedInVault.idle();
        return vault.show(FavouritesFragment.newInstance("ItemsFragment"));
    }

    private static RecyclerView list(FavouritesFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.favourites_recyclerView);
        SignedInVault.rowTexts(list, R.id.item_number);
        return list;
    }

    @Test
    public void swipingARowRemovesTheFavourite() throws Exception {
        RecyclerView list = list(favouriteAndList("PRT-1002"));
        assertEquals(java.util.Collections.singletonList("PRT-1002"), SignedInVault.rowTexts(list, R.id.item_number));
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        SignedInVault.idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // the store no longer holds it: the list opened again is empty
        FavouritesFragment again = vault.show(FavouritesFragment.newInstance("ItemsFragment"));
        assertEquals(0, list(again).getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensTheItemsInfoScreen() {
        RecyclerView list = list(favouriteAndList("PRT-1002"));
        List<Analytics.InfoRequest> requests = new ArrayList<>();
        io.reactivex.disposables.Disposable listening = Analytics.getInstance().infoRequests().subscribe(requests::add);
        list.getChildAt(0).performClick();
        SignedInVault.idle();
        listening.dispose();
        assertEquals(1, requests.size());
        assertEquals("PRT-1002", ((ItemRevision) requests.get(0).entry).itemNumber);
    }

    @Test
    public void aFavouriteTheServerLostIsReportedAndPurged() {
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, "PRT-1002")));
        ViewModelProviders.of(info, App.getComponent()).get(ItemInfoViewModel.class).favorites.addToFavorites();
        SignedInVault.idle();
        vault.standIns.vault.data().items.values().removeIf(item -> "PRT-1002".equals(item.number));

        FavouritesFragment favourites = vault.show(FavouritesFragment.newInstance("ItemsFragment"));
        assertEquals(0, list(favourites).getAdapter().getItemCount());
        MessageDialog dialog = (MessageDialog) vault.activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        assertNotNull("no unavailable dialog", dialog);
        FavouritesViewModel model = ViewModelProviders.of(favourites, App.getComponent()).get(FavouritesViewModel.class);
        assertTrue(model.getUnavailableItems().getValue().isEmpty());

        // purged from the store: loading again reports nothing unavailable
        model.loadItems("ItemsFragment");
        SignedInVault.idle();
        assertTrue(model.getUnavailableItems().getValue().isEmpty());
    }
}
