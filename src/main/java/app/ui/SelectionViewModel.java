package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.browser.BrowserEntry;
import categories.CategoryRef;
import categories.CategoryRepository;
import changeorders.FavoriteChangeOrderDao;
import changeorders.ItemRef;
import app.docmodel.ChangeOrderList;
import app.docmodel.FileInfo;
import app.docmodel.FileList2;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.ItemList2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;
import app.folder.FavoriteFolder;
import app.folder.FolderDao;
import points.PointRef;
import points.PointRepository;
import sync.RemoteItem;
import repository.RepositoryProvider;
import app.session.ConnectionManager;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a selection of browser entries and marks remote listings with their
 * favorite and notification subscription state.
 */
public abstract class SelectionViewModel extends BaseViewModel {

    protected final ConnectionManager vaultContext;

    /**
     * These repositories are fetched once in the constructor and used for all favorites lookups.
     */
    private final PointRepository pointRepo;

    private final CategoryRepository categoryRepo;

    private final FolderDao noteRepo;

    private final FavoriteChangeOrderDao itemRepo;

    private final VaultNotificationService notificationService;

    /**
     * The flags and the count start at false and 0, so observers get a value at once.
     */
    private final MutableLiveData<Boolean> confirmFlag = new MutableLiveData<>(false);

    private final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>(false);

