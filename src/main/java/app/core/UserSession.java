/*
 * Tracks the signed-in user's state on the device: the token kept through StorageHelper, plus the
 * email, the product flag and two timestamps in a PrefsStore. Timestamps are stored as decimal
 * strings of epoch seconds and read back as 0 when absent or unparsable, and the interval checks
 * treat 0 as a special case. The methods at the end only forward to the checks above them, so
 * changing a check also changes the method that forwards to it.
 */
package app.core;

import android.content.Context;
import android.webkit.CookieManager;

import com.evrinex.forge.settings.TokenResult;

import java.time.Instant;

import app.auth.TokenStore;

import app.storage.PrefsStore;
import app.storage.StorageHelper;
import app.storage.TokenStorage;

public class UserSession {
    /**
     * 2592000 seconds is 30 days; isDialogCheckDue uses it.
     */
    private static long ENTITLEMENT_INTERVAL_SECONDS = 2592000;
    /**
     * Three days in seconds (259200); isEntitlementValid uses it.
     */
    private static long CHECK_INTERVAL_SECONDS = 86400 * 3;
    private final PrefsStore userInfoPrefs;
    private TokenStorage authStore;

    public UserSession(Context context) {
        authStore = new StorageHelper(context);
        userInfoPrefs = new PrefsStore(context, "AutodeskUserInfo");
    }

    public void logout() {
        // Removes only web cookies and flushes the removal to storage; the stored token and email
        // remain until clearSession.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public String getEmail() {
        return userInfoPrefs.getString("email");
    }

    public long getLastDialogCheckedDate() {
        // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
        // a value that was never set returns 0.
        String timestamp = userInfoPrefs.getString("LastDialogCheckedDate");
        try {
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLastEntitlementTime() {
        String timestamp = userInfoPrefs.getString("LastEntitlementTime");
        try {
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Null when no token is stored or the token has no access token.
     */
    public String getAccessToken() {
        TokenStore token = authStore.getToken();
        if (token != null) {
            String accessToken = token.accessToken;
            if (accessToken != null) {
                return accessToken;
            }
        }

        return null;
    }

    public Boolean isTokenUrl(String url) {
        // A prefix match, so a query string after the token path still matches; null gives false.
        return url != null && url.startsWith("https://license-service.example/api/v1/token");
    }

    public Boolean isDialogCheckDue() {
        // A date of 0, meaning never recorded, makes the check due at once. Example: a last check
        // at 1000 with now at 2593001 gives 2593000 < 2593001, so the check is due.
        if (getLastDialogCheckedDate() != 0) {
            return getLastDialogCheckedDate() + ENTITLEMENT_INTERVAL_SECONDS < Instant.now().getEpochSecond();
        } else {
            return Boolean.TRUE;
        }
    }

    public Boolean isInternalUser() {
        // The address is lower-cased before each comparison, so matching ignores case; a null
        // email is never internal.
        String email = getEmail();
        return email != null &&
            (email.toLowerCase().endsWith("@company.example") ||
                email.toLowerCase().endsWith("@partner-one.example") ||
                email.toLowerCase().endsWith("@partner-two.example") ||
                email.toLowerCase().equals("test.user@mail.example"));
    }

    public Boolean hasLicense() {
        return authStore.getToken().hasLicense();
    }

    public Boolean isAuthenticated() {
        // Needs a stored token and that token's own validity check to pass.
        TokenStore token = authStore.getToken();
        return token != null && token.isValid();
    }

    public Boolean isEntitlementValid() {
        // True for three days after the last entitlement time. A missing time reads as 0, and 0 +
        // 259200 is far below any current epoch second, so the result is false.
        return getLastEntitlementTime() + CHECK_INTERVAL_SECONDS > Instant.now().getEpochSecond();
    }

    public Boolean isSessionValid() {
        return isAuthenticated();
    }

    public Boolean isVaultPro() {
        return userInfoPrefs.getBoolean("IsVaultPro");
    }

    public void saveToken(TokenResult tokens) {
        // Converts the service result into a TokenStore and saves it through authStore.
        TokenStore token = TokenStore.fromResult(tokens);
        authStore.saveToken(token);
    }

    /**
     * Marks the stored token as carrying the licence that the licence service granted to it.
     */
    public void setLicensed() {
        TokenStore token = authStore.getToken();
        token.licensed = true;
        authStore.saveToken(token);
    }

    public void setEmail(String email) {
        userInfoPrefs.putString("email", email);
    }

    public void setVaultPro(Boolean value) {
        userInfoPrefs.putBoolean("IsVaultPro", value);
    }

    /**
     * Stored as a string so that getLastDialogCheckedDate can parse it back; the checks compare it
     * with epoch seconds.
     */
    public void setLastDialogCheckedDate(long timestamp) {
        userInfoPrefs.putString("LastDialogCheckedDate", Long.toString(timestamp));
    }

    public void setLastEntitlementTime(long timestamp) {
        userInfoPrefs.putString("LastEntitlementTime", Long.toString(timestamp));
    }

    public void clearSession() {
        // Clears the token store and the email, which also makes isInternalUser false; cookies are
        // cleared separately by logout.
        authStore.clear();
        setEmail(null);
    }

    // The names the screens call these by.

    public Boolean isLoggedIn() {
        return isAuthenticated();
    }

    public Boolean isEntitled() {
        return isEntitlementValid();
    }

    /**
     * A valid sign-in token is stored.
     */
    public Boolean hasSavedLogin() {
        return isSessionValid();
    }

    /**
     * Signing in without the sign-in page needs a current entitlement.
     */
    public Boolean canAutoSignIn() {
        return isEntitlementValid();
    }

    public Boolean canManageItems() {
        return isVaultPro();
    }
}
