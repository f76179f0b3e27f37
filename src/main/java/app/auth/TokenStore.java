package app.auth;

import com.evrinex.forge.settings.TokenResult;

import java.time.Instant;

/**
 * The token of the signed-in account. password is the secret the Vault token sign-in sends (the
 * access token). licensed is only true for a licence the licence service granted to this token; the
 * sign-in alone never sets it.
 */
public class TokenStore {
    public String accessToken;
    public String refreshToken;
    public String tokenType;
    public String password;
    /**
     * Epoch seconds after which the token is no longer valid.
     */
    public long expiresAt;
    public boolean licensed;

    public static TokenStore fromResult(TokenResult result) {
        TokenStore token = new TokenStore();
        token.accessToken = result.access_token;
        token.refreshToken = result.refresh_token;
        token.tokenType = result.token_type;
        token.password = result.access_token;
        token.expiresAt = Instant.now().getEpochSecond() + result.expires_in;
        return token;
    }

    /**
     * True while an access token is held and has not expired.
     */
    public boolean isValid() {
        return accessToken != null && !accessToken.isEmpty() && Instant.now().getEpochSecond() < expiresAt;
    }

    /**
     * True only for a valid token that carries a granted licence.
     */
    public boolean hasLicense() {
        return licensed && isValid();
    }
}
