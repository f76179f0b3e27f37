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

/** The items tab against the Vault stand-in: list, quick search, "no items". */
@RunWith(RobolectricTestRunner.class)
public class ItemsScreenTest {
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
        int all = viewModel.getItems().getValue().size();
        assertEquals(4, all);
        assertEquals(all, list.getAdapter().getItemCount());

        viewModel.searchByText("Gearbox");
        SignedInVault.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gearbox", viewModel.getItems().getValue().get(0).title);

        viewModel.searchByText("no such thing");
        SignedInVault.idle();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_noItems).getVisibility());
        assertTrue(viewModel.clearActiveSearch());
        SignedInVault.idle();
        assertEquals(all, list.getAdapter().getItemCount());
    }
}
