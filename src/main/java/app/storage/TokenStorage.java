package app.storage;

import app.auth.AuthManager;
import app.auth.TokenStore;

/**
 * Keeps the token of the signed-in account; getToken is null when none is stored.
 */
public interface TokenStorage extends AuthManager {
    TokenStore getToken();

    void saveToken(TokenStore token);

    void clear();
}
