/*
 * Backs a folder details screen. onFolderChanged stores the current folder, publishes its list
 * item with its lifecycle, checks the local favorite record and the remote notification
 * subscription, and loads its property rows into LiveData that the screen observes. Move, rename,
 * state change and category assignment all call back into onFolderChanged with the folder the
 * server returns, so the screen refreshes through one path. Delete, share and favorite edits
 * report through toasts, analytics and app-wide folder events instead. The three inner helpers use
 * the outer folder field and connection and add their subscriptions to the same disposable set.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.settings.PropertySorter;

import app.session.ConnectionManager;
import app.session.WorkgroupClient;
import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import repository.RepositoryProvider;
import app.docmodel.Folder2;
import app.docmodel.ItemType;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectType;
import app.docmodel.PropertyValue;
import app.docmodel.Tag;
import static analytics.Analytics.getInstance;
import app.folder.FavoriteFolder;
import app.folder.FolderDao;
import sync.RemoteItem;
import app.ui.BaseViewModel;
import app.ui.FolderListItem;
import app.ui.PropertyRow;

import io.reactivex.functions.Consumer;
import io.reactivex.CompletableSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one folder screen. Most actions read `folder` without a null check, so
 * onFolderChanged must run before them. Only FavoriteManager.disableNotifications and enableNotifications guard
 * against a missing folder.
 */
public class FolderInfoViewModel extends BaseViewModel {

    /**
     * These are inner-class helpers. Each reads the outer folder field, so they act on whichever
     * folder onFolderChanged last stored.
     */
    public final StateChanger stateChanger = new StateChanger();
    public final DestinationPicker destinationPicker = new DestinationPicker();

    public final FavoriteManager favoriteManager = new FavoriteManager();

    private final VaultNotificationService notificationService;
    private final ConnectionManager session;
    private final FolderDao repository;

    /**
     * Holds the unfiltered property values. updateContents posts them before filtering, while
     * getContents exposes the filtered items instead.
     */
    private final MutableLiveData<List<PropertyValue>> contents = new MutableLiveData<>();
    /**
     * Copy of the property definitions last passed to the query in loadContents.
     */
    private final MutableLiveData<List<ItemType>> attributes = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyRow>> items = new MutableLiveData<>();
    /**
     * True when the local database holds at least one favorite record for this folder in the
     * current vault. It is separate from FavoriteManager's remote notification flag.
     */
    private final MutableLiveData<Boolean> hasFavorite = new MutableLiveData<>();
    private final MutableLiveData<FolderListItem> folderInfo = new MutableLiveData<>();

    private Folder2 folder;

    private final MessageSink toaster;
    private final FileIntentLauncher linkSender;
    private final Settings userSettings;
    private final Analytics analytics;

    public FolderInfoViewModel(
            RepositoryProvider repositories,
            MessageSink toaster,
            FileIntentLauncher linkSender,
            Settings userSettings,
            ConnectionManager session,
            VaultNotificationService notificationService,
            Analytics analytics
    ) {
        this.session = session;
        this.repository = repositories.getFolderDao();
        this.toaster = toaster;
        this.linkSender = linkSender;
        this.userSettings = userSettings;
        this.notificationService = notificationService;
        this.analytics = analytics;
    }

    /**
     * Must run before the other refresh steps because it assigns the folder field they read. The
     * lifecycle definition stays null when the folder has no lifecycle or when the id is not in
     * the connection's definitions map.
     */
    private void updateFolderInfo(Folder2 folder) {
        this.folder = folder;

        LifeCycleDefinition lifeCycle = null;
        if (folder.lifecycle != null) {
            lifeCycle = session.getConnection().definitions.lifeCycleDefinitions.get(this.folder.lifecycle.lifecycleDefId);
        }

        FolderListItem folderInfo = new FolderListItem(this.folder, null, lifeCycle);
        this.folderInfo.postValue(folderInfo);
    }

