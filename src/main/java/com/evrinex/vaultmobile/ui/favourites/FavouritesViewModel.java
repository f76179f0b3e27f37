/*
 * Loads the favourites of one screen from local repositories, asks the server which of them still
 * exist, and publishes two lists through LiveData: available ones for the list and unavailable
 * ones for a warning dialog. loadItems picks the repository by source tag, each resolve method
 * fetches the matching server objects and splits the favourites into an (available, unavailable)
 * pair, and publishResults posts both on the main thread. loadChangeOrders later deletes the
 * unavailable ones and removeItem deletes a swiped one. Every operation sets the shared loading
 * flag on subscribe, clears it in doFinally, and registers its subscription with addDisposable.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import categories.CategoryRef;
import categories.CategoryRepository;

import changeorders.FavoriteChangeOrderDao;
import changeorders.ItemRef;

import app.ui.BaseViewModel;
import app.ui.EcoRow;
import app.ui.FileListItem;
import app.ui.FolderListItem;
import app.ui.ItemCell;

import app.core.MessageSink;
import app.core.Settings;

import app.folder.FavoriteFolder;
import app.folder.FolderDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import points.PointRef;
import points.PointRepository;

import repository.RepositoryProvider;

import app.session.ConnectionManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * ViewModel of the Favourites screen.
 */
public class FavouritesViewModel extends BaseViewModel {

    /**
     * Receives the errors of every subscription below through showError.
     */
    @NonNull
    private final MessageSink errorHandler;
    /**
     * Its connection supplies the sessionKey that selects stored favourites and the files,
     * folders, revisions, requests and details clients queried below.
     */
    @NonNull
    private final ConnectionManager serverComponent;
    @NonNull
    private final PointRepository itemsRepository;
    @NonNull
    private final CategoryRepository ecoRepository;
    @NonNull
    private final FolderDao browserRepository;
    @NonNull
    private final FavoriteChangeOrderDao changeOrderRepository;
    /**
     * Only its viewOptions thumbnail setting is read, when loading file and revision details.
     */
    private final Settings schedulers;

    /**
     * Observed by the adapter; removeItem edits the list held here in place before re-posting it.
     */
    private final MutableLiveData<List<Object>> availableItems = new MutableLiveData<>();
    /**
     * Observed by the fragment's dialog code; loadChangeOrders reads it and clearUnavailableItems
     * resets it to an empty list.
     */
    private final MutableLiveData<List<Object>> unavailableItems = new MutableLiveData<>();

    /**
     * Repositories are taken from the provider once, while getConnection is called anew in each
     * operation, so each one uses whatever connection is current at that moment.
     */
    public FavouritesViewModel(@NonNull ConnectionManager component, @NonNull RepositoryProvider repositories,
                               @NonNull MessageSink errorHandler, Settings schedulers) {

        this.serverComponent = component;
        this.ecoRepository = repositories.getCategoryRepository();
        this.browserRepository = repositories.getFolderDao();
        this.itemsRepository = repositories.getPointRepository();
        this.changeOrderRepository = repositories.getChangeOrderDao();

        this.errorHandler = errorHandler;
        this.schedulers = schedulers;
    }

    /**
     * Fetches a file.
     */
    public void fetchItem(@NonNull String masterId, Consumer<FileInfo> onSuccess) {
        // The file is fetched by master id and then replaced by the detailed FileInfo from
        // loadFileInfo, so onSuccess only sees the detailed one; a failure in either step goes to
        // showError.
        addDisposable(
                serverComponent.getConnection().files
                        .fetch(masterId)
                        .flatMap(this::loadFileInfo)
                        .doOnSubscribe(this::startFetchItem)
                        .doFinally(this::stopFetchItem)
                        .subscribe(onSuccess, errorHandler::showError));
    }

    /**
     * Fetches a folder.
     */
    public void fetchBrowserItem(@NonNull String id, Consumer<Folder2> onSuccess) {
        // Same pattern as fetchItem without a details step; doFinally clears the loading flag on
        // success, error or disposal.
        addDisposable(
                serverComponent.getConnection().folders
                        .fetch(id)
                        .doOnSubscribe(this::startFetchBrowserItem)
                        .doFinally(this::stopFetchBrowserItem)
                        .subscribe(onSuccess, errorHandler::showError));
    }

