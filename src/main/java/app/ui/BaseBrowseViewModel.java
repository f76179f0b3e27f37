/*
 * Loads the entries of one folder from six paged server sources (folders, linked folders,
 * documents, linked files, linked items and linked change orders) and publishes them as one list
 * in results. load() gives every source a fresh SyncToken and walks the sources in that order. It
 * stops taking new sources after the first one that still has pages left. refresh() resumes from
 * the sources whose tokens are still pending and appends what it gets. start() runs only the
 * document search, restricted to a configured property, and replaces the list. The query methods
 * store each server bookmark in the matching token, and the saved inputs from currentPath to
 * sortField let refresh() rebuild the same queries later.
 */
package app.ui;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.browser.BrowserEntry;
import app.core.MessageSink;
import app.core.Settings;
import app.docmodel.FileInfo;
import app.docmodel.FileList2;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.LinkInfo;
import app.docmodel.LinkList;
import app.docmodel.ObjectType;
import app.docmodel.PropertyFetchMode;
import app.docmodel.Request;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.docmodel.SearchSort;
import repository.RepositoryProvider;
import app.session.ConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Subclasses use load, refresh and start as the entry points. The stage, merge, query and fetch
 * steps are private. buildPipeline is protected, and it resets all paging state as a side effect
 * of being called.
 */
public abstract class BaseBrowseViewModel extends SelectionViewModel {
    /**
     * Gives the API client. Every query and fetch below calls getClient() again at the moment it
     * builds its request, so no client is cached in this class.
     */
    protected final ConnectionManager connectionManager;

    /**
     * Receives, through showError, the error of any failed load, refresh or start subscription. No
     * stage recovers on its own, so one failing source fails the whole request, and results is
     * left as it was.
     */
    protected final MessageSink errorHandler;

    /**
     * Read for the view options (thumbnails flag, subfolders flag) and for the property key used
     * by start(). These are read when a request is built, so a changed option applies from the
     * next query on.
     */
    protected final Settings schedulers;

    /**
     * The list on screen. load() and start() replace it and refresh() appends to a copy. It is
     * written with setValue, so the subscribe callbacks that write it must run on the main thread.
     */
    protected final MutableLiveData<List<BrowserEntry>> results = new MutableLiveData<>();

    /**
     * Bookmark for queryDocuments. start() creates only this one, so refresh() after start() continues
     * only the document search.
     */
    private SyncToken documentsSync;

    /**
     * Bookmark for queryFolders, the first source in both load() and refresh().
     */
    private SyncToken foldersSync;

    /**
     * Bookmark for queryLinkedFolders, advanced by applyLinkedFoldersCursor.
     */
    private SyncToken linkedFoldersSync;

    /**
     * Bookmark for queryLinkedFiles, advanced by applyLinkedFilesCursor.
     */
    private SyncToken linkedFilesSync;

    /**
     * Bookmark for queryLinkedItems, advanced by applyLinkedItemsCursor.
     */
    private SyncToken linkedItemsSync;

    /**
     * Bookmark for queryLinkedChangeOrders, advanced by applyLinkedChangeOrdersCursor.
     */
    private SyncToken linkedChangeOrdersSync;

    /**
     * Running load() and refresh() requests, cancelled by start() before it replaces the bookmarks.
     */
    private final CompositeDisposable pagingRequests = new CompositeDisposable();

    /**
     * Search text saved by start() or buildPipeline. The page methods reuse it as the Contains
     * text of the repeated query.
     */
    private String currentPath;

    /**
     * Saved ItemType whose id becomes the sort property of every repeated query.
     */
    private ItemType currentProperty;

    /**
     * Saved subtree flag. The queries turn it into the sort's sortAsc text, so true becomes
     * "true". It is a Boolean that is unboxed when the page methods pass it on.
     */
    private Boolean recursive;

    /**
     * Saved folder. The folder and document searches use it directly as their scope. The linked
     * searches use its id and its isRoot() result as the link source.
     */
    private Folder2 currentFolder;

    /**
     * Saved deleted-entries flag, passed to the folder and document searches only. start() fills
     * it from the subfolders view option; buildPipeline fills it from its parameter.
     */
    private Boolean includeDeleted;

    /**
     * Saved property key for the document search. A null value means all properties; a key
     * restricts the search to that one property.
     */
    private String sortField;

    /**
     * The connection manager goes both to the superclass and into connectionManager. The error
     * sink and the settings are kept only in this class.
     */
    public BaseBrowseViewModel(ConnectionManager a_connection_manager,
                               RepositoryProvider a_repo_manager,
                               MessageSink a_error_handler,
                               Settings schedulers,
                               VaultNotificationService a_log) {
        super(a_connection_manager, a_repo_manager, a_log);

        this.connectionManager = a_connection_manager;

        this.errorHandler = a_error_handler;

        this.schedulers = schedulers;
    }

