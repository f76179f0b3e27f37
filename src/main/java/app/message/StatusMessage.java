/*
 * A writable text message that also accepts a status code and text.
 */
package app.message;

public interface StatusMessage extends MutableMessage, TextMessage {
    void setStatus(short status);

    void setText(String text);
}
