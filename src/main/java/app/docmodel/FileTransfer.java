package app.docmodel;

/**
 * One downloaded part of a file: content is the Base64 text of the bytes.
 */
public class FileTransfer {
    public String content;
}
