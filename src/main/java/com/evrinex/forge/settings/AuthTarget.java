/*
 * Names the feature to authorize, with an optional product key and version; the one-argument
 * constructor delegates and leaves both of these null.
 */
package com.evrinex.forge.settings;

import androidx.annotation.Keep;

@Keep
public class AuthTarget {
    public String FeatureId;
    public String ProductKey;
    public String ProductVer;

    public AuthTarget(String featureId) {
        this(featureId, null, null);
    }

    public AuthTarget(String featureId, String productKey, String productVer) {
        this.FeatureId = featureId;
        this.ProductKey = productKey;
        this.ProductVer = productVer;
    }
}
