/*
 * Holds an issued access token, its lifetime, refresh token and type.
 */
package com.evrinex.forge.settings;

import androidx.annotation.Keep;

@Keep
public class TokenResult {
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String token_type;
}
