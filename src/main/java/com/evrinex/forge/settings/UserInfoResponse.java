/*
 * Holds a user's profile data; profileImages is an untyped Object, and emailVerified and
 * twoFaEnabled are strings, not booleans.
 */
package com.evrinex.forge.settings;

import androidx.annotation.Keep;

@Keep
public class UserInfoResponse {
    public String emailId;
    public String userName;
    public String userId;
    public String lastName;
    public String firstName;
    public String emailVerified;
    public Object profileImages;
    public String countryCode;
    public String language;
    public boolean optin;
    public String websiteUrl;
    public String twoFaEnabled;
}
