package app.session;

import java.util.Date;

/**
 * A date as the server sent it (see DateFormats).
 */
public class ServerDate {
    private final String text;

    public ServerDate(String text) {
        this.text = text;
    }

    public Date toDate() {
        return DateFormats.parse(text);
    }
}
