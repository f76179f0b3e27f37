/*
 * Combines a writable message with a media type that can be set.
 */
package app.message;

public interface MutableTypedMessage extends MutableMessage,TypedMessage{
    public void setMediaType(String mediaType);

}