    /**
     * The record is keyed by the connection's cacheKey, the same key that refreshFavoriteState and
     * removeFromFavoriteList filter by, so a record added here is found by them. Category data is
     * copied only when the folder has a category whose id resolves to a known tag.
     */
    private FavoriteFolder buildFavoriteRequest() {
        FavoriteFolder record = new FavoriteFolder(folder);
        record.setVault(session.getConnection().cacheKey);
        if (folder.category != null) {
            Tag tag = session.getConnection().definitions.descriptorsByKey.get(folder.category.catId);
            if (tag != null) {
                record.populateFromRow(tag);
            }
        }

        return record;
    }

    /**
     * The new row id is not used. The state is re-read from the database instead, which re-posts
     * hasFavorite.
     */
    private void onAddedToFavorites(Long favoriteId) {
        refreshFavoriteState();
        toaster.showMessage(R.string.toast_folderSuccessAddToFav);
    }

    private void onAddToFavoritesError(Throwable error) {
        toaster.showMessage(R.string.toast_folderUnableAddToFav);
    }

    /**
     * Runs on the io scheduler, because refreshFavoriteState has no observeOn, which is why
     * postValue is used rather than setValue.
     */
    private void updateFavoriteState(List<FavoriteFolder> items) {
        boolean favorite = items != null && !items.isEmpty();
        hasFavorite.postValue(favorite);
    }

    /**
     * Receives the restrictions found for the folder. With none, the delete request itself is
     * returned. With any, the stream fails with the restriction message, which deleteFolder hands
     * to the caller's error handler.
     */
    private CompletableSource validateDelete(List<?> cannotDeleteItems) {
        if (cannotDeleteItems.isEmpty()) {
            return session.getConnection().fileApi.deleteFolder(folder);
        } else {
            String message = App.getAppResources().getString(R.string.toast_deleteSelectedObjectsRestriction);
            Exception exception = new Exception(message);
            return io.reactivex.Completable.error(exception);
        }
    }

    private void showDeleteLoading(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideDeleteLoading() {
        setLoading(false);
    }

    /**
     * Posts the deleted folder on the app-wide folder events after the toast and the analytics
     * event.
     */
    private void onFolderDeleted() {
        toaster.showMessage(R.string.toast_folderSuccessDelete);

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_folder_delete, new HashMap<String, Object>() {
            {
                put("via", "more menu");
            }
        });
        getInstance().folders.deleted.post(folder);
    }

    private static void propagateError(Consumer<? super Throwable> handler, Throwable error) throws Exception {
        handler.accept(error);
    }

