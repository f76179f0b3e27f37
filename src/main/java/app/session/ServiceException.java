/*
 * Checked exception that carries a service error code alongside the message and cause; the code is
 * fixed at construction.
 */
package app.session;

public class ServiceException extends Exception {
    private String errorCode;

    public ServiceException(String code, String message, Throwable cause) {
        super(message, cause);
        errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