    private final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);

    /**
     * Keyed by getId, so each id holds one entry. A second object with the same id counts as
     * already selected.
     */
    private final Map<String, BrowserEntry> selectedItems = new HashMap<>();

    private final MutableLiveData<Boolean> busyFlag = new MutableLiveData<>(false);

    /**
     * Marks the entries of the listing whose id is among the given favorites.
     *
     * @param list       the remote listing to process
     * @param categories the favorites stored in the local repository
     * @return the marked listing
     */
    private static FileList2 markCategories(FileList2 list, List<CategoryRef> categories) {
        // The listing is marked in place and the same object is returned. Flags are only ever set
        // to true and never cleared, so a reused listing keeps old marks.
        Set<String> ids = new HashSet<>();
        for (CategoryRef ref : categories) {
            ids.add(ref.id);
        }
        // With no favorites the listing is returned untouched.
        if (!ids.isEmpty()) {
            for (FileInfo category : list.items) {
                if (ids.contains(category.fileId)) {
                    category.isPending = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given favorites.
     *
     * @param list  the remote listing to process
     * @param items the favorites stored in the local repository
     * @return the marked listing
     */
    private static ChangeOrderList markItems(ChangeOrderList list, List<ItemRef> items) {
        Set<String> ids = new HashSet<>();
        for (ItemRef ref : items) {
            ids.add(ref.id);
        }
        if (!ids.isEmpty()) {
            for (Request item : list.items) {
                // Matches on requestId. The category listings match on fileId, and the notes
                // listings on id.
                if (ids.contains(item.requestId)) {
                    item.initFlagA = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given favorites.
     *
     * @param list   the remote listing to process
     * @param points the favorites stored in the local repository
     * @return the marked listing
     */
    private static ItemList2 markPoints(ItemList2 list, List<PointRef> points) {
        Set<String> ids = new HashSet<>();
        for (PointRef ref : points) {
            ids.add(ref.id);
        }
        if (!ids.isEmpty()) {
            for (ItemRevision point : list.items) {
                if (ids.contains(point.itemId)) {
                    point.modified = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given favorites.
     *
     * @param list  the remote listing to process
     * @param notes the favorites stored in the local repository
     * @return the marked listing
     */
    private static FolderList markNotes(FolderList list, List<FavoriteFolder> notes) {
        Set<String> ids = new HashSet<>();
        for (FavoriteFolder ref : notes) {
            ids.add(ref.vaultId);
        }
        if (!ids.isEmpty()) {
            for (Folder2 note : list.items) {
                if (ids.contains(note.id)) {
                    note.isFavorite = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the list whose id is among the given favorites.
     *
     * @param list  the remote entries to process
     * @param items the favorites stored in the local repository
     * @return the marked list
     */
    private static List<Request> markItemsList(List<Request> list, List<ItemRef> items) {
        Set<String> ids = new HashSet<>();
        for (ItemRef ref : items) {
            ids.add(ref.id);
        }
        if (!ids.isEmpty()) {
            for (Request item : list) {
                if (ids.contains(item.requestId)) {
                    item.initFlagA = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the list whose id is among the given favorites.
     *
     * @param list       the remote entries to process
     * @param categories the favorites stored in the local repository
     * @return the marked list
     */
    private static List<FileInfo> markCategoriesList(List<FileInfo> list, List<CategoryRef> categories) {
        Set<String> ids = new HashSet<>();
        for (CategoryRef ref : categories) {
            ids.add(ref.id);
        }
        if (!ids.isEmpty()) {
            for (FileInfo category : list) {
                if (ids.contains(category.fileId)) {
                    category.isPending = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the list whose id is among the given favorites.
     *
     * @param list  the remote entries to process
     * @param notes the favorites stored in the local repository
     * @return the marked list
     */
    private static List<Folder2> markNotesList(List<Folder2> list, List<FavoriteFolder> notes) {
        Set<String> ids = new HashSet<>();
        for (FavoriteFolder ref : notes) {
            ids.add(ref.vaultId);
        }
        if (!ids.isEmpty()) {
            for (Folder2 note : list) {
                if (ids.contains(note.id)) {
                    note.isFavorite = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the list whose id is among the given favorites.
     *
     * @param list   the remote entries to process
     * @param points the favorites stored in the local repository
     * @return the marked list
     */
    private static List<ItemRevision> markPointsList(List<ItemRevision> list, List<PointRef> points) {
        Set<String> ids = new HashSet<>();
        for (PointRef ref : points) {
            ids.add(ref.id);
        }
        if (!ids.isEmpty()) {
            for (ItemRevision point : list) {
                if (ids.contains(point.itemId)) {
                    point.modified = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given subscriptions.
     *
     * @param list  the remote listing to process
     * @param items the subscriptions of the notification service
     * @return the marked listing
     */
    private static FileList2 markCategoriesRemote(FileList2 list, List<RemoteItem> items) {
        Set<String> ids = new HashSet<>();
        for (RemoteItem item : items) {
            // Subscription ids are compared as strings. Example: id 42 matches "42" but not "042".
            ids.add(String.valueOf(item.id));
        }
        if (!ids.isEmpty()) {
            for (FileInfo category : list.items) {
                // The subscription match uses masterId, while the favorites match in
                // markCategories uses fileId.
                if (ids.contains(category.masterId)) {
                    category.isLatest = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given subscriptions.
     *
     * @param list  the remote listing to process
     * @param items the subscriptions of the notification service
     * @return the marked listing
     */
    private static ChangeOrderList markItemsRemote(ChangeOrderList list, List<RemoteItem> items) {
        Set<String> ids = new HashSet<>();
        for (RemoteItem item : items) {
            ids.add(String.valueOf(item.id));
        }
        if (!ids.isEmpty()) {
            for (Request item : list.items) {
                if (ids.contains(item.requestId)) {
                    item.initFlagB = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the listing whose id is among the given subscriptions.
     *
     * @param list  the remote listing to process
     * @param notes the subscriptions of the notification service
     * @return the marked listing
     */
    private static FolderList markNotesRemote(FolderList list, List<RemoteItem> notes) {
        Set<String> ids = new HashSet<>();
        for (RemoteItem note : notes) {
            ids.add(String.valueOf(note.id));
        }
        if (!ids.isEmpty()) {
            for (Folder2 note : list.items) {
                if (ids.contains(note.id)) {
                    note.hasNotification = true;
                }
            }
        }
        return list;
    }

    /**
     * Marks the entries of the list whose id is among the given subscriptions.
     *
     * @param list  the remote entries to process
     * @param items the subscriptions of the notification service
     * @return the marked list
     */
    private static List<Request> markItemsRemoteList(List<Request> list, List<RemoteItem> items) {
        Set<String> ids = new HashSet<>();
        for (RemoteItem item : items) {
            ids.add(String.valueOf(item.id));
        }
        if (!ids.isEmpty()) {
            for (Request item : list) {
                if (ids.contains(item.requestId)) {
                    item.initFlagB = true;
                }
            }
        }
        return list;
    }

    /**
     * @param vaultContext        the current connection
     * @param repositoryProvider  source of the favorites repositories
     * @param notificationService service providing the notification subscriptions
     */
    public SelectionViewModel(ConnectionManager vaultContext,
                              RepositoryProvider repositoryProvider,
                              VaultNotificationService notificationService) {
        this.vaultContext = vaultContext;
        this.categoryRepo = repositoryProvider.getCategoryRepository();
        this.noteRepo = repositoryProvider.getFolderDao();
        this.pointRepo = repositoryProvider.getPointRepository();
        this.itemRepo = repositoryProvider.getChangeOrderDao();
        this.notificationService = notificationService;
    }

    /**
     * Removes an item from the selection.
     *
     * @param id the identifier of the item to remove/unselect
     */
    private void removeSelection(String id) {
        selectedItems.remove(id);
    }

    /**
     * Removes the given items from the selection.
     *
     * @param ids collection of item identifiers to remove/unselect
     */
    protected void removeSelections(Set<String> ids) {
        // Unknown ids are ignored. The count is published once, after all removals.
        ids.stream().forEach(this::removeSelection);
        notifyCountChanged();
    }

    /**
     * Sets the {@see loadingFlag} and adds all selectable entries that are not selected yet.
     *
     * @param items the entries to select; may be null
     */
    public void addSelections(List<BrowserEntry> items) {
        // Set to true even when items is null. It stays true until clearSelection or
        // resetSelection runs.
        loadingFlag.setValue(true);
        if (items == null) {
            return;
        }
        for (BrowserEntry item : items) {
            // Locked files are skipped. Folders are skipped when locked or a library. Any other
            // entry type is always added.
            if (item instanceof FileInfo) {
                if (((FileInfo) item).isLocked()) {
                    continue;
                }
            } else if (item instanceof Folder2) {
                Folder2 folder = (Folder2) item;
                if (folder.isLocked() || folder.isLib()) {
                    continue;
                }
            }
            if (!selectedItems.containsKey(item.getId())) {
                selectedItems.put(item.getId(), item);
                // The count is published after each new entry, so observers may see each
                // intermediate count.
                notifyCountChanged();
            }
        }
    }

    /**
     * Toggles the selection state of the given entry unless it is locked.
     *
     * @param category the entry to toggle
     * @return {@code true} if the entry is selected afterwards
     */
    public boolean toggleCategory(FileInfo category) {
        // A locked entry is left as it is, even if it was selected before. Here false does not
        // mean the entry was removed.
        if (category.isLocked()) {
            return false;
        }
        return toggleSelection(category);
    }

    /**
     * Toggles the selection state of the given entry unless it is locked or a library.
     *
     * @param note the entry to toggle
     * @return {@code true} if the entry is selected afterwards
     */
    public boolean toggleNote(Folder2 note) {
        if (note.isLocked() || note.isLib()) {
            return false;
        }
        return toggleSelection(note);
    }

    /**
     * Sets the value of the {@see confirmFlag} to false.
     */
    public void hideConfirm() {
        confirmFlag.setValue(false);
    }

    /**
     * Clears the selection and sets the {@see loadingFlag} to false.
     */
    public void clearSelection() {
        // Leaves busyFlag and confirmFlag as they are. resetSelection clears those as well.
        loadingFlag.setValue(false);
        selectedItems.clear();
        notifyCountChanged();
    }

    /**
     * Clears the selection and sets the value of the following properties to false:
     * <p>
     * - {@see confirmFlag}
     * <p>
     * - {@see loadingFlag}
     * <p>
     * - {@see busyFlag}
     */
    public void resetSelection() {
        loadingFlag.setValue(false);
        selectedItems.clear();
        busyFlag.setValue(false);
        confirmFlag.setValue(false);
        notifyCountChanged();
    }

    /**
     * Sets the value of the {@see confirmFlag} to true.
     */
    public void showConfirm() {
        confirmFlag.setValue(Boolean.TRUE);
    }

    /**
     * @return state of the {@see confirmFlag} flag
     */
    public LiveData<Boolean> getConfirmFlag() {
        return confirmFlag;
    }

    /**
     * @return state of the {@see loadingFlag} flag
     */
    public LiveData<Boolean> getLoadingFlag() {
        return loadingFlag;
    }

    /**
     * Adds the entry to the selection, or removes it if it is already selected.
     *
     * @param id the entry to toggle
     * @return {@code true} if the entry is selected afterwards
     */
    private boolean toggleSelection(BrowserEntry id) {
        // Matching is by id, so passing a different object with the same id removes the stored
        // entry.
        if (selectedItems.containsKey(id.getId())) {
            selectedItems.remove(id.getId());
            notifyCountChanged();
            return false;
        }
        selectedItems.put(id.getId(), id);
        notifyCountChanged();
        return true;
    }

    /**
     * @return the currently selected entries
     */
    public Collection<BrowserEntry> getSelectedItems() {
        // This is a live view of the map, in no defined order. Changing the selection while
        // iterating it throws ConcurrentModificationException.
        return selectedItems.values();
    }

    /**
     * @return the number of selected items.
     */
    public LiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    /**
     * @return state of the {@see busyFlag} flag
     */
    public LiveData<Boolean> getBusyFlag() {
        return busyFlag;
    }

    /**
     * Checks if an item is selected.
     *
     * @param id the item identifier
     * @return true if an item with identifier {@param id} is selected
     */
    public boolean isSelected(String id) {
        return selectedItems.containsKey(id);
    }

    /**
     * Starts the given query for the current connection and keeps its subscription.
     *
     * @param source the query to start
     */
    public void addSelectionFrom(SelectionQuery source) {
        // The subscription is released by onCleared or cancelLoading.
        addDisposable(source.requestThumbnail(vaultContext));
    }

    /**
     * Sets the value of the {@see busyFlag} to true.
     */
    public void startSelection() {
        busyFlag.setValue(Boolean.TRUE);
    }

    /**
     * Loads the favorites in the background and marks them in the listing;
     * on error no entry is marked.
     *
     * @param not remote listing to process
     * @return the marked listing, delivered on the main thread
     */
    protected Single<FileList2> fetchCategorySelection(FileList2 not) {
        // favoritesKey is read when this is called, not when the query runs, so the connection
        // must already be set.
        return categoryRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markCategories(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the listing;
     * on error no entry is marked.
     *
     * @param not remote listing to process
     * @return the marked listing, delivered on the main thread
     */
    protected Single<ChangeOrderList> fetchItemSelection(ChangeOrderList not) {
        // Marking sets marked; the subscription pass sets remoteMarked. The two flags are
        // independent.
        return itemRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markItems(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the listing;
     * on error no entry is marked.
     *
     * @param not remote listing to process
     * @return the marked listing, delivered on the main thread
     */
    protected Single<FolderList> fetchNoteSelection(FolderList not) {
        return noteRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markNotes(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the listing;
     * on error no entry is marked.
     *
     * @param not remote listing to process
     * @return the marked listing, delivered on the main thread
     */
    protected Single<ItemList2> fetchPointSelection(ItemList2 not) {
        // Favorite points set modified on ItemRevision, the field markPoints uses.
        return pointRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markPoints(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the list;
     * on error no entry is marked.
     *
     * @param not remote entries to process
     * @return the marked list, delivered on the main thread
     */
    protected Single<List<FileInfo>> fetchCategoriesSelection(List<FileInfo> not) {
        return categoryRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markCategoriesList(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the list;
     * on error no entry is marked.
     *
     * @param not remote entries to process
     * @return the marked list, delivered on the main thread
     */
    protected Single<List<Request>> fetchItemsSelection(List<Request> not) {
        return itemRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markItemsList(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the list;
     * on error no entry is marked.
     *
     * @param not remote entries to process
     * @return the marked list, delivered on the main thread
     */
    protected Single<List<Folder2>> fetchNotesSelection(List<Folder2> not) {
        return noteRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markNotesList(not, selection));
    }

    /**
     * Loads the favorites in the background and marks them in the list;
     * on error no entry is marked.
     *
     * @param not remote entries to process
     * @return the marked list, delivered on the main thread
     */
    protected Single<List<ItemRevision>> fetchPointsSelection(List<ItemRevision> not) {
        return pointRepo.findAll(vaultContext.getConnection().favoritesKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markPointsList(not, selection));
    }

    /**
     * Marks the subscribed entries in the listing if the notification service is enabled,
     * otherwise returns the listing unchanged.
     *
     * @param not remote listing to process
     * @return the marked listing
     */
    protected Single<FileList2> syncCategories(FileList2 not) {
        if (!notificationService.isEnabled()) {
            // The same listing object is emitted, with no subscription marks added.
            return Single.just(not);
        }
        // subscriptionKey is read when this is called, so the connection must already be set.
        return notificationService.getSyncManager().getSubscriptionStore()
                .findAll(vaultContext.getConnection().subscriptionKey)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markCategoriesRemote(not, selection));
    }

    /**
     * Marks the subscribed entries in the listing if the notification service is enabled,
     * otherwise returns the listing unchanged.
     *
     * @param not remote listing to process
     * @return the marked listing
     */
    protected Single<ChangeOrderList> syncItems(ChangeOrderList not) {
        if (!notificationService.isEnabled()) {
            return Single.just(not);
        }
        return notificationService.getSyncManager().getSubscriptionStore()
                .findAll(vaultContext.getConnection().subscriptionKey)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markItemsRemote(not, selection));
    }

    /**
     * Marks the subscribed entries in the listing if the notification service is enabled,
     * otherwise returns the listing unchanged.
     *
     * @param not remote listing to process
     * @return the marked listing
     */
    protected Single<FolderList> syncNotes(FolderList not) {
        if (!notificationService.isEnabled()) {
            return Single.just(not);
        }
        return notificationService.getSyncManager().getSubscriptionStore()
                .findAll(vaultContext.getConnection().subscriptionKey)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markNotesRemote(not, selection));
    }

    /**
     * Marks the subscribed entries in the list if the notification service is enabled,
     * otherwise returns the list unchanged.
     *
     * @param not remote entries to process
     * @return the marked list
     */
    protected Single<List<Request>> syncItemsList(List<Request> not) {
        if (!notificationService.isEnabled()) {
            return Single.just(not);
        }
        return notificationService.getSyncManager().getSubscriptionStore()
                .findAll(vaultContext.getConnection().subscriptionKey)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .map(selection -> SelectionViewModel.markItemsRemoteList(not, selection));
    }

    /**
     * Publishes the current number of selected entries to {@see selectedCount}.
     */
    private void notifyCountChanged() {
        // This is the single place the count is published. Every change to the selection must call
        // it so the count stays in step.
        selectedCount.setValue(selectedItems.size());
    }
}
