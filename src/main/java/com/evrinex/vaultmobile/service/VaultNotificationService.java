/*
 * Shows incoming Firebase messages as system notifications and turns vault requests, files and
 * folders into RemoteItem records. onMessageReceived makes sure the default channel exists and
 * posts a notification only when the message carries a notification payload. The three conversion
 * methods read the current connection. They parse each string id into a number, using 0 for an
 * unparsable main id and -1 for other unparsable or absent fields. register() builds a SyncManager
 * when it is subscribed, which sets `initialized`, and sets `active` once registration completes.
 * getToken, getSyncManager and the accessors built on them throw until then.
 */
package com.evrinex.vaultmobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evrinex.vaultmobile.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import config.AppConfig;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.Request;
import app.help.IsoDate;
import app.session.ConnectionManager;
import app.session.WorkgroupClient;
import sync.RemoteItem;
import sync.SyncManager;

import java.util.Locale;

import io.reactivex.Completable;

/**
 * Posts a notification for each incoming Firebase message. Also converts requests, files and
 * folders into RemoteItem. The toRemoteItem/createSubscription methods read the current connection, so they need an instance
 * built with a ConnectionManager.
 */
public class VaultNotificationService extends FirebaseMessagingService {

    /**
     * Null when the no-argument constructor is used. Every conversion method and register() read
     * the connection through it.
     */
    private final ConnectionManager connectionManager;
    /**
     * Device token passed to SyncManager.register and returned by getToken().
     */
    private String token = "";
    private SyncManager syncManager;
    /**
     * Set to true only when the registration Completable completes. An error leaves it false.
     * isActive, isEnabled and isAvailable all return it.
     */
    private boolean active = false;
    /**
     * Set as soon as register()'s deferred body runs, before registration finishes. It gates
     * getToken and getSyncManager.
     */
    private boolean initialized = false;

    public VaultNotificationService() {
        this.connectionManager = null;
    }

