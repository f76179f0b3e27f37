package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts all stand-in servers on localhost (the outside services the app talks to can't be had
 * here): the Vault server (VaultServer), the web sign-in and licence service (SignInServer), the
 * viewer cloud (ViewerCloudServer) and the notification-subscription backend (NotificationServer).
 * <p>
 * From a shell: {@code java -cp target/test-classes standin.StandIns [basePort]} starts them on
 * basePort (Vault), basePort+1 (sign-in), basePort+2 (viewer cloud), basePort+3 (notifications),
 * default 8080, and prints the settings that point the app at them. Tests call {@link #start(int)}
 * with 0 for free ports and {@link #applySystemProperties()}.
 */
public class StandIns implements AutoCloseable {
    /**
     * System properties the app reads for the base URLs of the services other than the Vault: the
     * sign-in page (ui/login/SSO), the token and licence API (app/forge), the viewer cloud
     * (app/forge) and the notification backend (config.AppConfig).
     */
    public static final String SIGNIN_URL = "vaultmobile.signin.url";
    public static final String LICENSE_URL = "vaultmobile.license.url";
    public static final String VIEWER_URL = "vaultmobile.viewer.url";
    public static final String NOTIFICATION_URL = "vaultmobile.notification.url";

    public final VaultServer vault;
    public final SignInServer signIn;
    public final ViewerCloudServer viewer;
    public final NotificationServer notifications;

    private StandIns(VaultServer vault, SignInServer signIn, ViewerCloudServer viewer, NotificationServer notifications) {
        this.vault = vault;
        this.signIn = signIn;
        this.viewer = viewer;
        this.notifications = notifications;
    }

    /** Starts all four; basePort 0 picks free ports. */
    public static StandIns start(int basePort) throws IOException {
        SignInServer signIn = new SignInServer();
        signIn.start(port(basePort, 1));
        VaultServer vault = new VaultServer(VaultSeed.create(), signIn::emailOf).start(port(basePort, 0));
        ViewerCloudServer viewer = new ViewerCloudServer(signIn::emailOf);
        viewer.start(port(basePort, 2));
        NotificationServer notifications = new NotificationServer();
        notifications.start(port(basePort, 3));
        return new StandIns(vault, signIn, viewer, notifications);
    }

    private static int port(int base, int offset) {
        return base == 0 ? 0 : base + offset;
    }

    /** The app settings that reach the stand-ins: system properties, plus the Vault server address. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(SIGNIN_URL, signIn.baseUrl());
        m.put(LICENSE_URL, signIn.baseUrl());
        m.put(VIEWER_URL, viewer.baseUrl());
        m.put(NOTIFICATION_URL, notifications.baseUrl());
        return m;
    }

    public StandIns applySystemProperties() {
        settings().forEach(System::setProperty);
        return this;
    }

    @Override
    public void close() {
        vault.stop();
        signIn.stop();
        viewer.stop();
        notifications.stop();
    }

    public static void main(String[] args) throws Exception {
        int base = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandIns s = start(base);
        System.out.println("Vault stand-in:        http://" + s.vault.hostAndPort()
                + "  (server setting " + s.vault.hostAndPort() + ", vault \"Vault\", user alice / alice-pw)");
        System.out.println("sign-in/licence:       " + s.signIn.baseUrl() + "  (account alice@vault.example / alice-pw)");
        System.out.println("viewer cloud:          " + s.viewer.baseUrl());
        System.out.println("notification backend: " + s.notifications.baseUrl());
        StringBuilder props = new StringBuilder();
        s.settings().forEach((k, v) -> props.append(" -D").append(k).append('=').append(v));
        System.out.println("app settings:" + props);
        System.out.println("Vault operations answered: " + s.vault.operations().size());
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        Thread.currentThread().join();
    }
}