    /**
     * Fresh load of the sources for the given folder. The list it posts replaces whatever results
     * held, including pages that refresh() added earlier.
     */
    public void load(String l_path,
                     ItemType l_type,
                     boolean l_load_subtree,
                     Folder2 l_folder,
                     Boolean with_deleted) {
        // buildPipeline replaces all six tokens and the saved inputs right here, when the Single
        // is assembled, not later when it is subscribed.
        Single<List<BrowserEntry>> fetch_items = buildPipeline(l_path, l_type, l_load_subtree, l_folder, with_deleted);

        Disposable disposable = fetch_items
                .doOnSubscribe(a_disposable -> onLoadStarted(a_disposable))
                .doFinally(() -> onLoadFinished())
                .subscribe(a_processed_entries -> postItems(a_processed_entries), errorHandler::showError);
        // Registered twice: addDisposable ties the request to the superclass, and pagingRequests
        // lets a later start() cancel it.
        addDisposable(disposable);
        pagingRequests.add(disposable);
    }

    /**
     * Continues paging from where load(), start() or an earlier refresh() stopped. If nothing was
     * loaded yet (all tokens null) or every token is Complete, the chain is just an empty
     * LoadResult: loading goes on and off, and appendResults posts nothing.
     */
    public void refresh() {
        Single<LoadResult> pipeline =
                Single.just(new LoadResult());
        // Each stage runs only if its token was pending when refresh() was called. Inside the
        // chain a stage is still skipped once an earlier stage sets partial. Example: the folders
        // page returns bookmark "abc", so partial is set and the later stages pass through. If it
        // returns "", the token is Complete and the next source is queried in the same refresh.
        if (this.foldersSync != null && this.foldersSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadFoldersPage(l_data));
        }

