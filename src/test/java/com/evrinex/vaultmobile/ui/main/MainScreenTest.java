/*
 * Robolectric test of MainActivity after ShellSession has started and signed in as alice, checking
 * the tabs, the ViewPager page, back handling and a one-time MessageDialog prompt. setUp must
 * start ShellSession before signing in, and tearDown stops it. A second MainActivity built in the
 * same session shows no prompt, so the fact that the prompt appeared outlives the first activity.
 */
package com.evrinex.vaultmobile.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;

import app.ui.MessageDialog;

/**
 * The main screen of a vault session signed in to the Vault stand-in the way the
 * code does after the entitlement check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        ShellSession.start();
        ShellSession.signInToVault("alice", "alice-pw");
    }

    @After
    public void tearDown() {
        ShellSession.stop();
    }

    @Test
    public void fiveTabsExplorerFirstBackReturnsToExplorerThenAsksAgainAndThePromptComesOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted main-thread work so the pager page and the prompt dialog are in place
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(5, tabs.getMenu().size());
        assertTrue(tabs.getMenu().findItem(R.id.item_eco).isVisible());
        assertEquals(R.id.item_explorer, tabs.getSelectedItemId());
        // The explorer tab is pager page 2 and the settings tab is page 4.
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));

        tabs.setSelectedItemId(R.id.item_settings);
        assertEquals(4, pager.getCurrentItem());
        // The first back press from a tab other than explorer goes back to explorer.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(R.id.item_explorer, tabs.getSelectedItemId());
        assertEquals(2, pager.getCurrentItem());

        // A back press on explorer shows the toast_pressBack toast.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_pressBack), ShadowToast.getTextOfLatestToast());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));
    }
}
