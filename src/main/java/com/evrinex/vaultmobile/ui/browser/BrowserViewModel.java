/*
 * Drives the folder browser: it keeps the current folder, a back stack of opened folders, the
 * active search query and the sort choice. It turns user actions into RxJava calls on
 * connectionManager's client and posts the outcome to the base class's results LiveData.
 * Navigation methods update the stack and reload, while refresh and back handling first replay an
 * active full or filter search. Move, delete and upload build Single or Completable chains that
 * set loading on subscribe and clear it when finished, and every subscription is registered with
 * addDisposable. The sort options are built once from the client schema at construction, and
 * sortIndex points into that list.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.Analytics;
import app.core.MessageSink;
import app.core.SearchHistory;
import app.core.Settings;
import app.core.UserSession;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemType;

import app.session.ConnectionManager;

import app.ui.BaseBrowseViewModel;
import app.ui.Paginator;
import app.ui.SortDialog;

import app.util.NumberParser;

import text.FileNameFormatter;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.stream.Collectors;

import repository.RepositoryProvider;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.browser.BrowserEntry;

public class BrowserViewModel extends BaseBrowseViewModel implements SortDialog.Source {
    /**
     * Looked up by key in the client schema; only names found there become sort options, in this
     * order.
     */
    private static final String[] SORT_FIELD_NAMES = {"Name", "CreateUserName", "CreateDate", "State", "CategoryName"};

    public boolean busy = false;

    /**
     * Posted by folder loads and watched by the UI; null until the first load delivers a folder.
     */
    private final MutableLiveData<Folder2> currentFolder2 = new MutableLiveData<>();
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();

    private final List<ItemType> sortItems = new ArrayList<>();
    /**
     * At most one of these two flags is true: each search start sets one and clears the other, and
     * every folder load and resetToRoot clears both.
     */
    private boolean filterSearchActive = false;
    private boolean fullSearchActive = false;
    /**
     * Filled by openFolder and emptied by resetToRoot; popFolder removes the top entry and loads
     * the folder that is then on top.
     */
    private Stack<Folder2> folderStack = new Stack<>();
    /**
     * Index into sortItems, not into SORT_FIELD_NAMES; it starts from the saved preference.
     */
    private int sortIndex;
    /**
     * Flipped by toggleSortOrder and saved only when persistSortPreferences is called.
     */
    private boolean sortDescending;
    public final Paginator fileCache;

    private final Analytics analytics;
    private final UserSession userSettings;
    private final SearchHistory repository;
    private final Settings settings;
    private final ConnectionManager connectionManager;

    public boolean initialLoadStarted = false;


    /**
     * Sort index and direction come from the saved settings, and loadSortFields reads the schema
     * from the client, so the client must be usable when the view model is created.
     */
    public BrowserViewModel(ConnectionManager connectionManager, RepositoryProvider schedulers, MessageSink errorHandler, SearchHistory repository, Settings settings, VaultNotificationService notificationService, Analytics analytics, UserSession session) {
        super(connectionManager, schedulers, errorHandler, settings, notificationService);
        this.analytics = analytics;
        this.userSettings = session;
        this.repository = repository;
        this.settings = settings;
        this.connectionManager = connectionManager;
        this.sortIndex = settings.sortFieldIndex.getBrowserSortFieldIndex();
        this.sortDescending = settings.sortState.getBrowserSortState();
        this.fileCache = new Paginator(connectionManager);

        loadSortFields();
    }

    /**
     * Routes a Boolean result to one of two callbacks: true runs whenTrue, false runs whenFalse.
     */
    private static void runBranch(io.reactivex.functions.Action whenTrue, io.reactivex.functions.Action whenFalse, Boolean condition) throws Exception {
        if (condition) {
            whenTrue.run();
        } else {
            whenFalse.run();
        }
    }

    /**
     * Lists the folder's contents with an empty query and the subfolder flag off, using the
     * current sort. results is always replaced, but the current folder only changes when
     * updateCurrentFolder is true. The search state is cleared as soon as the request starts, not
     * when it completes.
     */
    public void loadFolder(Folder2 folder, boolean updateCurrentFolder) {
        addDisposable(buildPipeline("", sortItems.get(sortIndex), sortDescending, folder, false)
                .doOnSubscribe(this::showLoadingForFolder)
                .doFinally(this::hideLoadingForFolder)
                .subscribe(items -> applyFolderData(updateCurrentFolder, folder, items), errorHandler::showError));
        searchQuery.postValue(null);
        filterSearchActive = false;
        fullSearchActive = false;
    }

    private void showLoadingForFolder(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForFolder() {
        setLoading(false);
    }

    private void applyFolderData(boolean updateCurrentFolder, Folder2 folder, List list) {
        results.postValue(list);
        if (updateCurrentFolder) {
            currentFolder2.postValue(folder);
        }
    }

    @Override
    public List<ItemType> getSortOptions() {
        return sortItems;
    }

    /**
     * Fetches the folder by id, then lists its contents. Both are posted from the same Pair, so
     * results and the current folder change together from one response.
     */
    public void loadFolderById(String folderId) {
        addDisposable(connectionManager.getClient()
                .folders
                .getFolder(folderId)
                .flatMap(this::loadFolderContents)
                .doOnSubscribe(this::showLoadingForSearch)
                .doFinally(this::hideLoadingForSearch)
                .subscribe(this::applyFolderLoad, errorHandler::showError));
        searchQuery.postValue(null);
        filterSearchActive = false;
        fullSearchActive = false;
    }

    private void showLoadingForSearch(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForSearch() {
        setLoading(false);
    }

    private SingleSource<Pair> loadFolderContents(Folder2 folder) {
        return buildPipeline("", sortItems.get(sortIndex), sortDescending, folder, false)
                .map(list -> pairFolderWithChildren(folder, list));
    }

    private void applyFolderLoad(Pair pair) {
        results.postValue((List) pair.second);
        currentFolder2.postValue((Folder2) pair.first);
    }

    /**
     * While a search is active and a query is stored, the search is run again instead of
     * navigating. Otherwise a non-root folder pops one level, and a root or missing folder reloads
     * from the start through resetToRoot.
     */
    public void goBack() {
        if (fullSearchActive && searchQuery.getValue() != null) {
            startFullSearch(searchQuery.getValue());
            return;
        }

        if (filterSearchActive && searchQuery.getValue() != null) {
            startFilterSearch(searchQuery.getValue());
            return;
        }

        Folder2 folder2 = currentFolder2.getValue();
        if (folder2 != null && !folder2.isRoot()) {
            popFolder();
            return;
        }
        resetToRoot();
    }

    /**
     * Reads up to size bytes into a buffer of exactly that length. The loop stops once size bytes
     * are read or when read returns 0 or -1. A null descriptor reports an error through the
     * emitter, and the descriptor is closed in finally on the paths that open it.
     */
    private static void readUriBytes(ContentResolver resolver, Uri uri, int size, io.reactivex.SingleEmitter<byte[]> emitter) throws IOException {
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
        if (pfd == null) {
            emitter.onError(new IllegalStateException());
            return;
        }
        try {
            FileDescriptor fd = pfd.getFileDescriptor();
            try (FileInputStream fis = new FileInputStream(fd)) {
                byte[] buffer = new byte[size];
                int off = 0, n;
                while (off < size && (n = fis.read(buffer, off, size - off)) > 0) {
                    off += n;
                }
                emitter.onSuccess(buffer);
            }
        } finally {
            pfd.close();
        }
    }

    private static void addSelectedId(Set ids, FileInfo fileInfo) {
        ids.add(fileInfo.getId());
    }

    /**
     * Reloads through the base load using the stored query, or "" when there is none. The
     * subfolder setting applies only while a search is active; otherwise false is passed. Returns
     * the new descending flag.
     */
    @Override
    public boolean toggleSortOrder() {
        sortDescending = !sortDescending;
        String query = searchQuery.getValue() != null ? searchQuery.getValue() : "";
        Boolean filterSearch = false;
        filterSearch = (fullSearchActive || filterSearchActive) ? settings.viewOptions.getSubfolders() : filterSearch;
        super.load(query, sortItems.get(sortIndex), sortDescending, currentFolder2.getValue(), filterSearch);
        return sortDescending;
    }

    @Override
    public boolean isAscending() {
        return sortDescending;
    }

    @Override
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Does nothing on an empty stack. For example, stack [A, B] pops B and loads A by id, while
     * stack [A] pops A and loads "1", the same id resetToRoot uses.
     */
    public void popFolder() {
        if (folderStack.isEmpty()) {
            return;
        }
        folderStack.pop();
        loadFolderById(folderStack.isEmpty() ? "1" : folderStack.peek().id);
    }

    /**
     * Picking the index already in use returns without reloading; otherwise the reload follows the
     * same rules as toggleSortOrder.
     */
    @Override
    public void selectSort(int sortIndex) {
        if (this.sortIndex == sortIndex) {
            return;
        }
        this.sortIndex = sortIndex;
        String query = searchQuery.getValue() != null ? searchQuery.getValue() : "";
        Boolean filterSearch = false;
        filterSearch = (fullSearchActive || filterSearchActive) ? settings.viewOptions.getSubfolders() : filterSearch;
        super.load(query, sortItems.get(sortIndex), sortDescending, currentFolder2.getValue(), filterSearch);
    }

    /**
     * The folder is pushed before loading, so popFolder can return to the previous entry later.
     */
    public void openFolder(Folder2 folder) {
        folderStack.push(folder);
        loadFolder(folder, true);
    }

    /**
     * Moves only the selected files to targetFolder; folders in the selection are ignored here.
     * Each file gets its own moveFile call, and all calls are subscribed together through
     * Completable.merge.
     */
    public void moveSelectedItems(Folder2 targetFolder) {
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            return;
        }

        List<BrowserEntry> entries = (List<BrowserEntry>) getResults().getValue();
        if (entries == null) {
            return;
        }


        // A file counts as selected when isSelected accepts its fileId.
        List successMoveFiles = new ArrayList<>();

        for (BrowserEntry entry: entries) {
            if ((entry instanceof FileInfo) && isSelected(((FileInfo) entry).fileId)) {
                successMoveFiles.add((FileInfo) entry);
            }
        }

        List observables = new ArrayList<>();
        // Filled only by moves that complete. doFinally reads it on success and on error alike, so
        // after a partial failure the files that did move still leave the list.
        Set selectedIds = new HashSet();


        for (Object obj : successMoveFiles) {
            FileInfo info = (FileInfo) obj;


            io.reactivex.Completable waypointFile = connectionManager.getClient().files.moveFile(info.masterId, info.folderId, targetFolder.id);
            observables.add(waypointFile.doOnComplete(() -> {
                addSelectedId(selectedIds, info);

            }));
        }

        addDisposable(io.reactivex.Completable.merge(observables)
                .doOnSubscribe(this::showLoadingForSelection)
                .doFinally(() -> removeMovedItems(selectedIds))
                .subscribe(() -> showMoveSuccessToast(), errorHandler::showError)
        );
    }

    private void showLoadingForSelection(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    /**
     * Keeps an entry when its getId is not among the finished ids.
     */
    private static boolean isUnselected(Set set, BrowserEntry entry) {
        return !set.contains(entry.getId());
    }

    /**
     * Builds a filtered copy of results without the given ids and posts it. It then drops those
     * ids from the selection, ends selection mode and clears loading, which is the only place the
     * move chain clears it.
     */
    private void removeMovedItems(Set set) {
        List newResults = new ArrayList<>(results.getValue())
                .stream().filter(item -> isUnselected(set, item))
                .collect(Collectors.toList());

        results.postValue(newResults);
        removeSelections(set);
        resetSelection();
        setLoading(false);
    }

    private void showMoveSuccessToast() {
        errorHandler.showMessage(R.string.toast_successMove);
    }

    /**
     * Replays an active search first. Otherwise it reloads the current folder's contents with
     * loadFolder, leaving the stack untouched; with no folder yet it goes to resetToRoot.
     */
    public void refreshFolder(boolean updateCurrentFolder) {
        if (fullSearchActive && searchQuery.getValue() != null) {
            startFullSearch(searchQuery.getValue());
            return;
        }

        if (filterSearchActive && searchQuery.getValue() != null) {
            startFilterSearch(searchQuery.getValue());
            return;
        }

        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            resetToRoot();
            return;
        }
        loadFolder(currentFolder, updateCurrentFolder);
    }

    /**
     * Same order as refreshFolder, but it refetches the folder itself by id, so the folder object
     * is renewed along with its contents.
     */
    public void reopenCurrentFolder() {
        if (fullSearchActive && searchQuery.getValue() != null) {
            startFullSearch(searchQuery.getValue());
            return;
        }

        if (filterSearchActive && searchQuery.getValue() != null) {
            startFilterSearch(searchQuery.getValue());
            return;
        }

        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            resetToRoot();
            return;
        }
        loadFolderById(currentFolder.id);
    }

    /**
     * Does nothing until a folder has been loaded.
     */
    public void reloadFolderDetails() {
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            return;
        }

        Single<Folder2> d = this.connectionManager
                .getClient()
                .folders
                .getFolder(currentFolder.id);
        addDisposable(d
                .doOnSubscribe(this::showLoadingForAction)
                        .doFinally(this::hideLoadingForAction)
                        .subscribe(this::setFolderAndRefresh, errorHandler::showError)
        );

    }

    /**
     * setValue runs before refreshFolder so the reload lists the freshly fetched folder. Unlike
     * the postValue used elsewhere, setValue must run on the main thread.
     */
    private void setFolderAndRefresh(Folder2 folder2) {
        currentFolder2.setValue(folder2);
        refreshFolder(true);
    }

    private void showLoadingForAction(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForAction() {
        setLoading(false);
    }

    /**
     * Returns whether the press was consumed. An active search is left by reloading the current
     * folder, even if no query is stored. A null or root folder returns false so the caller can
     * handle the press; anything else pops one level.
     */
    public boolean handleBackPressed() {
        if (fullSearchActive || filterSearchActive) {
            reloadCurrentFolder();
            return true;
        }
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            return false;
        }

        if (currentFolder.isRoot()) {
            return false;
        }

        popFolder();
        return true;
    }

    /**
     * Checks the name only; no file bytes are sent. It reads DISPLAY_NAME from the provider's
     * first row, formats it and asks checkFileName. A true answer runs onSuccess, false runs
     * onFailure. A null cursor or an empty result shows the unable-to-upload message and runs
     * neither callback.
     */
    public void uploadContentUri(Uri uri, ContentResolver resolver, io.reactivex.functions.Action onFailure, io.reactivex.functions.Action onSuccess) {
        String displayName;
        try (Cursor cursor = resolver.query(uri, null, null, null, null, null)) {
            if (cursor == null) {
                errorHandler.showMessage(R.string.toast_unableUploadFile);
                return;
            }
            if (!cursor.moveToFirst()) {
                errorHandler.showMessage(R.string.toast_unableUploadFile);
                return;
            }

            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            displayName = cursor.getString(nameIndex);
        }


        Single<Boolean> upload = connectionManager.getClient().files.checkFileName(FileNameFormatter.format(displayName));
        addDisposable(upload
                .doOnSubscribe(this::showLoadingForUpload)
                .doFinally(this::hideLoadingForUpload)
                .subscribe(success -> runBranch(onSuccess, onFailure, success), errorHandler::showError)
        );
    }

    private void showLoadingForUpload(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForUpload() {
        setLoading(false);
    }

    /**
     * Writes the sort index and direction that are currently in use to settings, where the
     * constructor reads them back.
     */
    public void persistSortPreferences() {
        settings.sortFieldIndex.setBrowserSortFieldIndex(sortIndex);
        settings.sortState.setBrowserSortState(sortDescending);
    }

    /**
     * Works in two steps: processSelection checks delete restrictions for the selection, then
     * calls this callback to delete the items or report the block. onError receives delete
     * failures, while failures of the restriction check go to errorHandler.
     */
    public void deleteSelectedObjects(io.reactivex.functions.Consumer<? super Throwable> onError) {
        DeleteCallback del = new DeleteCallback() {

            // Files without a fileId are left out of the delete request.
            private static boolean hasFileId(FileInfo fileInfo) {
                return fileInfo.fileId != null;
            }

            private static String masterIdOf(FileInfo fileInfo) {
                return fileInfo.masterId;
            }

            private static String fileIdOf(FileInfo fileInfo) {
                return fileInfo.getId();
            }

            private static void collectValues(Set items, Map map) {
                items.addAll(map.values());
            }

            private static void addFolderId(Set set, Folder2 folder2) {
                set.add(folder2.id);
            }

            private void showLoadingForDeleteSelection(io.reactivex.disposables.Disposable disposable) {
                setLoading(true);
            }

            private static boolean isUnselected(Set set, BrowserEntry entry) {
                return !set.contains(entry.getId());
            }

            // Same filtering as the outer removeMovedItems, applied to the ids whose delete
            // finished; it also clears loading for the delete chain.
            private void removeMovedItems(Set set) {
                List newResults = new ArrayList<>(results.getValue())
                        .stream().filter(item -> isUnselected(set, item))
                        .collect(Collectors.toList());

                results.postValue(newResults);
                removeSelections(set);
                resetSelection();
                setLoading(false);
            }

            private void showDeleteSuccessToast() {
                errorHandler.showMessage(R.string.toast_successDelete);
            }

            @Override
            void onDeleteItems(List<FileInfo> removedFiles, List<Folder2> removedFolders) {
                Folder2 currentFolder = currentFolder2.getValue();
                if (currentFolder == null) {
                    return;
                }

                List observables = new ArrayList<>();
                Set ids = new HashSet();


                Map putFilesMap = removedFiles.stream()
                        .filter(fileInfo -> hasFileId(fileInfo))
                        .collect(Collectors.toMap(object -> masterIdOf(object), w -> fileIdOf(w)));

                if (!putFilesMap.isEmpty()) {
                    io.reactivex.Completable deleteFile2 = connectionManager.getClient().files.deleteFiles(putFilesMap.keySet(), currentFolder);
                    observables.add(deleteFile2.doOnComplete(() -> {
                        collectValues(ids, putFilesMap);
                    }));
                }

                for (Folder2 toDelFolder: removedFolders) {
                    io.reactivex.Completable deleteFolder = connectionManager.getClient().folders.deleteFolder(toDelFolder);
                    observables.add(deleteFolder.doOnComplete(() -> {
                        addFolderId(ids, toDelFolder);
                    }));
                }

                // doFinally removes whatever finished, even when another delete failed.
                io.reactivex.disposables.Disposable disposable = io.reactivex.Completable.merge(observables)
                        .doOnSubscribe(this::showLoadingForDeleteSelection)
                        .doFinally(() -> removeMovedItems(ids))
                        .subscribe(()  -> showDeleteSuccessToast(), onError::accept);

                addDisposable(disposable);
            }

            @Override
            void onDeleteBlocked() {
                errorHandler.showMessage(R.string.toast_deleteSelectedObjectsRestriction);
                resetSelection();
            }
        };

        processSelection(del);
    }

    /**
     * Splits the selected results into files, matched by fileId, and folders, matched by id. It
     * then asks the server for restrictions on each group.
     */
    private void processSelection(DeleteCallback deleteCallback) {
        List<BrowserEntry> entries = (List<BrowserEntry>) getResults().getValue();
        if (entries == null) {
            return;
        }

        List filesToDel = new ArrayList<FileInfo>();
        List foldersToDel = new ArrayList<Folder2>();

        for (BrowserEntry entry: entries) {
            if ((entry instanceof FileInfo)) {
                FileInfo fileInfo = (FileInfo) entry;
                if (isSelected(fileInfo.fileId)) {
                    filesToDel.add(fileInfo);
                }
            }
            if ((entry instanceof Folder2)) {
                Folder2 folder2 = (Folder2) entry;
                if (isSelected(folder2.id)) {
                    foldersToDel.add(folder2);
                }
            }
        }

        // Only groups that are not empty are checked, so this holds zero, one or two answers,
        // files first because of Single.concat.
        List<Single<Boolean>> observables = new ArrayList<>();
        if (!filesToDel.isEmpty()) {
            observables.add(connectionManager.getClient().files.checkDeleteRestrictions(filesToDel).map(list -> hasFiles(list)));

        }
        if (!foldersToDel.isEmpty()) {
            observables.add(connectionManager.getClient().folders.checkDeleteRestrictions(foldersToDel).map(list -> hasFolders(list)));
        }

        io.reactivex.disposables.Disposable disposable = Single.concat(observables)
                .toList()
                .doOnSubscribe(this::showLoadingForDeleteSelection)
                .doFinally(this::hideLoadingForDeleteSelection)
                .subscribe(markedAsDelete -> dispatchSelectionResult(deleteCallback, filesToDel, foldersToDel, markedAsDelete), errorHandler::showError);
        addDisposable(disposable);
    }

    /**
     * A non-empty list from the restriction check becomes true, which dispatchSelectionResult
     * treats as blocked.
     */
    private static Boolean hasFiles(List list) {
        return !list.isEmpty();
    }

    private static Boolean hasFolders(List list) {
        return !list.isEmpty();
    }

    private void showLoadingForDeleteSelection(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForDeleteSelection() {
        setLoading(false);
    }

    // A single restricted result blocks the whole deletion.
    private static void dispatchSelectionResult(DeleteCallback callback, List fileInfoItems, List folderItems, List items) {
        for (Object item: items) {
            if ((Boolean) item) {
                callback.onDeleteBlocked();
                return;
            }
        }
        callback.onDeleteItems(fileInfoItems, folderItems);
    }

    /**
     * Reads the display name and size from the provider's first row. The bytes are read on the io
     * scheduler, then the chain returns to the main thread to upload them and add the file record
     * to the current folder. The name argument is passed to addFile as the description, after the
     * display name.
     */
    public void uploadContentFile(Uri uri, ContentResolver resolver, String name, io.reactivex.functions.Action onSuccess) {
        String displayName;
        int size;
        try (Cursor cursor = resolver.query(uri, null, null, null, null, null)) {
            if (cursor == null) {
                errorHandler.showMessage(R.string.toast_unableUploadFile);
                return;
            }
            if (!cursor.moveToFirst()) {
                errorHandler.showMessage(R.string.toast_unableUploadFile);
                return;
            }

            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            displayName = cursor.getString(nameIndex);

            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            size = cursor.getInt(sizeIndex);
        }

        // Single.create calls readUriBytes when subscribed; subscribeOn moves that blocking read
        // onto the io scheduler, and observeOn hands the bytes to the network steps on the main
        // thread.
        Single<FileInfo> uploadFile = Single.<byte[]>create(em -> readUriBytes(resolver, uri, size, em))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(bytes -> uploadBytes(displayName, bytes))
                .flatMap(v -> createFileRecord(displayName, name, v));
        io.reactivex.disposables.Disposable disposable = uploadFile
                .doOnSubscribe(this::showLoadingForUploadFile)
                .doFinally(this::hideLoadingForUploadFile)
                .subscribe(uploadFile2 -> onUploadSucceeded(onSuccess, (FileInfo) uploadFile2), errorHandler::showError);
        addDisposable(disposable);
    }

    private void showLoadingForUploadFile(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideLoadingForUploadFile() {
        setLoading(false);
    }

    private SingleSource<String> uploadBytes(String name, byte[] buffer) {
        // Each upload gets a fresh random UUID. The extension passed along runs from the last "."
        // onward, so "a.b.txt" gives ".txt"; a name without a dot sends an empty one.
        UUID uploadId = UUID.randomUUID();
        int dot = name.lastIndexOf(".");
        return connectionManager
                .getClient()
                .files
                .upload(buffer, dot >= 0 ? name.substring(dot) : "", true, uploadId.toString());
    }

    /**
     * Reads the current folder when the upload finishes, not when it started, so the record goes
     * into whichever folder is current then.
     */
    private SingleSource<FileInfo> createFileRecord(String name, String desc, String displayName) {
        return connectionManager.getClient().files.addFile(currentFolder2.getValue().id, new Date(), name, desc, displayName);
    }

    /**
     * Appends the new file to the list already held in results and posts that same list. It then
     * shows the success message and sends size and extension to analytics, with 0L as the size
     * fallback. onSuccess runs last and may be null.
     */
    private void onUploadSucceeded(io.reactivex.functions.Action onSuccess, FileInfo uploadFile) throws Exception {
        List browserEntries = results.getValue();
        browserEntries.add(uploadFile);
        results.postValue(browserEntries);
        errorHandler.showMessage(R.string.toast_successUploadFile);

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_file_checkin, new HashMap<String, Object>() {
            {
                put("size", NumberParser.parseLongOrDefault(uploadFile.getFileSize(), 0L));
                put("ext", uploadFile.getExtension());
            }
        });

        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * Needs a loaded folder, otherwise nothing happens. It runs the base load with the subfolder
     * setting, marks a full search and stores the query in the LiveData with setValue, so it must
     * be called on the main thread. The query is also added to the browser history.
     */
    public void startFullSearch(String query) {
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            return;
        }

        super.load(query, sortItems.get(sortIndex), sortDescending, currentFolder, settings.viewOptions.getSubfolders());
        fullSearchActive = true;
        filterSearchActive = false;
        searchQuery.setValue(query);
        persistSearchQuery(query);
    }

    /**
     * Filter counterpart of startFullSearch: it uses the base start with no subfolder flag, but
     * records state and history the same way.
     */
    public void startFilterSearch(String query) {
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            return;
        }

        super.start(query, sortItems.get(sortIndex), sortDescending, currentFolder);
        fullSearchActive = false;
        filterSearchActive = true;
        searchQuery.setValue(query);
        persistSearchQuery(query);
    }

    private void persistSearchQuery(String query) {
        repository.browserHistory.add(query);
    }

    public LiveData<Folder2> getCurrentFolder() {
        return currentFolder2;
    }

    /**
     * Used when leaving a search: reloads the current folder and posts it again, or resets when
     * none is loaded.
     */
    private void reloadCurrentFolder() {
        Folder2 currentFolder = currentFolder2.getValue();
        if (currentFolder == null) {
            resetToRoot();
            return;
        }
        loadFolder(currentFolder, true);
    }

    /**
     * Clears the back stack and loads the folder with id "1"; popFolder falls back to the same id
     * when its stack runs empty.
     */
    public void resetToRoot() {
        folderStack.clear();
        loadFolderById("1");
        searchQuery.postValue(null);
        filterSearchActive = false;
        fullSearchActive = false;
    }

    public Iterable<String> getSearchHistory() {
        return repository.browserHistory.getQueries();
    }

    public LiveData<String> getSearchQuery() {
        return searchQuery;
    }

    public boolean isOffline() {
        return connectionManager.getClient().isOffline();
    }

    public boolean canManageItems() {
        return userSettings.canManageItems();
    }

    /**
     * Keeps the order of SORT_FIELD_NAMES and skips names missing from the schema. For example, if
     * "State" is absent there are four options, and index 3 means CategoryName.
     */
    private void loadSortFields() {
        Map<String, ItemType> itemClasses = connectionManager.getClient().schema.fieldsByKey;
        for (String fieldName: SORT_FIELD_NAMES) {
            ItemType itemClass = itemClasses.get(fieldName);
            if (itemClass != null) {
                sortItems.add(itemClass);
            }
        }
    }

    private static Pair pairFolderWithChildren(Folder2 folder, List list) {
        return Pair.create(folder, list);
    }

    /**
     * Exactly one of its two methods runs for each completed restriction check in
     * processSelection.
     */
    abstract static class DeleteCallback {
        abstract void onDeleteItems(List<FileInfo> removedFiles, List<Folder2> removedFolders);

        abstract void onDeleteBlocked();
    }
}
