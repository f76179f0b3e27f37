package app.browser;

/**
 * An object the browser lists and opens: a folder, file, item or change order.
 */
public interface BrowserEntry {

    String getId();

    String getTitle();

    /**
     * The entry's name; a folder answers its folder name, the others their title.
     */
    default String getName() {
        return getTitle();
    }

    /**
     * The id of the file this entry stands for; for a file it is its id.
     */
    default String getFileId() {
        return getId();
    }
}
