package app.session;

import java.util.Date;

/**
 * Reads a date the server sent (see DateFormats); null when it cannot be read.
 */
public class DateParser {
    private final String text;

    public DateParser(String text) {
        this.text = text;
    }

    public Date parse() {
        return DateFormats.parse(text);
    }
}
