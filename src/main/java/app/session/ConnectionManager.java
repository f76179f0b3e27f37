package app.session;

import android.content.Context;

import app.docmodel.NamedRef;

import java.util.List;

import rx.Observable;
import rx.Single;

import rxandroid.MainThreadScheduler;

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
    public Observable<WorkgroupClient> connect(ConnectionSettings settings) {
        return new VaultClient(context).connectAndVerify(settings)
                .flatMap(vaultClient -> authenticateWith(settings, vaultClient))
                .flatMap(vaultClient -> connectFor(settings, vaultClient))
                .map(this::setConnection)
                .observeOn(MainThreadScheduler.mainThread());
    }

    public Observable<List<NamedRef>> listItems(String base, boolean https) {
        return new VaultClient(context).connectUrl(base, https)
                .flatMap(VaultClient::listProducts)
                .observeOn(MainThreadScheduler.mainThread());
    }

    public WorkgroupClient getConnection() {
        if (connection == null)
            throw new IllegalStateException("Call connect method require");
        return connection;
    }

    private WorkgroupClient setConnection(WorkgroupClient connection) {
        this.connection = connection;
        return this.connection;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public Observable<ProductInfo> fetchInfo(ConnectionSettings settings) {
        return new VaultClient(context).connectWithSettings(settings)
                .observeOn(MainThreadScheduler.mainThread());
    }

    private static Single authenticateWith(ConnectionSettings settings, VaultClient connection) {
        return connection.connectAndLogin(settings);
    }

    private static Single connectFor(ConnectionSettings settings, VaultClient connection) {
        return new WorkgroupClient(connection, settings.getUsername()).preload();
    }
}
