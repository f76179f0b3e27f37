/*
 * Read-only view of the host, credentials, database and flags that a connection is configured
 * with.
 */
package app.session;

public interface ConnectionSettings {
    String getHost();

    boolean isSecure();

    String getVaultName();

    boolean isRetryable();

    String getUsername();

    String getPassword();

    boolean isAutoLogin();

    String getDatabase();
}
