/*
 * Saves the signed-in account's token fields as separate keys in one private preferences file and
 * rebuilds a TokenStore from them. getSession is the same read as getToken.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.TokenStore;

/**
 * The token store in a private preferences file.
 */
public class StorageHelper implements TokenStorage {
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String TOKEN_TYPE = "tokenType";
    private static final String PASSWORD = "password";
    private static final String EXPIRES_AT = "expiresAt";
    private static final String LICENSED = "licensed";

    private final SharedPreferences prefs;

    public StorageHelper(Context context) {
        prefs = context.getSharedPreferences("VaultMobileTokenStore", Context.MODE_PRIVATE);
    }

    @Override
    public TokenStore getToken() {
        // Only the access token key decides whether a token is stored. The other fields fall back
        // to null, 0 or false when their keys are absent.
        if (!prefs.contains(ACCESS_TOKEN)) {
            return null;
        }
        TokenStore token = new TokenStore();
        token.accessToken = prefs.getString(ACCESS_TOKEN, null);
        token.refreshToken = prefs.getString(REFRESH_TOKEN, null);
        token.tokenType = prefs.getString(TOKEN_TYPE, null);
        token.password = prefs.getString(PASSWORD, null);
        token.expiresAt = prefs.getLong(EXPIRES_AT, 0);
        token.licensed = prefs.getBoolean(LICENSED, false);
        return token;
    }

    @Override
    public TokenStore getSession() {
        return getToken();
    }

    @Override
    public void saveToken(TokenStore token) {
        // All six fields go through one editor, so a save replaces the whole token in one step. A
        // null string removes its key, so saving a null access token makes getToken return null
        // afterwards.
        prefs.edit()
                .putString(ACCESS_TOKEN, token.accessToken)
                .putString(REFRESH_TOKEN, token.refreshToken)
                .putString(TOKEN_TYPE, token.tokenType)
                .putString(PASSWORD, token.password)
                .putLong(EXPIRES_AT, token.expiresAt)
                .putBoolean(LICENSED, token.licensed)
                .apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file, tokens and flags alike, so getToken returns null from
        // then on.
        prefs.edit().clear().apply();
    }
}
