package logging;

import android.util.Log;

/**
 * Writes the app's diagnostic lines to the Android log under one tag.
 */
public final class Logger {
    private static final String TAG = "VaultMobile";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
