package app.browser;

/**
 * What a download asks for: the file id and the last byte to read (the file size reads the whole
 * file).
 */
public class BrowserQuery {
    private final String id;
    private final String path;

    public BrowserQuery(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
