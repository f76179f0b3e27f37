package config;

/**
 * App-wide addresses that are not part of a vault connection. The notification backend's base URL
 * is a setting: the system property "vaultmobile.notification.url" points it elsewhere (runs and
 * tests point it at this machine); without it the default below is used.
 */
public class AppConfig {
    public static final String NOTIFICATION_URL_PROPERTY = "vaultmobile.notification.url";
    private static final String DEFAULT_NOTIFICATION_URL = "https://notifications.example";

    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getNotificationUrl() {
        return System.getProperty(NOTIFICATION_URL_PROPERTY, DEFAULT_NOTIFICATION_URL);
    }
}
