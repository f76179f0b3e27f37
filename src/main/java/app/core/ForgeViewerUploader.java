/*
 * Sends a vault file to a remote viewer service and returns a local viewer page URL for it.
 * uploadAndViewFile chains the steps: look up the file, download its body, upload the decoded
 * bytes under a cache key, request translation, poll its status, then format the URL with the
 * resulting urn and the connector's token. currentUpload and uploadInfo record the connection and
 * file of the upload in progress, so cancelUpload can delete that object and then clear both. The
 * other public methods connect to the service or the licence host and return a token, licences or
 * user info.
 */
package app.core;

import android.util.Base64;
import android.util.Pair;

import com.evrinex.forge.settings.AuthResult;
import com.evrinex.forge.settings.TokenResult;
import com.evrinex.forge.settings.UserInfoResponse;
import com.evrinex.forge.viewer.StatusResponse;
import com.evrinex.forge.viewer.TranslateResponse;
import com.evrinex.vaultmobile.R;

import app.session.ConnectionManager;

import app.docmodel.FileInfo;
import app.docmodel.FileTransfer;

import java.util.HashMap;
import java.util.UUID;

import app.forge.ForgeConnection;
import app.forge.ForgeConnector;

import app.util.NumberParser;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class ForgeViewerUploader {
    /**
     * Generated once per process and shared by all instances, so every cache key from one run
     * starts with the same prefix.
     */
    protected static String sessionId = UUID.randomUUID().toString();
    private final ConnectionManager appComponent;
    private final ForgeConnector forgeClient;
    private ForgeConnection currentUpload;
    private UploadInfo uploadInfo;
    private Analytics analytics;

    public ForgeViewerUploader(ConnectionManager appComponent, ForgeConnector forgeClient, Analytics analytics) {
        this.appComponent = appComponent;
        this.forgeClient = forgeClient;
        this.analytics = analytics;
    }

    private static SingleSource authenticate(String clientId, String clientSecret, ForgeConnection connection) {
        return connection.exchangeToken(clientId, clientSecret);
    }

    private static SingleSource fetchAuthResults(ForgeConnection connection) {
        return connection.getLicenses();
    }

    private static SingleSource<StatusResponse> translateFile(ForgeConnection connection, TranslateResponse response) {
        return connection.pollTranslation(response, 0, 5);
    }

    private static Pair pairUploadAndStatus(ForgeViewerUploader.UploadInfo uploadInfo, StatusResponse statusResponse) {
        return Pair.create(uploadInfo.file, statusResponse);
    }

    /**
     * Also stores the connection in currentUpload, the field that cancelUpload reads.
     */
    private SingleSource fetchUserInfo(ForgeConnection connection) {
        currentUpload = connection;
        return connection.getUserInfo();
    }

    private void reset() {
        currentUpload = null;
        uploadInfo = null;
    }

    private UploadInfo createUploadInfo(FileInfo file, FileTransfer body) {
        return new UploadInfo(file, body);
    }

    private SingleSource<UploadInfo> loadFileData(FileInfo file) {
        return appComponent
            .getConnection().files.download(file)
            .map(fileBody -> createUploadInfo(file, fileBody));
    }

    /**
     * The connection is saved before uploading so that a cancel during upload or translation
     * reaches the same connection; each later step starts only after the previous Single succeeds.
     */
    private SingleSource<StatusResponse> startTranslation(ForgeViewerUploader.UploadInfo info, ForgeConnection connection) {
        currentUpload = connection;
        return connection.uploadFile(info.getCacheKey(), info.getFileBytes())
            .flatMap(responseBody -> connection.translate(responseBody))
            .flatMap(translateResponse -> translateFile(connection, translateResponse));
    }

    /**
     * uploadInfo is set before any connection exists, and cancelUpload returns an already
     * completed Completable until currentUpload is also set.
     */
    private SingleSource<Pair> uploadFile(UploadInfo info) {
        uploadInfo = info;
        analytics.trackEvent(R.string.mixpanel_waypoint_forge_upload);
        return forgeClient.connect("https://developer.api.evrinex.com")
            .flatMap(connection -> startTranslation(info, connection))
            .map(statusResponse -> pairUploadAndStatus(info, statusResponse));
    }

    /**
     * Reports the file size, parsed by NumberParser with 0L as the default, together with the
     * extension, then builds the viewer page URL from the status urn and the current token.
     */
    private String buildViewerUrl(Pair results) {
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_forge_upload, new HashMap<String, Object>() {{
            put("size", NumberParser.parseLongOrDefault(((FileInfo) results.first).getFileSize(), 0L));
            put("ext", ((FileInfo) results.first).getExtension());
        }});

        return String.format("file:///android_asset/viewer.html?urn=%s&token=%s", ((StatusResponse) results.second).urn, forgeClient.getToken());
    }

    /**
     * When no upload is tracked it returns an already completed Completable. Otherwise it deletes
     * the uploaded object by its cache key, and doFinally clears both tracking fields whether the
     * delete completes, fails or is disposed.
     */
    public Completable cancelUpload() {
        if (currentUpload == null || uploadInfo == null) {
            return Completable.complete();
        }

        return currentUpload.deleteObject(uploadInfo.getCacheKey()).doFinally(this::reset);
    }

    public String getAccessToken() {
        return forgeClient.getToken();
    }

    public Single<AuthResult[]> getAuthResults() {
        return forgeClient.connect("https://license-service.example")
            .flatMap(ForgeViewerUploader::fetchAuthResults);
    }

    /**
     * The chain is lazy: nothing is fetched or uploaded until the returned Single is subscribed,
     * and an error in any step ends it.
     */
    public Single<String> uploadAndViewFile(String fileId) {
        return appComponent
            .getConnection().files
            .getFile(fileId)
            .flatMap(this::loadFileData)
            .flatMap(this::uploadFile)
            .map(this::buildViewerUrl);
    }

    public Single<TokenResult> requestToken(String clientId, String clientSecret) {
        return forgeClient.connect("https://license-service.example")
            .flatMap(connection -> authenticate(clientId, clientSecret, connection));
    }

    public Single<UserInfoResponse> getUserInfo() {
        return forgeClient.connect("https://developer.api.evrinex.com")
            .flatMap(this::fetchUserInfo);
    }

    class UploadInfo {
        private final FileInfo file;
        private final FileTransfer data;
        private final String cacheKey;

        public UploadInfo(FileInfo file, FileTransfer data) {
            this.file = file;
            this.data = data;
            // Example: with sessionId s1, file id 42 and name a.dwg, the key is s142-a.dwg. The
            // same key is used for the upload and for the later delete.
            this.cacheKey = sessionId + file.getFileId() + "-" + file.fileName;
        }

        byte[] getFileBytes() {
            // The transfer content is Base64 text that is decoded on every call, so each call
            // returns a new array.
            return Base64.decode(data.content, Base64.DEFAULT);
        }

        String getCacheKey() {
            return cacheKey;
        }
    }
}
