/*
 * Shows one vault file and the actions on it. The file is kept in currentFile, and a set of inner
 * helper classes each send a reactive request through session.getConnection(), register it with
 * addDisposable and post the result to their own LiveData. onFileEvent is the hub: it sets the
 * file, then starts the loads for versions, attachments, related items, dependencies, notification
 * subscription, favorite state, cache state and properties. Visualization, category change,
 * version download and undo checkout send their resulting file back into onFileEvent, so every
 * refresh takes the same path. Most actions read currentFile, so a view must call onFileEvent
 * before using them; long requests turn the shared loading flag on and off through setLoading.
 */
package com.evrinex.vaultmobile.ui.file_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.settings.PropertySorter;

import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import app.core.UserSession;

import repository.RepositoryProvider;

import app.docmodel.CheckoutResponse;
import app.docmodel.FileInfo;
import app.docmodel.RequestRecord;
import app.docmodel.FileRelation;
import app.docmodel.Folder2;
import app.docmodel.IncludeScope;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectType;
import app.docmodel.PropertyValue;
import app.docmodel.FileAssociations;
import app.docmodel.Tag;
import app.docmodel.UndoCheckoutResponse;

import downloadfiledao.DownloadFileDao;
import db.DownloadedFile;

import categories.CategoryRef;
import categories.CategoryRepository;

import static analytics.Analytics.getInstance;

import sync.RemoteItem;

import api.ApiClient;

import app.ui.BaseViewModel;
import app.ui.FileListItem;
import app.ui.Paginator;
import app.ui.PropertyRow;

import app.session.ConnectionManager;
import app.session.WorkgroupClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.SingleSource;

/**
 * The nested helpers are inner classes, so they share this instance's currentFile, session,
 * toaster, userSettings and disposable set. A request started by any helper is therefore cleared
 * together with the view model.
 */
public class FileInfoViewModel extends BaseViewModel {

    /**
     * Read only by getConnectivity, which returns its isVaultPro result.
     */
    private final UserSession connectivity;

    /**
     * Visualization works in steps: getAvailableStates loads the categories for the current file,
     * setStateId picks one by index, and setStateName starts the job with the picked category and
     * a style string.
     */
    public class Visualization {

        /**
         * Posts the new file to the app event bus, then reloads the whole screen for it through
         * onFileEvent, so every panel shows the visualized result.
         */
        private void onVisualizedFileOpened (FileInfo result)
        {
            getInstance().events.visualizationCreated.post (result);
            FileInfoViewModel.this.onFileEvent (result);
        }

        /**
         * Replaces the cached category list on every call. The indexes given to setStateId refer
         * to whichever list was loaded last.
         */
        private void loadVisualizations (FileInfo file)
        {
            visualizations = session.getConnection().definitions
                .getCategoriesFor (file);
        }

        /**
         * Ignores the call when no list has been loaded or the list is empty. Otherwise index must
         * be a valid position in the list most recently built by getAvailableStates; List.get
         * throws for any other value.
         */
        public void setStateId (int index)
        {
            if ((visualizations != null) && (!visualizations.isEmpty()))
            {
                selectedOption = visualizations.get (index);
            }
        }

        /**
         * Reloads the categories for currentFile each time and returns their display names in list
         * order. Position i in the returned names matches index i for setStateId, as long as no
         * other reload happens in between.
         */
        public List<String> getAvailableStates ()
        {
            loadVisualizations (currentFile);

            final List<String> names = new ArrayList<>();
            for (final ObjectClass c : visualizations)
            {
                names.add (c.dispName);
            }
            return names;
        }

        /**
         * Uses the category chosen by setStateId. If no choice was made, selectedOption is still
         * null when the request goes out. On success the result goes through
         * onVisualizedFileOpened; any failure is shown by the toaster.
         */
        public void setStateName (String style)
        {
            addDisposable (
                session.getConnection()
                    .attachmentApi
                    .runVisualization (currentFile, selectedOption, style)
                    .subscribe (this::onVisualizedFileOpened,
                        toaster::showError));
        }

        private ObjectClass selectedOption;
        private List<ObjectClass> visualizations;
    }

    /**
     * Loads the visible attachments of the current file and exposes them as LiveData.
     */
    public class Attachments {

        /**
         * Keeps the child file of each relation whose type string equals the Attachment scope
         * name, and drops hidden children. Example: relations of type Attachment (visible),
         * Attachment (hidden) and Dependency give a one-element list.
         */
        private static List filterAttachments (FileAssociations relations)
        {
            final List<FileInfo> attachments = new ArrayList<>();

            for (final FileRelation relation : relations.relations)
            {
                final FileInfo file = relation.childFile;
                if (relation.type.equals (IncludeScope.Attachment.toString()) && !file.isHidden())
                {
                    attachments.add (file);
                }
            }

            return attachments;
        }

        /**
         * Passes the user's thumbnail setting so the enricher can add thumbnails when that setting
         * asks for them.
         */
        private SingleSource<List<FileInfo>> requestAttachments (List files)
        {
            return session.getConnection()
                .thumbnailEnricher
                .enrichFileListIfNeeded (files,
                                    userSettings.viewOptions.getThumbnails());
        }

        /**
         * A null result leaves the previously posted list in place.
         */
        private void onAttachmentsLoaded (List files)
        {
            if (files != null)
            {
                Attachments.this.files.postValue (files);
            }
        }

        public LiveData<List<FileInfo>> getAttachmentList()
        {
            return files;
        }

        /**
         * Searches by the file's masterId with IncludeScope.Attachment in the second scope slot.
         * The chain then runs search, filter, thumbnail enrichment and post. A failure at any step
         * goes to the toaster, and the LiveData keeps its last value.
         */
        void loadAttachments (FileInfo file)
        {
            addDisposable(
                session.getConnection()
                    .documentApi
                    .searchDocumentsByProperties (Collections.singletonList (file.masterId),
                                           IncludeScope.None,
                                           false,
                                           IncludeScope.Attachment,
                                           false,
                                           false,
                                           true,
                                           false)
                    .map (Attachments::filterAttachments)
                    .flatMap (Attachments.this::requestAttachments)
                    .subscribe (Attachments.this::onAttachmentsLoaded,
                        toaster::showError));
        }

