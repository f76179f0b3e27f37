package app.docmodel;

/**
 * Reply of UndoCheckoutFile: the file as it is after the checkout was undone and the download
 * ticket for its content.
 */
public class UndoCheckoutResponse {
    public FileInfo file;
    public ByteArray downloadUrl;
}