    /**
     * Shows loading indicator.
     */
    private void startFetchItem(io.reactivex.disposables.Disposable disposable) {
        // Like every start/stop pair here, this writes the one loading flag shared by all
        // operations, so when two overlap the first to finish hides the indicator.
        setLoading(true);
    }

    /**
     * Hides loading indicator.
     */
    private void stopFetchItem() {
        setLoading(false);
    }

    /**
     * Shows loading indicator.
     */
    private void startFetchBrowserItem(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    /**
     * Hides loading indicator.
     */
    private void stopFetchBrowserItem() {
        setLoading(false);
    }

    /**
     * Fetches an item revision.
     */
    public void fetchChangeOrder(@NonNull String id, @NonNull Consumer<ItemRevision> result) {
        // The revision is fetched by id, then loadRevision loads its details with the thumbnail
        // option before result receives it.
        addDisposable(
                serverComponent.getConnection().revisions
                        .fetch(id)
                        .flatMap(this::loadRevision)
                        .doOnSubscribe(this::startFetchChangeOrder)
                        .doFinally(this::stopFetchChangeOrder)
                        .subscribe(result, errorHandler::showError));
    }

    /**
     * Shows loading indicator.
     */
    private void startFetchChangeOrder(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    /**
     * Hides loading indicator.
     */
    private void stopFetchChangeOrder() {
        setLoading(false);
    }

    /**
     * Returns view model for the row.
     */
    public FileListItem createEcoViewModel(@NonNull CategoryRef eco) {
        return new FileListItem(eco);
    }

    /**
     * Returns view model for the row.
     */
    public FolderListItem createBrowserViewModel(@NonNull FavoriteFolder folder) {
        return new FolderListItem(folder);
    }

    /**
     * Returns view model for the row.
     */
    public ItemCell createItemViewModel(@NonNull PointRef point) {
        return new ItemCell(point);
    }

    /**
     * Returns view model for the row.
     */
    public EcoRow createChangeOrderViewModel(@NonNull ItemRef item) {
        // ChangeOrderHolder calls this on each bind, so every bind creates a fresh EcoRow.
        return new EcoRow(item);
    }

    /**
     * Returns a LiveData with the favourites that are available.
     */
    @NonNull
    public LiveData<List<Object>> getAvailableItems() {
        // Exposed as read-only LiveData so only this class posts values.
        return availableItems;
    }

    /**
     * Returns a LiveData with the favourites that are no longer available.
     */
    @NonNull
    public LiveData<List<Object>> getUnavailableItems() {
        return unavailableItems;
    }

    /**
     * Loads the favourites shown for the given source fragment tag and splits them
     * into available and unavailable items.
     */
    public void loadItems(String currentUser) {
        Single<Pair<List<Object>, List<Object>>> source;

        // The argument is the tag of the screen that opened favourites; a string switch on null
        // throws NullPointerException, and any unknown tag gives two empty lists so the empty
        // layout shows.
        switch (currentUser) {

            // Favourite change orders
            case "EcoFragment": {
                // Change orders are checked against the server in resolveItemRefs, which already
                // returns the final pair.
                source =
                        changeOrderRepository
                                .getFavorites(serverComponent.getConnection().sessionKey)
                                .flatMap(this::resolveItemRefs);
                break;
            }

            // Favourite files and folders
            case "BrowserFragment": {
                // zip subscribes to both branches and waits for both; if either fails the whole
                // load fails and showError runs. mergePairs puts files before folders in each
                // list.
                source =
                        Single.zip(
                                ecoRepository
                                        .getFavorites(serverComponent.getConnection().sessionKey)
                                        .flatMap(this::resolveCategories),
                                browserRepository
                                        .getFavorites(serverComponent.getConnection().sessionKey)
                                        .flatMap(this::resolveFavoriteFolders),
                                FavouritesViewModel::mergePairs
                        );

                break;
            }

            // Favourite items
            case "ItemsFragment": {
                // Points take two steps: resolvePoints fetches each point's latest revision, then
                // partitionPoints splits on whether that revision matches the point.
                source =
                        itemsRepository.getFavorites(serverComponent.getConnection().sessionKey)
                                .flatMap(this::resolvePoints)
                                .flatMap(FavouritesViewModel::partitionPoints);

                break;
            }

            // No favorites view
            default: {
                // No storage or server call: two empty lists, which makes the adapter show the
                // no-favourites layout.
                source = Single.just(new Pair<>(new ArrayList<>(), new ArrayList<>()));
            }
        }

        // Storage and server work runs on the io scheduler and results come back on the main
        // thread, which LiveData.setValue in publishResults requires.
        addDisposable(
                source
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::startLoadItems)
                        .doFinally(this::stopLoadItems)
                        .subscribe(this::publishResults, errorHandler::showError));
    }

    /**
     * Shows loading spinner.
     */
    private void startLoadItems(io.reactivex.disposables.Disposable d) {
        // Runs on subscription, before any repository read, so the indicator covers both the
        // stored favourites and the server checks.
        setLoading(true);
    }

    /**
     * Hides loading spinner.
     */
    private void stopLoadItems() {
        setLoading(false);
    }

    /**
     * Publishes lists on the result of loadItems().
     *
     * @see #loadItems
     */
    private void publishResults(Pair<List<Object>, List<Object>> pair) {
        // Null halves are skipped so the previous value stays. The unavailable list is posted
        // first, and setValue notifies active observers at once, so the dialog and its cleanup can
        // start before the list itself updates.
        List<Object> availableItems = pair.first;
        List<Object> unavailableItems = pair.second;

        if (unavailableItems != null) {
            this.unavailableItems.setValue(unavailableItems);
        }

        if (availableItems != null) {
            this.availableItems.setValue(availableItems);
        }
    }

    /**
     * Splits the favourite change orders into those whose id is among the request ids
     * returned by the server and those that are not.
     */
    private SingleSource<Pair<List<Object>, List<Object>>> resolveItemRefs(@NonNull List<ItemRef> change_orders) {

        // Empty favourites skip the server round trip.
        if (change_orders.isEmpty()) {
            return Single.just(new Pair<>(new ArrayList<>(), new ArrayList<>()));
        }

        // Keyed by item id. Collectors.toMap throws IllegalStateException on two favourites with
        // the same id, which fails the load through showError, and its HashMap iteration order,
        // not the stored order, decides the order of both result lists.
        final Map<String, ItemRef> itemsMap =
                change_orders.stream().collect(
                        Collectors.toMap(
                                FavouritesViewModel::itemIdOf,
                                FavouritesViewModel::asItemRef));

        // fetchAll receives every favourite id; only returned requests with a non-null requestId
        // count as matches.
        return serverComponent.getConnection().requests
                .fetchAll(itemsMap.keySet())
                .flatMap(itemsWithRequests -> {
                    final Set<String> requestIds =
                            itemsWithRequests.stream()
                                    .filter(FavouritesViewModel::hasRequestId)
                                    .map(FavouritesViewModel::requestIdOf)
                                    .collect(Collectors.toSet());

                    // Example: favourites A, B and C with returned request ids {A, C} give
                    // available [A, C] and unavailable [B], in map order.
                    List<Object> available = itemsMap.keySet().stream()
                            .filter(id -> itemIdInSet(requestIds, id))
                            .map(id -> itemRefById(itemsMap, id))
                            .collect(Collectors.toList());

                    List<Object> unavailable = itemsMap.keySet().stream()
                            .filter(id -> itemIdNotInSet(requestIds, id))
                            .map(id -> itemRefNotInSet(itemsMap, id))
                            .collect(Collectors.toList());

                    // Wrapped in Single.just so the lambda returns the source that flatMap
                    // expects.
                    return Single.just(new Pair<>(available, unavailable));
                });
    }

    private static ItemRef asItemRef(ItemRef item) {
        return item;
    }

    private static String itemIdOf(ItemRef item) {
        return item.id;
    }

    private static boolean itemIdNotInSet(Set<String> ids, String id) {
        return !ids.contains(id);
    }

    private static boolean itemIdInSet(Set<String> ids, String id) {
        return ids.contains(id);
    }

    /**
     * Concatenates the file pair's list before the folder pair's list in each half; every resolve
     * method returns non-null lists, which this needs.
     */
    private static Pair<List<Object>, List<Object>> mergePairs(Pair<List<Object>, List<Object>> ecoPair, Pair<List<Object>, List<Object>> folderPair) {
        final List<Object> available = Stream.concat(ecoPair.first.stream(), folderPair.first.stream()).collect(Collectors.toList());
        final List<Object> unavailable = Stream.concat(ecoPair.second.stream(), folderPair.second.stream()).collect(Collectors.toList());

        return new Pair<>(available, unavailable);
    }

    /**
     * This and itemRefNotInSet do the same lookup; keys come from the map's own key set and toMap
     * rejects null values, so neither returns null.
     */
    private static ItemRef itemRefById(Map<String, ItemRef> itemsMap, String id) {
        return itemsMap.get(id);
    }

    private static ItemRef itemRefNotInSet(Map<String, ItemRef> itemsMap, String id) {
        return itemsMap.get(id);
    }

    /**
     * Returns true if the request ID is set.
     */
    private static boolean hasRequestId(@NonNull Request arg) {
        return arg.requestId != null;
    }

    /**
     * Extracts request ID from a request.
     */
    @NonNull
    private static String requestIdOf(@NonNull Request arg) {
        return arg.requestId;
    }

    /**
     * Splits the favourite files into those whose master ID is returned by the server
     * and those that are not.
     */
    private SingleSource<Pair<List<Object>, List<Object>>> resolveCategories(@NonNull List<CategoryRef> categories) {
        // Mirrors resolveItemRefs for files: favourites are keyed by masterId and those keys are
        // sent to files.fetchAll.
        if (categories.isEmpty()) {
            return Single.just(new Pair<>(new ArrayList<>(), new ArrayList<>()));
        }

        // A duplicate masterId makes toMap throw IllegalStateException, failing the whole Browser
        // load.
        final Map<String, CategoryRef> catMap =
                categories.stream().collect(Collectors.toMap(FavouritesViewModel::categoryKeyOf, FavouritesViewModel::asCategoryRef));

        // A returned file counts only when its fileId is set, yet its masterId is what gets
        // matched. Example: favourites M1 and M2 with returned files (M1, fileId set) and (M2,
        // fileId null) give available [M1] and unavailable [M2].
        return serverComponent.getConnection().files
                .fetchAll(catMap.keySet())
                .flatMap(files -> {
                    // Collect the master IDs of the files returned by the server
                    final Set<String> fileIds =
                            files.stream()
                                    .filter(FavouritesViewModel::hasFileId)
                                    .map(FavouritesViewModel::masterIdOf)
                                    .collect(Collectors.toSet());

                    // Split the favourites by whether the server returned them
                    List<Object> available = catMap.keySet().stream()
                            .filter(id -> categoryIdInSet(fileIds, id))
                            .map(id -> categoryRefById(catMap, id))
                            .collect(Collectors.toList());

                    List<Object> unavailable = catMap.keySet().stream()
                            .filter(id -> categoryIdNotInSet(fileIds, id))
                            .map(id -> categoryRefNotInSet(catMap, id))
                            .collect(Collectors.toList());

                    // The split follows the map's key order, not the stored favourites order.
                    return Single.just(new Pair<>(available, unavailable));
                });
    }

    private static CategoryRef asCategoryRef(CategoryRef category) {
        return category;
    }

    private static String categoryKeyOf(CategoryRef category) {
        return category.masterId;
    }

    private static boolean categoryIdNotInSet(Set<String> fileIds, String id) {
        return !fileIds.contains(id);
    }

    private static boolean categoryIdInSet(Set<String> fileIds, String id) {
        return fileIds.contains(id);
    }

    private static CategoryRef categoryRefById(Map<String, CategoryRef> catMap, String id) {
        return catMap.get(id);
    }

    private static CategoryRef categoryRefNotInSet(Map<String, CategoryRef> catMap, String id) {
        return catMap.get(id);
    }

    /**
     * Returns the master ID of a file.
     */
    @NonNull
    private static String masterIdOf(@NonNull FileInfo arg) {
        return arg.masterId;
    }

    /**
     * Returns true if the file ID is set.
     */
    private static boolean hasFileId(@NonNull FileInfo arg) {
        return arg.fileId != null;
    }

    /**
     * Splits the favourite folders into those whose ID is returned by the server
     * and those that are not.
     */
    private SingleSource<Pair<List<Object>, List<Object>>> resolveFavoriteFolders(@NonNull List<FavoriteFolder> categories) {
        if (categories.isEmpty()) {
            return Single.just(new Pair<>(new ArrayList<>(), new ArrayList<>()));
        }

        // Folders are keyed by the text form of vaultId; a duplicate key makes toMap throw and the
        // load fail.
        final Map<String, FavoriteFolder> catMap =
                categories.stream().collect(Collectors.toMap(FavouritesViewModel::vaultIdOf, FavouritesViewModel::asFavoriteFolder));

        // Returned folders with a null id are ignored. Example: a favourite with vaultId 7 becomes
        // key "7" and is available only if a returned Folder2 has id "7".
        return serverComponent.getConnection().folders
                .fetchAll(catMap.keySet())
                .flatMap(folders -> {
                    // Collect the IDs of the folders returned by the server
                    final Set<String> folderIds =
                            folders.stream()
                                    .filter(FavouritesViewModel::hasFolderId)
                                    .map(FavouritesViewModel::folderIdOf)
                                    .collect(Collectors.toSet());

                    // Split the favourites by whether the server returned them
                    List<Object> available = catMap.keySet().stream()
                            .filter(id -> folderIdInSet(folderIds, id))
                            .map(id -> folderById(catMap, id))
                            .collect(Collectors.toList());

                    List<Object> unavailable = catMap.keySet().stream()
                            .filter(id -> folderIdNotInSet(folderIds, id))
                            .map(id -> folderByMissingId(catMap, id))
                            .collect(Collectors.toList());

                    return Single.just(new Pair<>(available, unavailable));
                });
    }

    private static FavoriteFolder asFavoriteFolder(FavoriteFolder category) {
        return category;
    }

    /**
     * String.valueOf turns the vault id into text so it can be compared with the Folder2.id
     * strings.
     */
    private static String vaultIdOf(FavoriteFolder category) {
        return String.valueOf(category.vaultId);
    }

    private static boolean folderIdNotInSet(Set<String> fileIds, String id) {
        return !fileIds.contains(id);
    }

    private static boolean folderIdInSet(Set<String> fileIds, String id) {
        return fileIds.contains(id);
    }

    private static FavoriteFolder folderById(Map<String, FavoriteFolder> catMap, String id) {
        return catMap.get(id);
    }

    private static FavoriteFolder folderByMissingId(Map<String, FavoriteFolder> catMap, String id) {
        return catMap.get(id);
    }

    /**
     * Returns folder ID or null.
     */
    private static String folderIdOf(@NonNull Folder2 arg) {
        return arg.id;
    }

    /**
     * Returns true if the folder ID is set.
     */
    private static boolean hasFolderId(@NonNull Folder2 arg) {
        return arg.id != null;
    }

    /**
     * Loads the latest revision of every favourite point and pairs it with the point.
     */
    private SingleSource<List<Pair<PointRef, ItemRevision>>> resolvePoints(@NonNull List<PointRef> points) {
        final Map<String, PointRef> pointMap =
                points.stream().collect(Collectors.toMap(FavouritesViewModel::pointKeyOf, FavouritesViewModel::asPointRef));

        // concatMapSingle fetches one point at a time and keeps input order; an empty list yields
        // an empty result without any fetch.
        return Observable
                .fromIterable(points)
                //
                // Load the latest revision of every point
                //
                .concatMapSingle(this::loadPointRevision)
                .toList();
    }

    /**
     * Failures are replaced by a blank ItemRevision, so one missing point does not fail the whole
     * load; partitionPoints then judges that point by the blank revision's itemId.
     */
    private SingleSource<Pair<PointRef, ItemRevision>> loadPointRevision(PointRef point) {
        return serverComponent.getConnection().revisions
                .fetchLatest(point.masterId)
                .onErrorReturnItem(new ItemRevision())
                .map(revision -> pairPointWithRevision(point, revision));
    }

    /**
     * Pairs a point with its loaded revision.
     */
    private static Pair<PointRef, ItemRevision> pairPointWithRevision(@NonNull PointRef point, @NonNull ItemRevision revision) {
        // Keeping the point beside its revision lets partitionPoints put the point itself, not the
        // revision, into the lists.
        return new Pair<>(point, revision);
    }

    /**
     * Points whose ID matches the loaded revision are available, the others are not.
     */
    private static SingleSource<Pair<List<Object>, List<Object>>> partitionPoints(List<Pair<PointRef, ItemRevision>> pairs) {
        ArrayList<Object> available = new ArrayList();
        ArrayList<Object> unavailable = new ArrayList();

        pairs.forEach(pair -> {
            PointRef point = pair.first;
            ItemRevision revision = pair.second;

            // The revision is fetched by masterId, but availability compares the point's id with
            // the revision's itemId, and point.id must be non-null. Example: point id P1 with
            // revision itemId P1 is available; any other or null itemId makes it unavailable.
            if (point.id.equals(revision.itemId)) {
                available.add(pair.first);
            }
            else {
                unavailable.add(pair.first);
            }
        });

        // Unlike the map-based splits, both lists keep the stored order of the points.
        return Single.just(new Pair<>(available, unavailable));
    }

    private static String pointKeyOf(PointRef category) {
        return category.id;
    }

    private static PointRef asPointRef(PointRef category) {
        return category;
    }

    /**
     * Removes the unavailable favourites from their repositories and empties the
     * unavailable list.
     */
    public void loadChangeOrders() {
        final List<PointRef> points = new ArrayList<>();
        final List<ItemRef> items = new ArrayList<>();
        final List<CategoryRef> categories = new ArrayList<>();
        final List<FavoriteFolder> folders = new ArrayList<>();
        final List<Object> unavailableItems = this.unavailableItems.getValue();

        // Nothing has been published yet, so there is nothing to remove.
        if (unavailableItems == null) {
            return;
        }

        // Each object goes to the list of its type's repository; objects of any other type are
        // skipped.
        for (Object obj : unavailableItems) {
            if (obj instanceof CategoryRef) {
                categories.add((CategoryRef) obj);
            }
            else if (obj instanceof FavoriteFolder) {
                folders.add((FavoriteFolder) obj);
            }
            else if (obj instanceof PointRef) {
                points.add((PointRef) obj);
            }
            else if (obj instanceof ItemRef) {
                items.add((ItemRef) obj);
            }
        }

        // mergeArray runs the four removals together, empty lists included, and completes only
        // when all complete; if any fails, showError runs and the unavailable list is kept. On
        // success the list is emptied, which re-notifies the fragment, whose dialog code ignores
        // an empty list.
        addDisposable(
                io.reactivex.Completable.mergeArray(ecoRepository
                                        .removeAll(categories),
                                browserRepository
                                        .removeAll(folders),
                                itemsRepository
                                        .removeAll(points),
                                changeOrderRepository
                                        .removeAll(items)
                        )
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::startLoadChangeOrders)
                        .doFinally(this::stopLoadChangeOrders)
                        .subscribe(this::clearUnavailableItems, errorHandler::showError));
    }