    /**
     * Only the first matching record is deleted. When nothing matches, the failure toast is shown
     * without a database call.
     */
    private void removeFromFavorites(List<FavoriteFolder> favorites) {
        if (favorites != null && !favorites.isEmpty()) {
            addDisposable(repository.delete(favorites.get(0))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onRemovedFromFavorites,
                            this::onRemoveFromFavoritesError));

        } else {
            toaster.showMessage(R.string.toast_folderUnableDeleteFromFav);
        }
    }

    private void onFavoriteLookupError(Throwable error) {
        toaster.showMessage(R.string.toast_folderUnableDeleteFromFav);
    }

    private void onRemovedFromFavorites() {
        refreshFavoriteState();
        toaster.showMessage(R.string.toast_folderSuccessDeleteFromFav);
    }

    private void onRemoveFromFavoritesError(Throwable error) {
        toaster.showMessage(R.string.toast_folderUnableDeleteFromFav);
    }

    private void showContentsLoading(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideContentsLoading() {
        setLoading(false);
    }

    /**
     * Maps definitions by id, then keeps values whose type is not Image and whose definition id
     * the user's item filter shows. A value whose id has no definition gets a null def, and with
     * duplicate ids the later definition wins. Example: values A (Text, visible), B (Image) and C
     * (Text, hidden) yield one row for A, which is then ordered by the saved sort order.
     */
    private void updateContents(Collection<ItemType> attrs, List<PropertyValue> contents) {
        this.contents.postValue(contents);

        Map<String, ItemType> idMap = new HashMap<>();
        for (ItemType attr : attrs) {
            idMap.put(attr.id, attr);
        }

        List<PropertyRow> rows = new ArrayList<>();

        for (int i = 0; i < contents.size(); i++) {
            PropertyValue attr = contents.get(i);
            if (!attr.valType.equals("Image") && userSettings.itemFilter.isVisible(attr.propDefId)) {
                ItemType def = idMap.get(attr.propDefId);
                rows.add(new PropertyRow(attr, def));
            }
        }

        PropertySorter.sortOtherItems(userSettings.itemFilter.getSortOrder(), rows);
        items.postValue(rows);
    }

    private void showMoveLoading(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideMoveLoading() {
        setLoading(false);
    }

    /**
     * Refreshes this screen from the re-fetched folder before announcing the move app-wide.
     */
    private void onMoved(Folder2 folder) {
        onFolderChanged(folder);
        getInstance().folders.moved.post(folder);
        toaster.showMessage(R.string.toast_successMove);
    }

    private void onMoveError(Throwable error) {
        toaster.showMessageWithError(R.string.toast_unableMove, error);
    }

    /**
     * Updates this screen first, so the caller's callback sees the view model already pointing at
     * the renamed folder.
     */
    private void onRenamed(Consumer<? super Folder2> handler, Folder2 folder) throws Exception {
        onFolderChanged(folder);
        handler.accept(folder);
    }

    private void onRenameError(Throwable error) {
        toaster.showMessageWithError(R.string.toast_folderUnableRename, error);
    }

    /**
     * The parent comes from shareFolder, and when it is absent nothing is shared. Example: parent
     * fullName $/Projects and name A B give $/Projects/A B, which URLEncoder turns into
     * %24%2FProjects%2FA+B. The declared exception cannot arise in practice, since every Java
     * platform supports UTF-8.
     */
    private void sendFolderLink(Folder2 parent) throws UnsupportedEncodingException {
        if (parent == null) {
            return;
        }

        // The path is encoded once as a whole, so its slashes become %2F inside the ObjectId
        // parameter.
        String folderPath = parent.fullName + "/" + folder.name;
        String encodedFolderPath = URLEncoder.encode(folderPath, "utf-8");

        String link =
                session.getConnection().serverUrl +
                "/AutodeskDM/Services/EntityDataCommandRequest.aspx?Vault=" +
                URLEncoder.encode(session.getConnection().vaultName, "utf-8") +
                "&ObjectId=" +
                encodedFolderPath +
                "&ObjectType=Folder&Command=Select";

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_sendLink, new HashMap<String, Object>() {
            {
                put("type", "folder");
            }
        });
        linkSender.shareLink(link, session.getConnection().vaultName);
    }

    /**
     * After the move completes, the folder is fetched again by id so that onMoved gets the
     * server's updated copy. Loading shows on subscribe, and doFinally clears it on success or
     * error.
     */
    public void moveFolder(Folder2 destination) {
        addDisposable(
                session.getConnection().fileApi.moveFolder(folder, destination)
                        .andThen(session.getConnection().fileApi.getFolder(folder.id))
                        .doOnSubscribe(this::showMoveLoading)
                        .doFinally(this::hideMoveLoading)
                        .subscribe(this::onMoved, this::onMoveError)
        );
    }

    /**
     * Shows no loading state. On success the view model refreshes before onSuccess runs; on
     * failure a toast with the error is shown.
     */
    public void renameFolder(String newName, Consumer<Folder2> onSuccess) {
        addDisposable(
                session.getConnection().fileApi.renameFolder(folder, newName)
                        .subscribe(f -> onRenamed(onSuccess, f), this::onRenameError));
    }

    /**
     * Needs the parent folder to build the path, so it fetches the parent by parentId first and
     * then builds the link in sendFolderLink.
     */
    public void shareFolder() {
        String parentId = folder.parentId;
        addDisposable(
                session.getConnection().fileApi.getFolder(parentId)
                        .subscribe(this::sendFolderLink, toaster::showError));
    }

    public void addToFavorites() {
        FavoriteFolder record = buildFavoriteRequest();

        // The insert runs on the io scheduler, and its result is delivered on the main thread.
        addDisposable(repository.insertAndGetId(record)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onAddedToFavorites, this::onAddToFavoritesError));
    }

    /**
     * Looks up favorite records for the current cacheKey and folder id. A non-empty result sets
     * hasFavorite to true.
     */
    public void refreshFavoriteState() {
        addDisposable(
                repository.observeFoldersByVaultAndId(
                    session.getConnection().cacheKey,
                    folder.id
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                 .subscribe(this::updateFavoriteState, toaster::showError));
    }

    /**
     * First asks the server for restrictions that block deletion, then deletes only when there are
     * none. Server failures and the restriction message both go to onError, and the loading flag
     * spans the whole chain.
     */
    public void deleteFolder(Consumer<? super Throwable> onError) {
        addDisposable(
                session.getConnection().fileApi.findDeleteRestrictions(folder)
                        .flatMapCompletable(this::validateDelete)
                        .doOnSubscribe(this::showDeleteLoading)
                        .doFinally(this::hideDeleteLoading)
                        .subscribe(
                                this::onFolderDeleted,
                                e -> propagateError(onError, e))
        );
    }

    /**
     * Looks up the matching favorite records first, so the delete works on the stored record
     * rather than on one built from the folder.
     */
    public void removeFromFavoriteList() {
        addDisposable(repository.observeFoldersByVaultAndId(
                session.getConnection().cacheKey, folder.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::removeFromFavorites, this::onFavoriteLookupError));
    }

    public LiveData<Boolean> getHasFavorite() {
        return hasFavorite;
    }

    public Folder2 getFolder() {
        return folder;
    }

    public LiveData<FolderListItem> getFolderInfo() {
        return folderInfo;
    }

    /**
     * Returns the filtered, sorted rows, not the raw values held in contents.
     */
    public LiveData<List<PropertyRow>> getContents() {
        return items;
    }

    public boolean isVaultReachable() {
        return !session.getConnection().isOffline();
    }

    /**
     * updateFolderInfo goes first because refreshFavoriteState and loadContents read the folder
     * field it sets. checkFavorite is given the folder directly.
     */
    public void onFolderChanged(Folder2 folder) {
        updateFolderInfo(folder);
        favoriteManager.checkFavorite(folder);
        refreshFavoriteState();
        loadContents();
    }

    /**
     * The query covers every known property definition for this single folder.
     */
    public void loadContents() {
        WorkgroupClient client = session.getConnection();

        Collection<ItemType> attrs = client.definitions.propertiesByName.values();
        // A copy is posted because attrs is the map's live values view.
        attributes.postValue(new ArrayList<>(attrs));

        addDisposable(client.queryPropertiesFor(ObjectType.FOLDER, Collections.singletonList(folder), attrs)
                .doOnSubscribe(this::showContentsLoading)
                .doFinally(this::hideContentsLoading)
                .subscribe(a -> updateContents(attrs, a), toaster::showError));
    }

    /**
     * Lists the states available to the current folder and applies the chosen one.
     */
    public class StateChanger {
        private List<ObjectClass> states;
        private ObjectClass selectedState;

        private void onStateChanged(Folder2 f) {
            onFolderChanged(f);
            getInstance().folders.stateChanged.post(f);
        }

        private void onStateChangeError(Throwable error) {
            toaster.showMessageWithError(R.string.toast_failedChangeState, error);
        }

        private void loadStates(Folder2 folder) {
            states = session.getConnection().definitions.getStatesFor(folder);
        }

        /**
         * Reloads states for the current folder on every call, so selectState indexes into the
         * list from the latest call. Names come back in the same order as the states.
         */
        public List<String> getStateNames() {
            loadStates(folder);

            List<String> result = new ArrayList<>();
            for (ObjectClass state : states) {
                result.add(state.dispName);
            }

            return result;
        }

        /**
         * The index must be within the list that the last getStateNames returned. The call is
         * ignored only when no states are loaded.
         */
        public void selectState(int index) {
            if (states != null && !states.isEmpty()) {
                selectedState = states.get(index);
            }
        }

        /**
         * Sends a change only when a state is selected, the folder has a lifecycle and the chosen
         * state differs from the current one; otherwise it does nothing. On success the folder is
         * refreshed and a stateChanged event is posted.
         */
        public void applyState() {
            if (selectedState != null) {
                if (folder.lifecycle != null && !folder.lifecycle.lifecycleStateId.equals(selectedState.id)) {
                    addDisposable(
                            session.getConnection().attachmentApi.changeState(folder, selectedState)
                                    .subscribe(FolderInfoViewModel.this.stateChanger::onStateChanged, FolderInfoViewModel.this.stateChanger::onStateChangeError));
                }
            }
        }
    }

    /**
     * Offers the connection's tags as categories and assigns one to the current folder.
     */
    public class DestinationPicker {

        private final List<Tag> destinations = new ArrayList<>();

        private static int compareByName(Tag t1, Tag t2) {
            return t1.name.compareTo(t2.name);
        }

        /**
         * Clears and refills one shared list, so a list returned earlier changes too. Sorting uses
         * String.compareTo, which is case-sensitive, so B sorts before a.
         */
        public List<Tag> getCategories() {
            destinations.clear();

            Map<String, Tag> tagMap = session.getConnection().definitions.descriptorsByKey;
            destinations.addAll(tagMap.values());
            Collections.sort(destinations, DestinationPicker::compareByName);

            return destinations;
        }

        private void onDestinationMoved(Folder2 folder) {
            getInstance().folders.tagChanged.post(folder);
            FolderInfoViewModel.this.onFolderChanged(folder);
        }

        /**
         * On success, the tagChanged event is posted before the screen refreshes from the returned
         * folder.
         */
        public void setCategory(Tag destination) {
            addDisposable(session.getConnection()
                    .fileApi.assignTag(folder.id, destination.tagId)
                    .subscribe(this::onDestinationMoved, toaster::showError));
        }
    }

    /**
     * Tracks whether the notification service holds a subscription for the current folder, kept
     * apart from the local favorites in hasFavorite.
     */
    public class FavoriteManager {
        private final MutableLiveData<Boolean> favorite = new MutableLiveData<>();

        private void markNotFavorite() {
            favorite.postValue(false);
        }

        private void markFavorite() {
            favorite.postValue(true);
        }

        /**
         * Example: id 42 matches an item with type 2, id 42 and the connection's vault name, so
         * true is posted. An empty list posts false.
         */
        private void updateFavoriteFlag(Folder2 folder, List<RemoteItem> items) {
            long folderId = 0;
            try {
                folderId = Long.parseLong(folder.id);
            } catch (NumberFormatException e) {
                // a non-numeric id is compared as 0
            }

            // the folder counts as subscribed if an entry of type 2 matches its id in the current vault
            boolean found = false;
            long finalFolderId = folderId;
            for (RemoteItem i : items) {
                if (i.type == 2
                    && i.id == finalFolderId
                    && i.vaultName.equals(session.getConnection().vaultName)
                ) {
                    found = true;
                    break;
                }
            }
            favorite.postValue(found);
        }

        /**
         * Leaves the flag unchanged when notifications are disabled. Otherwise it fetches the
         * workgroup's subscriptions and scans them on the main thread.
         */
        private void checkFavorite(Folder2 folder) {
            if (!notificationService.isEnabled()) {
                return;
            }

            io.reactivex.disposables.Disposable disposable = notificationService.getApi()
                    .getSubscriptions(session.getConnection().workgroupId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            items -> updateFavoriteFlag(folder, items),
                            toaster::showError);

            addDisposable(disposable);
        }

        /**
         * The type string 2 is the same type that updateFavoriteFlag matches. The flag becomes
         * false only after the server confirms, and errors leave it as it was.
         */
        public void disableNotifications() {
            if (!notificationService.isEnabled() || folder == null) {
                return;
            }

            WorkgroupClient client = session.getConnection();
            io.reactivex.disposables.Disposable disposable = notificationService.getApi()
                    .unsubscribe(client.workgroupId, folder.id, String.valueOf(2), client.vaultName)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::markNotFavorite, toaster::showError);

            addDisposable(disposable);
        }

        /**
         * The notification service builds the subscription item from the folder. The flag becomes
         * true only after the server accepts it.
         */
        public void enableNotifications() {
            if (!notificationService.isEnabled() || folder == null) {
                return;
            }


            RemoteItem idToDelete = notificationService.createSubscription(folder);
            io.reactivex.disposables.Disposable disposable = notificationService.getApi()
                    .subscribe(idToDelete)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::markFavorite, toaster::showError);

            addDisposable(disposable);
        }

        public LiveData<Boolean> getNotificationsEnabled() {
            return favorite;
        }
    }
}
