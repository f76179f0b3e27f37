/*
 * Keeps the account's connection settings (server, user, password, vault and the read-only,
 * auto-login and secure-connect flags) in an encrypted SharedPreferences file and serves them
 * through the ConnectionSettings interface. Two checks also read the token held by a
 * StorageHelper: the password getter and the ID-based auto-login check. Each setter opens its own
 * editor and commits with apply, so the new value is visible in memory at once and reaches disk in
 * the background. saveCredentials and saveServerVault group several keys into one edit so they
 * change together.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.security.SecurePrefsBuilder;

import app.session.ConnectionSettings;

import app.auth.TokenStore;

import app.storage.StorageHelper;
import app.storage.TokenStorage;

public class AccountPreferences implements ConnectionSettings {
    /**
     * Encrypted preferences file that holds every key used below; the token is the one value kept
     * elsewhere, in idStore.
     */
    private final SharedPreferences prefs;
    private TokenStorage idStore;

    public AccountPreferences(Context context) {
        // Values are encrypted with a key set up from the context; the file name must stay the
        // same, or settings saved earlier are no longer found.
        prefs = SecurePrefsBuilder.create(context, "VaultMobileAccountEncryptedPreferences")
            .withKeyContext(context)
            .encryptValues(true)
            .build();

        idStore = new StorageHelper(context);
    }

    /**
     * Clears only the encrypted preferences; the token held by idStore is left in place.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }


    /**
     * Reads the plain auto-login flag written by saveCredentials, saveServerVault and
     * setAutoLogin, and gives false when it was never saved; isAutoLogin uses a different flag and
     * the token instead.
     */
    public boolean isAutoLoginStored() {
        return prefs.getBoolean("AUTOLOGIN", false);
    }


    /**
     * Writes all seven values through one editor so they become visible together; apply returns
     * before the disk write finishes.
     */
    public void saveCredentials(String server, String user, String password, String vault, boolean readOnly, boolean autoLogin, boolean secureConnect) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SERVER", server);
        editor.putString("USER", user);
        editor.putString("PASSWORD", password);
        editor.putString("VAULT", vault);
        editor.putBoolean("READONLY", readOnly);
        editor.putBoolean("AUTOLOGIN", autoLogin);
        editor.putBoolean("SECURE CONNECT", secureConnect);
        editor.apply();
    }

    @Override
    public String getHost() {
        return prefs.getString("USER", "");
    }

    @Override
    public boolean isSecure() {
        return prefs.getBoolean("READONLY", false);
    }

    @Override
    public String getVaultName() {
        return prefs.getString("SERVER", "");
    }

    @Override
    public boolean isRetryable() {
        return prefs.getBoolean("SECURE CONNECT", false);
    }

    @Override
    public String getUsername() {
        return prefs.getString("VAULT", "");
    }

    @Override
    public String getPassword() {
        return idStore.getToken().password;
    }


    /**
     * True only when a token exists, its password is non-empty, and the ID-login flag set by
     * setIdLoginEnabled is true. A missing token, a null or empty password, or an unset flag each
     * give false.
     */
    @Override
    public boolean isAutoLogin() {
        TokenStore token = idStore.getToken();
        if (token != null) {
            String password = token.password;
            if (password != null && !password.isEmpty()) {
                return prefs.getBoolean("AUTODESK_ID_LOGIN_ENABLED", false);
            }
        }
        return false;
    }

    @Override
    public String getDatabase() {
        return prefs.getString("PASSWORD", "");
    }



    /**
     * Same as saveCredentials without user and password, so the stored user and password stay as
     * they were.
     */
    public void saveServerVault(String server, String vault, boolean readOnly, boolean autoLogin, boolean secureConnect) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SERVER", server);
        editor.putString("VAULT", vault);
        editor.putBoolean("READONLY", readOnly);
        editor.putBoolean("AUTOLOGIN", autoLogin);
        editor.putBoolean("SECURE CONNECT", secureConnect);
        editor.apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTOLOGIN", autoLogin);
        editor.apply();
    }

    /**
     * Sets the flag that isAutoLogin checks; that flag has no effect there until the token holds a
     * non-empty password.
     */
    public void setIdLoginEnabled(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTODESK_ID_LOGIN_ENABLED", enable);
        editor.apply();
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PASSWORD", password);
        editor.apply();
    }

    public void setReadOnly(boolean isReadOnly) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("READONLY", isReadOnly);
        editor.apply();
    }

    public void setSecureConnect(boolean isSecure) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SECURE CONNECT", isSecure);
        editor.apply();
    }

    public void setServer(String server) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SERVER", server);
        editor.apply();
    }

    public void setUser(String user) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER", user);
        editor.apply();
    }

    public void setVault(String vault) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("VAULT", vault);
        editor.apply();
    }

    /**
     * Reads the same key that setSecureConnect, saveCredentials and saveServerVault write, and
     * gives false when it is unset.
     */
    public boolean isSecureConnect() {
        return prefs.getBoolean("SECURE CONNECT", false);
    }
}