        private final MutableLiveData<List<FileInfo>> files = new MutableLiveData<>();
    }

    /**
     * Loads the dependency relations of the current file. The same search is used, with
     * IncludeScope.Dependency in the first scope slot, and the result goes through
     * enrichFileNodesAsync before it is posted unfiltered.
     */
    public class DependencyList {

        /**
         * A null result is skipped, so the list shown last stays visible.
         */
        private void onDependenciesLoaded (FileAssociations relations)
        {
            if (relations != null)
            {
                items.postValue (relations.relations);
            }
        }

        private void loadDependencies (FileInfo file)
        {
            addDisposable(
                session.getConnection()
                    .thumbnailEnricher
                    .enrichFileNodesAsync (
                        session.getConnection()
                            .documentApi
                            .searchDocumentsByProperties (
                                Collections.singletonList (file.masterId),
                                IncludeScope.Dependency,
                                true,
                                IncludeScope.None,
                                false,
                                false,
                                false,
                                false),
                            userSettings.viewOptions.getThumbnails())
                    .subscribe (DependencyList.this::onDependenciesLoaded,
                        toaster::showError));
        }

        public LiveData<List<FileRelation>> getRelationList()
        {
            return items;
        }

        private final MutableLiveData<List<FileRelation>> items = new MutableLiveData<>();
    }

    /**
     * Loads related items. The search puts IncludeScope.Dependency in the second scope slot, the
     * reverse of DependencyList, and sets relatedItemsFound for the view.
     */
    public class RelatedItems {

        /**
         * The list is posted only when it is non-empty. For a null or empty result the flag
         * becomes false, but the LiveData still holds the previous file's list. Views should
         * therefore check isRelatedItemsFound before showing the data.
         */
        private void onRelatedLoaded (FileAssociations relations)
        {
            if ((relations != null) && (relations.relations.size() > 0))
            {
                items.postValue (relations.relations);
                relatedItemsFound = true;
            }
            else
            {
                relatedItemsFound = false;
            }
        }

        public LiveData<List<FileRelation>> getData()
        {
            return items;
        }

        /**
         * Public, unlike the other loaders, so a view can refresh related items on its own without
         * a full onFileEvent.
         */
        public void loadRelated (FileInfo file)
        {
            addDisposable(
                session.getConnection()
                    .thumbnailEnricher
                    .enrichFileNodesFromSearch (
                        session.getConnection()
                            .documentApi
                            .searchDocumentsByProperties (
                                Collections.singletonList (file.masterId),
                                IncludeScope.None,
                                false,
                                IncludeScope.Dependency,
                                true,
                                false,
                                false,
                                false),
                            userSettings.viewOptions.getThumbnails())
                    .subscribe (RelatedItems.this::onRelatedLoaded,
                        toaster::showError));
        }

        private final MutableLiveData<List<FileRelation>> items = new MutableLiveData<>();
    }

    /**
     * Loads every version of the file's master id through getDocumentVersions, enriches them with
     * thumbnails, and posts the list as is.
     */
    public class References {

        private void loadReferences (FileInfo file)
        {
            addDisposable (
                session.getConnection()
                    .thumbnailEnricher
                    .enrichFileGroups (
                        session.getConnection()
                            .documentApi
                            .getDocumentVersions (Collections.singletonList (file.masterId)),
                        userSettings.viewOptions.getThumbnails())
                    .subscribe (items::postValue, toaster::showError));
        }

        public LiveData<List<FileInfo>> getData()
        {
            return items;
        }

        private final MutableLiveData<List<FileInfo>> items = new MutableLiveData<>();
    }

    /**
     * Opens the item linked to the current file. Items are looked up by fileId, not masterId, so
     * the lookup is tied to the exact version shown.
     */
    public class ItemNavigator {

        private SingleSource<List<ItemRevision>> requestItems (List items)
        {
            return session.getConnection()
                .thumbnailEnricher
                .enrichItemsIfNeeded (items, userSettings.viewOptions.getThumbnails());
        }

        /**
         * Takes the Disposable only so that its signature fits doOnSubscribe; the same pattern
         * repeats in every show...Loading method in this class.
         */
        private void showItemsLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hideItemsLoading()
        {
            setLoading (false);
        }

        /**
         * Opens only the first returned item and ignores the rest. An empty result does nothing
         * and shows no message.
         */
        private static void openFirstItem (List result)
        {
            final Iterator i = result.iterator();
            if (i.hasNext())
            {
                final ItemRevision item = (ItemRevision) i.next();
                getInstance().openItem (item, "FileInfoFragment");
            }
        }

        /**
         * The loading flag is set when the request is subscribed. doFinally clears it after
         * success, after an error, or on disposal, so the indicator cannot get stuck on.
         */
        public void showLinkedItem()
        {
            if (currentFile == null)
            {
                return;
            }

            addDisposable (
                session.getConnection().itemApi
                    .getItemsByFile (currentFile.fileId)
                    .flatMap (ItemNavigator.this::requestItems)
                    .doOnSubscribe (ItemNavigator.this::showItemsLoading)
                    .doFinally (ItemNavigator.this::hideItemsLoading)
                    .subscribe (ItemNavigator::openFirstItem,
                        toaster::showError));
        }
    }

    /**
     * Opens the change order that controls the current file. Change-order records are fetched by
     * masterId, and the request of the matching record is opened.
     */
    public class FolderNavigator {

        private void showLocateLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hideLocateLoading()
        {
            setLoading (false);
        }

        /**
         * Opens the first record whose fileId equals the current masterId and stops there.
         * Example: masterId "42" with records for "17" and "42" opens the second record; with no
         * match nothing is opened.
         */
        private void openLocation (List result)
        {
            final Iterator i = result.iterator();
            while (i.hasNext())
            {
                final RequestRecord link = (RequestRecord) i.next();
                if (currentFile.masterId.equals (link.fileId))
                {
                    getInstance().openItem (link.request, "FileInfoFragment");
                    break;
                }
            }
        }