    public VaultNotificationService(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * The caller has already checked that getNotification() is not null. The body is used both as
     * the collapsed text and as the expanded big-text.
     */
    private static Notification createNotification(Context context, RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String channelId = context.getString(R.string.default_notification_channel_id);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build();
    }

    private static void createChannel(Context context) {
        // Notification channels exist only from API 26 (O). Creating a channel whose id already
        // exists does not replace it, so calling this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.default_notification_channel_id);
            String channelName = context.getString(R.string.default_notification_channel_name);
            String channelDescription = context.getString(R.string.default_notification_channel_description);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Context context = getApplicationContext();
        // Runs before the payload check, so the channel exists even for data-only messages.
        createChannel(context);

        // Data-only messages carry no notification payload, so there is nothing to post.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The notification id is the hash of the message id, so a repeated message id replaces the
        // notification already shown. Distinct ids whose hashes collide also replace each other.
        manager.notify(remoteMessage.getMessageId().hashCode(), createNotification(context, remoteMessage));
    }

    /**
     * Builds a request record with kind code 1. For example, a `requestId` of "abc" becomes 0, and
     * an unparsable `stateId` becomes -1.
     */
    public RemoteItem toRemoteItem(Request request) {
        WorkgroupClient connection = connectionManager.getConnection();
        long workgroupId;
        long requestId;
        long date;
        long stageId;

        try {
            workgroupId = Long.parseLong(connection.workgroupId);
        } catch (NumberFormatException e) {
            workgroupId = 0;
        }

        try {
            requestId = Long.parseLong(request.requestId);
        } catch (NumberFormatException e) {
            requestId = 0;
        }

        try {
            // The last-modified date becomes epoch milliseconds. Only NumberFormatException is
            // mapped to -1.
            date = new IsoDate(request.lastModifiedDate).parseDate().getTime();
        } catch (NumberFormatException e) {
            date = -1;
        }

        try {
            stageId = Long.parseLong(request.stateId);
        } catch (NumberFormatException e) {
            stageId = -1;
        }

        // Language code of the device's default locale, for example "en".
        String language = Locale.getDefault().getLanguage();
        // The third slot carries the modification time where the file variant passes a version
        // number. The category and revision slots are -1.
        return new RemoteItem(workgroupId, requestId, date, 1, -1, stageId, -1, connection.vaultName, language);
    }

    /**
     * Builds a file record with kind code 0, keyed by the master id.
     */
    public RemoteItem toRemoteItem(FileInfo fileInfo) {
        WorkgroupClient connection = connectionManager.getConnection();
        long workgroupId;
        long fileId;
        long versionNumber;
        long categoryId;
        long lifeCycleStateId;
        long revisionId;

        try {
            workgroupId = Long.parseLong(connection.workgroupId);
        } catch (NumberFormatException e) {
            workgroupId = 0;
        }

        try {
            fileId = Long.parseLong(fileInfo.masterId);
        } catch (NumberFormatException e) {
            fileId = 0;
        }

        try {
            versionNumber = Long.parseLong(fileInfo.versionNumber);
        } catch (NumberFormatException e) {
            versionNumber = -1;
        }

        try {
            // A missing category, life cycle or revision gives -1 without parsing, as does a value
            // that can't be parsed.
            if(fileInfo.category != null) {
                categoryId = Long.parseLong(fileInfo.category.catId);
            } else {
                categoryId = -1;
            }
        } catch (NumberFormatException e) {
            categoryId = -1;
        }

        try {
            if(fileInfo.lifeCycle != null) {
                lifeCycleStateId = Long.parseLong(fileInfo.lifeCycle.stateId);
            } else {
                lifeCycleStateId = -1;
            }
        } catch (NumberFormatException e) {
            lifeCycleStateId = -1;
        }

        try {
            if(fileInfo.revision != null) {
                revisionId = Long.parseLong(fileInfo.revision.revId);
            } else {
                revisionId = -1;
            }
        } catch (NumberFormatException e) {
            revisionId = -1;
        }

        String language = Locale.getDefault().getLanguage();
        return new RemoteItem(workgroupId, fileId, versionNumber, 0, categoryId, lifeCycleStateId, revisionId, connection.vaultName, language);
    }

    /**
     * Builds a folder record with kind code 2. Folders have no version or revision, so both slots
     * are -1.
     */
    public RemoteItem createSubscription(Folder2 folder) {
        WorkgroupClient connection = connectionManager.getConnection();
        long workgroupId;
        long folderId;
        long categoryId;
        long lifeCycleStateId;

        try {
            workgroupId = Long.parseLong(connection.workgroupId);
        } catch (NumberFormatException e) {
            workgroupId = 0;
        }
        try {
            folderId = Long.parseLong(folder.id);
        } catch (NumberFormatException e) {
            folderId = 0;
        }
        try {
            if (folder.category != null) {
                categoryId = Long.parseLong(folder.category.catId);
            } else {
                categoryId = -1;
            }
        } catch (NumberFormatException e) {
            categoryId = -1;
        }
        try {
            if (folder.lifecycle != null) {
                lifeCycleStateId = Long.parseLong(folder.lifecycle.lifecycleStateId);
            } else {
                lifeCycleStateId = -1;
            }
        } catch (NumberFormatException e) {
            lifeCycleStateId = -1;
        }

        String language = Locale.getDefault().getLanguage();
        return new RemoteItem(workgroupId, folderId, -1, 2, categoryId, lifeCycleStateId, -1, connection.vaultName, language);
    }

    /**
     * Throws IllegalAccessError until register()'s deferred body has run.
     */
    public String getToken() {
        if(!initialized)
            throw new IllegalAccessError("Setup service before");

        return token;
    }

    public SyncManager getSyncManager() {
        if(!initialized)
            throw new IllegalAccessError("Setup service before");

        return syncManager;
    }

    public boolean isActive() {
        return active;
    }

    public AppConfig getAppConfig() {
        return AppConfig.getInstance();
    }

    /**
     * Connects to the notification backend (its address comes from AppConfig) for the vault user
     * just signed in and registers this device for that user. Subscriptions are enabled once this
     * has succeeded.
     */
    public Completable register() {
        // Nothing runs until the Completable is subscribed. Each subscription reads the connection
        // again, builds a new SyncManager and registers again.
        return Completable.defer(() -> {
            WorkgroupClient connection = connectionManager.getConnection();
            // The notification URL, workgroup id and subscription key are read at subscription
            // time, so the connection must already exist.
            syncManager = new SyncManager(getAppConfig().getNotificationUrl(), connection.workgroupId, connection.subscriptionKey);
            // Set before the network call, so getSyncManager works even if registration later
            // fails.
            initialized = true;
            // `active` changes only on completion. An error passes to the subscriber and leaves it
            // false.
            return syncManager.register(connection.workgroupId, token, connection.vaultName)
                    .doOnComplete(() -> active = true);
        });
    }

    /**
     * Reports the same flag as isActive().
     */
    public boolean isEnabled() {
        return active;
    }

    public boolean isAvailable() {
        return active;
    }

    /**
     * Returns the same SyncManager with the same initialized check.
     */
    public SyncManager getApi() {
        return getSyncManager();
    }

    /**
     * Throws IllegalAccessError through getSyncManager() if register() has not been subscribed.
     */
    public SyncManager.SubscriptionStore getSubscriptionStore() {
        return getSyncManager().getSubscriptionStore();
    }

}
