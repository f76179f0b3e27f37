package api;

import android.content.Context;
import android.util.Base64;

import app.browser.BrowserQuery;
import app.docmodel.ByteArray;
import app.docmodel.FileInfo;
import app.docmodel.FileTransfer;
import app.session.ConnectionManager;

import db.DownloadedFile;

import io.reactivex.Completable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The local store of downloaded files: each file is kept under the app's files directory, in
 * downloads/{vault}/{master id}/{file name}, where {vault} is the connection's cacheKey (URL-encoded).
 * The records of what was downloaded are kept by the DownloadFileDao.
 */
public class ApiClient {
    private final Context context;
    private final ConnectionManager connectionManager;

    public ApiClient(Context context, ConnectionManager connectionManager) {
        this.context = context;
        this.connectionManager = connectionManager;
    }

    private File localFile(String cacheKey, String masterId, String fileName) {
        try {
            File dir = new File(new File(new File(context.getFilesDir(), "downloads"),
                    URLEncoder.encode(String.valueOf(cacheKey), "utf-8")), String.valueOf(masterId));
            return new File(dir, fileName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, FileTransfer transfer) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        byte[] bytes = transfer.content != null ? Base64.decode(transfer.content, Base64.DEFAULT) : new byte[0];
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static Completable deleteFile(File file) {
        return Completable.fromAction(() -> {
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        });
    }

    /**
     * The place of the file's local copy in the current vault (it need not exist).
     */
    public File getLocalFile(FileInfo file) {
        return localFile(connectionManager.getConnection().cacheKey, file.masterId, file.fileName);
    }

    /**
     * Downloads the whole file over the connection and writes it to its local place.
     */
    public Completable downloadFile(FileInfo file) throws IOException {
        final File target = getLocalFile(file);
        return connectionManager.getConnection().files
                .download(file)
                .flatMapCompletable(transfer -> Completable.fromAction(() -> write(target, transfer)));
    }

    /**
     * Downloads the version the server handed out the ticket for and writes it to the file's local
     * place.
     */
    public Completable fetchVersion(FileInfo file, ByteArray downloadUrl) throws IOException {
        final File target = getLocalFile(file);
        return connectionManager.getConnection().files
                .getDocumentItemsFor(new BrowserQuery(file.fileId, file.fileSize), downloadUrl)
                .flatMapCompletable(transfer -> Completable.fromAction(() -> write(target, transfer)));
    }

    /**
     * Deletes the local copy of the file in the current vault.
     */
    public Completable removeLocal(FileInfo file) {
        return Completable.defer(() -> deleteFile(getLocalFile(file)));
    }

    /**
     * Deletes the local copy of a recorded download.
     */
    public Completable delete(DownloadedFile file) {
        return deleteFile(localFile(file.cacheKey, file.masterId, file.fileName));
    }
}
