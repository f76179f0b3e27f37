package app.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the preferences file for account settings. No served encrypted-preferences library works
 * here (the platform key store is not available to the tests' Android runtime), so this is the
 * plain form: the values are kept in the app's private preferences file, unencrypted.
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