        public void goToChangeOrder()
        {
            if (currentFile == null)
            {
                return;
            }

            addDisposable (
                session.getConnection()
                    .changeOrderApi
                    .getChangeOrderFilesByFileMasterId (currentFile.masterId)
                    .doOnSubscribe (FolderNavigator.this::showLocateLoading)
                    .doFinally (FolderNavigator.this::hideLocateLoading)
                    .subscribe (FolderNavigator.this::openLocation,
                        toaster::showError));
        }
    }

    /**
     * Assigns the current file to a category chosen from the connection's descriptor list.
     */
    public class FolderMover {

        /**
         * Posts the change to the event bus, then reloads the screen with the file that came back
         * from the server.
         */
        private void onFileMoved (FileInfo fileInfo)
        {
            getInstance().events.categoryChanged.post (fileInfo);
            onFileEvent (fileInfo);
        }

        private void onMoveError (Throwable throwable)
        {
            toaster.showError (throwable);
        }

        /**
         * Has no null guard, so a file must already be open. The request takes the file's masterId
         * and the tag's id, and the file it returns is treated as the updated current file.
         */
        public void changeCategory (Tag folder)
        {
            addDisposable (
                session.getConnection()
                    .documentApi
                    .getDocumentByName (currentFile.masterId, folder.tagId)
                    .subscribe (this::onFileMoved,
                        this::onMoveError));
        }

        /**
         * Plain String.compareTo, so the ordering is case-sensitive: "Zeta" sorts before "alpha".
         */
        private static int compareByName (final Tag f1, final Tag f2)
        {
            return f1.name.compareTo(f2.name);
        }

        /**
         * Clears and refills the same list instance on every call, then sorts it by name. A caller
         * that keeps an earlier result will see it rewritten by the next call.
         */
        public List<Tag> getCategories()
        {
            folders.clear();

            final Map<String, Tag> tags = session.getConnection().definitions.descriptorsByName;
            folders.addAll (tags.values());
            Collections.sort (folders, (f1, f2) -> compareByName (f1, f2));

            return folders;
        }

        private final List<Tag> folders = new ArrayList<>();
    }

    /**
     * Tracks whether the user is subscribed to notifications for the current file. Every operation
     * returns without doing anything while the notification service is disabled.
     */
    public class Subscriptions {

        private void markUnsubscribed()
        {
            subscribed.postValue (false);
        }

        private void markSubscribed()
        {
            subscribed.postValue (true);
        }

        /**
         * Sets the flag on the first remote item with type 0, the file's id, and the vault name of
         * the connection. The masterId is parsed inside the loop; if it is not numeric, id stays
         * 0. One value is posted after the loop, so an empty list gives false.
         */
        private void updateSubscribed (FileInfo file, List remoteItems)
        {
            boolean isSubscribed = false;

            final Iterator i = remoteItems.iterator();
            while (i.hasNext())
            {
                final RemoteItem remoteItem = (RemoteItem) i.next();
                long id = 0;

                try
                {
                    id = Long.parseLong (file.masterId);
                }
                catch (NumberFormatException e)
                {}

                if ((remoteItem.type == 0) && (remoteItem.id == id) && (remoteItem.vaultName.equals (session.getConnection().vaultName)))
                {
                    isSubscribed = true;
                    break;
                }
            }

            subscribed.postValue (isSubscribed);
        }

        /**
         * When the service is disabled nothing is posted, and the LiveData keeps whatever it held
         * for the previous file.
         */
        private void checkSubscription (FileInfo file)
        {
            if (!notificationService.isEnabled())
            {
                return;
            }

            addDisposable (
                notificationService.getApi()
                    .getSubscriptions (session.getConnection().workgroupId)
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe (remoteItems -> updateSubscribed (file, remoteItems),
                        toaster::showError));
        }

        /**
         * Sends type "0", matching the type that updateSubscribed checks. On success it posts
         * false directly instead of reading the server state again.
         */
        public void unsubscribe()
        {
            if (!notificationService.isEnabled() || (currentFile == null))
            {
                return;
            }

            final WorkgroupClient connection = session.getConnection();
            addDisposable (
                    notificationService.getApi()
                            .removeSubscription (connection.workgroupId,
                                    currentFile.masterId,
                                    String.valueOf (0),
                                    connection.vaultName)
                            .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe (Subscriptions.this::markUnsubscribed,
                                    toaster::showError));
        }

        /**
         * The RemoteItem is built by the notification service from the current file. Success posts
         * true without a re-check.
         */
        public void subscribe()
        {
            if (!notificationService.isEnabled() || (currentFile == null))
            {
                return;
            }

            final RemoteItem remoteItem = notificationService.toRemoteItem (currentFile);
            addDisposable (
                    notificationService.getApi()
                            .addSubscription (remoteItem)
                            .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe (Subscriptions.this::markSubscribed,
                                    toaster::showError));
        }

        public LiveData<Boolean> isSubscribed()
        {
            return subscribed;
        }

        private final MutableLiveData<Boolean> subscribed = new MutableLiveData<>();
    }

    /**
     * Local copies of the file: save, open, share, remove, plus checkout and undo checkout. The
     * cached LiveData records whether a copy is in the download cache; open and share download
     * first only when that value is known to be false.
     */
    public class FileActions {

        public FileActions (DownloadFileDao fileCache, ApiClient fileSource)
        {
            this.fileCache = fileCache;
            this.fileSource = fileSource;
        }

        /**
         * Builds a cache record for the current file under the connection's cacheKey. A category
         * is attached only when the file has one and descriptorsByName holds an entry for its
         * catId; otherwise none is set.
         */
        private DownloadedFile buildOpenRequest()
        {
            final DownloadedFile request = new DownloadedFile (currentFile);
            request.setCacheKey (session.getConnection().cacheKey);
            if (currentFile.category != null)
            {
                final Map<String, Tag> tags = session.getConnection().definitions.descriptorsByName;
                final Tag category = tags.get (currentFile.category.catId);
                if (category != null)
                {
                    request.setCategory (category);
                }
            }

            return request;
        }

