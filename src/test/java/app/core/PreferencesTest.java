/*
 * Checks what UserSession, AccountPreferences and SearchHistory persist. Every write goes through
 * a new instance and is read back through another, so only stored values can pass. The token test
 * runs through save, read, licence flags, auto-login through AccountPreferences, and clearSession.
 * The history test checks that each screen's query list is kept separately.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.forge.settings.TokenResult;

/**
 * The token, login and search-history preferences, written and read back by new instances as the
 * screens create them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The Robolectric application context, whose stored preferences all instances in a test read
     * and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInTokenIsKeptAndClearedButGrantsNoLicence() {
        TokenResult result = new TokenResult();
        result.access_token = "token-1";
        result.refresh_token = "refresh-1";
        result.expires_in = 3600;
        // saveToken and setEmail are called on separate instances; the checks below read both back
        // through a third.
        new UserSession(context).saveToken(result);
        new UserSession(context).setEmail("alice@mail.example");

        UserSession session = new UserSession(context);
        assertEquals("token-1", session.getAccessToken());
        assertTrue(session.isLoggedIn());
        assertEquals("alice@mail.example", session.getEmail());
        // the licence and entitlement checks stay in force after a sign-in
        assertFalse(session.hasLicense());
        assertFalse(session.isEntitled());
        assertFalse(session.canAutoSignIn());

        // the Vault token sign-in reads the stored token through the login preferences
        AccountPreferences login = new AccountPreferences(context);
        // Auto-login is off until setIdLoginEnabled(true); after that, a new AccountPreferences
        // reports it on and returns the stored access token as the password.
        assertFalse(login.isAutoLogin());
        login.setIdLoginEnabled(true);
        assertTrue(new AccountPreferences(context).isAutoLogin());
        assertEquals("token-1", new AccountPreferences(context).getPassword());

        // clearSession removes the token and the email and also turns AccountPreferences
        // auto-login off, as the next three reads show.
        session.clearSession();
        assertFalse(new UserSession(context).isLoggedIn());
        assertNull(new UserSession(context).getEmail());
        assertFalse(new AccountPreferences(context).isAutoLogin());
    }

    @Test
    public void searchHistoryKeepsEachScreensQueries() {
        // The same query is added twice to the browser history; the set comparison below does not
        // check whether duplicates are stored.
        new SearchHistory(context).browserHistory.add("bracket");
        new SearchHistory(context).orderHistory.add("ECO-7");
        new SearchHistory(context).browserHistory.add("bracket");

        SearchHistory history = new SearchHistory(context);
        assertEquals(Collections.singleton("bracket"), toSet(history.browserHistory.getQueries()));
        assertEquals(Collections.singleton("ECO-7"), toSet(history.orderHistory.getQueries()));
        // itemHistory received nothing, so its queries iterate empty.
        assertFalse(history.itemHistory.getQueries().iterator().hasNext());
    }

    /**
     * Copies the queries into a set, so the comparisons ignore order and duplicates.
     */
    private static HashSet<String> toSet(Iterable<String> queries) {
        HashSet<String> set = new HashSet<>();
        queries.forEach(set::add);
        return set;
    }
}
