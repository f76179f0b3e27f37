/*
 * Creates ViewModels through the factory App exposes and runs them against the local servers that
 * ShellSession starts. One test checks that the factory refuses an unknown ViewModel class.
 * Another drives the web sign-in from the page to the stored session, and a third subscribes to a
 * folder through the shared notification service and checks that the list view model shows the
 * subscription and removes it. Results arrive on the main looper, so the tests wait with
 * ShellSession.idleUntil instead of blocking.
 */
package com.evrinex.vaultmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginAccountActivity;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginViewModel;
import com.evrinex.vaultmobile.ui.vns.NotificationViewModel;

import java.util.List;

import app.core.UserSession;
import app.session.WorkgroupClient;
import sync.RemoteItem;

/** ViewModels taken from the factory App builds, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppViewModelFactoryTest {

    @Before
    public void setUp() throws Exception {
        // Starts the servers and sets their addresses as system properties, which stop clears
        // again.
        ShellSession.start();
    }

    @After
    public void tearDown() {
        ShellSession.stop();
    }

    @Test(expected = IllegalArgumentException.class)
    public void factoryRefusesAClassItHasNoBranchFor() {
        // A plain ViewModel class has no branch in the factory, so create throws.
        App.getComponent().create(ViewModel.class);
    }

    @Test
    public void webLoginStoresTokenAndEmailButNoEntitlementWhenTheLicenceIsRefused() throws Exception {
        WebLoginViewModel viewModel = App.getComponent().create(WebLoginViewModel.class);
        String page = viewModel.getSignInUrl(WebLoginAccountActivity.DisplayMode.DEFAULT);
        // Posts the page's form as alice and returns the Location the page redirects to.
        String redirect = ShellSession.signInOnPage(page, "alice@vault.example", "alice-pw");
        assertTrue(viewModel.isRedirect(redirect));

        viewModel.signIn(redirect);
        // Waits for either result, so a failed sign-in ends the wait at once and the assert below
        // fails instead of timing out.
        ShellSession.idleUntil(() -> viewModel.getSignedIn().getValue() != null || viewModel.getError().getValue() != null);

        assertEquals(Boolean.TRUE, viewModel.getSignedIn().getValue());
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("alice@vault.example", session.getEmail());
        // The token and email are stored even though the licence check gave no entitlement.
        assertFalse(session.isEntitled());
        assertFalse(viewModel.hasLicense());
    }

    @Test
    public void notificationListShowsTheUsersSubscriptionsAndRemovesOne() {
        WorkgroupClient connection = ShellSession.signInToVault("alice", "alice-pw");
        VaultNotificationService service = ShellSession.shared(VaultNotificationService.class);
        // The asserts below read 7 back as this item's id and 2 as its type.
        RemoteItem folder = new RemoteItem(Long.parseLong(connection.workgroupId), 7, -1, 2, -1, -1, -1, connection.vaultName, "en");
        // The subscription exists before the view model loads, so the first load already lists it.
        ShellSession.await(service.getApi().subscribe(folder).toSingleDefault(true));

        NotificationViewModel viewModel = App.getComponent().create(NotificationViewModel.class);
        viewModel.loadSubscriptions();
        ShellSession.idleUntil(() -> viewModel.getSubscriptions().getValue() != null);
        List<RemoteItem> items = viewModel.getSubscriptions().getValue();
        assertEquals(1, items.size());
        assertEquals(7, items.get(0).id);
        assertEquals(2, items.get(0).type);

        viewModel.removeSubscription(items.get(0));
        // Waits until the removal empties the list; idleUntil fails after 30 seconds otherwise.
        ShellSession.idleUntil(() -> viewModel.getSubscriptions().getValue().isEmpty());
        assertNotNull(viewModel.getSubscriptions().getValue());
    }
}
