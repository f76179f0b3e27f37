/*
 * Builds and holds the single WorkgroupClient connection used by the screens, and offers one-off
 * server queries that each create a fresh VaultClient. connect runs verification, login and
 * preload in sequence and stores the result; getConnection and its two aliases throw until a
 * connect has succeeded, and isConnected reports whether one has.
 */
package app.session;

import android.content.Context;

import app.docmodel.NamedRef;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConnectionManager {

    private final Context context;
    private WorkgroupClient connection;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    /**
     * Асинхронный метод сначала тестирует соединение, а затем выполняет подключение и
     * предварительную загрузку
     *
     * @param settings настройки подключения
     * @return соединение, готовое для работы
     */
    public Single<WorkgroupClient> connect(ConnectionSettings settings) {
        // setConnection runs before observeOn, so the field is assigned on the upstream thread and
        // is already set when subscribers get the client on the main thread; a failure anywhere in
        // the chain skips the assignment.
        return new VaultClient(context).connectAndVerify(settings)
                .flatMap(vaultClient -> authenticateWith(settings, vaultClient))
                .flatMap(vaultClient -> connectFor(settings, vaultClient))
                .map(this::setConnection)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<NamedRef>> listItems(String base, boolean https) {
        // Uses its own VaultClient and does not touch the stored connection, so it works before
        // connect.
        return new VaultClient(context).connectUrl(base, https)
                .flatMap(VaultClient::listProducts)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public WorkgroupClient getConnection() {
        if (connection == null)
            throw new IllegalStateException("Call connect method require");
        return connection;
    }

    /**
     * The names the screens reach the connected client by.
     */
    public WorkgroupClient getClient() {
        return getConnection();
    }

    public WorkgroupClient getCurrentConnection() {
        return getConnection();
    }

    private WorkgroupClient setConnection(WorkgroupClient connection) {
        this.connection = connection;
        return this.connection;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public Single<ProductInfo> fetchInfo(ConnectionSettings settings) {
        return new VaultClient(context).connectWithSettings(settings)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Single<VaultClient> authenticateWith(ConnectionSettings settings, VaultClient connection) {
        return connection.connectAndLogin(settings);
    }

    private static Single<WorkgroupClient> connectFor(ConnectionSettings settings, VaultClient connection) {
        // The preloading client is built from the logged-in VaultClient and the settings' user
        // name.
        return new WorkgroupClient(connection, settings.getUsername()).preload();
    }
}
