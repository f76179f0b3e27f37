/*
 * Wraps a timestamp string and parses it as ISO-8601, with or without milliseconds. It then
 * renders it either as a long date plus short time or as a coarse age such as days, months or
 * years ago. Both formatters return the localized unknown string when parsing fails.
 */
package app.help;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IsoDate {

    private final String timestamp;

    public IsoDate(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Tries the millisecond pattern, then the plain-seconds pattern. Z only accepts offsets like
     * +0100, so when the third-last character is a colon, an offset such as +01:00 is rewritten to
     * +0100 and both patterns are retried. Returns null if all attempts fail.
     */
    public Date parseDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(timestamp);
        } catch (ParseException e) {}

        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(timestamp);
        } catch (ParseException e) {}

        // Retry with the colon removed from the zone offset
        if (this.timestamp.charAt(this.timestamp.length() - 3) == 58) {
            String correctedTimestamp = this.timestamp.substring(0, this.timestamp.length() - 3) + this.timestamp.substring(this.timestamp.length() - 2);

            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(correctedTimestamp);
            } catch (ParseException e) {}

            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(correctedTimestamp);
            } catch (ParseException e) {}
        }

        return null;
    }

    public String formatDateTime() {
        // The long date and the short time, joined by the conjunction string.
        Date date = this.parseDate();
        if (date == null) {
            return App.getAppResources().getString(R.string.unknown);
        }
        return SimpleDateFormat.getDateInstance(DateFormat.LONG).format(date) + App.getAppResources().getString(R.string.dateTimeConjunction) + SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    public String formatRelative(Date relativeTest) {
        Date date = this.parseDate();

        if (date == null) {
            return App.getAppResources().getString(R.string.unknown);
        } else {
            // Months and years use 30-day months and 360-day years via chained integer division.
            // For a 45-day gap, days is 45, which is over 31, so months 1 is shown. A 400-day gap
            // gives 13 months, so years 400/360 = 1 is shown. A gap under one day, including a
            // future date, is reported as recent.
            long diff = relativeTest.getTime() - date.getTime();

            long days = diff / 86400000L;
            long months = diff / 1000 / 60 / 60 / 24 / 30;
            long years = diff / 1000 / 60 / 60 / 24 / 30 / 12;

            if (days < 1L) {
                return App.getAppResources().getString(R.string.recently);
            }
            if (days <= 31L) {
                return String.format(App.getAppResources().getString(R.string.days_ago), days);
            }
            if (months <= 12L) {
                return String.format(App.getAppResources().getString(R.string.months_ago), months);
            }
            return String.format(App.getAppResources().getString(R.string.years_ago), years);
        }
    }

    public String formatRelativeNow() {
        return formatRelative(new Date());
    }
}
