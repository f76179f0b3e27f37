/*
 * Message that also reports its media type as a string.
 */
package app.message;

public interface TypedMessage extends Message {
    public String getMediaType();
}
