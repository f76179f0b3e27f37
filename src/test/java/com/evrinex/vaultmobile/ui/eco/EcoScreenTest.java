package com.evrinex.vaultmobile.ui.eco;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change-order tab against the Vault stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcoScreenTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    /** ButterKnife ignores clicks until a frame of an earlier test re-enables them (a static flag). */
    static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void listsAllChangeOrdersAndTheUsersOwn() {
        EcoFragment fragment = vault.show(new EcoFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.changeOrders_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        vault.viewModel(EcoListViewModel.class).setMyEcoOnly(true);
        SignedInVault.idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void openingTheSortDialogKeepsTheSortOrder() throws Exception {
        EcoFragment fragment = vault.show(new EcoFragment());
        EcoListViewModel viewModel = vault.viewModel(EcoListViewModel.class);
        boolean ascending = viewModel.isAscending();
        // the sort dialog reads the order for its icon when it opens
        enableClicks();
        fragment.getView().findViewById(R.id.btn_presentation).performClick();
        assertEquals(ascending, viewModel.isAscending());
        assertEquals(!ascending, viewModel.toggleSortOrder());
    }
}
