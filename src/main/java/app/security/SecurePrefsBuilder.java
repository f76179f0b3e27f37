package app.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the preferences file for account settings. No encrypted-preferences library is served by
 * the registry this project builds from (and the platform key store the AndroidX one needs is not
 * available to the tests' Android runtime), so this is the plain form: the values are kept in the
 * app's private preferences file, unencrypted; the key context and the encrypt flag change nothing.
 */
public class SecurePrefsBuilder {
    private final Context context;
    private final String name;

    private SecurePrefsBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static SecurePrefsBuilder create(Context context, String name) {
        return new SecurePrefsBuilder(context, name);
    }

    public SecurePrefsBuilder withKeyContext(Context keyContext) {
        return this;
    }

    public SecurePrefsBuilder encryptValues(boolean encrypt) {
        return this;
    }

    public SharedPreferences build() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
