package analytics;

import app.browser.BrowserEntry;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

import filter.FilterType;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event hub. Screens announce what they did (a file changed, an item was deleted, a
 * change order changed state...) and ask for other screens (open an entity, favourites, search,
 * a settings screen...) through the one instance; MainFragment and the open screens listen and
 * open or refresh the target. Nothing is kept: an event reaches only the listeners subscribed
 * when it is posted.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * One stream of events of a kind. Senders post, listeners observe.
     */
    public static class Channel<T> {
        private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

        public void post(T value) {
            subject.onNext(value);
        }

        public void publish(T value) {
            post(value);
        }

        public Observable<T> observe() {
            return subject.hide();
        }

        public Observable<T> asObservable() {
            return observe();
        }
    }

    /**
     * Asks for the info screen of an entry; sourceTag names the screen that asked.
     */
    public static class InfoRequest {
        public final BrowserEntry entry;
        public final String sourceTag;

        public InfoRequest(BrowserEntry entry, String sourceTag) {
            this.entry = entry;
            this.sourceTag = sourceTag;
        }
    }

    /**
     * Asks for the results of a search; items is handed on to the results screen as its fromEdit
     * flag.
     */
    public static class SearchResult {
        public final SearchOptionsState query;
        public final boolean items;

        public SearchResult(SearchOptionsState query, boolean items) {
            this.query = query;
            this.items = items;
        }
    }

    /**
     * Changes to files. The info screen of a file reloads its properties on any change to that
     * file (observe), the browser reloads its listing, the saved files list reloads on
     * reloaded, and a deletion (shownAndRefreshed) also closes the info screen.
     */
    public static class FileEvents {
        public final Channel<FileInfo> hidden = new Channel<>();
        public final Channel<FileInfo> shownAndRefreshed = new Channel<>();
        public final Channel<FileInfo> shown = new Channel<>();
        public final Channel<FileInfo> reloaded = new Channel<>();
        public final Channel<FileInfo> closed = new Channel<>();
        public final Channel<FileInfo> dismissed = new Channel<>();

        public Observable<FileInfo> observe() {
            return Observable.merge(hidden.observe(), shown.observe(), closed.observe(), dismissed.observe());
        }
    }

    /**
     * Changes to the folder the browser shows: backPressed for a deleted folder (the browser
     * goes up and the info screen closes), the others reload the folder.
     */
    public static class BrowserEvents {
        public final Channel<Folder2> backPressed = new Channel<>();
        public final Channel<Folder2> sortChanged = new Channel<>();
        public final Channel<Folder2> refreshed = new Channel<>();
        public final Channel<Folder2> reloaded = new Channel<>();
        public final Channel<Folder2> updated = new Channel<>();
    }

    /**
     * What the folder screens announce, each joined to the browser event that handles it.
     */
    public static class FolderEvents {
        public final Channel<Folder2> deleted;
        public final Channel<Folder2> moved;
        public final Channel<Folder2> stateChanged;
        public final Channel<Folder2> tagChanged;
        public final Channel<Folder2> folderChanged;

        FolderEvents(BrowserEvents browser) {
            deleted = browser.backPressed;
            moved = browser.sortChanged;
            stateChanged = browser.refreshed;
            tagChanged = browser.reloaded;
            folderChanged = browser.updated;
        }
    }

    /**
     * Opens a folder in the main browser.
     */
    public static class FolderNavigation {
        public final Channel<Folder2> opened = new Channel<>();

        public void open(Folder2 folder) {
            opened.post(folder);
        }
    }

    public static class Navigation {
        public final FolderNavigation folders;

        Navigation(FolderNavigation folders) {
            this.folders = folders;
        }
    }

    /**
     * changed: an item changed or was deleted; the item list reloads and the info screen of
     * that item reloads its properties.
     */
    public static class ItemEvents {
        public final Channel<ItemRevision> changed = new Channel<>();
        public final Channel<ItemRevision> deleted = changed;
    }

    public static class EcoEvents {
        public final Channel<Request> changed = new Channel<>();
        public final Channel<Request> removed = new Channel<>();
    }

    /**
     * What the info screens announce, under the names they use, joined to the streams the
     * listeners read.
     */
    public static class Events {
        public final FileEvents fileEvents;
        public final Channel<FileInfo> fileDeleted;
        public final Channel<FileInfo> savedStateChanged;
        public final Channel<FileInfo> fileMoved;
        public final Channel<FileInfo> categoryChanged;
        public final Channel<FileInfo> fileUpdated;
        public final Channel<FileInfo> visualizationCreated;
        public final Channel<Request> stateChanges;
        public final Channel<Request> deletes;
        /**
         * A file or item was added to a change order; a file is announced again as updated.
         */
        public final Channel<BrowserEntry> changeOrderUpdates = new Channel<>();

        Events(FileEvents files, EcoEvents ecos) {
            fileEvents = files;
            fileDeleted = files.shownAndRefreshed;
            savedStateChanged = files.reloaded;
            fileMoved = files.shown;
            categoryChanged = files.hidden;
            fileUpdated = files.closed;
            visualizationCreated = files.dismissed;
            stateChanges = ecos.changed;
            deletes = ecos.removed;
            // a file added to a change order is reloaded where it is shown
            changeOrderUpdates.observe().ofType(FileInfo.class).subscribe(fileUpdated::post);
        }
    }

    public final FileEvents fileEvents = new FileEvents();
    public final BrowserEvents browserEvents = new BrowserEvents();
    public final FolderEvents folders = new FolderEvents(browserEvents);
    public final FolderEvents folderEvents = folders;
    public final FolderNavigation folderNavigation = new FolderNavigation();
    public final Navigation navigation = new Navigation(folderNavigation);
    public final ItemEvents itemEvents = new ItemEvents();
    public final EcoEvents ecoEvents = new EcoEvents();
    public final Events events = new Events(fileEvents, ecoEvents);

    private final Channel<InfoRequest> infoRequests = new Channel<>();
    private final Channel<String> favouritesRequests = new Channel<>();
    private final Channel<FilterType[]> searchRequests = new Channel<>();
    private final Channel<SearchResult> searchResultRequests = new Channel<>();
    private final Channel<String> fragmentRequests = new Channel<>();
    private final Channel<Boolean> navigationVisibility = new Channel<>();
    private final Channel<Folder2> browserRequests = new Channel<>();
    private final Channel<String> participants = new Channel<>();

    // region Listeners

    public Observable<InfoRequest> infoRequests() {
        return infoRequests.observe();
    }

    public Observable<String> favouritesRequests() {
        return favouritesRequests.observe();
    }

    public Observable<FilterType[]> searchRequests() {
        return searchRequests.observe();
    }

    public Observable<SearchResult> searchResultRequests() {
        return searchResultRequests.observe();
    }

    public Observable<String> fragmentRequests() {
        return fragmentRequests.observe();
    }

    public Observable<Boolean> navigationVisibility() {
        return navigationVisibility.observe();
    }

    public Observable<Folder2> browserRequests() {
        return browserRequests.observe();
    }

    /**
     * The user ids of tapped change order participants.
     */
    public Observable<String> getEvents() {
        return participants.observe();
    }

    // endregion

    // region Open an entity's info screen

    public void openEntity(BrowserEntry entry, String sourceTag) {
        infoRequests.post(new InfoRequest(entry, sourceTag));
    }

    public void openItem(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void showItem(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void logOpen(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void trackItemClick(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void trackSelection(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void logItemSelected(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void openFile(BrowserEntry file, String sourceTag) {
        openEntity(file, sourceTag);
    }

    public void onFileSelected(BrowserEntry file, String sourceTag) {
        openEntity(file, sourceTag);
    }

    public void logFileEvent(BrowserEntry file, String sourceTag) {
        openEntity(file, sourceTag);
    }

    public void log(BrowserEntry entry, String sourceTag) {
        openEntity(entry, sourceTag);
    }

    public void showEco(BrowserEntry changeOrder, String sourceTag) {
        openEntity(changeOrder, sourceTag);
    }

    public void showProperties(Folder2 folder, String sourceTag) {
        openEntity(folder, sourceTag);
    }

    public void trackFolderView(Folder2 folder, String sourceTag) {
        openEntity(folder, sourceTag);
    }

    // endregion

    // region Open other screens

    public void showFavorites(String title) {
        favouritesRequests.post(title);
    }

    public void goToFavorites(String title) {
        showFavorites(title);
    }

    public void openFavorites(String title) {
        showFavorites(title);
    }

    public void showAdvancedSearch(FilterType... types) {
        searchRequests.post(types);
    }

    public void openAdvancedSearch(FilterType... types) {
        showAdvancedSearch(types);
    }

    public void trackFilter(FilterType... types) {
        showAdvancedSearch(types);
    }

    public void requestSearch(SearchOptionsState query, boolean items) {
        searchResultRequests.post(new SearchResult(query, items));
    }

    public void startSearch(SearchOptionsState query, boolean items) {
        requestSearch(query, items);
    }

    /**
     * Opens a screen by its fragment name, e.g. "SupportFragment".
     */
    public void openScreen(String name) {
        fragmentRequests.post(name);
    }

    /**
     * Opens a folder in a browser of its own on top of the current screen.
     */
    public void openFolder(Folder2 folder) {
        browserRequests.post(folder);
    }

    /**
     * The bottom navigation is hidden while objects are being selected.
     */
    public void beginSelection() {
        navigationVisibility.post(false);
    }

    public void endSelection() {
        navigationVisibility.post(true);
    }

    public void logParticipant(String userId) {
        participants.post(userId);
    }

    // endregion
}
