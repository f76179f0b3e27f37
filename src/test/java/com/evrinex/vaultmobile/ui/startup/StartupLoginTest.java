/*
 * Walks the sign-in flow under Robolectric. StartupActivity hands off to the web sign-in activity,
 * and the result code that comes back decides which screen starts next. LoginActivity then checks
 * the server, the vault, the entitlement and the server version before connecting. Each test
 * starts and stops its own ShellSession. Screens pass state to each other through UserSession and
 * the preferences file read by loginPrefs, which tests also write directly to preset a server or
 * vault. Asynchronous outcomes are awaited with ShellSession.idleUntil, usually on a toast, a
 * dialog or a finishing activity.
 */
package com.evrinex.vaultmobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginAccountActivity;
import com.evrinex.vaultmobile.ui.login.Vault.AuthenticationFailureDialog;
import com.evrinex.vaultmobile.ui.login.Vault.LoginActivity;
import com.evrinex.vaultmobile.ui.login.Vault.LoginSettingsFragment;
import com.evrinex.vaultmobile.ui.login.Vault.VaultSelectDialogFragment;
import com.evrinex.vaultmobile.ui.main.MainActivity;

import app.core.UserSession;
import app.ui.MessageDialog;

/** From the launcher through the web sign-in and the vault login, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StartupLoginTest {
    /**
     * Robolectric's application context, also used to read strings and to build intents and
     * sessions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShellSession.start();
    }

    @After
    public void tearDown() {
        ShellSession.stop();
    }

    private SharedPreferences loginPrefs() {
        // The login screens store the keys USER, SERVER, VAULT, AUTOLOGIN and READONLY in this
        // file, and the tests read and preset them here.
        return app.getSharedPreferences("VaultMobileAccountEncryptedPreferences", 0);
    }

    @Test
    public void webSignInStoresTheAccountWithoutEntitlementAndRoutesToTheVaultLogin() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // StartupActivity asks for the web sign-in when it is created; the request is kept so its
        // result can be delivered back below.
        ShadowActivity.IntentForResult request = shadowOf(startup).getNextStartedActivityForResult();
        assertEquals(WebLoginAccountActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the captured intent, so the web activity receives exactly what
        // StartupActivity sent.
        WebLoginAccountActivity web = Robolectric.buildActivity(WebLoginAccountActivity.class, request.intent).setup().get();
        WebView page = web.findViewById(R.id.wv_login);
        // The address returned after submitting the credentials is given to the page's
        // WebViewClient as its next navigation; a true answer means the activity handles it itself
        // instead of loading it.
        String redirect = ShellSession.signInOnPage(shadowOf(page).getLastLoadedUrl(), "alice@vault.example", "alice-pw");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        // Handling the redirect finishes asynchronously, so the test waits for the activity to
        // finish.
        ShellSession.idleUntil(web::isFinishing);

        assertEquals(1001, shadowOf(web).getResultCode());
        UserSession session = new UserSession(app);
        assertEquals("alice@vault.example", session.getEmail());
        assertTrue(session.isLoggedIn());
        // The account is stored and marked signed in even though the entitlement check failed.
        assertFalse(session.isEntitled());   // the licence service refused

        // Feeds the web activity's own result code back to StartupActivity to check where that
        // code leads.
        shadowOf(startup).receiveResult(request.intent, 1001, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vaultLoginNeedsServerAndVaultAndIsRefusedWithoutEntitlement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.NONE, false)).setup().get();
        login.findViewById(R.id.btn_connect).performClick();
        assertEquals(app.getString(R.string.message_empty_server), message(ShadowDialog.getLatestDialog()));
        // Dismissed and drained so the next getLatestDialog cannot return this same dialog.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The server field sits in the settings panel, which is opened, filled and closed before
        // the next connect attempt.
        login.findViewById(R.id.btn_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.tv_server)).setText(ShellSession.standIns.vault.hostAndPort());
        login.findViewById(R.id.btn_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_connect).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.message_empty_vault), message(ShadowDialog.getLatestDialog()));

        // With both server and vault now in the preferences, the old activity's view models are
        // cleared and a second LoginActivity is built to log in with those values.
        loginPrefs().edit().putString("VAULT", "Vault").commit();
        login.getViewModelStore().clear();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.NONE, false)).setup().get();
        ((EditText) again.findViewById(R.id.user)).setText("alice");
        ((EditText) again.findViewById(R.id.password)).setText("alice-pw");
        // Cleared so the toast awaited below can only come from this connect click.
        ShadowToast.reset();
        again.findViewById(R.id.btn_connect).performClick();
        ShellSession.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The connect is refused with the credentials message, and no activity starts.
        assertEquals(app.getString(R.string.toast_credentialsNotRecognized), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The user and server are saved even though the connect was refused.
        assertEquals("alice", loginPrefs().getString("USER", null));
        assertEquals(ShellSession.standIns.vault.hostAndPort(), loginPrefs().getString("SERVER", null));
    }

    @Test
    public void vaultLoginRefusesAServerOfAnUnsupportedVersion() {
        ShellSession.standIns.vault.productVersion = "24.0.0.0";   // a 2019 server
        // Server and vault are preset in the preferences, so the test can connect without opening
        // the settings panel.
        loginPrefs().edit().putString("SERVER", ShellSession.standIns.vault.hostAndPort()).putString("VAULT", "Vault").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.NONE, false)).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("alice-pw");
        ShadowToast.reset();
        login.findViewById(R.id.btn_connect).performClick();
        ShellSession.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The toast is the message, a line break, the vault name, two spaces and the server
        // version in parentheses.
        assertEquals(app.getString(R.string.toast_unsupportedServer) + "\nVault  (24.0.0.0)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginSettingsListTheServersVaultsAndSaveEachSwitchUnderItsKey() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.NONE, false)).setup().get();
        login.findViewById(R.id.btn_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.tv_server)).setText(ShellSession.standIns.vault.hostAndPort());
        // Tapping the vault field loads the vault list from the server typed above and then shows
        // the picker, which may appear after some delay.
        login.findViewById(R.id.tv_vault).performClick();
        ShellSession.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("SelectVaultDialogFragment") != null);

        DialogFragment picker = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SelectVaultDialogFragment");
        assertTrue(picker instanceof VaultSelectDialogFragment);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());   // "Vault" and "Archive"
        android.widget.ListView list = dialog.getListView();
        // Picks row 1, "Archive"; confirming stores it under VAULT and shows it in the field.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Archive", loginPrefs().getString("VAULT", null));
        assertEquals("Archive", ((TextView) login.findViewById(R.id.tv_vault)).getText().toString());

        // Turning on auto-login leaves READONLY false, which shows that each switch writes only
        // its own key.
        login.findViewById(R.id.switch_auto_log).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(loginPrefs().getBoolean("AUTOLOGIN", false));
        assertFalse(loginPrefs().getBoolean("READONLY", false));
        login.findViewById(R.id.switch_read_only).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(loginPrefs().getBoolean("READONLY", false));

        // a server that answers in plain text: the secure test connection fails with an SSL error
        // and the switch goes off again
        try (java.net.ServerSocket plain = new java.net.ServerSocket(0)) {
            // The thread answers one connection and then closes it; any IOException, including one
            // from accept after the socket closes, is ignored.
            new Thread(() -> {
                try (java.net.Socket client = plain.accept()) {
                    client.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes());
                } catch (java.io.IOException ignored) {
                }
            }).start();
            ((EditText) login.findViewById(R.id.tv_server)).setText("127.0.0.1:" + plain.getLocalPort());
            // Turning the secure switch on starts the test connection; the wait below ends when
            // the switch turns itself off.
            login.findViewById(R.id.switch_secure_connect).performClick();
            ShellSession.idleUntil(() -> !((android.widget.Checkable) login.findViewById(R.id.switch_secure_connect)).isChecked());
        }
        assertEquals(app.getString(R.string.toast_failToConnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notMappedNoticeIsShownUntilDismissedForGoodAndUserDisabledNoticeAlways() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(startup).getNextStartedActivityForResult();
        // Answers the web sign-in with code 1003; the intent StartupActivity starts next is reused
        // below to build every LoginActivity in the not-mapped case.
        shadowOf(startup).receiveResult(request.intent, 1003, null);
        Intent notMapped = shadowOf(startup).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, notMapped).setup().get();
        AuthenticationFailureDialog notice = (AuthenticationFailureDialog) login.getSupportFragmentManager().findFragmentByTag("AuthenticationFailureDialog");
        assertNotNull(notice);
        ((android.widget.CheckBox) notice.getDialog().findViewById(R.id.checkbox)).setChecked(true);

        LoginActivity later = Robolectric.buildActivity(LoginActivity.class, notMapped).setup().get();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("AuthenticationFailureDialog"));

        // The user-disabled notice has no such box and is checked to appear on this fresh login
        // screen.
        LoginActivity disabled = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.USER_DISABLED, false)).setup().get();
        assertNotNull(disabled.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));
    }

    @Test
    public void useAccountSignsOutAndOpensTheWebSignInInSignInMode() throws Exception {
        // Signs in through the web view model directly, without any activity, so that an access
        // token exists for the account button to clear.
        com.evrinex.vaultmobile.ui.login.SSO.WebLoginViewModel web =
                com.evrinex.vaultmobile.App.getComponent().create(com.evrinex.vaultmobile.ui.login.SSO.WebLoginViewModel.class);
        web.signIn(ShellSession.signInOnPage(web.getSignInUrl(WebLoginAccountActivity.DisplayMode.DEFAULT), "alice@vault.example", "alice-pw"));
        ShellSession.idleUntil(() -> web.getSignedIn().getValue() != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, LoginActivity.LoginDialogType.NONE, false)).setup().get();
        login.findViewById(R.id.btn_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This click must both clear the token and start StartupActivity. That activity in turn
        // opens the web sign-in, whose loaded address must end in display=signin.
        login.findViewById(R.id.btn_useAutoDeskId).performClick();

        assertNull(new UserSession(app).getAccessToken());
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, restart).setup().get();
        Intent signIn = shadowOf(startup).getNextStartedActivityForResult().intent;
        WebLoginAccountActivity page = Robolectric.buildActivity(WebLoginAccountActivity.class, signIn).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_login)).getLastLoadedUrl().endsWith("display=signin"));
    }

    /**
     * Reads the text in the dialog's standard message view; throws if the dialog has none.
     */
    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
