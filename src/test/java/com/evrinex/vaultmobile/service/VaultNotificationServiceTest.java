/*
 * Checks two paths of the push service. A message built from a data Bundle and handed straight to
 * onMessageReceived must post one notification. The sign-in must register this device with the
 * notification backend. ShellSession.start() runs before each test and ShellSession.stop() after
 * it.
 */
package com.evrinex.vaultmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.vaultmobile.ShellSession;

import app.session.WorkgroupClient;

/** Incoming push messages and the registration at login, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VaultNotificationServiceTest {

    @Before
    public void setUp() throws Exception {
        // Pairs with ShellSession.stop() in tearDown, so each test runs between one start and one
        // stop.
        ShellSession.start();
    }

    @After
    public void tearDown() {
        ShellSession.stop();
    }

    @Test
    public void incomingMessagePostsANotificationInTheAppsChannel() {
        Bundle data = new Bundle();
        data.putString("google.message_id", "0:1700000000%42");
        data.putString("gcm.n.e", "1");
        // The title and body set here are the values the test later expects as EXTRA_TITLE and
        // EXTRA_TEXT of the posted notification.
        data.putString("gcm.n.title", "Change order CO-0001");
        data.putString("gcm.n.body", "The change order was approved.");

        // Robolectric runs the service's create step, then the test calls onMessageReceived
        // directly instead of going through Firebase delivery.
        Robolectric.buildService(VaultNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("vault_notifications", posted.getChannelId());
        assertEquals("Change order CO-0001", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The change order was approved.", posted.extras.getString(Notification.EXTRA_TEXT));
        // Exactly one channel may exist, so posting must not create channels beyond
        // "vault_notifications".
        assertEquals(1, manager.getNotificationChannels().size());
    }

    @Test
    public void registrationAtLoginReachesTheBackend() {
        WorkgroupClient connection = ShellSession.signInToVault("alice", "alice-pw");
        // A device counts only if its "userId" equals the workgroup id of the returned connection
        // and its "vaultName" is "Vault".
        assertTrue(ShellSession.standIns.notifications.devices().stream()
                .anyMatch(d -> connection.workgroupId.equals(d.get("userId")) && "Vault".equals(d.get("vaultName"))));
        assertTrue(ShellSession.shared(VaultNotificationService.class).isEnabled());
    }
}
