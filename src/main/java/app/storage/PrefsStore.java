/*
 * Wraps one private SharedPreferences file with string and boolean reads and writes. Each write
 * opens its own editor and commits it with apply, so later reads see the value at once while the
 * disk write runs in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. A missing string reads as null, a missing boolean as false.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // Two puts in a row make two separate edits, not one atomic change.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