        /**
         * The save flag is recorded as the text "true" or "false". Removal calls this with false
         * and a successful save calls it with true.
         */
        private void trackDownload (final boolean save)
        {
            analytics.trackEventWithProps (R.string.mixpanel_waypoint_file_download, new HashMap<String, Object>() {{
                put("ext", currentFile.getExtension());
                put("size", currentFile.fileSize);
                put("isSave", String.valueOf (save));
            }});
        }

        /**
         * A null or empty query result counts as not cached.
         */
        private void updateCachedState (List cached)
        {
            final boolean isCached = (cached != null) && (!cached.isEmpty());
            FileActions.this.cached.postValue (isCached);
        }

        private void onVersionDownloaded (FileInfo result)
        {
            onFileEvent (result);
            getInstance().events.fileUpdated.post (result);
        }

        /**
         * Emits response.file only after fetchVersion has completed, so the next step in the chain
         * never sees a file whose content is still downloading.
         */
        private SingleSource<FileInfo> createDownload (CheckoutResponse response) throws IOException
        {
            return fileSource.fetchVersion (response.file, response.downloadUrl)
                .andThen (io.reactivex.Single.just (response.file));
        }

        private SingleSource<FileInfo> requestFile (FileInfo file)
        {
            return session.getConnection()
                .thumbnailEnricher
                .enrichFile (file, userSettings.viewOptions.getThumbnails());
        }

        private void showDownloadVersionLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hideDownloadVersionLoading()
        {
            setLoading (false);
        }

        private void showRemoveLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hideRemoveLoading()
        {
            setLoading (false);
        }

        /**
         * Re-reads the cache state so that isSaved reflects the removal, then records the change
         * with save=false and tells listeners through savedStateChanged.
         */
        private void onRemoveSuccess()
        {
            FileActions.this.checkCached();

            trackDownload (false);
            getInstance().events.savedStateChanged.post (currentFile);
            toaster.showMessage (R.string.toast_fileSuccessDeleteFromSaved);
        }

        private void onRemoveError (Throwable throwable)
        {
            toaster.showMessage (R.string.toast_fileUnableDeleteFromSaved);
        }

        private void onDownloadSuccess()
        {
            FileActions.this.checkCached();

            trackDownload (true);
            getInstance().events.savedStateChanged.post (currentFile);
            toaster.showMessage (R.string.toast_fileSuccessDownload);
        }

        private void onDownloadError (Throwable throwable)
        {
            toaster.showMessageWithError (R.string.toast_fileUnableDownload, throwable);
        }

        private void launchFile()
        {
            final File file = fileSource.getLocalFile (currentFile);
            fileIntents.openFile (file);
        }

        private void onOpenError (Throwable throwable)
        {
            toaster.showMessageWithError (R.string.toast_fileUnableOpen, throwable);
        }

        private void onShareError (Throwable throwable)
        {
            toaster.showMessageWithError (R.string.toast_fileUnableShare, throwable);
        }

        private void showPrepareLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hidePrepareLoading()
        {
            setLoading (false);
        }

        /**
         * A null folder shares nothing. The folder's full name and the file name are joined with
         * "/" and encoded as one query value, so the slash becomes %2F: "$/Designs" and "a b.ipt"
         * give "%24%2FDesigns%2Fa+b.ipt". The vault name is encoded on its own.
         */
        private void sendLink (Folder2 result) throws UnsupportedEncodingException
        {
            if (result == null)
                return;

            final String objectId = URLEncoder.encode(result.fullName + "/" + currentFile.fileName, "utf-8");

            String link = session.getConnection().serverUrl + "/AutodeskDM/Services/EntityDataCommandRequest.aspx?Vault="
                    + URLEncoder.encode(session.getConnection().vaultName, "utf-8")
                    + "&ObjectId=" + objectId
                    + "&ObjectType=File&Command=Select";

            analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_sendLink, new HashMap<String, Object>() {{
                put ("type", "file");
                // A size text that does not parse is reported as 0.
                put ("size", app.util.NumberParser.parseLongOrDefault(getCurrentFile().getFileSize(), 0L));
                put ("ext", getCurrentFile().getExtension());
            }});
            fileIntents.shareLink (link, session.getConnection().vaultName);
        }

        private void sendFile()
        {
            final File file = fileSource.getLocalFile (currentFile);
            fileIntents.shareFile (file);
        }

        private SingleSource<FileInfo> fetchDownloadLink (UndoCheckoutResponse response)
        {
            return session.getConnection()
                .thumbnailEnricher
                .enrichFile (response.file, userSettings.viewOptions.getThumbnails());
        }

        private void showRefreshLoading (io.reactivex.disposables.Disposable disposable)
        {
            setLoading (true);
        }

        private void hideRefreshLoading()
        {
            setLoading (false);
        }

        private void onFileRefreshed (FileInfo result)
        {
            onFileEvent (result);
            getInstance().events.fileUpdated.post (result);
        }

