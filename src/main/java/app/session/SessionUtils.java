package app.session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of values sent to the vault.
 */
public class SessionUtils {

    /**
     * A date as a search condition value, e.g. "12/31/2021".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }
}