    /**
     * Shows loading spinner.
     */
    private void startLoadChangeOrders(io.reactivex.disposables.Disposable d) {
        setLoading(true);
    }

    /**
     * Hides loading spinner.
     */
    private void stopLoadChangeOrders() {
        setLoading(false);
    }

    /**
     * Empties the unavailable items list.
     */
    private void clearUnavailableItems() {
        // Posts a new empty list rather than null, so observers receive a non-null value.
        unavailableItems.setValue(new ArrayList<>());
    }

    /**
     * Fetches a single request.
     */
    public void fetchEco(String categoryId, Consumer<Request> result) {
        // Used by change-order rows on click; the id goes to requests.fetch and result receives
        // the Request.
        addDisposable(
                serverComponent.getConnection().requests
                        .fetch(categoryId)
                        .doOnSubscribe(this::startFetchEco)
                        .doFinally(this::stopFetchEco)
                        .subscribe(result, errorHandler::showError));
    }

    /**
     * Shows loading spinner.
     */
    private void startFetchEco(io.reactivex.disposables.Disposable d) {
        setLoading(true);
    }

    /**
     * Hides loading spinner.
     */
    private void stopFetchEco() {
        setLoading(false);
    }

    /**
     * Gets full info for a file.
     */
    private SingleSource<FileInfo> loadFileInfo(@NonNull FileInfo f) {
        // Loads full file details, passing the current thumbnail view option along.
        return serverComponent.getConnection().details
                .loadFileDetails(f, schedulers.viewOptions.getThumbnails());
    }

