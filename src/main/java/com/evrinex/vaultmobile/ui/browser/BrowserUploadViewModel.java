/*
 * Adds one remembered content URI to the browser view model for a pending upload. setUploadUri
 * stores it and refreshes the current view through refreshFolder(true). The two upload methods
 * hand the stored URI to the base class: one only checks the file name on the server, the other
 * reads and uploads the file. The URI must be set before either upload call, since both read the
 * field as it stands.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.ContentResolver;
import android.net.Uri;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.Analytics;
import app.core.MessageSink;
import app.core.SearchHistory;
import app.core.Settings;
import app.core.UserSession;

import app.session.ConnectionManager;

import repository.RepositoryProvider;

public class BrowserUploadViewModel extends BrowserViewModel {
    private Uri uploadUri;

    public BrowserUploadViewModel(ConnectionManager connectionManager, RepositoryProvider schedulers, MessageSink httpErrorHandler, SearchHistory repository, Settings settingsStore, VaultNotificationService notificationService, Analytics analytics, UserSession userSettings) {
        super(connectionManager, schedulers, httpErrorHandler, repository, settingsStore, notificationService, analytics, userSettings);
    }

    public void uploadPickedFile(ContentResolver resolver, io.reactivex.functions.Action onFailure, io.reactivex.functions.Action onSuccess) {
        super.uploadContentUri(uploadUri, resolver, onFailure, onSuccess);
    }

    public void uploadPickedFileWithName(ContentResolver resolver, String name, io.reactivex.functions.Action onSuccess) {
        super.uploadContentFile(uploadUri, resolver, name, onSuccess);
    }

    public void setUploadUri(Uri uri) {
        uploadUri = uri;
        refreshFolder(true);
    }
}
