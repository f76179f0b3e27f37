/*
 * Carries the result of an authorization check for one feature; the constructor sets featureId and
 * authorized, and the other fields stay null.
 */
package com.evrinex.forge.settings;

import androidx.annotation.Keep;

@Keep
public class AuthResult {
    public String featureId;
    public boolean authorized;
    public String version;
    public String stage;
    public String message;
    public String requestId;

    public AuthResult(String featureId, boolean authorized) {
        this.featureId = featureId;
        this.authorized = authorized;
    }
}