        if (this.linkedFoldersSync != null && this.linkedFoldersSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadLinkedFoldersPage(l_data));
        }

        if (this.documentsSync != null && this.documentsSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadDocumentsPage(l_data));
        }
        // Tokens that are still NotStarted count as pending. Example: load() stopped at a
        // documents page with bookmark "p2". refresh() then chains documents and the three linked
        // stages below them. Each of those runs in turn only while the stage before it ends
        // Complete.
        if (this.linkedFilesSync != null && this.linkedFilesSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadLinkedFilesPage(l_data));
        }
        if (this.linkedItemsSync != null && this.linkedItemsSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadLinkedItemsPage(l_data));
        }
        if (this.linkedChangeOrdersSync != null && this.linkedChangeOrdersSync.isPending()) {
            pipeline = pipeline.flatMap(l_data -> loadLinkedChangeOrdersPage(l_data));
        }
        // The result goes to appendResults rather than postItems, so the new pages are added after
        // the entries already shown.
        Disposable disposable = pipeline
                .doOnSubscribe(l_disposable -> onRefreshStarted(l_disposable))
                .doFinally(() -> onRefreshFinished())
                .subscribe(a_load_result -> appendResults(a_load_result), errorHandler::showError);
        addDisposable(disposable);
        pagingRequests.add(disposable);
    }

    /**
     * Document-only search used in place of load(). Its first page replaces results, and later
     * pages come from refresh(). The running load and refresh requests are disposed first.
     * Otherwise a late page could write its bookmark into the new documentsSync, or reach a token
     * that is nulled below.
     */
    public void start(String l_path,
                      ItemType l_type,
                      boolean l_load_subtree,
                      Folder2 l_folder) {
        // Only documentsSync is created. The others must be nulled so refresh() does not continue
        // sources from an earlier load().
        pagingRequests.clear();
        this.documentsSync = new SyncToken();
        this.foldersSync = null;
        this.linkedFoldersSync = null;
        this.linkedFilesSync = null;
        this.linkedItemsSync = null;
        this.linkedChangeOrdersSync = null;
        this.currentPath = l_path;
        this.currentProperty = l_type;
        this.recursive = l_load_subtree;
        this.currentFolder = l_folder;
        // Here the deleted-entries flag comes from the subfolders view option, not from a
        // parameter as it does in load().
        this.includeDeleted = this.schedulers.viewOptions.getSubfolders();
        // Kept in sortField so loadDocumentsPage repeats this same property-restricted query for later
        // pages.
        this.sortField = this.schedulers.qrProperties.getFileQRProperty();
        // No LoadResult is involved, so there is no partial flag. The page is posted whether or
        // not documentsSync is still pending afterwards.
        Single<List<FileInfo>> fetch_items = this.queryDocuments(l_path, l_type, l_load_subtree, l_folder, this.includeDeleted, this.sortField);
        Disposable disposable = fetch_items
                .doOnSubscribe(a_disposable -> onSearchStarted(a_disposable))
                .doFinally(() -> onSearchFinished())
                .subscribe(a_processed_entries -> postItemsCopy(a_processed_entries), errorHandler::showError);
        // Registered only with addDisposable, not with pagingRequests.
        addDisposable(disposable);
    }

    /**
     * Runs as the doOnSubscribe hook, and the Disposable is not used. doFinally runs
     * onLoadFinished after success, error or disposal, so the loading flag is cleared whatever the
     * outcome.
     */
    private void onLoadStarted(Disposable a_disposable) {
        setLoading(true);
    }

    private void onLoadFinished() {
        setLoading(false);
    }

    /**
     * Replaces the whole list. For load() this is the LoadResult's own list, handed over without a
     * copy.
     */
    private void postItems(List<BrowserEntry> a_processed_entries) {
        this.results.setValue(a_processed_entries);
    }

    /**
     * Same loading toggle as onLoadStarted, used for the start() search.
     */
    private void onSearchStarted(Disposable a_disposable) {
        setLoading(true);
    }

    private void onSearchFinished() {
        setLoading(false);
    }

    /**
     * The copy turns a list of a BrowserEntry subtype, such as List<FileInfo>, into a
     * List<BrowserEntry>, which cannot be assigned directly under Java generics. It also gives
     * LiveData a new list instance.
     */
    private void postItemsCopy(List<? extends BrowserEntry> a_processed_entries) {
        List<BrowserEntry> combined = new ArrayList<>(a_processed_entries);
        this.results.setValue(combined);
    }

    /**
     * Resets every source, saves the inputs for later refresh() calls and returns the chained
     * load. The six stages share one LoadResult, so entries keep this order: folders, linked
     * folders, documents, linked files, linked items, change orders.
     */
    protected Single<List<BrowserEntry>> buildPipeline(String l_path,
                                                       ItemType l_type,
                                                       boolean l_load_subtree,
                                                       Folder2 l_folder,
                                                       Boolean l_with_deleted) {
        // A new token starts NotStarted with an empty bookmark, so each query asks for its first
        // page and the source counts as pending.
        this.documentsSync = new SyncToken();
        this.foldersSync = new SyncToken();
        this.linkedFoldersSync = new SyncToken();
        this.linkedFilesSync = new SyncToken();
        this.linkedItemsSync = new SyncToken();
        this.linkedChangeOrdersSync = new SyncToken();
        currentPath = l_path;
        currentProperty = l_type;
        recursive = l_load_subtree;
        currentFolder = l_folder;
        includeDeleted = l_with_deleted;
        // load() searches all properties. sortField is null so that loadDocumentsPage repeats what
        // loadDocuments ran.
        sortField = null;
        // Example: folders return 3 entries with bookmark "", so foldersSync becomes Complete.
        // Linked folders then return 2 entries with bookmark "n1", so partial is set. The last
        // four stages pass through, and the emitted list holds 5 entries.
        return Single.just(new LoadResult())
                .flatMap(a_data -> loadFolders(l_path, l_type, l_load_subtree, l_folder, l_with_deleted, a_data))
                .flatMap(a_data -> loadLinkedFolders(l_path, l_type, l_load_subtree, l_folder, a_data))
                .flatMap(a_data -> loadDocuments(l_path, l_type, l_load_subtree, l_folder, l_with_deleted, a_data))
                .flatMap(a_data -> loadLinkedFiles(l_path, l_type, l_load_subtree, l_folder, a_data))
                .flatMap(a_data -> loadLinkedItems(l_path, l_type, l_load_subtree, l_folder, a_data))
                .flatMap(a_data -> loadLinkedChangeOrders(l_path, l_type, l_load_subtree, l_folder, a_data))
                .map(a_load_result -> extractItems(a_load_result));
    }

    /**
     * Loading toggle for refresh(), the same pattern as the load() pair.
     */
    private void onRefreshStarted(Disposable a_disposable) {
        setLoading(true);
    }

    private void onRefreshFinished() {
        setLoading(false);
    }

    /**
     * A page set with no entries posts nothing, so observers are not notified when nothing new
     * arrived.
     */
    private void appendResults(LoadResult a_load_result) {
        if (a_load_result.items.isEmpty()) {
            return;
        }
        List<BrowserEntry> combined = results.getValue();
        if (combined != null) {
            // The current list is copied, so the instance LiveData already handed out is not
            // changed in place.
            combined = new ArrayList<>(combined);
        } else {
            combined = new ArrayList<>();
        }
        combined.addAll(a_load_result.items);
        results.setValue(combined);
    }

    /**
     * Stage for the first source. If an earlier stage has set partial, it returns the same
     * LoadResult untouched; otherwise it queries and merges.
     */
    private Single<LoadResult> loadFolders(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          Boolean l_with_deleted,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        // queryFolders reads foldersSync when this stage runs, which is the fresh token
        // buildPipeline created.
        return queryFolders(l_path, l_type, l_load_subtree, l_folder, l_with_deleted)
                .map(a_changes -> mergeFolders(a_data, a_changes));
    }

    /**
     * Runs after queryFolders stored the new bookmark, so isPending describes the page just merged.
     * foldersSync must not be null here. The other merge steps follow the same rule with their own
     * token.
     */
    private LoadResult mergeFolders(LoadResult a_data, List<? extends BrowserEntry> l_change_orders) {
        // Entries are added before the pending check, so a page that still has more pages after it
        // is kept in this result.
        a_data.items.addAll(l_change_orders);
        if (foldersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Skipped as soon as the folders stage left more pages, so linked folders wait for a later
     * refresh().
     */
    private Single<LoadResult> loadLinkedFolders(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedFolders(l_path, l_type, l_load_subtree, l_folder)
                .map(a_changes -> mergeLinkedFolders(a_data, a_changes));
    }

    private LoadResult mergeLinkedFolders(LoadResult a_data, List<? extends BrowserEntry> l_pending) {
        a_data.items.addAll(l_pending);
        if (linkedFoldersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Documents stage of load(). It is reached only after the folders and linked-folders stages
     * both ended Complete.
     */
    private Single<LoadResult> loadDocuments(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          Boolean l_with_deleted,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        // With a null sort field, queryDocuments uses property id "0" with AllProperties and needs
        // no property lookup for the sort field. It still fails if the vault defines no Name
        // property.
        return queryDocuments(l_path, l_type, l_load_subtree, l_folder, l_with_deleted, null)
                .map(a_changes -> mergeDocuments(a_data, a_changes));
    }

    private LoadResult mergeDocuments(LoadResult a_data, List<? extends BrowserEntry> l_nodes) {
        a_data.items.addAll(l_nodes);
        if (documentsSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Stage for linked files. It runs only when the document pages are finished in this same load.
     */
    private Single<LoadResult> loadLinkedFiles(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedFiles(l_path, l_type, l_load_subtree, l_folder)
                .map(a_unlinked -> mergeLinkedFiles(a_data, a_unlinked));
    }

    private LoadResult mergeLinkedFiles(LoadResult a_data, List<? extends BrowserEntry> l_folders) {
        a_data.items.addAll(l_folders);
        if (linkedFilesSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Stage for linked items, with the same skip rule as the stages before it.
     */
    private Single<LoadResult> loadLinkedItems(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedItems(l_path, l_type, l_load_subtree, l_folder)
                .map(a_unlinked -> mergeLinkedItems(a_data, a_unlinked));
    }

    private LoadResult mergeLinkedItems(LoadResult a_data, List<? extends BrowserEntry> l_items) {
        a_data.items.addAll(l_items);
        if (linkedItemsSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Last stage. When it runs, all five earlier sources ended Complete within this load.
     */
    private Single<LoadResult> loadLinkedChangeOrders(String l_path,
                                          ItemType l_type,
                                          boolean l_load_subtree,
                                          Folder2 l_folder,
                                          LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedChangeOrders(l_path, l_type, l_load_subtree, l_folder)
                .map(a_unlinked -> mergeLinkedChangeOrders(a_data, a_unlinked));
    }

    private LoadResult mergeLinkedChangeOrders(LoadResult a_data, List<? extends BrowserEntry> l_attachments) {
        a_data.items.addAll(l_attachments);
        if (linkedChangeOrdersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Returns the LoadResult's own list without copying. Each load() builds a new LoadResult, so
     * no other request shares this list.
     */
    private static List<BrowserEntry> extractItems(LoadResult a_load_result) {
        return a_load_result.items;
    }

    /**
     * Same query as loadFolders, rebuilt from the saved inputs, so the stored bookmark fetches the
     * next page.
     */
    private Single<LoadResult> loadFoldersPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        // Chained only when foldersSync exists, and only buildPipeline creates it, so recursive
        // and the other saved inputs are already set when this runs.
        return queryFolders(currentPath, currentProperty, recursive, currentFolder, includeDeleted)
                .map(a_page -> mergeFoldersPage(a_data, a_page));
    }

    private LoadResult mergeFoldersPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (foldersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Page variant of loadLinkedFolders. Like every page method, it builds its query from the
     * saved fields instead of parameters.
     */
    private Single<LoadResult> loadLinkedFoldersPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedFolders(currentPath, currentProperty, recursive, currentFolder)
                .map(a_page -> mergeLinkedFoldersPage(a_data, a_page));
    }

    private LoadResult mergeLinkedFoldersPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (linkedFoldersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * documentsSync is read inside queryDocuments, so the bookmark stored by the previous page
     * decides which page comes next.
     */
    private Single<LoadResult> loadDocumentsPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        // The same sortField picks which query repeats: null after load(), the configured property
        // key after start().
        return queryDocuments(currentPath, currentProperty, recursive, currentFolder, includeDeleted, sortField)
                .map(a_page -> mergeDocumentsPage(a_data, a_page));
    }

    private LoadResult mergeDocumentsPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (documentsSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Page variant for linked files. It runs in a refresh() only if the documents stage before it,
     * when chained, ended Complete.
     */
    private Single<LoadResult> loadLinkedFilesPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedFiles(currentPath, currentProperty, recursive, currentFolder)
                .map(a_page -> mergeLinkedFilesPage(a_data, a_page));
    }

    private LoadResult mergeLinkedFilesPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (linkedFilesSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Page variant for linked items, with the same skip rule on partial.
     */
    private Single<LoadResult> loadLinkedItemsPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedItems(currentPath, currentProperty, recursive, currentFolder)
                .map(a_page -> mergeLinkedItemsPage(a_data, a_page));
    }

    private LoadResult mergeLinkedItemsPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (linkedItemsSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Last page stage. When it ends Complete, every token that was created is Complete, and later
     * refresh() calls chain nothing.
     */
    private Single<LoadResult> loadLinkedChangeOrdersPage(LoadResult a_data) {
        if (a_data.partial) {
            return Single.just(a_data);
        }
        return queryLinkedChangeOrders(currentPath, currentProperty, recursive, currentFolder)
                .map(a_page -> mergeLinkedChangeOrdersPage(a_data, a_page));
    }

    private LoadResult mergeLinkedChangeOrdersPage(LoadResult a_data, List<? extends BrowserEntry> l_page) {
        a_data.items.addAll(l_page);
        if (linkedChangeOrdersSync.isPending()) {
            a_data.partial = true;
        }
        return a_data;
    }

    /**
     * Sets extraFlag on each change order in place and returns a new list holding the same
     * objects. An empty input gives an empty list.
     */
    private static List<Request> markAllSelected(List<Request> l_changes) {
        List<Request> flagged = new ArrayList<>();
        for (Request l_change : l_changes) {
            l_change.extraFlag = true;
            flagged.add(l_change);
        }
        return flagged;
    }

    /**
     * Same in-place pattern, setting isFrozen on each linked document.
     */
    private static List<FileInfo> markAllLocked(List<FileInfo> l_files) {
        List<FileInfo> flagged = new ArrayList<>();
        for (FileInfo item : l_files) {
            item.isFrozen = true;
            flagged.add(item);
        }
        return flagged;
    }

    /**
     * Same in-place pattern, setting frozen on each linked folder.
     */
    private static List<Folder2> markAllPinned(List<Folder2> l_folders) {
        List<Folder2> flagged = new ArrayList<>();
        for (Folder2 item : l_folders) {
            item.frozen = true;
            flagged.add(item);
        }
        return flagged;
    }

    /**
     * Same in-place pattern, setting active on each linked item revision.
     */
    private static List<ItemRevision> markAllShared(List<ItemRevision> l_items) {
        List<ItemRevision> flagged = new ArrayList<>();
        for (ItemRevision item : l_items) {
            item.active = true;
            flagged.add(item);
        }
        return flagged;
    }

    /**
     * Splits a page into its bookmark and its entries. The bookmark goes into documentsSync, where
     * an empty or null one ends the source; the entries continue down the chain. documentsSync
     * must exist when this runs.
     */
    private List<FileInfo> applyDocumentsCursor(FileList2 l_page) {
        this.documentsSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    /**
     * Same split for folder pages. It needs foldersSync, which only buildPipeline creates.
     */
    private List<Folder2> applyFoldersCursor(FolderList l_page) {
        this.foldersSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    /**
     * The linked variants return the raw links, and the fetchLinked methods turn those into full
     * entries.
     */
    private List<LinkInfo> applyLinkedChangeOrdersCursor(LinkList l_page) {
        this.linkedChangeOrdersSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    private List<LinkInfo> applyLinkedFilesCursor(LinkList l_page) {
        this.linkedFilesSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    private List<LinkInfo> applyLinkedFoldersCursor(LinkList l_page) {
        this.linkedFoldersSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    private List<LinkInfo> applyLinkedItemsCursor(LinkList l_page) {
        this.linkedItemsSync.setValue(l_page.bookmark);
        return l_page.items;
    }

    /**
     * An empty link page returns an empty list without calling the server. Otherwise the
     * toEntityId of each link, in link order, is sent in one request for change orders.
     */
    private Single<List<Request>> fetchLinkedChangeOrders(List<LinkInfo> l_links) {
        if (l_links.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        List<String> l_validate = new ArrayList<>();
        for (LinkInfo item : l_links) {
            l_validate.add(item.toEntityId);
        }
        return connectionManager.getClient()
                .changeOrderApi
                .getChangeOrdersByIds(l_validate)
                .map(l_changes -> {
                    return markAllSelected(l_changes);
                });
    }


    /**
     * Linked folders are fetched through fileApi.getFilesByIds using the links' toEntityId values,
     * then flagged frozen. An empty link page makes no request.
     */
    private Single<List<Folder2>> fetchLinkedFolders(List<LinkInfo> l_links) {
        if (l_links.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        List<String> l_validate = new ArrayList<>();
        for (LinkInfo item : l_links) {
            l_validate.add(item.toEntityId);
        }
        return connectionManager.getClient()
                .fileApi
                .getFilesByIds(l_validate)
                .map(l_files -> {
                    return markAllPinned(l_files);
                });
    }

    /**
     * Linked files are looked up by number through documentApi and flagged isFrozen. The resulting
     * Single is then handed, with the thumbnails option, to the enricher. An empty link page skips
     * both calls.
     */
    private Single<List<FileInfo>> fetchLinkedFiles(List<LinkInfo> l_links) {
        if (l_links.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        List<String> l_validate = new ArrayList<>();
        for (LinkInfo item : l_links) {
            l_validate.add(item.toEntityId);
        }
        Single<List<FileInfo>> l_documents = connectionManager.getClient()
                .documentApi
                .getDocumentsByNumbers(l_validate)
                .map(l_files -> markAllLocked(l_files));
        // The enricher receives the unsubscribed Single, so the document lookup runs as part of
        // the returned chain.
        return connectionManager.getClient()
                .thumbnailEnricher
                .enrichFileListAsync(l_documents, this.schedulers.viewOptions.getThumbnails());
    }

    /**
     * Same path for linked items through itemApi, with active set before thumbnail enrichment.
     */
    private Single<List<ItemRevision>> fetchLinkedItems(List<LinkInfo> l_links) {
        if (l_links.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        List<String> l_validate = new ArrayList<>();
        for (LinkInfo item : l_links) {
            l_validate.add(item.toEntityId);
        }
        Single<List<ItemRevision>> l_files = connectionManager.getClient()
                .itemApi
                .getItemsByNumbers(l_validate)
                .map(l_files2 -> markAllShared(l_files2));
        return connectionManager.getClient()
                .thumbnailEnricher
                .enrichItemListsAsync(l_files, this.schedulers.viewOptions.getThumbnails());
    }

    /**
     * Folder search inside l_folder: one Contains condition on l_path over all properties, sorted
     * by l_type's property, and paged by foldersSync.
     */
    private Single<List<Folder2>> queryFolders(String l_path,
                                             ItemType l_type,
                                             boolean l_load_subtree,
                                             Folder2 l_folder,
                                             Boolean l_with_deleted) {
        SearchCondition l_condition = new SearchCondition();
        // Id "0" is paired with AllProperties. This is the same pairing queryDocuments builds when
        // no property is named.
        l_condition.propDefId = "0";
        l_condition.propType = PropertyFetchMode.AllProperties;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        Set<SearchCondition> conditions = Collections.singleton(l_condition);
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        // The subtree flag becomes the sort direction text: true gives "true", false gives
        // "false".
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        // The bookmark is stored only in the last map. If the search or either follow-up call
        // fails, foldersSync keeps its old value and the next refresh() asks for the same page
        // again.
        return connectionManager.getClient()
                .fileApi
                .searchFiles(conditions,
                        sorts,
                        Collections.singletonList(l_folder),
                        l_with_deleted,
                        this.foldersSync.getValue() != null
                                ? this.foldersSync.getValue()
                                : "")
                .flatMap(this::fetchNoteSelection)
                .flatMap(this::syncNotes)
                .map(a_page -> {
                    return applyFoldersCursor(a_page);
                });
    }

    /**
     * Searches for links from l_folder to folders and returns the resolved folders. The search
     * scope is ROOT or FOLDER, depending on isRoot(), together with the folder's id.
     */
    private Single<List<Folder2>> queryLinkedFolders(String l_path,
                                             ItemType l_type,
                                             boolean l_load_subtree,
                                             Folder2 l_folder) {
        SearchCondition l_condition = new SearchCondition();
        l_condition.propDefId = "0";
        l_condition.propType = PropertyFetchMode.AllProperties;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        Set<SearchCondition> conditions = Collections.singleton(l_condition);
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        return connectionManager.getClient()
                .searchApi
                .searchFiles(conditions,
                        sorts,
                        Collections.singletonList(l_folder.isRoot() ? ObjectType.ROOT : ObjectType.FOLDER),
                        Collections.singletonList(l_folder.id),
                        false,
                        Collections.singletonList(ObjectType.FOLDER),
                        this.linkedFoldersSync.getValue() != null
                                ? this.linkedFoldersSync.getValue()
                                : "")
                .map(a_page -> {
                    // The bookmark moves on before the linked folders are fetched. A failure in
                    // fetchLinkedFolders or fetchNotesSelection leaves it already advanced.
                    // queryLinkedFiles, queryLinkedItems and queryLinkedChangeOrders follow the same order.
                    return applyLinkedFoldersCursor(a_page);
                })
                .flatMap(a_ids -> {
                    return fetchLinkedFolders(a_ids);
                })
                .flatMap(this::fetchNotesSelection);
    }

    /**
     * Document search inside l_folder with thumbnails, returning one page of FileInfo. Without a
     * Name property it returns an error Single before any request is made.
     */
    private Single<List<FileInfo>> queryDocuments(String l_path,
                                              ItemType l_type,
                                              boolean l_load_subtree,
                                              Folder2 l_folder,
                                              Boolean l_with_deleted,
                                              String l_sort_field) {
        // Property definitions from the current client, keyed by property key. They are read fresh
        // on every call.
        Map<String, ItemType> l_properties = connectionManager.getClient().propertyDefinitions.fieldsByKey;
        ItemType l_property = l_properties.get("Name");
        if (l_property == null) {
            // Failing here sends no request, so documentsSync keeps its bookmark and the next
            // refresh() retries the same page.
            return Single.error(new Exception("VaultConfiguration error"));
        }
        // A given property name restricts the search to that property (Name if unknown); otherwise all properties are searched.
        String l_prop_id;
        if (l_sort_field != null) {
            // Map.getOrDefault exists only from API 24, so the else branch does the same fallback
            // lookup by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l_property = l_properties.getOrDefault(l_sort_field, l_property);
            } else {
                ItemType l_found = l_properties.get(l_sort_field);
                if (l_found != null) {
                    l_property = l_found;
                }
            }
            if (l_property == null) {
                return Single.error(new Exception("VaultConfiguration error"));
            }
            // Example: a sortField of "Title" that is missing from the map falls back to Name, so
            // the search runs on Name's id with SingleProperty.
            l_prop_id = l_property.id;
        } else {
            l_prop_id = "0";
        }
        List<SearchCondition> conditions = new ArrayList<>();
        SearchCondition l_condition = new SearchCondition();
        l_condition.propDefId = l_prop_id;
        // A looked-up property whose id is "0" still gets AllProperties.
        l_condition.propType = l_prop_id.equals("0") ? PropertyFetchMode.AllProperties : PropertyFetchMode.SingleProperty;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        conditions.add(l_condition);
        // Leave out entries flagged as hidden, when the vault defines that property.
        ItemType l_hidden = l_properties.get("Hidden");
        if (l_hidden != null) {
            SearchCondition l_hidden_condition = new SearchCondition();
            l_hidden_condition.propDefId = l_hidden.id;
            l_hidden_condition.propType = PropertyFetchMode.SingleProperty;
            l_hidden_condition.operator = SearchOperator.NotEqualTo;
            l_hidden_condition.rule = SearchRule.Must;
            // Excludes entries whose Hidden value is "1"; entries with any other value pass.
            l_hidden_condition.text = "1";
            conditions.add(l_hidden_condition);
        }
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        // The raw search Single is wrapped by the enricher with the thumbnails option. The
        // category steps then run on the enriched page before the bookmark is stored.
        return connectionManager.getClient()
                .thumbnailEnricher
                .enrichFilePageAsync(connectionManager.getClient()
                                .documentApi
                                .searchDocuments(conditions,
                                        sorts,
                                        Collections.singletonList(l_folder),
                                        l_with_deleted,
                                        true,
                                        this.documentsSync.getValue() != null
                                                ? this.documentsSync.getValue()
                                                : ""),
                        this.schedulers.viewOptions.getThumbnails())
                .flatMap(this::fetchCategorySelection)
                .flatMap(this::syncCategories)
                .map(a_page -> {
                    // Stored last, so the bookmark moves on only when the whole page arrived. An
                    // error leaves documentsSync unchanged.
                    return applyDocumentsCursor(a_page);
                });
    }

    /**
     * Same link search as queryLinkedFolders, with target type FILE. The links are resolved
     * through fetchLinkedFiles.
     */
    private Single<List<FileInfo>> queryLinkedFiles(String l_path,
                                                ItemType l_type,
                                                boolean l_load_subtree,
                                                Folder2 l_folder) {
        SearchCondition l_condition = new SearchCondition();
        l_condition.propDefId = "0";
        l_condition.propType = PropertyFetchMode.AllProperties;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        Set<SearchCondition> conditions = Collections.singleton(l_condition);
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        return connectionManager.getClient()
                .searchApi
                .searchFiles(conditions,
                        sorts,
                        Collections.singletonList(l_folder.isRoot() ? ObjectType.ROOT : ObjectType.FOLDER),
                        Collections.singletonList(l_folder.id),
                        false,
                        Collections.singletonList(ObjectType.FILE),
                        this.linkedFilesSync.getValue() != null
                                ? this.linkedFilesSync.getValue()
                                : "")
                .map(a_page -> {
                    return applyLinkedFilesCursor(a_page);
                })
                .flatMap(a_ids -> {
                    return fetchLinkedFiles(a_ids);
                })
                .flatMap(this::fetchCategoriesSelection);
    }

    /**
     * Same link search with target type ITEM. The links are resolved through fetchLinkedItems.
     */
    private Single<List<ItemRevision>> queryLinkedItems(String l_path,
                                                  ItemType l_type,
                                                  boolean l_load_subtree,
                                                  Folder2 l_folder) {
        SearchCondition l_condition = new SearchCondition();
        l_condition.propDefId = "0";
        l_condition.propType = PropertyFetchMode.AllProperties;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        Set<SearchCondition> conditions = Collections.singleton(l_condition);
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        return connectionManager.getClient()
                .searchApi
                .searchFiles(conditions,
                        sorts,
                        Collections.singletonList(l_folder.isRoot() ? ObjectType.ROOT : ObjectType.FOLDER),
                        Collections.singletonList(l_folder.id),
                        false,
                        Collections.singletonList(ObjectType.ITEM),
                        this.linkedItemsSync.getValue() != null
                                ? this.linkedItemsSync.getValue()
                                : "")
                .map(a_page -> {
                    return applyLinkedItemsCursor(a_page);
                })
                .flatMap(a_items -> {
                    return fetchLinkedItems(a_items);
                })
                .flatMap(this::fetchPointsSelection);
    }

    /**
     * Same link search with target type CHANGE_ORDER. The links are resolved through
     * fetchLinkedChangeOrders.
     */
    private Single<List<Request>> queryLinkedChangeOrders(String l_path,
                                                   ItemType l_type,
                                                   boolean l_load_subtree,
                                                   Folder2 l_folder) {
        SearchCondition l_condition = new SearchCondition();
        l_condition.propDefId = "0";
        l_condition.propType = PropertyFetchMode.AllProperties;
        l_condition.operator = SearchOperator.Contains;
        l_condition.rule = SearchRule.Must;
        l_condition.text = l_path;
        Set<SearchCondition> conditions = Collections.singleton(l_condition);
        SearchSort l_sort = new SearchSort();
        l_sort.propDefId = l_type.id;
        l_sort.sortAsc = String.valueOf(l_load_subtree);
        List<SearchSort> sorts = Collections.singletonList(l_sort);
        return connectionManager.getClient()
                .searchApi
                .searchFiles(conditions,
                        sorts,
                        Collections.singletonList(l_folder.isRoot() ? ObjectType.ROOT : ObjectType.FOLDER),
                        Collections.singletonList(l_folder.id),
                        false,
                        Collections.singletonList(ObjectType.CHANGE_ORDER),
                        this.linkedChangeOrdersSync.getValue() != null
                                ? this.linkedChangeOrdersSync.getValue()
                                : "")
                .map(a_page -> {
                    return applyLinkedChangeOrdersCursor(a_page);
                })
                .flatMap(a_ids -> {
                    return fetchLinkedChangeOrders(a_ids);
                })
                .flatMap(this::fetchItemsSelection);
    }

    /**
     * Entries collected so far; once a source still has pages left, partial is set
     * and the remaining sources wait for the next refresh().
     */
    static class LoadResult {
        /**
         * Set by a merge step when its token is still pending. Nothing clears it, so it stays set
         * for the rest of the chain.
         */
        public boolean partial;

        /**
         * Entries in the order the stages added them. Each merge step adds to this list in place,
         * and load() posts it as is.
         */
        public List<BrowserEntry> items;

        public LoadResult() {
            this.partial = false;
            this.items = new ArrayList<>();
        }
    }

    /**
     * Read-only view of results for observers.
     */
    public LiveData<List<BrowserEntry>> getResults() {
        return this.results;
    }

    /**
     * Paging bookmark of one result source; an empty bookmark marks the source as complete.
     */
    static class SyncToken {
        /**
         * NotStarted before the first page, InProgress while the server returns a bookmark,
         * Complete once it returns an empty or null one.
         */
        enum SyncStatus {
            NotStarted,
            InProgress,
            Complete
        }

        /**
         * Bookmark sent as the next query's paging argument. It is never null, because the
         * constructor and setValue both store "" when there is none.
         */
        private String value;

        private SyncStatus status;

        /**
         * A new token has an empty bookmark, so the first query sends "" and fetches the first
         * page.
         */
        public SyncToken() {
            this.value = "";
            this.status = SyncStatus.NotStarted;
        }

        /**
         * True for NotStarted and InProgress, so a source that was never queried still counts as
         * pending.
         */
        public Boolean isPending() {
            return this.status != SyncStatus.Complete;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Example: setValue("p2") stores "p2" and sets InProgress. setValue(null) stores "" and
         * sets Complete, after which isPending() returns false.
         */
        public void setValue(String a_value) {
            if (a_value == null) {
                a_value = "";
            }
            this.value = a_value;
            this.status = this.value.isEmpty()
                    ? BaseBrowseViewModel.SyncToken.SyncStatus.Complete
                    : BaseBrowseViewModel.SyncToken.SyncStatus.InProgress;
        }
    }
}
