package app.docmodel;

/**
 * Reply of CheckoutFile: the checked-out file and the download ticket for its content.
 */
public class CheckoutResponse {
    public FileInfo file;
    public ByteArray downloadUrl;
}
