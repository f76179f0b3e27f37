/*
 * Robolectric check that an item favourited through its info screen's view model shows as one row
 * in the item favourites list. The test confirms that isFavorite goes from FALSE to TRUE across
 * addToFavorites. It then opens FavouritesFragment with the "ItemsFragment" source and counts the
 * adapter rows.
 */
package com.evrinex.vaultmobile.ui.favourites;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProviders;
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

/** A favourite saved from the item screen is the one the favourites list shows. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesScreenTest {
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
    public void listsTheItemFavouritedOnTheItemScreen() {
        ItemInfoFragment info = vault.show(ItemInfoFragment.newInstance(ItemInfoScreenTest.item(vault, "PRT-1002")));
        ItemInfoViewModel infoModel = ViewModelProviders.of(info, App.getComponent()).get(ItemInfoViewModel.class);
        // Starting from FALSE proves the later TRUE comes from this call.
        assertEquals(Boolean.FALSE, infoModel.favorites.isFavorite().getValue());
        infoModel.favorites.addToFavorites();
        // Lets the favourite be written before the state and the list are read.
        SignedInVault.idle();
        assertEquals(Boolean.TRUE, infoModel.favorites.isFavorite().getValue());

        FavouritesFragment favourites = vault.show(FavouritesFragment.newInstance("ItemsFragment"));
        RecyclerView list = favourites.getView().findViewById(R.id.favourites_recyclerView);
        FavouritesViewModel model = ViewModelProviders.of(favourites, App.getComponent()).get(FavouritesViewModel.class);
        // The failure message includes the unavailable items, so a missing row shows whether the
        // entry was reported as lost.
        assertEquals("unavailable: " + model.getUnavailableItems().getValue(), 1, list.getAdapter().getItemCount());
    }
}
