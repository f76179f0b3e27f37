/*
 * Shows user messages from a string resource, an error, or both combined.
 */
package app.core;

public interface MessageSink {
    void showMessage(int resourceId);

    void showError(Throwable cause);

    void showMessageWithError(int resourceId, Throwable cause);
}