        /**
         * Queries the cache on the io scheduler. postValue makes the result safe to deliver from
         * that background thread.
         */
        public void checkCached()
        {
            addDisposable (
                fileCache.getCached (session.getConnection().cacheKey, currentFile.masterId)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io())
                    .subscribe (FileActions.this::updateCachedState));
        }

        /**
         * A size reported as the exact text "0" is refused with a toast, and no download starts.
         */
        public void saveFile()
        {
            if (currentFile.getFileSize().equals ("0"))
            {
                toaster.showMessage (R.string.toast_fileUnableDownload);
                return;
            }

            addDisposable (
                prepareDownload().subscribe (FileActions.this::onDownloadSuccess,
                                     FileActions.this::onDownloadError));
        }

        public MutableLiveData<Boolean> isSaved()
        {
            return cached;
        }

        public void openExternally()
        {
            if (currentFile.getFileSize().equals ("0"))
            {
                toaster.showMessage (R.string.toast_fileUnableOpen);
                return;
            }

            // Downloads only when cached is known to be false. When it is null, because
            // checkCached has not answered yet, or true, the chain completes at once and
            // launchFile opens the local path.
            final Completable download = (cached.getValue() != null)
                && !cached.getValue()
                ? prepareDownload() : Completable.complete();

            addDisposable (
                download.subscribe (FileActions.this::launchFile, FileActions.this::onOpenError));
        }

        // Downloads the file and records it in the local download cache.
        Completable prepareDownload()
        {
            // downloadFile can throw while the chain is being built. Turning that into
            // Completable.error sends the failure to the subscriber's error handler instead of the
            // caller. The cache query runs on io, the result switches to the main thread, and
            // ignoreElement throws away the stored value.
            try
            {
                return fileSource.downloadFile (currentFile)
                    .andThen (fileCache.queryCached (buildOpenRequest())
                         .subscribeOn (io.reactivex.schedulers.Schedulers.io()))
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe (FileActions.this::showPrepareLoading)
                    .doFinally (FileActions.this::hidePrepareLoading)
                    .ignoreElement();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return Completable.error (e);
            }
        }

        /**
         * Looks up the folder of the current file by folderId and hands it to sendLink. An
         * encoding exception thrown there goes to the toaster as an error.
         */
        public void fetchLink()
        {
            final String id = currentFile.folderId;
            addDisposable (
                session.getConnection()
                    .fileApi
                    .getFolder (id)
                    .subscribe (FileActions.this::sendLink,
                        toaster::showError));
        }

        /**
         * The analytics event is sent when share is requested, before the download or share has
         * finished, so it is recorded even if sharing later fails.
         */
        public void share()
        {
            if (currentFile.getFileSize().equals ("0"))
            {
                toaster.showMessage (R.string.toast_fileUnableShare);
                return;
            }

            final Completable download = (cached.getValue() != null)
                && !cached.getValue()
                ? prepareDownload() : Completable.complete();

            final io.reactivex.disposables.Disposable disposable =
                download.subscribe (FileActions.this::sendFile,
                            FileActions.this::onShareError);
            addDisposable (disposable);
            analytics.trackEventWithProps(R.string.mixpanel_waypoint_file_share,
                new HashMap<String, Object>() {{
                    put ("type", "file");
                    put ("size", app.util.NumberParser.parseLongOrDefault(currentFile.getFileSize(), 0L));
                    put ("ext", currentFile.getExtension());
                }});
        }

        /**
         * After the undo, the returned file is enriched with thumbnails and passed to
         * onFileRefreshed, which reloads every panel.
         */
        public void undoCheckOut()
        {
            addDisposable (
                session.getConnection()
                    .documentApi
                    .undoCheckoutDocument (currentFile)
                    .flatMap (FileActions.this::fetchDownloadLink)
                    .doOnSubscribe (FileActions.this::showRefreshLoading)
                    .doFinally (FileActions.this::hideRefreshLoading)
                    .subscribe (FileActions.this::onFileRefreshed,
                        toaster::showError));
        }

        /**
         * Requests links for the given version, downloads that version with createDownload,
         * enriches the file, then reloads the screen. An IOException from createDownload ends the
         * chain through the error path and shows the toaster.
         */
        public void checkOut (String version)
        {
            addDisposable (
                session.getConnection()
                    .documentApi
                    .getDocumentLinks (currentFile, version)
                    .flatMap (FileActions.this::createDownload)
                    .flatMap (FileActions.this::requestFile)
                    .doOnSubscribe (FileActions.this::showDownloadVersionLoading)
                    .doFinally (FileActions.this::hideDownloadVersionLoading)
                    .subscribe (FileActions.this::onVersionDownloaded,
                        toaster::showError));
        }

        /**
         * Removes the local file first and the cache record second. If the local removal fails,
         * the cache record is left alone and onRemoveError shows a message. The cache removal runs
         * on io.
         */
        public void removeSaved()
        {
            final io.reactivex.disposables.Disposable disposable =
                fileSource.removeLocal (currentFile)
                    .andThen (fileCache.removeCached (session.getConnection().cacheKey, currentFile.masterId)
                         .subscribeOn (io.reactivex.schedulers.Schedulers.io()))
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe (FileActions.this::showRemoveLoading)
                    .doFinally (FileActions.this::hideRemoveLoading)
                    .subscribe (FileActions.this::onRemoveSuccess,
                        FileActions.this::onRemoveError);

            addDisposable (disposable);
        }

        private final MutableLiveData<Boolean> cached = new MutableLiveData<>();
        private final DownloadFileDao fileCache;
        private final ApiClient fileSource;
    }

    /**
     * Favorites are stored in the category repository, keyed by the connection's cacheKey and the
     * file's masterId.
     */
    public class Favorites {

        public Favorites (CategoryRepository favoriteStore)
        {
            this.favoriteStore = favoriteStore;
        }

        /**
         * Built the same way as FileActions' cache record: the category is set only when the
         * file's catId resolves in descriptorsByName.
         */
        private CategoryRef buildFavoriteRequest()
        {
            final CategoryRef request = new CategoryRef (currentFile);
            request.setCacheKey (session.getConnection().cacheKey);
            if (currentFile.category != null)
            {
                final Map<String, Tag> tags = session.getConnection().definitions.descriptorsByName;
                final Tag category = tags.get (currentFile.category.catId);
                if (category != null)
                {
                    request.setCategory (category);
                }
            }

            return request;
        }

        /**
         * The new row id is not used; refreshFavorite reads the stored state again rather than
         * posting true.
         */
        private void onFavoriteAdded (Long id)
        {
            Favorites.this.refreshFavorite();
            toaster.showMessage (R.string.toast_fileSuccessAddToFav);
        }

        private void onAddFavoriteError (Throwable throwable)
        {
            toaster.showMessage (R.string.toast_fileUnableAddToFav);
        }

        private void onFavoriteStateLoaded (List favorites)
        {
            final boolean isFavorite = (favorites != null) && (!favorites.isEmpty());
            Favorites.this.favorite.postValue (isFavorite);
        }

        private void onFavoriteDeleted()
        {
            Favorites.this.refreshFavorite();
            toaster.showMessage (R.string.toast_fileSuccessDeleteFromFav);
        }

        private void onDeleteFavoriteError (Throwable throwable)
        {
            toaster.showMessage (R.string.toast_fileUnableDeleteFromFav);
        }

        /**
         * Deletes only the first record found. If two records exist for the same file, one removal
         * leaves the other, and the next refresh still posts true. An empty result shows the
         * failure toast.
         */
        private void deleteFavorite (List favorites)
        {
            if ((favorites != null) && (!favorites.isEmpty()))
            {
                final CategoryRef favorite = (CategoryRef) favorites.get (0);

                addDisposable (
                    favoriteStore.remove (favorite)
                        .subscribeOn (io.reactivex.schedulers.Schedulers.io())
                        .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe (Favorites.this::onFavoriteDeleted,
                            Favorites.this::onDeleteFavoriteError));
            }
            else
            {
                toaster.showMessage (R.string.toast_fileUnableDeleteFromFav);
            }
        }

        private void onUnfavoriteError (Throwable throwable)
        {
            toaster.showMessage (R.string.toast_fileUnableDeleteFromFav);
        }

        public void addFavourite()
        {
            final CategoryRef request = buildFavoriteRequest();

            addDisposable (
                favoriteStore.add (request)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io())
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe (Favorites.this::onFavoriteAdded,
                        Favorites.this::onAddFavoriteError));
        }

        /**
         * Posts true when any stored record matches the current cacheKey and masterId.
         */
        public void refreshFavorite()
        {
            addDisposable (
                favoriteStore.getFavorites (session.getConnection().cacheKey, currentFile.masterId)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io())
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe (Favorites.this::onFavoriteStateLoaded));
        }

        /**
         * Works in two steps: first it looks up the stored records, then deleteFavorite removes
         * one of them.
         */
        public void removeFavourite()
        {
            addDisposable (
                favoriteStore.getFavorites (session.getConnection().cacheKey, currentFile.masterId)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io())
                    .observeOn (io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe (Favorites.this::deleteFavorite,
                        Favorites.this::onUnfavoriteError));
        }

        public LiveData<Boolean> isFavourite()
        {
            return favorite;
        }

        private final MutableLiveData<Boolean> favorite = new MutableLiveData<>();
        private final CategoryRepository favoriteStore;
    }

    /**
     * Favorites and FileActions are built here because they need injected stores; the other
     * helpers are field initializers. Those initializers run before this body assigns session and
     * the other fields, which works only because the helpers read those fields when their methods
     * are called, not when they are constructed.
     */
    public FileInfoViewModel (final ApiClient fileClient,
                              final RepositoryProvider repositories,
                              final MessageSink toaster,
                              final FileIntentLauncher fileIntents,
                              final Settings userSettings,
                              final ConnectionManager session,
                              final VaultNotificationService notificationService,
                              final Analytics analytics,
                              final UserSession connectivity)
    {
        this.session = session;
        this.repository = new Paginator (session);
        this.favorites = new Favorites (repositories.getCategoryRepository());
        this.notificationService = notificationService;
        this.fileActions = new FileActions (repositories.getDownloadFileDao(), fileClient);
        this.toaster = toaster;
        this.fileIntents = fileIntents;
        this.userSettings = userSettings;
        this.analytics = analytics;
        this.connectivity = connectivity;
    }

    private Completable loadParentFolder (FileInfo selectedFile)
    {
        // Files without a file class have no parent relation to look up.
        if (currentFile.fileClass.equals ("None"))
        {
            parentFolder = null;
            return Completable.complete();
        }

        // When no relation matches, parentFolder keeps the value it had before this call. Callers
        // pass currentFile as selectedFile.
        return session.getConnection().documentApi
            .getDocumentRelations (selectedFile)
            .doOnSuccess (relations -> updateParentFolder (selectedFile, relations))
            .ignoreElement();
    }

    private void showVisualizationLoading (io.reactivex.disposables.Disposable disposable)
    {
        setLoading (true);
    }

    private void hideVisualizationLoading()
    {
        setLoading (false);
    }

    private void onVisualizationAdded()
    {
        toaster.showMessage (R.string.toast_fileVisualizationJobAdded);
    }

    private void onVisualizationError (Throwable throwable)
    {
        toaster.showError (throwable);
    }

    /**
     * An empty hierarchy detaches the file's masterId from its folderId. Any entries in the
     * hierarchy turn into an error carrying the restriction message, which reaches the caller's
     * error callback.
     */
    private io.reactivex.CompletableSource validateDeleteSelection (List hierarchyItems)
    {
        if (hierarchyItems.isEmpty())
        {
            final WorkgroupClient.DocumentApi documentApi = session.getConnection().documentApi;
            final FileInfo file = currentFile;
            return documentApi.detachDocument (file.masterId, file.folderId);
        }
        else
        {
            return Completable.error (new Exception (App.getAppResources().getString (R.string.toast_deleteSelectedObjectsRestriction)));
        }
    }

    private void showDeleteLoading (io.reactivex.disposables.Disposable disposable)
    {
        setLoading (true);
    }

    private void hideDeleteLoading()
    {
        setLoading (false);
    }

    /**
     * Runs only after the detach has completed on the server.
     */
    private void onDeleteSuccess()
    {
        deleteLocally();
        toaster.showMessage (R.string.toast_fileSuccessDelete);
    }

    /**
     * Forwards the failure to the consumer supplied by the caller. It declares Exception because
     * Consumer.accept does.
     */
    private static void notifyError (io.reactivex.functions.Consumer errorCb,
                                     Throwable throwable) throws Exception
    {
        errorCb.accept (throwable);
    }

    /**
     * Takes the child of the first relation whose parent has the selected file's fileId and
     * versionNumber. Example: the selected file is "7" v3 and the relations come from "7" v2 and
     * "7" v3; the child of the v3 relation becomes parentFolder.
     */
    private void updateParentFolder (FileInfo selectedFile, FileAssociations relations)
    {
        final Iterator i = relations.relations.iterator();
        while (i.hasNext())
        {
            final FileRelation relation = (FileRelation) i.next();
            if (relation.parentFile.fileId.equals (selectedFile.fileId) && relation.parentFile.versionNumber.equals (selectedFile.versionNumber))
            {
                parentFolder = relation.childFile;
                break;
            }
        }
    }

    private void showFolderLoading (io.reactivex.disposables.Disposable disposable)
    {
        setLoading (true);
    }

    private void hideFolderLoading()
    {
        setLoading (false);
    }

    private static void navigateTo (Folder2 folder)
    {
        getInstance().openFolder (folder);
    }

    private void onFolderLoadError (Throwable throwable)
    {
        toaster.showMessageWithError (R.string.toast_unableLoadFolder, throwable);
    }

    private void showPropertiesLoading (io.reactivex.disposables.Disposable disposable)
    {
        setLoading (true);
    }

    private void hidePropertiesLoading()
    {
        setLoading (false);
    }

    /**
     * Posts the raw values first. Definitions are then indexed by id, and the ids of the two
     * system properties are found by sysName so that their values can set the flags. Display rows
     * are built last.
     */
    private void applyProperties (Collection definitions, List values)
    {
        propertyValues.postValue (values);

        final Map<String, ItemType> typesByPropId = new HashMap<>();

        String controlledByChangeOrderPropId = "";
        String itemLinkedPropId = "";

        Iterator i = definitions.iterator();
        while (i.hasNext())
        {
            final ItemType definition = (ItemType) i.next();
            typesByPropId.put (definition.id, definition);

            if (definition.sysName.equals ("ControlledByChangeOrder"))
            {
                controlledByChangeOrderPropId = definition.id;
            }
            else
            if (definition.sysName.equals ("ItemLinked"))
            {
                itemLinkedPropId = definition.id;
            }
        }

        final List<PropertyRow> rows = new ArrayList<>();

        // The two flags change only when a value for their property is present. Otherwise they
        // keep their earlier value, which starts as false.
        for (int index = 0; index < values.size(); ++index)
        {
            final PropertyValue value = (PropertyValue) values.get (index);

            if (value.propDefId.equals (controlledByChangeOrderPropId))
            {
                controlledByChangeOrder = Boolean.parseBoolean (value.value);
            }
            else
            if (value.propDefId.equals (itemLinkedPropId))
            {
                itemLinked = Boolean.parseBoolean (value.value);
            }

            // Image properties never get a row. A property also needs to be visible in the user's
            // list filter.
            if (!value.valType.equals ("Image") && userSettings.listFilter.isVisible (value.propDefId))
            {
                // The definition is null when a value's propDefId is missing from the definitions
                // passed in; the row is still added.
                final ItemType definition = typesByPropId.get (value.propDefId);
                rows.add (new PropertyRow (value, definition));
            }
        }

        // Sorts the rows in place by the order of the names in the list filter, then posts them.
        PropertySorter.sortFileItems (userSettings.listFilter.getNames(), rows);
        combinedProperties.postValue (rows);
    }

    private void showPropertyUpdateLoading (io.reactivex.disposables.Disposable disposable)
    {
        setLoading (true);
    }

    private void hidePropertyUpdateLoading()
    {
        setLoading (false);
    }

    /**
     * Posts the currentFile object as it was before the move; this path does not reload the file.
     */
    private void onPropertyUpdated()
    {
        getInstance().events.fileMoved.post (currentFile);
        toaster.showMessage (R.string.toast_successMove);
    }

    private void onPropertyUpdateError (Throwable throwable)
    {
        toaster.showMessageWithError (R.string.toast_unableMove, throwable);
    }

    /**
     * The error is not shown; the file is published unenriched so the screen still shows its
     * details.
     */
    private void onFileLoadError (FileInfo file, Throwable throwable)
    {
        publishFileInfo (file);
    }

    /**
     * The event post is wrapped so that an exception thrown by a listener stays here, and
     * onDeleteSuccess can still show its success toast.
     */
    private void deleteLocally()
    {
        analytics.trackEventWithProps (R.string.mixpanel_waypoint_file_delete,
            new HashMap<String, Object>() {{
                put ("via", "more menu");
                put ("ext", currentFile.getExtension());
            }
        });

        try
        {
            getInstance().events.fileDeleted.post (currentFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setSelectedFile (FileInfo file)
    {
        // Set before any request starts, so every loader that onFileEvent starts next reads the
        // new file.
        currentFile = file;

        // A file without versionName is enriched first. If enrichment fails, onFileLoadError
        // publishes the file unenriched.
        if (file.versionName == null)
        {
            addDisposable(
                session.getConnection()
                    .thumbnailEnricher
                    .enrichFile (file, userSettings.viewOptions.getThumbnails())
                    .subscribe (FileInfoViewModel.this::publishFileInfo,
                        throwable -> onFileLoadError (file, throwable)));
        }
        else
        {
            publishFileInfo (file);
        }
    }

    private void publishFileInfo (FileInfo file)
    {
        // The second FileListItem argument is left null; the workgroupId comes from the
        // connection.
        final FileListItem fileListItem = new FileListItem (file,
                                                            null,
                                                            session.getConnection().workgroupId);
        fileInfo.postValue (fileListItem);
    }

    /**
     * Only queues a visualization job on the server. The toast confirms the job was added, and the
     * file is not reloaded.
     */
    public void requestVisualization()
    {
        addDisposable (
            session.getConnection()
                .dwfApi
                .createVisualization (currentFile)
                .doOnSubscribe (FileInfoViewModel.this::showVisualizationLoading)
                .doFinally (FileInfoViewModel.this::hideVisualizationLoading)
                .subscribe (FileInfoViewModel.this::onVisualizationAdded,
                    FileInfoViewModel.this::onVisualizationError));
    }

    /**
     * Fetches the file's hierarchy, detaches the file only when the hierarchy is empty, and sends
     * every failure to the errorCb given by the caller instead of the toaster.
     */
    public void deleteFile (io.reactivex.functions.Consumer<? super Throwable> errorCb)
    {
        addDisposable (
            session.getConnection()
                .documentApi
                .getDocumentHierarchy (currentFile)
                .flatMapCompletable (FileInfoViewModel.this::validateDeleteSelection)
                .doOnSubscribe (FileInfoViewModel.this::showDeleteLoading)
                .doFinally (FileInfoViewModel.this::hideDeleteLoading)
                .subscribe (FileInfoViewModel.this::onDeleteSuccess,
                    throwable -> notifyError (errorCb, throwable)));
    }

    public FileInfo getCurrentFile()
    {
        return currentFile;
    }

    public LiveData<FileListItem> getFileInfo()
    {
        return fileInfo;
    }

    public LiveData<List<ItemType>> getProperties()
    {
        return properties;
    }

    public LiveData<List<PropertyValue>> getPropertyValues() {
        return propertyValues;
    }

    public LiveData<List<PropertyRow>> getCombinedProperties() {
        return combinedProperties;
    }

    /**
     * Returns null while no file is open, even if a parentFolder from an earlier file is still
     * stored.
     */
    public FileInfo getParentFolder()
    {
        if (currentFile == null)
        {
            return null;
        }

        return parentFolder;
    }

    /**
     * Loads the folder that holds the current file and asks the app to open it. Failures show the
     * folder-load toast.
     */
    public void loadFolderContents()
    {
        addDisposable(
            session.getConnection()
                .fileApi
                .getFolder (currentFile.folderId)
                .doOnSubscribe (FileInfoViewModel.this::showFolderLoading)
                .doFinally (FileInfoViewModel.this::hideFolderLoading)
                .subscribe (FileInfoViewModel::navigateTo,
                    FileInfoViewModel.this::onFolderLoadError));
    }

    /** Indicates whether related items were found for the open file. */
    public boolean isRelatedItemsFound() {
        // Set asynchronously by RelatedItems.onRelatedLoaded; false until a non-empty load
        // arrives.
        return relatedItemsFound;
    }

    /**
     * Valid only after applyProperties has handled this file's values; until then it may still
     * hold the previous file's value.
     */
    public boolean isControlledByChangeOrder()
    {
        return controlledByChangeOrder;
    }

    public boolean isItemLinked()
    {
        return itemLinked;
    }

    public boolean isConnected()
    {
        return session.getConnection().isOffline();
    }

    public Boolean getConnectivity()
    {
        return connectivity.isVaultPro();
    }

    public Boolean isOfflineAllowed()
    {
        return userSettings.viewOptions.getVisualization();
    }

    /**
     * True when the connection's workgroup mode reports workgroup.
     */
    public boolean isSyncEnabled()
    {
        return session.getConnection().workgroupMode.isWorkgroup();
    }

    /**
     * setSelectedFile must come first because every loader after it reads currentFile. The loaders
     * run concurrently and can answer in any order. The open event is recorded with from "list"
     * whichever path led here.
     */
    public void onFileEvent (FileInfo file)
    {
        setSelectedFile (file);
        references.loadReferences (file);
        attachments.loadAttachments (file);
        related.loadRelated (file);
        dependencies.loadDependencies (file);
        subscriptions.checkSubscription (file);
        favorites.refreshFavorite();
        fileActions.checkCached();
        loadProperties();

        analytics.trackEventWithProps (R.string.mixpanel_waypoint_file_open,
            new HashMap<String, Object>() {{
                put ("from", "list");
                put ("ext", file.getExtension());
            }
        });
    }

    /**
     * Definitions are posted at once. The parent-folder lookup has to finish before the property
     * query starts, and the same definitions collection goes to the query and to applyProperties,
     * so rows resolve against the set that was requested.
     */
    public void loadProperties()
    {
        final Collection<ItemType> definitions = session.getConnection().definitions.fieldsByName.values();
        properties.postValue (new ArrayList<>(definitions));

        addDisposable (
                loadParentFolder (currentFile)
                        .andThen (session.getConnection().queryPropertiesFor (ObjectType.FILE, Collections.singletonList (currentFile), definitions))
                        .doOnSubscribe (FileInfoViewModel.this::showPropertiesLoading)
                        .doFinally (FileInfoViewModel.this::hidePropertiesLoading)
                        .subscribe (values -> applyProperties (definitions, values),
                                toaster::showError));
    }

    /**
     * Calls moveFile with the file's masterId, its current folderId, and the given Folder2's id.
     * Success posts fileMoved and shows the move toast.
     */
    public void updateProperty (Folder2 property)
    {
        addDisposable(
            session.getConnection()
                .documentApi
                .moveFile (
                    currentFile.masterId,
                    currentFile.folderId,
                    property.id)
                .doOnSubscribe (FileInfoViewModel.this::showPropertyUpdateLoading)
                .doFinally (FileInfoViewModel.this::hidePropertyUpdateLoading)
                .subscribe (FileInfoViewModel.this::onPropertyUpdated,
                    FileInfoViewModel.this::onPropertyUpdateError));
    }

    public final Paginator repository;
    public final Favorites favorites;
    public final FileActions fileActions;
    /**
     * These helpers are created during field initialization and live as long as the view model.
     */
    public final FolderMover folderMover = new FolderMover();
    public final ItemNavigator folderNavigator = new ItemNavigator();
    public final FolderNavigator itemNavigator = new FolderNavigator();
    public final Subscriptions subscriptions = new Subscriptions();
    public final Attachments attachments = new Attachments();
    public final RelatedItems related = new RelatedItems();
    public final DependencyList dependencies = new DependencyList();
    public final References references = new References();
    public final Visualization visualization = new Visualization();
    private final Analytics analytics;

    private final ConnectionManager session;
    private final MessageSink toaster;
    private final FileIntentLauncher fileIntents;
    private final Settings userSettings;
    private final MutableLiveData<List<PropertyValue>> propertyValues = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyRow>> combinedProperties = new MutableLiveData<>();
    /**
     * Null until onFileEvent runs. Methods without a null guard, such as saveFile or
     * changeCategory, require a file to be open.
     */
    private FileInfo currentFile;
    private final MutableLiveData<FileListItem> fileInfo = new MutableLiveData<>();
    /**
     * Set by loadParentFolder; cleared only for files whose fileClass is "None".
     */
    private FileInfo parentFolder;
    private final MutableLiveData<List<ItemType>> properties = new MutableLiveData<>();
    private boolean relatedItemsFound;
    /**
     * Set by applyProperties and exposed through isControlledByChangeOrder and isItemLinked.
     */
    private boolean controlledByChangeOrder, itemLinked;
    private final VaultNotificationService notificationService;
}
