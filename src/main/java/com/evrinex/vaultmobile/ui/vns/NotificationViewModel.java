/*
 * Reads the current user's notification subscriptions for the workgroup of the current connection
 * and publishes them as a LiveData list. A removal goes to the backend first and then reloads the
 * whole list, so the list shown always comes from the backend rather than from a local edit. Both
 * calls stop without a word when the notification service is not enabled.
 */
package com.evrinex.vaultmobile.ui.vns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import java.util.List;

import app.core.MessageSink;
import app.core.Settings;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import sync.RemoteItem;

/**
 * The notification subscriptions of the signed-in user, read from the notification backend, and
 * their removal.
 */
public class NotificationViewModel extends BaseViewModel {
    /**
     * Supplies the workgroupId that scopes the subscription query.
     */
    private final ConnectionManager connectionManager;
    private final Settings settings;
    private final VaultNotificationService notificationService;
    private final MessageSink messenger;

    private final MutableLiveData<List<RemoteItem>> subscriptions = new MutableLiveData<>();

    public NotificationViewModel(ConnectionManager connectionManager, Settings settings, VaultNotificationService notificationService, MessageSink messenger) {
        this.connectionManager = connectionManager;
        this.settings = settings;
        this.notificationService = notificationService;
        this.messenger = messenger;
    }

    /**
     * Does nothing while notifications are not enabled (no registration at login).
     */
    public void loadSubscriptions() {
        // Returns without touching the loading flag or the list, so while the service is disabled
        // any earlier list stays in place.
        if (!notificationService.isEnabled()) {
            return;
        }
        // Results arrive on the main thread because setValue must be called there; doFinally
        // clears the loading flag on success, error or disposal, and errors go to the message
        // sink.
        addDisposable(notificationService.getApi()
                .getSubscriptions(connectionManager.getConnection().workgroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> setLoading(true))
                .doFinally(() -> setLoading(false))
                .subscribe(subscriptions::setValue, messenger::showError));
    }

    /**
     * Removes the subscription at the backend, then shows the list the backend keeps after it.
     */
    public void removeSubscription(RemoteItem item) {
        if (!notificationService.isEnabled()) {
            return;
        }
        // When the unsubscribe completes, loadSubscriptions runs and re-reads the list; a failed
        // unsubscribe shows an error and leaves the list as it was.
        addDisposable(notificationService.getApi()
                .unsubscribe(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadSubscriptions, messenger::showError));
    }

    public LiveData<List<RemoteItem>> getSubscriptions() {
        return subscriptions;
    }
}
