/*
 * Holds the state of a change-order detail screen and publishes it through LiveData. loadEco
 * stores the request in currentEco and fans out to the inner controllers for attachments and
 * links, discussion messages, notification subscription and favorites, and also loads properties,
 * routing members and the creator's photo. Most actions, such as changing state, deleting, sharing
 * a link and favorites, read currentEco, so loadEco has to run first. A state change goes through
 * prepareStateChange, a fresh details fetch and changeState, then reloads the screen with the
 * result. Each RxJava subscription is passed to addDisposable.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.settings.PropertySorter;

import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import app.core.UserProfileRepository;

import app.docmodel.ChangeOrderDetails;
import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.MessageInfo;
import app.docmodel.ObjectRef;
import app.docmodel.ObjectType;
import app.docmodel.PropertyValue;
import app.docmodel.Request;
import app.docmodel.UserRef;

import app.session.ConnectionManager;
import app.session.WorkgroupClient;

import app.ui.BaseViewModel;
import app.ui.EcoRow;
import app.ui.Paginator;
import app.ui.PropertyRow;
import app.ui.UserRow;

import app.help.IsoDate;

import sync.RemoteItem;

import changeorders.FavoriteChangeOrderDao;
import changeorders.ItemRef;

import repository.RepositoryProvider;

import static analytics.Analytics.getInstance;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoInfoViewModel extends BaseViewModel {
    /**
     * Loads the files and linked items of a change order into two LiveData lists, written with
     * postValue, which can be called from any thread.
     */
    public class AttachmentsLoader {
        private final MutableLiveData<List<FileInfo>> attachmentList = new MutableLiveData<>();
        private final MutableLiveData<List<ItemRevision>> linkList = new MutableLiveData<>();

        public MutableLiveData<List<FileInfo>> getAttachments() {
            return attachmentList;
        }

        public MutableLiveData<List<ItemRevision>> getLinks() {
            return linkList;
        }

        private void loadAttachments(Request eco) {
            // Fetches the change-order details, then runs the attachment and link loads; success
            // needs no action because the lists are posted inside the chain, and errors go to the
            // messenger.
            io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.fetchDetails(eco)
                    .flatMapCompletable(this::collectAttachments)
                    .subscribe(AttachmentsLoader::noop, messenger::showError);
            addDisposable(online);
        }

        private static void noop() {
        }

        private io.reactivex.SingleSource fetchAttachment(FileInfo file) {
            return connectionManager.getConnection().thumbnailEnricher.enrichFile(file, settings.viewOptions.getThumbnails());
        }

        /**
         * Sets isExpired on documents listed under attachmentIds before their thumbnails are
         * enriched, while files from fileIds are left as fetched.
         */
        private static FileInfo markAsOpened(FileInfo file) {
            file.isExpired = true;
            return file;
        }

        private io.reactivex.SingleSource fetchAttachmentContent(FileInfo file) {
            return connectionManager.getConnection().thumbnailEnricher.enrichFile(file, settings.viewOptions.getThumbnails());
        }

        private io.reactivex.SingleSource fetchLinkPreview(ItemRevision link) {
            return connectionManager.getConnection().thumbnailEnricher.enrichItemIfNeeded(link, settings.viewOptions.getThumbnails());
        }

        /**
         * Files from fileIds come first, then those from attachmentIds; Single.concat runs them
         * one after another and keeps that order, so with fileIds [a, b] and attachmentIds [c] the
         * posted list is [a, b, c]. Links follow the same pattern.
         */
        private io.reactivex.CompletableSource collectAttachments(ChangeOrderDetails details) {
            List<io.reactivex.Single<FileInfo>> attachments = new ArrayList<>();
            for (String fileId : details.fileIds)
                attachments.add(connectionManager.getConnection().documentApi.fetchDocument(fileId)
                        .flatMap(this::fetchAttachment));
            for (String attachmentId : details.attachmentIds)
                attachments.add(connectionManager.getConnection().documentApi.fetchDocument(attachmentId)
                        .map(AttachmentsLoader::markAsOpened)
                        .flatMap(this::fetchAttachmentContent));
            io.reactivex.Completable loadAttachments = io.reactivex.Completable.complete();
            // With no ids the list is not posted at all, so observers keep whatever value they had
            // before.
            if (!attachments.isEmpty())
                loadAttachments = io.reactivex.Single.concat(attachments)
                        .toList()
                        .doOnSuccess(attachmentList::postValue)
                        .ignoreElement();

            List<io.reactivex.Single<ItemRevision>> links = new ArrayList<>();
            for (String itemId : details.itemIds) {
                links.add(connectionManager.getConnection().itemApi.fetchItem(itemId)
                        .flatMap(this::fetchLinkPreview));
            }
            io.reactivex.Completable loadLinks = io.reactivex.Completable.complete();
            if (!links.isEmpty())
                loadLinks = io.reactivex.Single.concat(links)
                        .toList()
                        .doOnSuccess(linkList::postValue)
                        .ignoreElement();

            // Both loads run together, and an error in either fails the completable and reaches
            // the error handler in loadAttachments.
            return io.reactivex.Completable.mergeArray(loadAttachments, loadLinks);
        }
    }

    /**
     * Tracks whether the user is subscribed to notifications for the current change order; each
     * result is observed on the main thread because it is written with setValue.
     */
    public class SubscriptionController {
        private final MutableLiveData<Boolean> subscribed = new MutableLiveData<>();

        private void checkSubscription(Request eco) {
            // When the notification service is unavailable, subscribed is never set and observers
            // see no value.
            if (!notificationService.isAvailable())
                return;

            io.reactivex.disposables.Disposable online = notificationService.getApi().getSubscriptions(connectionManager.getConnection().workgroupId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(subscription -> updateSubscription(eco, subscription), messenger::showError);
            addDisposable(online);
        }

        // Subscribed when an entry of type 1 (a request) points at this change order in the current vault.
        private void updateSubscription(Request eco, List<RemoteItem> subscriptions) {
            for (RemoteItem item : subscriptions) {
                // A requestId that does not parse as a long leaves the id at 0; for "42" the check
                // compares entries against 42.
                long referencedItemId = 0;
                try {
                    referencedItemId = Long.parseLong(eco.requestId);
                } catch (NumberFormatException ignored) {
                }

                if (item.type == 1 && item.id == referencedItemId
                        && item.vaultName.equals(connectionManager.getConnection().vaultName)) {
                    subscribed.setValue(true);
                    return;
                }
            }
            // Reached when no entry matches, including when the subscription list is empty.
            subscribed.setValue(false);
        }

        public void subscribe() {
            if (!notificationService.isAvailable())
                return;
            // Guards against being called before loadEco has stored a change order.
            if (currentEco == null)
                return;
            WorkgroupClient connection = connectionManager.getConnection();
            // Subscribes with type "1", the type updateSubscription and unsubscribe use.
            io.reactivex.disposables.Disposable online = notificationService.getApi().subscribeEco(connection.workgroupId, currentEco.requestId, String.valueOf(1), connection.vaultName)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::setSubscribed, messenger::showError);
            addDisposable(online);
        }

        public void unsubscribe() {
            if (!notificationService.isAvailable())
                return;
            if (currentEco == null)
                return;
            // Converts the current change order into the item the notification API uses to
            // identify the subscription.
            RemoteItem object = notificationService.toRemoteItem(currentEco);
            io.reactivex.disposables.Disposable online = notificationService.getApi().unsubscribe(object)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::setUnsubscribed, messenger::showError);
            addDisposable(online);
        }

        private void setUnsubscribed() {
            subscribed.setValue(false);
        }

        private void setSubscribed() {
            subscribed.setValue(true);
        }

        public LiveData<Boolean> getSubscribed() {
            return subscribed;
        }
    }

    /**
     * Loads and sends the discussion messages of the current change order. loadMessageList records
     * the request and fetchDetails records the details, and sendMessage needs both, so it does
     * nothing until a load has found a forum.
     */
    public class MessagesController {
        private final MutableLiveData<List<MessageInfo>> messageList = new MutableLiveData<>();
        private final MutableLiveData<String> draft = new MutableLiveData<>();
        private Request request;
        private ChangeOrderDetails details;

        private io.reactivex.SingleSource<FileInfo> fetchItemPreview(FileInfo file) {
            return connectionManager.getConnection().thumbnailEnricher.enrichFile(file, settings.viewOptions.getThumbnails());
        }

        public void openFile(String srcFileId, io.reactivex.functions.Consumer<? super FileInfo> onNext) {
            io.reactivex.disposables.Disposable online = connectionManager.getConnection().documentApi.fetchDocument(srcFileId)
                    .flatMap(this::fetchItemPreview)
                    .subscribe(onNext, messenger::showError);
            addDisposable(online);
        }

        private io.reactivex.SingleSource<List<MessageInfo>> fetchDetails(ChangeOrderDetails changeOrder) {
            // Without details or a forum id the list becomes empty, and details keep their
            // previous value.
            if (changeOrder == null || changeOrder.forumId == null)
                return io.reactivex.Single.just(new ArrayList<>());
            details = changeOrder;
            return connectionManager.getConnection().changeOrderApi.fetchMessages(changeOrder.forumId);
        }

        private void onSendStarted(io.reactivex.disposables.Disposable disposable) {
            setLoading(true);
        }

        private void onSendFinished() {
            setLoading(false);
        }

        private void onSendRetryStarted(io.reactivex.disposables.Disposable disposable) {
            setLoading(true);
        }

        private void onSendRetryFinished() {
            setLoading(false);
        }

        private void onMessagesLoaded(List<MessageInfo> messages) {
            // Sorts the received list in place by date, oldest first, before publishing it.
            Collections.sort(messages, MessagesController::compareByDate);
            messageList.setValue(messages);
        }

        private static int compareByDate(MessageInfo a, MessageInfo b) {
            return a.date.compareTo(b.date);
        }

        private void loadMessageList(Request eco) {
            this.request = eco;

            io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.fetchDetails(eco)
                    .flatMap(this::fetchDetails)
                    .doOnSubscribe(this::onSendStarted)
                    .doFinally(this::onSendFinished)
                    .subscribe(this::onMessagesLoaded, messenger::showError);
            addDisposable(online);
        }

        public LiveData<List<MessageInfo>> getMessages() {
            return messageList;
        }

        public LiveData<String> getDraft() {
            return draft;
        }

        public void setDraft(String text) {
            draft.setValue(text);
        }

        public MessageViewBinder createMessageBinder(MessageInfo info) {
            return new MessageViewBinder(info, connectionManager.getConnection().workgroupId);
        }

        public void sendMessage(String msgBody) {
            if (request != null && details != null) {
                // Posts the message with "0" and the workgroup id, then refetches the forum so the
                // published list includes the new entry; the loading flag covers the whole
                // sequence.
                io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.postMessage(request, details, "0", msgBody, connectionManager.getConnection().workgroupId)
                        .andThen(connectionManager.getConnection().changeOrderApi.fetchMessages(details.forumId))
                        .doOnSubscribe(this::onSendRetryStarted)
                        .doFinally(this::onSendRetryFinished)
                        .subscribe(this::onMessagesLoaded, messenger::showError);
                addDisposable(online);
                // The analytics event is recorded when the send is started, whatever its outcome.
                analytics.trackEventWithProps(R.string.mixpanel_waypoint_eco_send_message, new HashMap<String, Object>() {{
                    put("state", "send");
                }});
            }
        }

        public void reloadMessages() {
            // Reuses the request stored by the last loadMessageList call.
            loadMessageList(request);
        }
    }

    /**
     * Adds and removes the current change order in the local favorites store, keyed by the
     * connection's cache key and the request id, and exposes whether it is a favorite.
     */
    public class FavoriteController {
        private final MutableLiveData<Boolean> favorite = new MutableLiveData<>();
        private final FavoriteChangeOrderDao favoriteDao;

        public FavoriteController(FavoriteChangeOrderDao favoriteDao) {
            this.favoriteDao = favoriteDao;
        }

        public LiveData<Boolean> getIsFavorite() {
            return favorite;
        }

        /**
         * Runs on the io scheduler without switching back, which is why onFavoritesLoaded
         * publishes with postValue. It reads currentEco, so loadEco must have set it.
         */
        private void reloadFavorites() {
            io.reactivex.disposables.Disposable online = favoriteDao.getFavorites(connectionManager.getConnection().cacheKey, currentEco.requestId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::onFavoritesLoaded);
            addDisposable(online);
        }

        private ItemRef buildFavoriteItem() {
            ItemRef favorite = new ItemRef(currentEco);
            favorite.setCacheKey(connectionManager.getConnection().cacheKey);
            return favorite;
        }

        private void onAddedToFavorites(Long id) {
            // Re-queries the store after adding so isFavorite reflects the new entry.
            reloadFavorites();
            messenger.showMessage(R.string.toast_changeOrderSuccessAddToFav);
        }

        private void onAddFavoriteError(Throwable error) {
            messenger.showMessage(R.string.toast_changeOrderUnableAddToFav);
        }

        public void addToFavorites() {
            // The entry is built from currentEco and tagged with the connection's cache key, the
            // same key reloadFavorites queries by.
            ItemRef favoriteItem = buildFavoriteItem();
            io.reactivex.disposables.Disposable online = favoriteDao.add(favoriteItem)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onAddedToFavorites, this::onAddFavoriteError);
            addDisposable(online);
        }

        private void onFavoritesLoaded(List<ItemRef> favorites) {
            // A null result and an empty result both mean not a favorite.
            boolean isFavorite = favorites != null && !favorites.isEmpty();
            favorite.postValue(isFavorite);
        }

        private void onRemovedFromFavorites() {
            reloadFavorites();
            messenger.showMessage(R.string.toast_changeOrderSuccessDeleteFromFav);
        }

        private void onRemoveFavoriteError(Throwable error) {
            messenger.showMessage(R.string.toast_changeOrderUnableDeleteFromFav);
        }

        private void removeFromFavorites(List<ItemRef> list) {
            if (list != null && !list.isEmpty()) {
                // Only the first matching entry is removed; reloadFavorites then reports whether
                // any entries remain.
                io.reactivex.disposables.Disposable online = favoriteDao.remove(list.get(0))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onRemovedFromFavorites, this::onRemoveFavoriteError);
                addDisposable(online);
            } else {
                // An empty lookup shows the same failure message as a failed removal.
                messenger.showMessage(R.string.toast_changeOrderUnableDeleteFromFav);
            }
        }

        private void onFavoriteLookupError(Throwable error) {
            messenger.showMessage(R.string.toast_changeOrderUnableDeleteFromFav);
        }

        /**
         * Looks up the stored entries for the current change order and hands them to
         * removeFromFavorites, so this call removes the favorite rather than only checking it.
         */
        public void checkFavorite() {
            io.reactivex.disposables.Disposable online = favoriteDao.getFavorites(connectionManager.getConnection().cacheKey, currentEco.requestId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::removeFromFavorites, this::onFavoriteLookupError);
            addDisposable(online);
        }
    }

    private final ConnectionManager connectionManager;
    private final MessageSink messenger;
    private final FileIntentLauncher sharer;
    private final Settings settings;
    private final VaultNotificationService notificationService;
    private final Analytics analytics;
    /**
     * The change order being shown; set by loadEco and read by the controllers and actions, and
     * null until the first load.
     */
    private Request currentEco;

    private final MutableLiveData<String> ecoDescription = new MutableLiveData<>();
    private final MutableLiveData<EcoRow> ecoData = new MutableLiveData<>();
    private final UserProfileRepository infoService;
    private final MutableLiveData<String> ecoCode = new MutableLiveData<>();
    private final MutableLiveData<String> ecoOwner = new MutableLiveData<>();
    private final MutableLiveData<String> ecoStateName = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isStarred = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyRow>> fileItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading2 = new MutableLiveData<>();
    private final MutableLiveData<List<UserRef>> history = new MutableLiveData<>();
    private final MutableLiveData<String> stateName = new MutableLiveData<>();
    private final MutableLiveData<String> lastComment = new MutableLiveData<>();
    public final FavoriteController favorites;
    public final SubscriptionController subscriptions = new SubscriptionController();
    public final AttachmentsLoader attachments = new AttachmentsLoader();
    public final Paginator ecoRepository;
    public final MessagesController messages = new MessagesController();

    public EcoInfoViewModel(ConnectionManager connectionManager, RepositoryProvider repositoryProvider, UserProfileRepository infoService, MessageSink messenger, FileIntentLauncher sharer, Settings userSettings, VaultNotificationService notificationService, Analytics analytics) {
        this.connectionManager = connectionManager;
        this.infoService = infoService;
        this.messenger = messenger;
        this.sharer = sharer;
        this.settings = userSettings;
        this.notificationService = notificationService;
        this.analytics = analytics;
        // favorites needs the DAO from the repository provider, so it is created here rather than
        // at the field.
        this.favorites = new FavoriteController(repositoryProvider.getChangeOrderDao());
        ecoRepository = new Paginator(connectionManager);
    }

    private io.reactivex.SingleSource<Request> requestStateChange(Request details, ObjectRef state, String comment, ChangeOrderDetails response) {
        return connectionManager.getConnection().changeOrderApi.changeState(details, state, response, "0", comment, connectionManager.getConnection().workgroupId);
    }

    /**
     * Fetches fresh details for ref and passes them, with the chosen state and comment, to
     * changeState, which returns the updated request.
     */
    private io.reactivex.SingleSource<Request> changeStateAndRefresh(ObjectRef state, String comment, Request ref) {
        return connectionManager.getConnection().changeOrderApi.fetchDetails(ref)
                .flatMap(response -> requestStateChange(ref, state, comment, response));
    }

    /**
     * The event reads currentEco's state name before loadEco replaces currentEco with newEco, so
     * this order records the old and new states. Afterwards the new request is posted on the event
     * hub from getInstance.
     */
    private void onStateChanged(final Request newEco) {
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_eco_stateChange, new HashMap<String, Object>() {{
            put("fromState", currentEco.stateDisplayName);
            put("toState", newEco.stateDisplayName);
        }});
        loadEco(newEco);
        analytics.Analytics eventHub = getInstance();
        eventHub.events.stateChanges.post(newEco);
    }

    private void onStateChangeError(ObjectRef state, Throwable error) {
        // Refreshes the change order for the attempted state and reloads the screen with the
        // result, then reports the original error.
        io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.refreshState(currentEco, state)
                .subscribe(this::loadEco, messenger::showError);
        addDisposable(online);
        messenger.showError(error);
    }

    private void onActionStarted(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onActionFinished() {
        setLoading(false);
    }

    private void onDeleteSuccess() {
        analytics.Analytics eventHub = getInstance();
        eventHub.events.deletes.post(currentEco);
        messenger.showMessage(R.string.toast_changeOrderSuccessDelete);
    }

    private void onDeleteError(Throwable error) {
        messenger.showError(error);
    }

    private static void ignoreError(Throwable error) {
    }

    private void onChangeStarted(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onChangeFinished() {
        setLoading(false);
    }

    private void onFavoriteStarted(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onFavoriteFinished() {
        setLoading(false);
    }

    /**
     * Turns property values into display rows. Each value's definition is found by propDefId in a
     * map built from metadata, where a later definition with the same id replaces an earlier one.
     * Image values and values the browser filter does not allow are skipped, and a value without a
     * matching definition gets a null definition.
     */
    private void buildMessages(Collection<ItemType> metadata, List<PropertyValue> props) {
        Map<String, ItemType> defs = new HashMap<>();
        for (ItemType prop : metadata)
            defs.put(prop.id, prop);

        List<PropertyRow> visible = new ArrayList<>();
        for (int n = 0; n < props.size(); n++) {
            PropertyValue value = props.get(n);
            if (!value.valType.equals("Image")) {
                if (settings.browserFilter.isAllowed(value.propDefId)) {
                    ItemType prop = defs.get(value.propDefId);
                    PropertyRow row = new PropertyRow(value, prop);
                    visible.add(row);
                }
            }
        }

        // Rows are sorted according to the filter's committed state before publishing.
        PropertySorter.sortChangeOrderItems(settings.browserFilter.commitState(), visible);
        fileItems.setValue(visible);
    }

    public void loadEco(Request eco) {
        // Stored first because reloadFavorites and loadMessages, called below, read currentEco.
        currentEco = eco;
        EcoRow row = ecoRepository.toEcoRow(eco);
        io.reactivex.disposables.Disposable online = row.requestThumbnail(connectionManager);
        addDisposable(online);
        ecoData.setValue(row);

        attachments.loadAttachments(eco);
        messages.loadMessageList(eco);
        subscriptions.checkSubscription(eco);
        favorites.reloadFavorites();

        // Screen fields are filled from the request: description gets the number, ecoStateName the
        // description, ecoOwner the formatted deadline, isStarred the overdue flag, ecoCode the
        // formatted creation date and stateName the creator's name.
        ecoDescription.setValue(eco.number);
        ecoStateName.setValue(eco.description);

        IsoDate dueDate = new IsoDate(eco.deadline);
        ecoOwner.setValue(dueDate.formatDateTime());
        isStarred.setValue(currentEco.isOverdue());

        IsoDate createDate = new IsoDate(eco.createDate);
        ecoCode.setValue(createDate.formatDateTime());
        stateName.setValue(eco.createUserName);

        // The creator's profile photo goes to lastComment; failures are ignored, so a missing
        // photo shows no error.
        io.reactivex.disposables.Disposable online2 = infoService.getProfilePhoto(eco.createUserId)
                .subscribe(lastComment::postValue, EcoInfoViewModel::ignoreError);
        addDisposable(online2);

        // Routing members go to history while the loading flag is shown.
        online = connectionManager.getConnection().changeOrderApi.getRoutingMembersByChangeOrderId(eco.requestId)
                .doOnSubscribe(this::onChangeStarted)
                .doFinally(this::onChangeFinished)
                .subscribe(history::postValue, messenger::showError);
        addDisposable(online);

        loadMessages();
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_eco_open, new HashMap<String, Object>() {{
            put("from", "list");
        }});
    }

    public void downloadFile(UserRow row) {
        io.reactivex.disposables.Disposable online = row.loadThumbnail(infoService);
        addDisposable(online);
    }

    public void loadMessages() {
        // All property definitions of the connection are queried for the current change order, and
        // the same collection is used again to look up definitions in buildMessages.
        Collection<ItemType> props = connectionManager.getConnection().definitions.paramsByName.values();
        ObjectType objType = ObjectType.CHANGE_ORDER;

        io.reactivex.disposables.Disposable online = connectionManager.getConnection().queryPropertiesFor(objType, Collections.singletonList(currentEco), props)
                .doOnSubscribe(this::onFavoriteStarted)
                .doFinally(this::onFavoriteFinished)
                .subscribe(propList -> buildMessages(props, propList), messenger::showError);
        addDisposable(online);
    }

    public void sendLink() {
        try {
            // Both the number and the vault name are URL-encoded as UTF-8, so a vault named "My
            // Vault" appears as "My+Vault". Java always supports UTF-8, but the checked exception
            // must still be caught.
            String ecoId = URLEncoder.encode(currentEco.number, "utf-8");
            String path = "/AutodeskDM/Services/EntityDataCommandRequest.aspx?Vault=";
            String url = connectionManager.getConnection().serverUrl + path + URLEncoder.encode(connectionManager.getConnection().vaultName, "utf-8") + "&ObjectId=" + ecoId + "&ObjectType=ECO&Command=Select";
            analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_sendLink, new HashMap<String, Object>() {{
                put("type", "ECO");
            }});
            sharer.shareLink(url, connectionManager.getConnection().vaultName);
        } catch (UnsupportedEncodingException e) {
            messenger.showMessage(R.string.toast_ecoUnableSendLink);
        }
    }

    public void trackMessageOpened() {
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_eco_open_message, new HashMap<String, Object>() {{
            put("state", "open");
        }});
        // loading2 stays true until stopLoading is called.
        loading2.setValue(true);
    }

    public void changeEcoState(int position, String comment) {
        // Rejects indexes outside activities, such as -1 from a spinner with no selection or 3
        // when there are three states. The index matches getStateNames, which lists activities in
        // the same order.
        if (position < 0 || position >= currentEco.activities.size())
            return;
        ObjectRef state = currentEco.activities.get(position);
        // prepareStateChange yields the request to change, which changeStateAndRefresh reloads and
        // updates; success reloads the screen, and failure triggers onStateChangeError.
        io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.prepareStateChange(currentEco, state)
                .flatMap(details -> changeStateAndRefresh(state, comment, details))
                .subscribe(this::onStateChanged, error -> onStateChangeError(state, error));
        addDisposable(online);
    }

    public void deleteEco() {
        // On success the deleted request is posted on the event hub and a confirmation is shown;
        // the loading flag covers the call.
        io.reactivex.disposables.Disposable online = connectionManager.getConnection().changeOrderApi.delete(currentEco)
                .doOnSubscribe(this::onActionStarted)
                .doFinally(this::onActionFinished)
                .subscribe(this::onDeleteSuccess, this::onDeleteError);
        addDisposable(online);
    }

    public LiveData<String> getDescription() {
        return ecoDescription;
    }

    public LiveData<EcoRow> getEcoLiveData() {
        return ecoData;
    }

    public LiveData<Boolean> getLoading2() {
        return loading2;
    }

    public LiveData<String> getEcoCode() {
        return ecoCode;
    }

    public LiveData<String> getEcoOwner() {
        return ecoOwner;
    }

    public MutableLiveData<String> getEcoStateName() {
        return ecoStateName;
    }

    public LiveData<Boolean> getStarred() {
        return isStarred;
    }

    public LiveData<List<PropertyRow>> getFileItems() {
        return fileItems;
    }

    public LiveData<List<UserRef>> getHistory() {
        return history;
    }

    /**
     * Returns an empty list before any change order is loaded, otherwise one display name per
     * activity, in activity order.
     */
    public List<String> getStateNames() {
        List<String> names = new ArrayList<>();
        if (currentEco == null)
            return names;
        for (ObjectRef state : currentEco.activities)
            names.add(state.displayName);
        return names;
    }

    public LiveData<String> getStateName() {
        return stateName;
    }

    public LiveData<String> getLastComment() {
        return lastComment;
    }

    public void stopLoading() {
        loading2.setValue(false);
    }

    public boolean hasOfflineCache() {
        // Reports the isEnabled flag of the connection's definitions.
        return connectionManager.getConnection().definitions.isEnabled();
    }
}
