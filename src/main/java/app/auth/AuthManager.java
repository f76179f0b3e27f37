package app.auth;

/**
 * Hands out the signed-in account's token, or null when none is stored.
 */
public interface AuthManager {
    TokenStore getSession();
}
