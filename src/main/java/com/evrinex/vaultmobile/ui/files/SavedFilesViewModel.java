package com.evrinex.vaultmobile.ui.files;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;

import app.core.MessageSink;
import app.core.Settings;
import app.docmodel.FileInfo;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;
import app.ui.FileListItem;

import downloadfiledao.DownloadFileDao;
import db.DownloadedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * View model applied to the "Saved" tab in the app
 */
public class SavedFilesViewModel extends BaseViewModel {

    private final ConnectionManager repository;

    private final DownloadFileDao fileService;
    private final ApiClient deleter;
    private final MessageSink errorHandler;
    private final Settings schedulers;

    /**
     * The list shown in the Saved tab. deleteFileAt posts a new list without the deleted entry
     * once the delete completes.
     */
    private final MutableLiveData<List<DownloadedFile>> savedFiles = new MutableLiveData<>();

    /**
     * True if already started loading (to avoid loading data more than once)
     */
    public boolean loaded;

    public SavedFilesViewModel(ConnectionManager repository,
                               DownloadFileDao fileService,
                               ApiClient deleter,
                               MessageSink errorHandler,
                               Settings schedulers) {
        this.repository = repository;
        this.fileService = fileService;
        this.deleter = deleter;
        this.errorHandler = errorHandler;
        this.schedulers = schedulers;
    }

    public LiveData<List<DownloadedFile>> getSavedFiles() {
        return savedFiles;
    }

    /**
     * Used by downloadFile to load the info for a looked-up file, passing the view options from
     * settings along with it.
     */
    private io.reactivex.SingleSource<FileInfo> loadFileInfo(FileInfo fileInfo) {
        return repository
                .getConnection().thumbnailEnricher
                .enrichFile(fileInfo, schedulers.viewOptions.getThumbnails());
    }

    private void onSubscribeLoading(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onLoadingDone() {
        setLoading(false);
    }

    /**
     * A null result leaves the current list in place, so the tab keeps showing the old entries.
     */
    private void onFilesLoaded(List<DownloadedFile> files) {
        if (files != null) {
            savedFiles.setValue(files);
        }
    }

    /**
     * Fetches saved files
     */
    public void loadSavedFiles() {

        // The loading flag is set on subscribe and cleared when the chain ends; the results go to
        // savedFiles.
        addDisposable(fileService
                .findAll(repository.getConnection().cacheKey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSubscribeLoading)
                .doFinally(this::onLoadingDone)
                .subscribe(this::onFilesLoaded, errorHandler::showError));
    }

    /**
     * Converts a saved file to its list item
     */
    public FileListItem toItem(final DownloadedFile item) {
        return new FileListItem(item);
    }

    private void onDeleteStarted(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onDeleteFinished() {
        setLoading(false);
    }

    private void onFilesRefreshed(List<DownloadedFile> files) {
        savedFiles.setValue(files);
    }

    private void onFileDeleted(DownloadedFile file) {
        List<DownloadedFile> files = new ArrayList<>(savedFiles.getValue());
        files.remove(file);
        onFilesRefreshed(files);
    }

    /**
     * Deletes the file at the given position
     *
     * @param position of the file in the list
     */
    public void deleteFileAt(int position) {

        // The position comes from the adapter, whose items mirror this list, so the index matches
        // the swiped row.
        List<DownloadedFile> files = savedFiles.getValue();

        // No list yet means nothing has loaded, so the swipe is ignored.
        if (files == null) {
            return;
        }

        // The entry stays in the list while the delete runs. A shortened list is posted only once the
        // delete completes; an error is reported and nothing is posted.
        DownloadedFile file = files.get(position);
        addDisposable(deleter.delete(file)
                .andThen(fileService.remove(file))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onDeleteStarted)
                .doFinally(this::onDeleteFinished)
                .subscribe(
                        () -> onFileDeleted(file),
                        errorHandler::showError));
    }

    /**
     * Loads the file with the given id and hands it to the callback.
     */
    public void downloadFile(String versionId, io.reactivex.functions.Consumer<FileInfo> onFileLoaded) {
        // Looks up the file by versionId, then loads its info through loadFileInfo. Errors go to
        // errorHandler instead of the callback.
        addDisposable(repository
                .getConnection().documentApi
                .getDocumentById(versionId)
                .flatMap(this::loadFileInfo)
                .subscribe(
                        onFileLoaded,
                        errorHandler::showError));
    }
}
