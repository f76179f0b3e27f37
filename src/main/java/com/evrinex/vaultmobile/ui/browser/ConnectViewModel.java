/*
 * Runs an action once a session connection exists, opening one first when needed. The connection
 * settings read each value from account preferences at the moment the session asks for it. The
 * loading flag is set while the connect call is subscribed and cleared when it ends. onSuccess
 * runs only for a non-null client; a null client shows a failure toast, and stream errors go to
 * the notifier.
 */
package com.evrinex.vaultmobile.ui.browser;

import com.evrinex.vaultmobile.R;

import io.reactivex.functions.Action;

import app.core.AccountPreferences;
import app.core.MessageSink;

import app.session.ConnectionManager;
import app.session.ConnectionSettings;
import app.session.WorkgroupClient;

import app.ui.BaseViewModel;

import io.reactivex.disposables.Disposable;

public class ConnectViewModel extends BaseViewModel {

    private final ConnectionManager session;
    private final AccountPreferences credentials;
    private final MessageSink notifier;

    public ConnectViewModel(ConnectionManager session, AccountPreferences credentials, MessageSink notifier) {
        this.session = session;
        this.credentials = credentials;
        this.notifier = notifier;
    }

    /**
     * Its signature matches doOnSubscribe's Disposable consumer; the argument is unused.
     */
    private void showProgress(Disposable disposable) {
        setLoading(true);
    }

    private void hideProgress() {
        setLoading(false);
    }

    private void onConnected(Action onSuccess, WorkgroupClient connection) throws Exception {
        // A null client counts as a failed connection, even though the stream itself succeeded.
        if (connection == null) {
            notifier.showMessage(R.string.toast_failToConnect);
        }
        else {
            onSuccess.run();
        }
    }

    public void connect(Action onSuccess) {
        if (!session.isConnected()) {
            try {
                // The anonymous settings forward each getter to credentials on every call, so a
                // value changed before the session reads it is still picked up.
                addDisposable(session.connect(new ConnectionSettings() {

                    @Override
                    public String getHost() {
                        return credentials.getHost();
                    }

                    @Override
                    public boolean isSecure() { return false;}

                    @Override
                    public String getVaultName() {
                        return credentials.getVaultName();
                    }

                    @Override
                    public boolean isRetryable() {
                        return credentials.isRetryable();
                    }

                    @Override
                    public String getUsername() {
                        return credentials.getUsername();
                    }

                    @Override
                    public String getPassword() {
                        return credentials.getPassword();
                    }

                    @Override
                    public boolean isAutoLogin() {
                        return credentials.isAutoLogin();
                    }

                    @Override
                    public String getDatabase() {
                        return credentials.getDatabase();
                    }
                }).doOnSubscribe(this::showProgress)
                        .doFinally(this::hideProgress)
                        .subscribe(client -> onConnected(onSuccess, client), notifier::showError));
            }
            catch (Exception error) {
                // Catches only exceptions thrown while building the connect call; failures after
                // subscribing reach notifier::showError instead.
                error.printStackTrace();
                notifier.showMessage(R.string.toast_failToConnect);
            }
        }
        else {
            try {
                // When already connected, onSuccess runs at once on the caller's thread with no
                // loading state, and its exceptions are only printed.
                onSuccess.run();
            }
            catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
