package app.session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server writes and reads them: ISO 8601 with milliseconds and a numeric offset,
 * e.g. 2021-03-04T10:20:30.123+00:00.
 */
public final class DateFormats {
    private DateFormats() {
    }

    /**
     * Written in UTC.
     */
    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Accepts the offset with or without its colon, with or without milliseconds, and a bare "Z".
     * Returns null when the text matches none of these.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.endsWith("Z") ? text.substring(0, text.length() - 1) + "+0000" : text;
        if (value.length() > 3 && value.charAt(value.length() - 3) == ':') {
            value = value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
