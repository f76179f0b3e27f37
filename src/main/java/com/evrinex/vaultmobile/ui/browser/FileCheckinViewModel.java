/*
 * Lists files whose CheckoutUserName property equals the connection's workgroupPath, and uploads a
 * local file, given by a content Uri, as a check-in of the selected file. setFileUri stores the
 * Uri and loads the list into the files LiveData; the caller then picks an entry with
 * setSelectedFile. uploadFromUri looks up a document by the formatted file name and runs onCheckin
 * if one exists or onCreate otherwise. uploadSelectedFile reads the whole Uri into memory, uploads
 * the bytes and checks the returned key in against the selected file with a comment. Every request
 * drives the shared loading flag.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;

import io.reactivex.functions.Action;

import app.core.MessageSink;
import app.core.Settings;

import app.docmodel.FileInfo;
import app.docmodel.FileList2;
import app.docmodel.ItemType;
import app.docmodel.PropertyFetchMode;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.docmodel.SearchSort;

import app.session.ConnectionManager;
import app.session.WorkgroupClient;

import app.ui.BaseViewModel;
import app.ui.Paginator;

import text.FileNameFormatter;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class FileCheckinViewModel extends BaseViewModel {

    public final Paginator checkinHelper;

    private final ConnectionManager session;
    private final MessageSink notifier;
    private final Settings uploadService;
    private final MutableLiveData<List<FileInfo>> files = new MutableLiveData<>();

    private Uri fileUri;
    private FileInfo selectedFile;

    public FileCheckinViewModel(ConnectionManager session, MessageSink notifier, Settings uploadService) {
        this.session = session;
        this.notifier = notifier;
        this.checkinHelper = new Paginator(session);
        this.uploadService = uploadService;
    }

    public LiveData<List<FileInfo>> getFiles() {
        return files;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
        loadFiles();
    }

    public void refresh() {
        loadFiles();
    }

    // Files matching CheckoutUserName, sorted by ModDate descending
    private void loadFiles() {
        final WorkgroupClient connection = session.getConnection();
        Map<String, ItemType> definitions = connection.definitions.properties;

        List<SearchCondition> conditions = new ArrayList<>();
        // If the server has no such property definition, no condition is added and the query runs
        // unfiltered.
        ItemType prop = definitions.get("CheckoutUserName");
        if (prop != null) {
            SearchCondition condition = new SearchCondition();
            condition.propDefId = prop.id;
            condition.propType = PropertyFetchMode.SingleProperty;
            condition.operator = SearchOperator.IsExactlyOrEquals;
            condition.rule = SearchRule.Must;
            condition.text = connection.workgroupPath;
            conditions.add(condition);
        }

        List<SearchSort> sorts = new ArrayList<>();
        // Reuses prop for the sort property; when ModDate is missing, the results keep the
        // server's default order.
        prop = definitions.get("ModDate");
        if (prop != null) {
            SearchSort sort = new SearchSort();
            sort.propDefId = prop.id;
            // The flag is sent as the string "false", which requests descending order.
            sort.sortAsc = String.valueOf(false);
            sorts.add(sort);
        }

        // The query result passes through the thumbnail enricher with the current view options
        // before onFilesLoaded stores its items.
        addDisposable(connection.thumbnailEnricher.enrich(connection.documentApi.queryDocuments(conditions, sorts, Collections.emptyList(), true, true, ""), uploadService.viewOptions.getThumbnails())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onCheckinFinished)
                .subscribe(this::onFilesLoaded, notifier::showError));
    }

    private void onFilesLoaded(FileList2 result) {
        files.setValue(result.items);
    }

    private void onLoadStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onUploadStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onUploadFinished() {
        setLoading(false);
    }

    /**
     * Reads up to fileSize bytes in a loop because a single read may return fewer. If the stream
     * ends early, the array is still emitted at full length; for example, with fileSize 100 and a
     * stream that ends after 60 bytes, the last 40 bytes stay zero.
     */
    private void readFileBytes(ContentResolver resolver, int fileSize, ObservableEmitter<byte[]> emitter) throws IOException {
        ParcelFileDescriptor fd = resolver.openFileDescriptor(fileUri, "r");
        // A null descriptor is reported as an error to the stream rather than thrown.
        if (fd == null) {
            emitter.onError(new IllegalStateException());
            return;
        }

        try {
            FileDescriptor descriptor = fd.getFileDescriptor();
            try (FileInputStream fis = new FileInputStream(descriptor)) {
                byte[] bytes = new byte[fileSize];
                int offset = 0;
                while (offset < fileSize) {
                    int count = fis.read(bytes, offset, fileSize - offset);
                    if (count < 0) {
                        break;
                    }
                    offset += count;
                }
                emitter.onNext(bytes);
                emitter.onComplete();
            }
        } finally {
            // Closes the descriptor after the stream, on success and on failure.
            fd.close();
        }
    }

    public void uploadFromUri(ContentResolver resolver, Action onCreate, Action onCheckin) {
        // The cursor is only checked for a first row; none of its columns are read. selectedFile
        // must be set before this call.
        try (Cursor cursor = resolver.query(fileUri, null, null, null, null, null)) {
            if (cursor == null) {
                notifier.showMessage(R.string.toast_unableUploadFile);
                return;
            }

            if (!cursor.moveToFirst()) {
                notifier.showMessage(R.string.toast_unableUploadFile);
                return;
            }
        }

        // findDocument yields a Boolean: true runs onCheckin and false runs onCreate.
        addDisposable(session.getConnection().documentApi.findDocument(FileNameFormatter.format(selectedFile.getFileName()))
                .doOnSubscribe(this::onUploadStarted)
                .doFinally(this::onUploadFinished)
                .subscribe(found -> runOnResult(onCheckin, onCreate, found), notifier::showError));
    }

    private static void runOnResult(Action onTrue, Action onFalse, Boolean flag) throws Exception {
        if (flag) {
            onTrue.run();
        }
        else {
            onFalse.run();
        }
    }

    public void setSelectedFile(FileInfo file) {
        this.selectedFile = file;
    }

    private void showProgress(Disposable disposable) {
        setLoading(true);
    }

    private void onCheckinFinished() {
        setLoading(false);
    }

    private void onCheckinSucceeded(Action onCheckin, FileInfo fileInfo) throws Exception {
        notifier.showMessage(R.string.toast_successCheckinFile);
        if (onCheckin != null) {
            onCheckin.run();
        }
    }

    /**
     * Runs from doFinally on every termination, success included, and only clears the loading
     * flag.
     */
    private void onCheckinFailed() {
        setLoading(false);
    }

    private Single<String> uploadBytes(byte[] bytes) {
        String extension = selectedFile.getExtension();
        // Each upload uses a fresh random UUID string, and the key it returns feeds createCheckin.
        return session.getConnection().documentApi.uploadFile(bytes, extension, true, UUID.randomUUID().toString());
    }

    private Single<FileInfo> createCheckin(String comment, String key) {
        // The check-in time is the device's current time when the Single is built.
        return session.getConnection().documentApi.checkin(selectedFile, new Date(), comment, key);
    }

    public void uploadSelectedFile(ContentResolver resolver, String comment, Action onCheckin) {
        // Without a selected file the call does nothing and shows no message.
        if (selectedFile == null) {
            return;
        }

        int fileSize;
        try (Cursor cursor = resolver.query(fileUri, null, null, null, null, null)) {
            if (cursor == null) {
                notifier.showMessage(R.string.toast_unableUploadFile);
                return;
            }

            if (!cursor.moveToFirst()) {
                notifier.showMessage(R.string.toast_unableUploadFile);
                return;
            }

            // The size is read as an int from OpenableColumns.SIZE and fixes the buffer length
            // used by readFileBytes.
            fileSize = cursor.getInt(cursor.getColumnIndex(OpenableColumns.SIZE));
        }

        // File reading runs on the io scheduler; the upload and check-in Singles are then chained
        // from the main thread in order. onCheckinSucceeded receives the FileInfo but uses only
        // the callback.
        addDisposable(Observable.<byte[]>create(source -> readFileBytes(resolver, fileSize, source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(this::uploadBytes)
                .flatMapSingle(key -> createCheckin(comment, key))
                .doOnSubscribe(this::showProgress)
                .doFinally(this::onCheckinFailed)
                .subscribe(fileInfo -> onCheckinSucceeded(onCheckin, fileInfo), notifier::showError));
    }
}