    /**
     * Gets full info for a revision.
     */
    private SingleSource<ItemRevision> loadRevision(@NonNull ItemRevision rev) {
        // Same as loadFileInfo for revisions, with the same thumbnail option.
        return serverComponent.getConnection().details
                .loadRevisionDetails(rev, schedulers.viewOptions.getThumbnails());
    }

    /**
     * Removes item from available items list and from the database.
     */
    public void removeItem(int position) {
        // position is an adapter position; it matches this list because the adapter copies it in
        // order on every change. An out-of-range position throws IndexOutOfBoundsException.
        List<Object> list = availableItems.getValue();

        if (list != null) {
            // The list held by the LiveData is edited in place and then re-posted, so observers,
            // which keep their own copies, refresh. The row leaves the screen before the
            // repository deletion runs.
            final Object obj = list.remove(position);

            availableItems.setValue(list);

            io.reactivex.Completable single;
            Action doFinally;

            // Each type uses its own repository and start/stop pair; the deletion runs on io and
            // the stop callback runs on the main thread.
            if (obj instanceof CategoryRef) {
                final CategoryRef category = (CategoryRef) obj;
                single =
                        ecoRepository
                                .remove(category)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnSubscribe(this::startRemoveCategory);
                doFinally = this::stopRemoveCategory;
            }
            else if (obj instanceof FavoriteFolder) {
                final FavoriteFolder category = (FavoriteFolder) obj;
                single =
                        browserRepository
                                .remove(category)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnSubscribe(this::startRemoveFolder);
                doFinally = this::stopRemoveFolder;
            }
            else if (obj instanceof PointRef) {
                final PointRef category = (PointRef) obj;
                single =
                        itemsRepository
                                .remove(category)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnSubscribe(this::startRemovePoint);
                doFinally = this::stopRemovePoint;
            }
            else if (obj instanceof ItemRef) {
                final ItemRef item = (ItemRef) obj;
                single =
                        changeOrderRepository
                                .remove(item)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnSubscribe(this::startRemoveChangeOrder);
                doFinally = this::stopRemoveChangeOrder;
            }
            else {
                // An object of another type has already left the list, but no repository is
                // touched.
                return;
            }

            // subscribe() is given no callbacks; doFinally clears the loading flag however the
            // deletion ends.
            addDisposable(
                    single
                            .doFinally(doFinally)
                            .subscribe());
        }
    }

    /**
     * Shows loading indicator.
     */
    private void startRemoveCategory(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    /**
     * Hides loading indicator.
     */
    private void stopRemoveCategory() {
        setLoading(false);
    }

    private void startRemoveFolder(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void stopRemoveFolder() {
        setLoading(false);
    }

    private void startRemovePoint(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void stopRemovePoint() {
        setLoading(false);
    }

    /**
     * Shows loading indicator.
     */
    private void startRemoveChangeOrder(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    /**
     * Hides loading indicator.
     */
    private void stopRemoveChangeOrder() {
        setLoading(false);
    }
}
