/*
 * Extends Message with writers for the body and for single headers.
 */
package app.message;

public interface MutableMessage extends Message {
    void setBody(byte[] body);
    void putHeader(String name, String value);
}
