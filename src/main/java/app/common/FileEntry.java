package app.common;

import app.browser.BrowserEntry;

/**
 * A file as the browser lists it: identified by its file id and titled by its name.
 */
public interface FileEntry extends BrowserEntry {

    @Override
    String getFileId();

    String getFileName();

    String getFileSize();

    @Override
    default String getId() {
        return getFileId();
    }

    @Override
    default String getTitle() {
        return getFileName();
    }
}
