/*
 * Adds a media type to BasicMessage. It starts as "*", and setMediaType rejects null with
 * IllegalArgumentException, so getMediaType never returns null.
 */
package app.message;

public class DefaultTypedMessage extends BasicMessage implements MutableTypedMessage {
    private String mediaType = "*";

    public DefaultTypedMessage () {
    }

    @Override
    public String getMediaType()  {
        return mediaType;
    }

    @Override
    public void setMediaType(String mediaType) {
        if (mediaType == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }

        this.mediaType = mediaType;
    }
}
