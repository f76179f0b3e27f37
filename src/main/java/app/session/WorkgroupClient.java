/*
 * Sends the app's requests for one vault to the data and file servers and turns each reply into
 * model objects. Each inner class covers one area, and each call pairs a message from
 * context.messages with an action from context.soapRequests and a path from context.headers, then
 * parses the reply through context.registry, usually after observeOn moves it to the main thread.
 * preload fills the shared MetadataIndex that getDocumentsByName and the thumbnail enrichers read
 * definitions from. ThumbnailEnricher keeps fetched thumbnail values in two caches owned by this
 * client, and checkInDocument clears a file's entry. Workgroup mode and isOffline stop some calls
 * before anything is sent.
 */
package app.session;

import app.browser.BrowserEntry;
import app.browser.BrowserQuery;
import app.docmodel.ByteArray;
import app.docmodel.ChangeOrderDetails;
import app.docmodel.ChangeOrderList;
import app.docmodel.ChangeOrderRef;
import app.docmodel.CheckoutResponse;
import app.docmodel.ErrorDetail;
import app.docmodel.ErrorStatus;
import app.docmodel.FileAssociations;
import app.docmodel.FileInfo;
import app.docmodel.FileInfo2;
import app.docmodel.FileLink;
import app.docmodel.FileList;
import app.docmodel.FileList2;
import app.docmodel.FileRef;
import app.docmodel.FileRelation;
import app.docmodel.FileTransfer;
import app.docmodel.Folder;
import app.docmodel.Folder2;
import app.docmodel.FolderList;
import app.docmodel.GroupInfo;
import app.docmodel.IncludeScope;
import app.docmodel.ItemCollection;
import app.docmodel.ItemList2;
import app.docmodel.ItemRef;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.KeyValue;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.LinkList;
import app.docmodel.MessageInfo;
import app.docmodel.SchemaInfo;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectRef;
import app.docmodel.ObjectType;
import app.docmodel.PropertyFetchMode;
import app.docmodel.PropertyValue;
import app.docmodel.Request;
import app.docmodel.RequestRecord;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.docmodel.SearchSort;
import app.docmodel.Tag;
import app.docmodel.UndoCheckoutResponse;
import app.docmodel.UserAccount;
import app.docmodel.UserAttribute;
import app.docmodel.UserGroup;
import app.docmodel.UserProfile;
import app.docmodel.UserRef;
import app.docmodel.WorkflowInfo;
import app.util.FileTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One client per vault. All inner parts reach the session, the message builders and the parsers
 * through the single context field, and they share definitions and the two thumbnail caches.
 * Because the parts are inner classes, each holds a reference to this client and cannot exist
 * without it.
 */
public class WorkgroupClient {
    public final FileOps fileOps;
    public final ChangeOrderApi changeOrderApi;
    public final ProductInfo workgroupMode;
    /**
     * Server info taken from the session at construction. isWorkgroup() decides two things:
     * whether preload requests change-order numbering and properties, and whether ChangeOrderApi
     * sends its requests or fails them with UnsupportedMethodException.
     */
    public final DocumentApi documentApi;
    public final FileApi fileApi;
    public final ItemApi itemApi;
    public final DwfApi dwfApi;
    public final AttachmentApi attachmentApi;
    /**
     * Shared metadata index. preload feeds it through its add and update methods. The file
     * thumbnail enrichers look up "Thumbnail" in fieldsByKey and the item enrichers look it up in
     * methodsByName. getDocumentsByName reads "Hidden" and "CheckInDate" from fieldsByKey.
     */
    public final MetadataIndex definitions;
    public final PropertyApi propertyApi;
    public final SearchApi searchApi;
    public final ThumbnailEnricher thumbnailEnricher;
    /**
     * Sent with every uploadFile request and appended to the data server URL to form cacheKey.
     */
    public final String vaultName;
    /**
     * The data server URL and the vault name joined with no separator, so "A" and "B" give "AB".
     * favoritesKey, sessionKey and subscriptionKey are the same string.
     */
    public final String cacheKey;
    public final String serverUrl;
    /**
     * Copied from session.userId. preload passes it to getFileMetadata, which asks the admin
     * service for the roles of that user. userId is an alias of this value.
     */
    public final String workgroupId;
    public final String workgroupPath;
    /**
     * Supplies the session (data server, file server, version), message builders, actions, service
     * paths, response parsers and the isBasicAuth flag behind isOffline.
     */
    public final VaultClient context;
    /**
     * Item thumbnail values keyed by itemId. They are read into ItemRevision.notes, and only
     * non-null fetched values are written.
     */
    private final StringLruCache itemThumbnailCache;
    /**
     * File thumbnail values keyed by fileId. They are read into FileInfo.versionName and written
     * with non-null fetched values. checkInDocument removes the entry for the file it checks in.
     */
    private final StringLruCache thumbnailCache;
    // The names the screens reach this client's parts by: each is the same object as above.
    public final DocumentApi files;
    public final FileApi folders;
    public final ItemApi revisions;
    public final ChangeOrderApi requests;
    public final ChangeOrderApi ecoService;
    public final ThumbnailEnricher details;
    public final FileOps users;
    public final FileOps api;
    public final PropertyApi settings;
    public final MetadataIndex catalog;
    public final MetadataIndex propertyDefinitions;
    public final MetadataIndex properties;
    public final MetadataIndex schema;
    public final String userId;
    public final String favoritesKey;
    public final String sessionKey;
    public final String subscriptionKey;

    /**
     * Creates every part first and only then sets the aliases. Each alias copies a reference to a
     * created object, so those assignments must stay after the creation lines. The session values
     * are read once here, so later changes to the session are not seen by these final fields.
     */
    public WorkgroupClient(final VaultClient ctx, final String vaultName2) {
        this.fileOps = new FileOps();
        this.changeOrderApi = new ChangeOrderApi();
        this.documentApi = new DocumentApi();
        this.fileApi = new FileApi();
        this.itemApi = new ItemApi();
        this.dwfApi = new DwfApi();
        this.attachmentApi = new AttachmentApi();
        this.definitions = new MetadataIndex();
        this.propertyApi = new PropertyApi();
        this.searchApi = new SearchApi();
        this.thumbnailEnricher = new ThumbnailEnricher();
        this.context = ctx;
        this.vaultName = vaultName2;
        this.cacheKey = ctx.session.getDataServerUrl() + vaultName2;
        this.serverUrl = ctx.session.getBaseServer();
        this.workgroupId = ctx.session.userId;
        this.workgroupPath = ctx.session.reserved;
        this.workgroupMode = ctx.session.serverInfo;
        // Both caches start empty for each client. Thumbnails fetched through another client, for
        // example one for a different vault, are never reused here.
        this.thumbnailCache = new StringLruCache();
        this.itemThumbnailCache = new StringLruCache();
        this.files = this.documentApi;
        this.folders = this.fileApi;
        this.revisions = this.itemApi;
        this.requests = this.changeOrderApi;
        this.ecoService = this.changeOrderApi;
        this.details = this.thumbnailEnricher;
        this.users = this.fileOps;
        this.api = this.fileOps;
        this.settings = this.propertyApi;
        this.catalog = this.definitions;
        this.propertyDefinitions = this.definitions;
        this.properties = this.definitions;
        this.schema = this.definitions;
        this.userId = this.workgroupId;
        // Favourites and subscriptions are kept per vault, under the same key as the caches.
        this.favoritesKey = this.cacheKey;
        this.sessionKey = this.cacheKey;
        this.subscriptionKey = this.cacheKey;
    }

    /**
     * preload uses these error fallbacks, one per step, and pairs each with one request. Each
     * ignores the throwable and returns an empty list, or 0L for the Long step, so that the
     * failing step still completes.
     */
    private static List fallbackDocuments(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackCategories(final Throwable e) {
        return Collections.emptyList();
    }

    private static Long fallbackCount(final Throwable e) {
        return Long.valueOf(0L);
    }

    private static List fallbackLinks(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackRevisions(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackProperties(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackAttachments(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackWorkflows(final Throwable e) {
        return Collections.emptyList();
    }

    /**
     * This fallback is generic so that it can fit the List<ChangeOrderRef> produced by
     * getFileMetadata in the first preload step.
     */
    private static <T> List<T> fallbackFiles(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackFolders(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackItems(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackItemChildren(final Throwable e) {
        return Collections.emptyList();
    }

    /**
     * Returns this client. preload's toSingle supplier calls it only after the whole concat has
     * completed, so the Single it returns emits the client once the metadata has been applied.
     */
    private WorkgroupClient asService() {
        return this;
    }

    // Loads all metadata definitions; a failing request falls back to an empty result instead of failing the whole preload.
    public Single<WorkgroupClient> preload() {
        // Completable.concat subscribes to the steps one after another. Each request starts only
        // after the previous step has completed, so the definitions receive their data in this
        // list order.
        final List<Completable> observables = new ArrayList<>();
        // In this step the fallback sits before doOnSuccess. When the roles request fails,
        // updateEnabledFlag therefore still runs, with an empty list. In the steps below the
        // fallback comes after doOnSuccess, so a failed request leaves the definitions untouched.
        observables.add(this.fileOps.getFileMetadata(this.workgroupId).onErrorReturn(ex -> fallbackFiles(ex)).doOnSuccess(this.definitions::updateEnabledFlag).ignoreElement());
        final ObjectType folder = ObjectType.FOLDER;
        // Folder, file and item categories are requested with includeVirtualFolders set to true.
        // Each result goes to its own definitions method before ignoreElement drops it. An
        // exception thrown inside that callback is also replaced by the fallback.
        observables.add(this.queryDocumentsByType(folder, true).doOnSuccess(this.definitions::addPathDescriptors).onErrorReturn(ex -> fallbackFolders(ex)).ignoreElement());
        final ObjectType file = ObjectType.FILE;
        observables.add(this.queryDocumentsByType(file, true).doOnSuccess(this.definitions::addNamedDescriptors).onErrorReturn(ex -> fallbackDocuments(ex)).ignoreElement());
        final ObjectType item = ObjectType.ITEM;
        observables.add(this.queryDocumentsByType(item, true).doOnSuccess(this.definitions::addUrlDescriptors).onErrorReturn(ex -> fallbackCategories(ex)).ignoreElement());
        // getDocumentCount asks the file store for its maximum part size, and touchTimestamp
        // receives that Long. A failure gives 0L, which is then ignored without calling
        // touchTimestamp.
        observables.add(this.documentApi.getDocumentCount().doOnSuccess(this.definitions::touchTimestamp).onErrorReturn(ex -> fallbackCount(ex)).ignoreElement());
        // Property definitions are fetched for files, folders and items in that order, and each
        // kind goes to a different definitions method. This is the data that the fieldsByKey and
        // methodsByName lookups elsewhere read.
        observables.add(this.queryProperties(file).doOnSuccess(this.definitions::addFieldDefinitions).onErrorReturn(ex -> fallbackLinks(ex)).ignoreElement());
        observables.add(this.queryProperties(folder).doOnSuccess(this.definitions::addMethodDefinitions).onErrorReturn(ex -> fallbackRevisions(ex)).ignoreElement());
        observables.add(this.queryProperties(item).doOnSuccess(this.definitions::addTypeDefinitions).onErrorReturn(ex -> fallbackProperties(ex)).ignoreElement());
        // Lifecycle definitions and then the allowed transition ids, each added to definitions on
        // success.
        observables.add(this.attachmentApi.getAttachmentTypes().doOnSuccess(this.definitions::addClassDefinitions).onErrorReturn(ex -> fallbackAttachments(ex)).ignoreElement());
        observables.add(this.attachmentApi.getAttachmentNames().doOnSuccess(this.definitions::addIdentifiers).onErrorReturn(ex -> fallbackWorkflows(ex)).ignoreElement());
        // Numbering schemes and change-order property definitions are requested only when the
        // server is not in workgroup mode. In that mode every public ChangeOrderApi call refuses
        // with UnsupportedMethodException, so these steps would have nothing to serve.
        if (!this.workgroupMode.isWorkgroup()) {
            final ObjectType changeOrder = ObjectType.CHANGE_ORDER;
            observables.add(this.queryProperties(changeOrder).doOnSuccess(this.definitions::addPropertyDefinitions).onErrorReturn(ex -> fallbackItems(ex)).ignoreElement());
            // Numbering schemes are appended straight to definitions.items. Calling preload twice
            // would therefore add the same schemes again.
            observables.add(this.queryItemsByType(changeOrder).doOnSuccess(this.definitions.items::addAll).onErrorReturn(ex -> fallbackItemChildren(ex)).ignoreElement());
        }
        // Request errors are absorbed by each step's fallback. The resulting Single succeeds with
        // this client, through asService, once the last step has completed.
        return Completable.concat(observables).toSingle(() -> this.asService());
    }

    /**
     * Shows the request shape used throughout. The call builds the message, action and service
     * path, sends them through the data server, moves to the main thread and then parses with a
     * registry parser. Parsing therefore runs on the main thread. This one asks for the categories
     * of one entity class.
     */
    public Single<List<Tag>> queryDocumentsByType(final ObjectType objectType, final boolean includeVirtualFolders) {
        return this.context.session.getDataServer().request(this.context.messages.categoryRequests.getCategoriesByEntityClassId(objectType, includeVirtualFolders), this.context.soapRequests.categoryEndpoints.getCategoriesByEntityClassIdAction(), this.context.headers.categoryServicePath()).observeOn(AndroidSchedulers.mainThread()).map(this.context.registry.tagParser::parseQueryDocumentsByType);
    }

    /**
     * Requests the numbering schemes of one entity class. preload stores them in definitions.items
     * when the server is not in workgroup mode.
     */
    public Single<List<SchemaInfo>> queryItemsByType(final ObjectType objectType) {
        return this.context.session.getDataServer().request(this.context.messages.numberingRequests.getNumberingSchemes(objectType), this.context.soapRequests.numberingEndpoints.getNumberingSchemesAction(), this.context.headers.numberingServicePath()).observeOn(AndroidSchedulers.mainThread()).map(this.context.registry.numberingParser::parseQueryItemsByType);
    }

    /**
     * Requests the property definitions of one entity class. preload calls it for files, folders,
     * items and, outside workgroup mode, change orders.
     */
    public Single<List<ItemType>> queryProperties(final ObjectType objectType) {
        return this.context.session.getDataServer().request(this.context.messages.propertyRequests.getPropertyDefinitionsByEntityClassId(objectType), this.context.soapRequests.propertyEndpoints.getPropertyDefinitionsByEntityClassIdAction(), this.context.headers.propertyServicePath()).observeOn(AndroidSchedulers.mainThread()).map(this.context.registry.itemTypeParser::parseQueryProperties);
    }

    /**
     * Fetches the values of the given definitions for the given entities. The entries are
     * FileInfo, ItemRevision or BrowserEntry objects. The thumbnail enrichers call it with a
     * single definition and only the entities that have no cached value, then match each result
     * back by PropertyValue.entityId.
     */
    public Single<List<PropertyValue>> queryPropertiesFor(final ObjectType objectType, final Iterable entries, final Iterable<ItemType> propertyDefinitions) {
        return this.context.session.getDataServer().request(this.context.messages.propertyRequests.getProperties(objectType, entries, propertyDefinitions), this.context.soapRequests.propertyEndpoints.getPropertiesAction(), this.context.headers.propertyServicePath()).observeOn(AndroidSchedulers.mainThread()).map(this.context.registry.itemTypeParser::parseQueryPropertiesFor);
    }

    /**
     * Reports context.isBasicAuth(). Calls that check it throw WorkgroupUnavailableException
     * synchronously before any request is built. Callers therefore see that exception at call time
     * rather than in onError.
     */
    public boolean isOffline() {
        return this.context.isBasicAuth();
    }

    /**
     * True for session versions below 27, so 26 gives true and 27 gives false. When it is true,
     * FileOps returns user lists without fetching profile attributes, and it updates users with
     * updateUser instead of updateUserInfo.
     */
    public boolean supportsLegacyApi() {
        return this.context.session.version < 27;
    }

    /**
     * Item requests: searches, lookups by id or master id, history, file links and attachments
     * resolved to files, lifecycle updates and deletion.
     */
    public class ItemApi {
        /**
         * Replaces the parsed list inside the response and returns the same object, so the caller
         * still gets the paging data the parser set.
         */
        private ItemList2 applyFilteredItems(final ItemList2 response) {
            response.items = this.filterZeroItems(response.items);
            return response;
        }

        /**
         * Drops revisions whose versionNumber is the string "0" and keeps the order of the rest.
         * For example, versions "0", "1" and "2" leave "1" and "2". Sizing the new list to the
         * input avoids regrowing it.
         */
        private List<ItemRevision> filterZeroItems(final List<ItemRevision> items) {
            final List<ItemRevision> filtered = new ArrayList<ItemRevision>(items.size());
            final Iterator<ItemRevision> iterator = items.iterator();
            while (iterator.hasNext()) {
                final ItemRevision item = iterator.next();
                if (item.versionNumber.equals("0")) {
                    continue;
                }
                filtered.add(item);
            }
            return filtered;
        }

        /**
         * Sends one getDocumentById per attachment ref, using its fileId. Single.concat runs the
         * lookups one at a time in list order, and toList collects them. The result lines up with
         * links, and any single failed lookup fails the whole list. An empty input returns an
         * empty list without building any request.
         */
        private SingleSource<List<FileInfo>> loadLinkedItems(final List<FileRef> links) {
            if (links.isEmpty()) {
                return Single.just(new ArrayList<>());
            }
            final List<Single<FileInfo>> requests = new ArrayList<>();
            final Iterator<FileRef> iterator = links.iterator();
            while (iterator.hasNext()) {
                final FileRef link = iterator.next();
                requests.add(WorkgroupClient.this.documentApi.getDocumentById(link.fileId));
            }
            return Single.concat(requests).toList();
        }

        /**
         * Works like loadLinkedItems but reads childFileId from each file association, so the
         * files found are the children of the association rather than the attachment targets.
         */
        private SingleSource<List<FileInfo>> loadItemsByRef(final List<FileLink> refs) {
            if (refs.isEmpty()) {
                return Single.just(new ArrayList<>());
            }
            final List<Single<FileInfo>> requests = new ArrayList<>();
            final Iterator<FileLink> iterator = refs.iterator();
            while (iterator.hasNext()) {
                final FileLink ref = iterator.next();
                requests.add(WorkgroupClient.this.documentApi.getDocumentById(ref.childFileId));
            }
            return Single.concat(requests).toList();
        }

        /**
         * Takes the list of two lists built by getItemDetails and flattens it in order. Files
         * whose hidden field is the string "true" are skipped. For example, [[a, b(hidden)], [c]]
         * gives [a, c]. The raw List types come from the untyped toList result.
         */
        private static List flattenVisibleFiles(final List lists) {
            final List<FileInfo> items = new ArrayList<FileInfo>();
            for (final Object list : lists) {
                for (final FileInfo value : (List<FileInfo>) list) {
                    if (value.hidden.equals("true")) {
                        continue;
                    }
                    items.add(value);
                }
            }
            return items;
        }

        /**
         * Checks isOffline before building the request, so the exception escapes this method
         * itself. The server reply is dropped by ignoreElement.
         */
        public Completable deleteItem(final ItemRevision revision) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.deleteItems(revision), WorkgroupClient.this.context.soapRequests.itemEndpoints.deleteItemsAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Sends the conditions, the sort, the flag and the paging bookmark, then parses an
         * ItemList2. Revisions with version "0" are removed before the caller sees the result.
         */
        public Single<ItemList2> searchItems(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorting, final boolean includeVirtualFolders, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.findItemRevisions(conditions, sorting, includeVirtualFolders, bookmark), WorkgroupClient.this.context.soapRequests.itemEndpoints.findItemRevisionsBySearchConditionsAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseSearchItems).map(collection -> this.applyFilteredItems(collection));
        }

        /**
         * Sends getAttachmentsByItemIds for the single id given and parses file refs.
         * getItemDetails resolves these refs to files through loadLinkedItems.
         */
        public Single<List<FileRef>> getItemsByNumber(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getAttachmentsByItemIds(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getAttachmentsByItemIdsAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemsByNumber);
        }

        /**
         * Runs two chains in sequence. Attachments are resolved by fileId first, then file
         * associations by childFileId. Single.concat emits the two lists in that order, toList
         * wraps them as a list of two lists, and flattenVisibleFiles merges them while removing
         * hidden files. An error in either chain fails the result.
         */
        public Single<List<FileInfo>> getItemDetails(final String itemNumber) {
            return Single.concat(this.getItemsByNumber(itemNumber).flatMap(links -> this.loadLinkedItems(links)), this.getItemLinks(itemNumber).flatMap(refs -> this.loadItemsByRef(refs))).observeOn(AndroidSchedulers.mainThread()).toList().map(revisions -> flattenVisibleFiles(revisions));
        }

        /**
         * Requests the item's bill of materials through the by-id-and-date action and parses an
         * ItemCollection. getChildren is the alias.
         */
        public Single<ItemCollection> getItemSetByNumber(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getItemBom(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemBOMByItemIdAndDateAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemSetByNumber);
        }

        /**
         * Wraps the one id in a singleton list because the message builder takes a list, and the
         * parser returns a single revision from the reply.
         */
        public Single<ItemRevision> getItemByNumber(final String itemNumber) {
            final List<String> numbers = Collections.singletonList(itemNumber);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getItemsByIds(numbers), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemsByIdsAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemByNumber);
        }

        public Single<List<FileLink>> getItemLinks(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getItemFileAssociations(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemFileAssociationsByItemIdsAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemLinks);
        }

        /**
         * Uses the revision's masterId, not its itemId, as the key, so the result covers the whole
         * history of that master.
         */
        public Single<List<ItemRevision>> getItemBomOf(final ItemRevision revision) {
            return this.getItemBom(revision.masterId);
        }

        /**
         * Requests the item history by master id, passing the string "All" as the second argument,
         * and parses a list of revisions.
         */
        public Single<List<ItemRevision>> getItemBom(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getItemHistory(itemNumber, "All"), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemHistoryByItemMasterIdAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemBom);
        }

        /**
         * Sends getItemsByFileId, so the argument is a file id. It returns the items related to
         * that file, and getItemsByFile is the alias that names it so.
         */
        public Single<List<ItemRevision>> getItemCategories(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getItemsByFileId(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemsByFileIdAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemCategories);
        }

        /**
         * concatMapSingle sends one getItemByKey at a time and keeps the input order. The first
         * failure ends the stream and fails the list. An empty iterable gives an empty list
         * without sending anything.
         */
        public Single<List<ItemRevision>> getItemsByNumbers(final Iterable<String> itemNumbers) {
            return io.reactivex.Observable.fromIterable(itemNumbers).concatMapSingle(this::getItemByKey).toList();
        }

        /**
         * Requests the latest revision for one item master id. fetchLatest is the alias.
         */
        public Single<ItemRevision> getItemByKey(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.getLatestItem(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getLatestItemByItemMasterIdAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemByKey);
        }

        /**
         * Sends updateItemLifeCycleStates with the three arguments in the order given and parses
         * the revision the server returns.
         */
        public Single<ItemRevision> getItemByName(final String revision, final String itemNumber, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemRequests.updateItemLifeCycleStates(revision, itemNumber, bookmark), WorkgroupClient.this.context.soapRequests.itemEndpoints.updateItemLifeCycleStatesAction(), WorkgroupClient.this.context.headers.itemServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.itemParser::parseItemByName);
        }

        // The names the screens call these operations by.
        public Single<ItemRevision> fetch(final String itemId) {
            return this.getItemByNumber(itemId);
        }

        public Single<ItemRevision> fetchItem(final String itemId) {
            return this.getItemByNumber(itemId);
        }

        /**
         * Goes through getItemByKey, so the argument is a master id and the latest revision comes
         * back.
         */
        public Single<ItemRevision> fetchLatest(final String itemMasterId) {
            return this.getItemByKey(itemMasterId);
        }

        public Single<ItemCollection> getChildren(final String itemId) {
            return this.getItemSetByNumber(itemId);
        }

        public Single<List<ItemRevision>> getItemsByFile(final String fileId) {
            return this.getItemCategories(fileId);
        }

        /**
         * Returns the history of the revision's master, through getItemBomOf and getItemBom.
         */
        public Single<List<ItemRevision>> getLinkedItems(final ItemRevision revision) {
            return this.getItemBomOf(revision);
        }
    }

    /**
     * Queues server jobs through the job service. createVisualization and createDwfForFile both
     * end in createDwf, which sends addJob.
     */
    public class DwfApi {
        /**
         * addJob builds its message from the Folder's fields and children. Nothing comes back to
         * the caller except completion or an error.
         */
        public Completable createDwf(final Folder folder) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.jobRequests.addJob(folder), WorkgroupClient.this.context.soapRequests.jobEndpoints.addJobAction(), WorkgroupClient.this.context.headers.jobServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        public Completable createDwfForFile(final FileInfo info) {
            // Fills a new Folder with job data. folderId holds a description with the file name,
            // folderName holds a fixed job-type prefix followed by the file's extension, and
            // folderPath holds the fixed value "100". For a file named bracket, folderId becomes
            // "DWF Create: bracket".
            final Folder folder = new Folder();
            folder.folderId = String.format("DWF Create: %s", info.getFileName());
            folder.folderName = "Autodesk.Vault.DWF.Create" + info.getExtension();
            folder.folderPath = "100";
            // The one child pair sends the file's id under the key FileVersionId.
            folder.children.add(new KeyValue("FileVersionId", info.getFileId()));
            return this.createDwf(folder);
        }

        public Completable createVisualization(final FileInfo info) {
            return this.createDwfForFile(info);
        }
    }

    /**
     * Folder requests split over two services. Creating a folder and assigning a category go
     * through the document extension service, while lookup, search, rename, move, delete and
     * delete-restriction checks go through the document service.
     */
    public class FileApi {
        /**
         * Replaces the parsed list in place and returns the same FolderList, so the paging fields
         * set by the parser survive.
         */
        private FolderList applyFilteredFiles(final FolderList files) {
            files.items = this.filterFiles(files.items);
            return files;
        }

        /**
         * Drops folders whose createUserId is "0" or whose id is "-1", keeping the rest in order.
         * For example, from ids "-1", "12" and "15", where "15" has createUserId "0", only "12"
         * stays.
         */
        private List<Folder2> filterFiles(final List<Folder2> files) {
            final List<Folder2> filteredFiles = new ArrayList<Folder2>(files.size());
            for (final Folder2 currentFile : files) {
                if (currentFile.createUserId.equals("0")) {
                    continue;
                }
                if (currentFile.id.equals("-1")) {
                    continue;
                }
                filteredFiles.add(currentFile);
            }
            return filteredFiles;
        }

        /**
         * Unpacks the parent folder's id and the category tag's tagId and passes them on, so
         * callers can hand over whole objects.
         */
        public Single<Folder2> getFileVersionFor(final String tag, final Folder2 file, final boolean read_only, final Tag revisionTag) {
            return this.getFileVersion(tag, file.id, read_only, revisionTag.tagId);
        }

        /**
         * Sends addFolderWithCategory with the name, parent id, flag and category id, and parses
         * the created Folder2. newFolder is the alias. The method checks isOffline first and
         * throws synchronously.
         */
        public Single<Folder2> getFileVersion(final String tag, final String id, final boolean read_only, final String revisionTagId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.folderRequests.addFolderWithCategory(tag, id, read_only, revisionTagId), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.addFolderWithCategoryAction(), WorkgroupClient.this.context.headers.documentExtensionsServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileParser::parseFileVersion);
        }

        /**
         * Sends updateFolderCategories with the two strings and parses the updated Folder2.
         * assignTag calls it with a folder id and a category id.
         */
        public Single<Folder2> findFileByName(final String filePath, final String equals) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.folderRequests.updateFolderCategories(filePath, equals), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.updateFolderCategoriesAction(), WorkgroupClient.this.context.headers.documentExtensionsServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileParser::parseFindFileByName);
        }

        /**
         * Deletes by the folder's id through deleteFileByName, so the isOffline check there
         * applies too.
         */
        public Completable deleteFile(final Folder2 file) {
            return this.deleteFileByName(file.id);
        }

        /**
         * Sends deleteFolderHierarchy for the id after the synchronous isOffline check. The reply
         * is dropped.
         */
        public Completable deleteFileByName(final String filePath) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.deleteFolderHierarchy(filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.deleteFolderHierarchyAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Requests several folders by id in one call, and the parser returns them as a list.
         * fetchAll is the alias.
         */
        public Single<List<Folder2>> getFilesByIds(final Iterable<String> files) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.findFoldersByIds(files), WorkgroupClient.this.context.soapRequests.documentEndpoints.findFoldersByIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetFilesByIds);
        }

        /**
         * Sends the search with its conditions, sorts, folders, flag and bookmark. The parsed
         * FolderList then loses the entries that filterFiles rejects.
         */
        public Single<FolderList> searchFiles(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final Iterable<Folder2> folders, final boolean includeVirtualFolders, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.findFoldersBySearchConditions(conditions, sorts, folders, includeVirtualFolders, bookmark), WorkgroupClient.this.context.soapRequests.documentEndpoints.findFoldersBySearchConditionsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseSearchFolders).map(response -> this.applyFilteredFiles(response));
        }

        /**
         * Requests one folder by id. fetch and getFolder both use it.
         */
        public Single<Folder2> getFileById(final String filePath) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFolderById(filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFolderByIdAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetFileById);
        }

        /**
         * Checks one folder by its id through getFileLinksByName.
         */
        public Single<List<ErrorDetail>> getFileLinks(final Folder2 file) {
            return this.getFileLinksByName(file.id);
        }

        /**
         * Requests the restrictions on deleting one folder and parses them as ErrorDetail entries.
         * findDeleteRestrictions reaches it through getFileLinks.
         */
        public Single<List<ErrorDetail>> getFileLinksByName(final String fileID) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFolderDeleteRestrictionsById(fileID), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFolderDeleteRestrictionsByIdAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseFileLinks);
        }

        /**
         * Sends one request for many folders and uses the same parser as the single-folder check.
         */
        public Single<List<ErrorDetail>> getFileLinksForFiles(final Iterable<Folder2> files) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFolderDeleteRestrictionsByIds(files), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFolderDeleteRestrictionsByIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseFileLinks);
        }

        /**
         * Unpacks both folder ids, so the isOffline check of the string version applies.
         */
        public Completable moveFile(final Folder2 src, final Folder2 dest) {
            return this.moveFile(src.id, dest.id);
        }

        /**
         * Sends moveFolder with the source and destination ids after the synchronous isOffline
         * check. The reply is dropped.
         */
        public Completable moveFile(final String src, final String dest) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.moveFolder(src, dest), WorkgroupClient.this.context.soapRequests.documentEndpoints.moveFolderAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Sends updateFolderName with the folder's id and the new name, and parses the renamed
         * folder from the reply.
         */
        public Single<Folder2> renameFile(final Folder2 file, final String newName) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.updateFolderName(file.id, newName), WorkgroupClient.this.context.soapRequests.documentEndpoints.updateFolderNameAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseRenameFile);
        }

        // The names the screens call these operations by.
        public Single<Folder2> fetch(final String folderId) {
            return this.getFileById(folderId);
        }

        public Single<List<Folder2>> fetchAll(final Iterable<String> folderIds) {
            return this.getFilesByIds(folderIds);
        }

        public Single<Folder2> getFolder(final String folderId) {
            return this.getFileById(folderId);
        }

        /**
         * Passes name, parent, flag and category on to getFileVersionFor unchanged, and that
         * method creates the folder.
         */
        public Single<Folder2> newFolder(final String name, final Folder2 parent, final boolean isLibrary, final Tag category) {
            return this.getFileVersionFor(name, parent, isLibrary, category);
        }

        public Single<Folder2> renameFolder(final Folder2 folder, final String newName) {
            return this.renameFile(folder, newName);
        }

        public Completable moveFolder(final Folder2 folder, final Folder2 destination) {
            return this.moveFile(folder, destination);
        }

        public Completable deleteFolder(final Folder2 folder) {
            return this.deleteFile(folder);
        }

        public Single<Folder2> assignTag(final String folderId, final String categoryId) {
            return this.findFileByName(folderId, categoryId);
        }

        public Single<List<ErrorDetail>> findDeleteRestrictions(final Folder2 folder) {
            return this.getFileLinks(folder);
        }

        /**
         * The raw Iterable is handed on to getFileLinksForFiles as is.
         */
        public Single<List<ErrorDetail>> checkDeleteRestrictions(final Iterable folders) {
            return this.getFileLinksForFiles(folders);
        }
    }

    /**
     * User and group requests to the admin service. User lists are completed with first and last
     * names from profile attributes, except on sessions where supportsLegacyApi is true.
     */
    public class FileOps {
        /**
         * Wraps one account in a new list so that getFileWithDetails can reuse attachFileDetails.
         * firstFile then takes the account back out.
         */
        private SingleSource<List<UserAccount>> saveFileList(final UserAccount file) {
            final List<UserAccount> files = new ArrayList<UserAccount>();
            files.add(file);
            return this.attachFileDetails(files);
        }

        /**
         * attachFileDetails returns the same one-element list it was given in both branches, so
         * index 0 is the account passed to saveFileList.
         */
        private static UserAccount firstFile(final List files) {
            return (UserAccount) files.get(0);
        }

        // Attribute 1 holds the first name and attribute 2 the last name of each account.
        private static List applyFileDescriptions(final Map<String, String> profileKeyMap, final List<UserAccount> fileProfiles, final List<UserAttribute> descriptions) {
            // Indexes every attribute under "userGroupId-attrId". A later attribute with the same
            // pair overwrites an earlier one.
            for (final UserAttribute description : descriptions) {
                profileKeyMap.put(String.format("%s-%s", description.userGroupId, description.attrId), description.value);
            }
            // Looks each account up under "userId-1" and "userId-2". For example, attributes (7,
            // 1, X) and (7, 2, Y) give the account with userId 7 the firstName X and the lastName
            // Y. A missing key sets that name to null and replaces any earlier value.
            for (final UserAccount profile : fileProfiles) {
                final String firstNameKey = String.format("%s-1", profile.userId);
                final String lastNameKey = String.format("%s-2", profile.userId);
                profile.firstName = profileKeyMap.get(firstNameKey);
                profile.lastName = profileKeyMap.get(lastNameKey);
            }
            return fileProfiles;
        }

        /**
         * On legacy sessions the list comes back unchanged without a request. Otherwise every
         * userId is collected, their profile attributes are fetched in one request, and the names
         * are filled in place on the same account objects. The map is new on every call and is
         * captured by the lambda.
         */
        private Single<List<UserAccount>> attachFileDetails(final List<UserAccount> profiles) {
            if (WorkgroupClient.this.supportsLegacyApi()) {
                return Single.just(profiles);
            }
            final List<String> userIds = new ArrayList<String>();
            final Map<String, String> descriptionKeyMap = new HashMap<String, String>();
            final Iterator<UserAccount> iterator = profiles.iterator();
            while (iterator.hasNext()) {
                final UserAccount profile = iterator.next();
                userIds.add(profile.userId);
            }
            return this.getFileProperties(userIds).map(temp -> applyFileDescriptions(descriptionKeyMap, profiles, temp));
        }

        /**
         * Requests all groups and parses them as UserGroup objects. getGroups is the alias.
         */
        public Single<List<UserGroup>> getFileTypes() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getAllGroups(), WorkgroupClient.this.context.soapRequests.adminEndpoints.getAllGroupsAction(), WorkgroupClient.this.context.headers.adminServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileTypes);
        }

        /**
         * Requests all users, then parses them and attaches names before observeOn. Only the final
         * result is moved to the main thread by this chain. A failed attribute request fails the
         * whole list.
         */
        public Single<List<UserAccount>> getFileCategories() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getAllUsers(), WorkgroupClient.this.context.soapRequests.adminEndpoints.getAllUsersAction(), WorkgroupClient.this.context.headers.adminServicePath()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileCategories).flatMap(temp -> this.attachFileDetails(temp)).observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Requests group information for the given group ids in one call. getGroupMembers is the
         * alias.
         */
        public Single<List<GroupInfo>> getFileVersions(final Iterable<String> versionIds) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getGroupInfosByGroupIds(versionIds), WorkgroupClient.this.context.soapRequests.adminEndpoints.getGroupInfosByGroupIdsAction(), WorkgroupClient.this.context.headers.adminServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileVersions);
        }

        /**
         * Requests profile attributes for the given user ids. attachFileDetails turns the result
         * into first and last names.
         */
        public Single<List<UserAttribute>> getFileProperties(final Iterable<String> propertyIds) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getProfileAttributes(propertyIds), WorkgroupClient.this.context.soapRequests.adminEndpoints.getProfileAttributesAction(), WorkgroupClient.this.context.headers.adminServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileProperties);
        }

        /**
         * Requests the roles of one user. preload's first step calls it with workgroupId and
         * passes the result to updateEnabledFlag.
         */
        public Single<List<ChangeOrderRef>> getFileMetadata(final String fileProfileKey) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getRolesByUserId(fileProfileKey), WorkgroupClient.this.context.soapRequests.adminEndpoints.getRolesByUserIdAction(), WorkgroupClient.this.context.headers.adminServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileMetadata);
        }

        /**
         * Requests one user by id and parses it. It then fills the names through saveFileList and
         * attachFileDetails and unwraps the account with firstFile. get and getUser are aliases.
         */
        public Single<UserAccount> getFileWithDetails(final String fileProfileKey) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getUserByUserId(fileProfileKey), WorkgroupClient.this.context.soapRequests.adminEndpoints.getUserByUserIdAction(), WorkgroupClient.this.context.headers.adminServicePath()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileWithDetails).flatMap(temp -> this.saveFileList(temp)).map(list -> firstFile(list)).observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Requests the user info for one user id and parses it as a list of UserProfile.
         * getUserProfiles is the alias.
         */
        public Single<List<UserProfile>> getFileChildren(final String familyId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.getUserInfoByUserId(familyId), WorkgroupClient.this.context.soapRequests.adminEndpoints.getUserInfoByUserIdAction(), WorkgroupClient.this.context.headers.adminServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileOpsParser::parseFileChildren);
        }

        /**
         * On legacy sessions it sends updateUser with the account only, and the two iterables are
         * not used. Otherwise it sends updateUserInfo with all three. Either way the reply is
         * dropped and only completion or an error remains.
         */
        public Completable updateFileProperties(final UserAccount versionProfile, final Iterable<String> propertyIds, final Iterable<String> propertyValues) {
            Single<?> request;
            if (WorkgroupClient.this.supportsLegacyApi()) {
                request = WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.updateUser(versionProfile), WorkgroupClient.this.context.soapRequests.adminEndpoints.updateUserAction(), WorkgroupClient.this.context.headers.adminServicePath());
            }
            else {
                request = WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.userRequests.updateUserInfo(versionProfile, propertyIds, propertyValues), WorkgroupClient.this.context.soapRequests.adminEndpoints.updateUserInfoAction(), WorkgroupClient.this.context.headers.adminServicePath());
            }
            return request.observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        // The names the screens call these operations by.
        public Single<List<UserAccount>> getAll() {
            return this.getFileCategories();
        }

        public Single<UserAccount> get(final String userId) {
            return this.getFileWithDetails(userId);
        }

        public Single<UserAccount> getUser(final String userId) {
            return this.getFileWithDetails(userId);
        }

        public Single<List<UserGroup>> getGroups() {
            return this.getFileTypes();
        }

        public Single<List<GroupInfo>> getGroupMembers(final Iterable<String> groupIds) {
            return this.getFileVersions(groupIds);
        }

        public Single<List<UserProfile>> getUserProfiles(final String userId) {
            return this.getFileChildren(userId);
        }

        /**
         * The two iterables, named role ids and vault ids here, reach updateFileProperties in the
         * same order.
         */
        public Completable updateUserMembership(final UserAccount user, final Iterable<String> roleIds, final Iterable<String> vaultIds) {
            return this.updateFileProperties(user, roleIds, vaultIds);
        }
    }

    /**
     * Lifecycle requests: all definitions, the allowed transition ids, and state changes for a
     * file or a folder. The state changes go through the document extension service.
     */
    public class AttachmentApi {
        /**
         * Requests every lifecycle definition. preload stores them through addClassDefinitions.
         */
        public Single<List<LifeCycleDefinition>> getAttachmentTypes() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.lifeCycleRequests.getAllLifeCycleDefinitions(), WorkgroupClient.this.context.soapRequests.lifeCycleEndpoints.getAllLifeCycleDefinitionsAction(), WorkgroupClient.this.context.headers.lifeCycleServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.attachmentParser::parseAttachmentTypes);
        }

        /**
         * Requests the allowed transition ids as strings. preload stores them through
         * addIdentifiers.
         */
        public Single<List<String>> getAttachmentNames() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.lifeCycleRequests.getAllowedTransitionIds(), WorkgroupClient.this.context.soapRequests.lifeCycleEndpoints.getAllowedLifeCycleStateTransitionIdsAction(), WorkgroupClient.this.context.headers.lifeCycleServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.attachmentParser::parseAttachmentNames);
        }

        /**
         * Sends updateFileLifeCycleStates with the file, the target state and the text, and parses
         * the updated file. The method checks isOffline first and throws synchronously.
         * runVisualization is the alias.
         */
        public Single<FileInfo> addAttachment(final FileInfo file, final ObjectClass type, final String name) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.folderRequests.updateFileLifeCycleStates(file, type, name), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.updateFileLifeCycleStatesAction(), WorkgroupClient.this.context.headers.documentExtensionsServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileParser::parseAddAttachment);
        }

        /**
         * Sends updateFolderLifeCycleStates with the folder and the target state, and parses the
         * updated folder. It also checks isOffline first. changeState is the alias.
         */
        public Single<Folder2> removeAttachment(final Folder2 file, final ObjectClass type) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.folderRequests.updateFolderLifeCycleStates(file, type), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.updateFolderLifeCycleStatesAction(), WorkgroupClient.this.context.headers.documentExtensionsServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileParser::parseRemoveAttachment);
        }

        // The names the screens call these operations by: lifecycle state changes.
        public Single<FileInfo> runVisualization(final FileInfo file, final ObjectClass state, final String comment) {
            return this.addAttachment(file, state, comment);
        }

        public Single<Folder2> changeState(final Folder2 folder, final ObjectClass state) {
            return this.removeAttachment(folder, state);
        }
    }

    /**
     * Change-order and forum requests. Each public call checks workgroup mode first and, when it
     * is set, returns a Single or Completable that fails with UnsupportedMethodException without
     * sending anything. That error arrives in onError, unlike the synchronous isOffline throw
     * elsewhere. Adding a file, attachment or item is done as an edit followed by an update, with
     * an undo on failure.
     */
    public class ChangeOrderApi {
        /**
         * Puts the file in the third slot of updateChangeOrder and leaves the other slots null. If
         * the update fails, doOnError starts the undo for the edited request before the original
         * error continues on to the caller.
         */
        private SingleSource addAttachmentToChangeOrder(final FileInfo info, final Request request) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.updateChangeOrder(request, null, info, null), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).doOnError(error -> this.onChangeOrderError(request, error)).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        /**
         * Runs the undo as fire-and-forget. Its result is ignored, its own errors are swallowed by
         * onErrorComplete, and the caller does not wait for it. The three error handlers here do
         * the same thing.
         */
        private void onChangeOrderFileError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId).ignoreElement().onErrorComplete().subscribe();
        }

        /**
         * Puts the file in the second slot of updateChangeOrder and otherwise follows the same
         * pattern as the attachment helper, including the undo on failure.
         */
        private SingleSource addFileToChangeOrder(final FileInfo info, final Request request) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.updateChangeOrder(request, info, null, null), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).doOnError(error -> this.onChangeOrderFileError(request, error)).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        private void onChangeOrderItemError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId).ignoreElement().onErrorComplete().subscribe();
        }

        /**
         * Puts the revision in the fourth slot of updateChangeOrder, with the same undo on
         * failure.
         */
        private SingleSource addItemToChangeOrder(final ItemRevision revision, final Request request) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.updateChangeOrder(request, null, null, revision), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).doOnError(error -> this.onChangeOrderItemError(request, error)).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        private void onChangeOrderError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId).ignoreElement().onErrorComplete().subscribe();
        }

        /**
         * Sends startChangeOrderActivity for the change order and activity, and parses the updated
         * Request. prepareStateChange is the alias.
         */
        public Single<Request> startChangeOrderActivity(final Request activity, final ObjectRef type) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("startChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.startChangeOrderActivity(activity, type), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.startChangeOrderActivityAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseStartChangeOrderActivity);
        }

        /**
         * Sends undoEditChangeOrder for the id. The three error handlers call it with the
         * requestId of the Request that editChangeOrder returned.
         */
        public Single<Request> undoEditChangeOrder(final String activityId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("undoEditChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.undoEditChangeOrder(activityId), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.undoEditChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseUndoEditChangeOrder);
        }

        /**
         * editChangeOrder must come first. The update then sends the Request that the edit
         * returned, not the caller's activity. If the edit itself fails, no undo runs, because
         * doOnError is attached only to the update.
         */
        public Single<Request> updateChangeOrderAddAttachment(final Request activity, final FileInfo file) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("updateChangeOrderAddAttachment"));
            }
            return this.editChangeOrder(activity.requestId).flatMap(temp -> this.addAttachmentToChangeOrder(file, temp));
        }

        /**
         * Same two steps as the attachment case, with the file placed in the second slot of the
         * update.
         */
        public Single<Request> updateChangeOrderAddFile(final Request activity, final FileInfo file) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("updateChangeOrderAddFile"));
            }
            return this.editChangeOrder(activity.requestId).flatMap(temp -> this.addFileToChangeOrder(file, temp));
        }

        /**
         * Same two steps, with the item revision placed in the fourth slot of the update.
         */
        public Single<Request> updateChangeOrderAddItem(final Request activity, final ItemRevision item) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("updateChangeOrderAddItem"));
            }
            return this.editChangeOrder(activity.requestId).flatMap(temp -> this.addItemToChangeOrder(item, temp));
        }

        /**
         * Formats the Date argument with DateFormats before sending. The request also carries the
         * routing, the two strings and the three iterables of files, items and attachments, and
         * the reply is parsed as the created Request.
         */
        public Single<Request> addChangeOrder(final FileInfo2 changeOrder, final String changeOrderNumber, final String itemNumber, final String dueDate, final Date requester, final Iterable<FileInfo> files, final Iterable<ItemRevision> items, final Iterable<FileInfo> attachments) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("addChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.addChangeOrder(changeOrder, changeOrderNumber, itemNumber, dueDate, DateFormats.format(requester), files, items, attachments), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.addChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseAddChangeOrder);
        }

        /**
         * Stamps the current time with DateFormats when the method is called, not when the result
         * is subscribed. The reply is dropped.
         */
        public Completable addComment(final Request activity, final ChangeOrderDetails info, final String requestLongDescr, final String login, final String password) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Completable.error(new UnsupportedMethodException("addComment"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.addComment(activity, info, requestLongDescr, login, DateFormats.format(new Date()), password), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.addCommentAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Sends cancelChangeOrderActivity and parses the Request returned. refreshState is the
         * alias.
         */
        public Single<Request> cancelChangeOrderActivity(final Request activity, final ObjectRef type) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("cancelChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.cancelChangeOrderActivity(activity, type), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.cancelChangeOrderActivityAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseCancelChangeOrderActivity);
        }

        /**
         * Like addComment, it stamps the current time at call time. The reply is parsed as the
         * updated Request.
         */
        public Single<Request> commitChangeOrderActivity(final Request activity, final ObjectRef type, final ChangeOrderDetails info, final String requestLongDescr, final String login, final String password) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("commitChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.commitChangeOrderActivity(activity, type, info, requestLongDescr, login, DateFormats.format(new Date()), password), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.commitChangeOrderActivityAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseCommitChangeOrderActivity);
        }

        /**
         * Sends deleteChangeOrder for the request and drops the reply. delete is the alias.
         */
        public Completable deleteChangeOrder(final Request activity) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Completable.error(new UnsupportedMethodException("deleteChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.deleteChangeOrder(activity), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.deleteChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Sends editChangeOrder for the id and parses the Request that the update helpers then
         * send back with their added entity.
         */
        public Single<Request> editChangeOrder(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("editChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.editChangeOrder(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.editChangeOrderAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseEditChangeOrder);
        }

        /**
         * Sends the search conditions, sorts and paging bookmark, and parses a ChangeOrderList.
         */
        public Single<ChangeOrderList> findChangeOrdersBySearchConditions(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final String bookmark) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("findChangeOrdersBySearchConditions"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.findChangeOrdersBySearchConditions(conditions, sorts, bookmark), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.findChangeOrdersBySearchConditionsAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseFindChangeOrdersBySearchConditions);
        }

        /**
         * Wraps the one id with Arrays.asList because the message takes a list. A separate parser
         * returns one Request.
         */
        public Single<Request> getChangeOrderById(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderById"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrdersByIds(Arrays.asList(itemNumber)), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrdersByIdsAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderById);
        }

        /**
         * Requests the change-order files for the given id and parses them as RequestRecord
         * entries.
         */
        public Single<List<RequestRecord>> getChangeOrderFilesByFileMasterId(final String changeOrderNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderFilesByFileMasterId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrderFilesByFileMasterId(changeOrderNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderFilesByFileMasterIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderFilesByFileMasterId);
        }

        /**
         * Passes the change order's requestId on to getChangeOrderGroupByChangeOrderId.
         */
        public Single<ChangeOrderDetails> getChangeOrderGroup(final Request activity) {
            return this.getChangeOrderGroupByChangeOrderId(activity.requestId);
        }

        /**
         * The ChangeOrderDetails parsed here carries the fileIds, itemIds and attachmentIds lists
         * that loadThumbnailFromGroup reads.
         */
        public Single<ChangeOrderDetails> getChangeOrderGroupByChangeOrderId(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderGroupByChangeOrderId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrderGroupByChangeOrderId(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderGroupByChangeOrderIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderGroupByChangeOrderId);
        }

        /**
         * Requests the change-order items for the given id and parses them as ItemRef entries.
         * getEntities is the alias.
         */
        public Single<List<ItemRef>> getChangeOrderItemsByItemMasterId(final String changeOrderNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderItemsByItemMasterId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrderItemsByItemMasterId(changeOrderNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderItemsByItemMasterIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderItemsByItemMasterId);
        }

        /**
         * Asks the server for a number from the given numbering scheme and parses it as a string.
         * generateNumber is the alias.
         */
        public Single<String> getChangeOrderNumberBySchemeId(final SchemaInfo changeOrderNumberingScheme) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderNumberBySchemeId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrderNumberBySchemeId(changeOrderNumberingScheme), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderNumberBySchemeIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderNumberBySchemeId);
        }

        /**
         * Requests the change orders on the current user's work list. The user is not named in the
         * message, so the session decides who that is.
         */
        public Single<List<Request>> getChangeOrderWorklistForCurrentUser() {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrderWorklistForCurrentUser"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrderWorklistForCurrentUser(), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderWorklistForCurrentUserAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderWorklistForCurrentUser);
        }

        /**
         * Requests several change orders by id in one call. fetchAll is the alias.
         */
        public Single<List<Request>> getChangeOrdersByIds(final Iterable<String> changeOrders) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getChangeOrdersByIds"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getChangeOrdersByIds(changeOrders), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrdersByIdsAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrdersByIds);
        }

        /**
         * Requests the default workflow. Its result can be passed to getRoutingsByWorkflowId.
         */
        public Single<WorkflowInfo> getDefaultWorkflow() {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getDefaultWorkflow"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getDefaultWorkflow(), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getDefaultWorkflowAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseDefaultWorkflow);
        }

        /**
         * Goes through the forum service and parser, but is gated on workgroup mode like the rest
         * of this class.
         */
        public Single<List<MessageInfo>> getMessageGroupsByForumId(final String messageBoardId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getMessageGroupsByForumId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.messageRequests.getMessageGroupsByForumId(messageBoardId), WorkgroupClient.this.context.soapRequests.forumEndpoints.getMessageGroupsByForumIdAction(), WorkgroupClient.this.context.headers.forumServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.forumParser::parseMessageGroupsByForumId);
        }

        /**
         * Requests the routing members of one change order and parses them as UserRef entries.
         */
        public Single<List<UserRef>> getRoutingMembersByChangeOrderId(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getRoutingMembersByChangeOrderId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getRoutingMembersByChangeOrderId(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getRoutingMembersByChangeOrderIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseRoutingMembersByChangeOrderId);
        }

        /**
         * Requests the routings of a workflow and parses them as FileInfo2 entries. addChangeOrder
         * takes one of these as its first argument.
         */
        public Single<List<FileInfo2>> getRoutingsByWorkflowId(final WorkflowInfo workflowId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return Single.error(new UnsupportedMethodException("getRoutingsByWorkflowId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderRequests.getRoutingsByWorkflowId(workflowId), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getRoutingsByWorkflowIdAction(), WorkgroupClient.this.context.headers.changeOrderServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.changeOrderParser::parseRoutingsByWorkflowId);
        }

        // The names the screens call these operations by.
        public Single<Request> fetch(final String changeOrderId) {
            return this.getChangeOrderById(changeOrderId);
        }

        public Single<List<Request>> fetchAll(final Iterable<String> changeOrderIds) {
            return this.getChangeOrdersByIds(changeOrderIds);
        }

        public Single<ChangeOrderDetails> fetchDetails(final Request changeOrder) {
            return this.getChangeOrderGroup(changeOrder);
        }

        public Single<List<MessageInfo>> fetchMessages(final String forumId) {
            return this.getMessageGroupsByForumId(forumId);
        }

        public Single<List<ItemRef>> getEntities(final String itemMasterId) {
            return this.getChangeOrderItemsByItemMasterId(itemMasterId);
        }

        public Single<Request> prepareStateChange(final Request changeOrder, final ObjectRef activity) {
            return this.startChangeOrderActivity(changeOrder, activity);
        }

        /**
         * Passes its six arguments through in order. The last three therefore reach
         * commitChangeOrderActivity in the requestLongDescr, login and password positions.
         */
        public Single<Request> changeState(final Request changeOrder, final ObjectRef activity, final ChangeOrderDetails details, final String messageId, final String comment, final String userId) {
            return this.commitChangeOrderActivity(changeOrder, activity, details, messageId, comment, userId);
        }

        public Single<Request> refreshState(final Request changeOrder, final ObjectRef activity) {
            return this.cancelChangeOrderActivity(changeOrder, activity);
        }

        /**
         * Passes its five arguments through in order. The last three reach addComment in the
         * requestLongDescr, login and password positions.
         */
        public Completable postMessage(final Request changeOrder, final ChangeOrderDetails details, final String messageId, final String comment, final String userId) {
            return this.addComment(changeOrder, details, messageId, comment, userId);
        }

        public Completable delete(final Request changeOrder) {
            return this.deleteChangeOrder(changeOrder);
        }

        /**
         * The arguments reach addChangeOrder in the same order, so deadline is the Date that
         * addChangeOrder formats.
         */
        public Single<Request> createEco(final FileInfo2 routing, final String number, final String title, final String description, final Date deadline, final Iterable<FileInfo> files, final Iterable<ItemRevision> items, final Iterable<FileInfo> attachments) {
            return this.addChangeOrder(routing, number, title, description, deadline, files, items, attachments);
        }

        public Single<String> generateNumber(final SchemaInfo scheme) {
            return this.getChangeOrderNumberBySchemeId(scheme);
        }

        public Single<WorkflowInfo> getWorkflow() {
            return this.getDefaultWorkflow();
        }

        public Single<List<FileInfo2>> getRoutings(final WorkflowInfo workflow) {
            return this.getRoutingsByWorkflowId(workflow);
        }
    }

    /**
     * File requests. Lookups, searches, check-out, check-in, moves and delete checks go to the
     * data server. Upload, the part-size query and downloads go to the file store. Downloads first
     * obtain a ticket from the data server.
     */
    public class DocumentApi {
        /**
         * Returns TRUE only when both checks pass: the server's flag, and FileTypes.isSupported on
         * the extension lowercased with Locale.ROOT. For example, a false flag gives FALSE for any
         * extension, and with a true flag ".PDF" is checked as ".pdf" whatever the device locale.
         */
        private static Boolean isSupportedFileType(final String dot_extension, final Boolean is_supported) {
            final Boolean result = Boolean.FALSE;
            if (!is_supported || !FileTypes.isSupported(dot_extension.toLowerCase(Locale.ROOT))) {
                return result;
            }
            return Boolean.TRUE;
        }

        /**
         * Uses only the first ticket in the parsed list. Its id goes to downloadFilePart on the
         * file store, together with "0" and query.getPath(). An empty ticket list makes get(0)
         * throw inside flatMap, and the Single then fails with that exception.
         */
        private SingleSource<String> loadDocumentsForItem(final BrowserQuery query, final List array) {
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.fileTransferRequests.downloadFilePart(((ByteArray) array.get(0)).id, "0", query.getPath()), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.downloadFilePartAction(), WorkgroupClient.this.context.headers.filestoreServicePath());
        }

        /**
         * Drops files whose createUserId is "0" or whose fileId is "-1", and keeps the order of
         * the rest. This uses the same rule FileApi applies to folders.
         */
        private List<FileInfo> filterZeroFiles(final List<FileInfo> items) {
            final List<FileInfo> filtered = new ArrayList<FileInfo>(items.size());
            for (final FileInfo item : items) {
                if (item.createUserId.equals("0")) {
                    continue;
                }
                else if (item.fileId.equals("-1")) {
                    continue;
                }
                else {
                    filtered.add(item);
                }
            }
            return filtered;
        }

        /**
         * Replaces the parsed list in place and returns the same FileList2, so its paging fields
         * stay as parsed.
         */
        private FileList2 applyFilteredFileSet(final FileList2 response) {
            response.items = this.filterZeroFiles(response.items);
            return response;
        }

        /**
         * Sends the latest-file-associations request for the ids in the first argument, with the
         * seven other arguments in the order given, and parses a FileAssociations.
         * enrichFileNodesAsync and enrichFileNodesFromSearch can then fill in its thumbnails.
         */
        public Single<FileAssociations> searchDocumentsByProperties(final Iterable<String> propertyDefinitionIds, final IncludeScope checkInState, final boolean includeFolders, final IncludeScope embeddedState, final boolean includeLinks, final boolean attachments, final boolean syncProperties, final boolean includePdf) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getLatestFileAssociationsByMasterIds(propertyDefinitionIds, checkInState, includeFolders, embeddedState, includeLinks, attachments, syncProperties, includePdf), WorkgroupClient.this.context.soapRequests.documentEndpoints.getLatestFileAssociationsByMasterIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseSearchDocumentsByProperties);
        }

        /**
         * Requests the latest version for one master id. fetch is the alias.
         */
        public Single<FileInfo> getDocumentByNumber(final String url) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getLatestFileByMasterId(url), WorkgroupClient.this.context.soapRequests.documentEndpoints.getLatestFileByMasterIdAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentByNumber);
        }

        /**
         * Asks the file store for its maximum part size and parses it as a Long. preload passes
         * the value to touchTimestamp.
         */
        public Single<Long> getDocumentCount() {
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.fileTransferRequests.getMaximumPartSize(), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.getMaximumPartSizeAction(), WorkgroupClient.this.context.headers.filestoreServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.valueParser::parseGetDocumentCount);
        }

        /**
         * Sends moveFile with the three strings in order after the synchronous isOffline check.
         * moveFile(masterId, source, target) is the alias that calls it.
         */
        public Completable updateDocument(final String documentId, final String propertyId, final String value) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.moveFile(documentId, propertyId, value), WorkgroupClient.this.context.soapRequests.documentEndpoints.moveFileAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Undoes the checkout by the document's masterId.
         */
        public Single<UndoCheckoutResponse> undoCheckoutDocument(final FileInfo document) {
            return this.undoCheckoutDocumentById(document.masterId);
        }

        /**
         * Sends undoCheckoutFile for the master id after the isOffline check, and parses an
         * UndoCheckoutResponse.
         */
        public Single<UndoCheckoutResponse> undoCheckoutDocumentById(final String masterId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.undoCheckoutFile(masterId), WorkgroupClient.this.context.soapRequests.documentEndpoints.undoCheckoutFileAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseUndoCheckoutDocument);
        }

        /**
         * Sends one part to the file store together with this client's vaultName, and parses the
         * string the store returns. The method checks isOffline first and throws synchronously.
         */
        public Single<String> uploadFile(final byte[] content, final String fileName, final boolean overwrite, final String folderId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.fileTransferRequests.uploadFilePart(content, fileName, overwrite, folderId, WorkgroupClient.this.vaultName), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.uploadFilePartAction(), WorkgroupClient.this.context.headers.filestoreServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.valueParser::parseUploadFile);
        }

        /**
         * Works in two stages. The server's getBlockExplorerDesignFileCheckin reply is parsed into
         * a Boolean, then isSupportedFileType combines it with a local test of the extension.
         * checkFileName and findDocument both call this.
         */
        public Single<Boolean> isSupportedFileTypeCheck(final String dotExtension) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getBlockExplorerDesignFileCheckin(), WorkgroupClient.this.context.soapRequests.documentEndpoints.getBlockExplorerDesignFileCheckinAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseFileTypeSupport).map(supported -> isSupportedFileType(dotExtension, supported));
        }

        /**
         * Formats the date before sending. The request takes its arguments in the order category,
         * path, date, name, then the last string. The method checks isOffline first, and the reply
         * is parsed as the added file.
         */
        public Single<FileInfo> addDocument(final String categoryId, final Date checkInDate, final String filePath, final String fileName, final String cloakedContent) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            final String date = DateFormats.format(checkInDate);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.addUploadedFile(categoryId, filePath, date, fileName, cloakedContent), WorkgroupClient.this.context.soapRequests.documentEndpoints.addUploadedFileAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseAddDocument);
        }

        /**
         * Sends updateFileCategories with the two strings through the document extension service
         * and parses the updated file.
         */
        public Single<FileInfo> getDocumentByName(final String filePath, final String fileName) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.folderRequests.updateFileCategories(filePath, fileName), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.updateFileCategoriesAction(), WorkgroupClient.this.context.headers.documentExtensionsServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.fileParser::parseGetDocumentByName);
        }

        /**
         * Checks in a file after the isOffline check and parses the file the server returns. The
         * date is formatted with DateFormats before sending.
         */
        public Single<FileInfo> checkInDocument(final FileInfo document, final Date created_at, final String metadata, final String item_number) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            // The entry is removed when the method is called, before any subscription. The next
            // enrichment of this fileId asks the server again, whether or not the check-in
            // succeeds.
            WorkgroupClient.this.thumbnailCache.remove(document.fileId);
            final String date = DateFormats.format(created_at);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.checkinUploadedFile(document, date, metadata, item_number), WorkgroupClient.this.context.soapRequests.documentEndpoints.checkinUploadedFileAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseCheckInDocument);
        }

        /**
         * Checks out the document by its fileId and passes the second string along unchanged.
         */
        public Single<CheckoutResponse> getDocumentLinks(final FileInfo document, final String cloakedContent) {
            return this.getDocumentLinksByName(document.fileId, cloakedContent);
        }

        /**
         * Sends checkoutFile after the isOffline check and parses a CheckoutResponse.
         */
        public Single<CheckoutResponse> getDocumentLinksByName(final String categoryId, final String filePath) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.checkoutFile(categoryId, filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.checkoutFileAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentLinksByName);
        }

        /**
         * Sends deleteFileFromFolder with the two ids after the isOffline check, and drops the
         * reply.
         */
        public Completable detachDocument(final String file, final String document) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.deleteFileFromFolder(file, document), WorkgroupClient.this.context.soapRequests.documentEndpoints.deleteFileFromFolderAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Sends deleteFilesFromFolder for all given ids in one request, using the folder's id.
         * deleteFiles is the alias.
         */
        public Completable removeDocumentsFrom(final Iterable<String> items, final Folder2 folder) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.deleteFilesFromFolder(items, folder.id), WorkgroupClient.this.context.soapRequests.documentEndpoints.deleteFilesFromFolderAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        /**
         * Works in two steps. Download tickets are requested from the data server for the single
         * id, then the first ticket is downloaded from the file store. Ticket parsing runs before
         * observeOn, and the file transfer is parsed on the main thread.
         */
        public Single<FileTransfer> getDocumentItems(final BrowserQuery query) {
            final List<String> ids = Collections.singletonList(query.getId());
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getDownloadTicketsByFileIds(ids), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDownloadTicketsByFileIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).map(WorkgroupClient.this.context.registry.documentParser::parseDocumentItems).flatMap(temp -> this.loadDocumentsForItem(query, temp)).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.valueParser::parseFileTransfer);
        }

        /**
         * Skips the ticket request when the caller already holds one, and downloads with the same
         * arguments that loadDocumentsForItem uses.
         */
        public Single<FileTransfer> getDocumentItemsFor(final BrowserQuery query, final ByteArray document) {
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.fileTransferRequests.downloadFilePart(document.id, "0", query.getPath()), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.downloadFilePartAction(), WorkgroupClient.this.context.headers.filestoreServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.valueParser::parseFileTransfer);
        }

        /**
         * Runs the visible-documents search with "" passed through as the bookmark.
         */
        public Single<FileList2> getAllDocuments() {
            return this.getDocumentsByName("");
        }

        // Searches all non-hidden documents, newest check-in first.
        public Single<FileList2> getDocumentsByName(final String itemNumber) {
            // Builds two Must conditions: a Contains over all properties on definition id "0", and
            // a condition that excludes entries whose Hidden property equals "1".
            final List<SearchCondition> searchFilter = new ArrayList<SearchCondition>();
            final SearchCondition visible = new SearchCondition();
            visible.propDefId = "0";
            visible.propType = PropertyFetchMode.AllProperties;
            visible.operator = SearchOperator.Contains;
            visible.rule = SearchRule.Must;
            visible.text = "";
            searchFilter.add(visible);
            final SearchCondition hidden = new SearchCondition();
            // The Hidden definition must be present in definitions.fieldsByKey, because its id is
            // read directly from the lookup result.
            hidden.propDefId = WorkgroupClient.this.definitions.fieldsByKey.get("Hidden").id;
            hidden.propType = PropertyFetchMode.SingleProperty;
            hidden.operator = SearchOperator.NotEqualTo;
            hidden.rule = SearchRule.Must;
            hidden.text = "1";
            searchFilter.add(hidden);
            // Sorts by the CheckInDate definition, which must also be present. sortAsc is the
            // string form of false, giving the descending order.
            final SearchSort sort = new SearchSort();
            sort.propDefId = WorkgroupClient.this.definitions.fieldsByKey.get("CheckInDate").id;
            sort.sortAsc = String.valueOf(false);
            // The parameter goes through as the bookmark. No folders are passed, and both flags
            // are true.
            return this.searchDocuments(searchFilter, Collections.singletonList(sort), Collections.emptyList(), true, true, itemNumber);
        }

        /**
         * Sends the search and parses a FileList2, then drops the entries that filterZeroFiles
         * rejects. queryDocuments is the alias.
         */
        public Single<FileList2> searchDocuments(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final Iterable<Folder2> files, final boolean includeVirtualFolders, final boolean showVirtualDocumentsOnly, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.findFilesBySearchConditions(conditions, sorts, files, includeVirtualFolders, showVirtualDocumentsOnly, bookmark), WorkgroupClient.this.context.soapRequests.documentEndpoints.findFilesBySearchConditionsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseSearchDocuments).map(response -> this.applyFilteredFileSet(response));
        }

        /**
         * Requests several files by id in one call and parses them as a list.
         */
        public Single<List<FileInfo>> getDocumentsByIds(final Iterable<String> url) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFilesByIds(url), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFilesByIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentsByIds);
        }

        /**
         * Requests the visualization attachments of a document and parses them as
         * FileAssociations.
         */
        public Single<FileAssociations> getDocumentRelations(final FileInfo document) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getDesignVisualizationAttachments(document), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDesignVisualizationAttachmentsByFileMasterIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentRelations);
        }

        /**
         * Requests one file version by id. ItemApi's loaders call it once for each linked file,
         * and fetchDocument and getFile are aliases.
         */
        public Single<FileInfo> getDocumentById(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFileById(itemNumber), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileByIdAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentById);
        }

        /**
         * Passes the document's masterId and folderId to the single-master delete-restriction
         * request.
         */
        public Single<List<ErrorStatus>> getDocumentHierarchy(final FileInfo document) {
            return this.getDocumentHierarchyBy(document.masterId, document.folderId);
        }

        /**
         * Requests the delete restrictions for one master, with the second string passed along,
         * and parses them as ErrorStatus entries.
         */
        public Single<List<ErrorStatus>> getDocumentHierarchyBy(final String itemNumber, final String modifiedAfterDate) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFileDeleteRestrictionsByMasterId(itemNumber, modifiedAfterDate), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileDeleteRestrictionsByMasterIdAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseDocumentHierarchy);
        }

        /**
         * Requests the latest version of each given master id in one call. fetchAll is the alias.
         */
        public Single<List<FileInfo>> getDocumentsByNumbers(final Iterable<String> documentNumbers) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.findLatestFilesByMasterIds(documentNumbers), WorkgroupClient.this.context.soapRequests.documentEndpoints.findLatestFilesByMasterIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentsByNumbers);
        }

        /**
         * Requests the files for each given master id. The result is parsed as FileList groups,
         * which ThumbnailEnricher.enrichFileGroups can flatten.
         */
        public Single<List<FileList>> getDocumentVersions(final Iterable<String> documentNumbers) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFilesByMasterIds(documentNumbers), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFilesByMasterIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentVersions);
        }

        /**
         * Requests the delete restrictions for several files in one call, using the same parser as
         * the single-master check.
         */
        public Single<List<ErrorStatus>> getDocumentsByItems(final Iterable<FileInfo> items) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.getFileDeleteRestrictionsByMasterIds(items), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileDeleteRestrictionsByMasterIdsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseDocumentHierarchy);
        }

        // The names the screens call these operations by.
        public Single<FileInfo> fetch(final String masterId) {
            return this.getDocumentByNumber(masterId);
        }

        public Single<List<FileInfo>> fetchAll(final Iterable<String> masterIds) {
            return this.getDocumentsByNumbers(masterIds);
        }

        public Single<FileInfo> fetchDocument(final String fileId) {
            return this.getDocumentById(fileId);
        }

        public Single<FileInfo> getFile(final String fileId) {
            return this.getDocumentById(fileId);
        }

        /**
         * Downloads the whole file: the last byte asked for is the file size.
         */
        public Single<FileTransfer> download(final FileInfo file) {
            return this.getDocumentItems(new BrowserQuery(file.fileId, file.fileSize));
        }

        public Single<String> upload(final byte[] content, final String dotExtension, final boolean lastPart, final String identity) {
            return this.uploadFile(content, dotExtension, lastPart, identity);
        }

        public Single<FileInfo> addFile(final String folderId, final Date date, final String name, final String comment, final String uploadTicket) {
            return this.addDocument(folderId, date, name, comment, uploadTicket);
        }

        public Single<FileInfo> checkin(final FileInfo document, final Date date, final String comment, final String uploadTicket) {
            return this.checkInDocument(document, date, comment, uploadTicket);
        }

        /**
         * Passes the three ids to updateDocument in order, so the isOffline check there applies.
         */
        public Completable moveFile(final String masterId, final String sourceFolderId, final String targetFolderId) {
            return this.updateDocument(masterId, sourceFolderId, targetFolderId);
        }

        public Completable deleteFiles(final Iterable<String> masterIds, final Folder2 folder) {
            return this.removeDocumentsFrom(masterIds, folder);
        }

        /**
         * checkFileName and findDocument both end in the same server and extension check.
         */
        public Single<Boolean> checkFileName(final String dotExtension) {
            return this.isSupportedFileTypeCheck(dotExtension);
        }

        public Single<Boolean> findDocument(final String dotExtension) {
            return this.isSupportedFileTypeCheck(dotExtension);
        }

        public Single<List<ErrorStatus>> checkDeleteRestrictions(final Iterable files) {
            return this.getDocumentsByItems(files);
        }

        public Single<FileList2> queryDocuments(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final Iterable<Folder2> folders, final boolean recurse, final boolean latestOnly, final String bookmark) {
            return this.searchDocuments(conditions, sorts, folders, recurse, latestOnly, bookmark);
        }
    }

    /**
     * Link search through the document service. All seven arguments go unchanged to
     * findLinksBySearchConditions, and the reply is parsed as a LinkList.
     */
    public class SearchApi {
        public Single<LinkList> searchFiles(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> ctx, final Iterable<ObjectType> messages, final Iterable<String> embeddedState, final boolean filterText, final Iterable<ObjectType> includeLinks, final String managerId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.fileRequests.findLinksBySearchConditions(conditions, ctx, messages, embeddedState, filterText, includeLinks, managerId), WorkgroupClient.this.context.soapRequests.documentEndpoints.findLinksBySearchConditionsAction(), WorkgroupClient.this.context.headers.documentServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.documentParser::parseSearchFiles);
        }
    }

    /**
     * Reads and writes system options by name. get and put are the aliases, and neither path
     * checks isOffline.
     */
    public class PropertyApi {
        /**
         * Requests one system option by name and parses its value as a string.
         */
        public Single<String> getPropertyValue(final String fileId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.systemOptionRequests.getSystemOption(fileId), WorkgroupClient.this.context.soapRequests.knowledgeVaultEndpoints.getSystemOptionAction(), WorkgroupClient.this.context.headers.knowledgeVaultServicePath()).observeOn(AndroidSchedulers.mainThread()).map(WorkgroupClient.this.context.registry.propertyParser::parsePropertyValue);
        }

        /**
         * Sends the new value for the named option and drops the reply.
         */
        public Completable setPropertyValue(final String fileId, final String value) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.systemOptionRequests.setSystemOption(fileId, value), WorkgroupClient.this.context.soapRequests.knowledgeVaultEndpoints.setSystemOptionAction(), WorkgroupClient.this.context.headers.knowledgeVaultServicePath()).observeOn(AndroidSchedulers.mainThread()).ignoreElement();
        }

        // The names the screens call these operations by: system options.
        public Single<String> get(final String name) {
            return this.getPropertyValue(name);
        }

        public Completable put(final String name, final String value) {
            return this.setPropertyValue(name, value);
        }
    }

    // Fills thumbnail values from the caches and fetches the missing ones through the "Thumbnail" property.
    public class ThumbnailEnricher {
        /**
         * Writes each returned value into every FileInfo grouped under its entityId, so all copies
         * of one file receive it. Ids that are not in the map are skipped. Only non-null values
         * are cached, so a null result is asked for again next time, even though it still
         * overwrites versionName with null.
         */
        private FileAssociations applyThumbnailResults(final Map<String, List<FileInfo>> fileMap, final FileAssociations navFileRelLst, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final List<FileInfo> matches = fileMap.get(propertyValue.entityId);
                if (matches == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(propertyValue.entityId, propertyValue.value);
                }
                for (final FileInfo match : matches) {
                    match.versionName = propertyValue.value;
                }
            }
            return navFileRelLst;
        }

        /**
         * Fills each relation's childFile. Copies that share a fileId are grouped, and each id is
         * requested once. For example, uncached child ids A, A, B give a query for A and B, and
         * the value for A reaches both A objects.
         */
        private SingleSource enrichFileThumbnails(final FileAssociations navFileRelLst) {
            if (navFileRelLst.relations.isEmpty()) {
                return Single.just(navFileRelLst);
            }
            final List allFiles = new ArrayList<>();
            final Map<String, List<FileInfo>> fileMap = new HashMap<String, List<FileInfo>>();
            for (final FileRelation relation : navFileRelLst.relations) {
                final FileInfo navFile = relation.childFile;
                // The cache result is written straight into versionName. A miss therefore leaves
                // the field null until a fetched value arrives.
                navFile.versionName = (String) WorkgroupClient.this.thumbnailCache.get(navFile.fileId);
                if (navFile.versionName != null) {
                    continue;
                }
                List<FileInfo> matches = fileMap.get(navFile.fileId);
                if (matches == null) {
                    matches = new ArrayList<FileInfo>();
                    fileMap.put(navFile.fileId, matches);
                    allFiles.add(navFile);
                }
                matches.add(navFile);
            }
            // Every child is already cached, so nothing is sent.
            if (allFiles.isEmpty()) {
                return Single.just(navFileRelLst);
            }
            // Without a file Thumbnail definition there is nothing to query, and the relations are
            // returned with the cached values already applied.
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(navFileRelLst);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, allFiles, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyThumbnailResults(fileMap, navFileRelLst, temp));
        }

        /**
         * Returns the first value. If the list is null or empty, or the first value is null, it
         * returns "".
         */
        private static String firstValue(final List<PropertyValue> values) {
            String result = "";
            if (values != null) {
                if (!values.isEmpty()) {
                    final PropertyValue prop = values.get(0);
                    final String value = prop.value;
                    if (value != null) {
                        result = value;
                    }
                }
            }
            return result;
        }

        /**
         * Picks one entity from the group: the first file id, or else the first item id as an
         * ITEM, or else the first attachment id as a FILE. With no ids at all it returns ""
         * without a request. The Thumbnail definition is taken from fieldsByKey for every case.
         */
        private SingleSource<String> loadThumbnailFromGroup(final ChangeOrderDetails changeOrderGroup) {
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just("");
            }
            BrowserEntry target = null;
            ObjectType objectType = ObjectType.FILE;
            if (!changeOrderGroup.fileIds.isEmpty()) {
                // Wraps the id in a minimal BrowserEntry so that it can go to queryPropertiesFor,
                // and the title is left null.
                target = new BrowserEntry() {
                    @Override
                    public String getId() {
                        return changeOrderGroup.fileIds.get(0);
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                };
            }
            else if (!changeOrderGroup.itemIds.isEmpty()) {
                target = new BrowserEntry() {
                    @Override
                    public String getId() {
                        return changeOrderGroup.itemIds.get(0);
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                };
                // Items are queried as ITEM, while the file and attachment cases keep FILE.
                objectType = ObjectType.ITEM;
            }
            else {
                if (changeOrderGroup.attachmentIds.isEmpty()) {
                    return Single.just("");
                }
                target = new BrowserEntry() {
                    @Override
                    public String getId() {
                        return changeOrderGroup.attachmentIds.get(0);
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                };
            }
            // One entity and one definition are sent, so firstValue reduces the reply to that
            // entity's value. The result is not cached.
            return WorkgroupClient.this.queryPropertiesFor(objectType, Collections.singleton(target), Collections.singletonList(thumbnailProperty)).map(temp -> firstValue(temp));
        }

        /**
         * Only a non-empty value replaces extraText. A null or "" result leaves the earlier text
         * untouched.
         */
        private static Request applyRemark(final Request request, final String remark) {
            if (remark != null && !remark.isEmpty()) {
                request.extraText = remark;
            }
            return request;
        }

        /**
         * Takes the first value without checking its entityId, since only one file was asked for.
         * An empty reply leaves versionName as the null that the cache miss set.
         */
        private FileInfo applyFirstThumbnail(final FileInfo file, final List<PropertyValue> values) {
            if (values.size() > 0) {
                final PropertyValue propertyValue = values.get(0);
                final String thumbnailUrl = propertyValue.value;
                if (thumbnailUrl != null) {
                    WorkgroupClient.this.thumbnailCache.put(file.fileId, thumbnailUrl);
                }
                file.versionName = thumbnailUrl;
            }
            return file;
        }

        /**
         * Matches each value to its file by entityId, caches non-null values by fileId, and sets
         * versionName. It returns the full list, including the files that were already cached.
         */
        private List applyThumbnailsToMap(final Map<String, FileInfo> fileMap, final List<FileInfo> fileList, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final FileInfo match = fileMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(match.fileId, propertyValue.value);
                }
                match.versionName = propertyValue.value;
            }
            return fileList;
        }

        /**
         * Flattens all groups in order first, so the result is a flat list even when
         * attachThumbnails is false. Only uncached files are queried. The map holds one object per
         * fileId, the last one seen, so only that object receives the fetched value.
         */
        private SingleSource enrichFileGroupList(final boolean attachThumbnails, final List<FileList> groups) {
            if (groups.isEmpty()) {
                return Single.just(new ArrayList<>());
            }
            final List<FileInfo> allFiles = new ArrayList<FileInfo>();
            for (final FileList fileList : groups) {
                allFiles.addAll(fileList.files);
            }
            if (!attachThumbnails) {
                return Single.just(allFiles);
            }
            final List filesToQuery = new ArrayList<>();
            final Map<String, FileInfo> fileMap = new HashMap<String, FileInfo>();
            for (final FileInfo file : allFiles) {
                file.versionName = (String) WorkgroupClient.this.thumbnailCache.get(file.fileId);
                if (file.versionName != null) {
                    continue;
                }
                fileMap.put(file.fileId, file);
                filesToQuery.add(file);
            }
            if (filesToQuery.isEmpty()) {
                return Single.just(allFiles);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(allFiles);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, filesToQuery, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyThumbnailsToMap(fileMap, allFiles, temp));
        }

        /**
         * Same cache-then-query steps for a flat list of files. The results are applied by
         * applyItemThumbnails, which fills versionName and the file cache.
         */
        private SingleSource enrichFiles(final List<FileInfo> allFiles) {
            if (allFiles.isEmpty()) {
                return Single.just(allFiles);
            }
            final List fileList = new ArrayList<>(allFiles.size());
            final Map<String, FileInfo> fileMap = new HashMap<String, FileInfo>();
            for (final FileInfo version : allFiles) {
                version.versionName = (String) WorkgroupClient.this.thumbnailCache.get(version.fileId);
                if (version.versionName != null) {
                    continue;
                }
                fileMap.put(version.fileId, version);
                fileList.add(version);
            }
            if (fileList.isEmpty()) {
                return Single.just(allFiles);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return Single.just(allFiles);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, fileList, Collections.singletonList(thumbnailDefinition)).map(temp -> this.applyItemThumbnails(fileMap, allFiles, temp));
        }

        /**
         * Applies the results for enrichFileListIfNeeded in the same way: a match by entityId, a
         * non-null value cached by fileId, and versionName set.
         */
        private List applyThumbnailList(final Map<String, FileInfo> fileMap, final List<FileInfo> fileList, final List<PropertyValue> thumbnails) {
            for (final PropertyValue propertyValue : thumbnails) {
                final FileInfo fileInfo = fileMap.get(propertyValue.entityId);
                if (fileInfo == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(fileInfo.fileId, propertyValue.value);
                }
                fileInfo.versionName = propertyValue.value;
            }
            return fileList;
        }

        /**
         * Used by enrichFiles. It works on FileInfo and thumbnailCache even though the parameters
         * are named after items.
         */
        private List applyItemThumbnails(final Map<String, FileInfo> itemMap, final List<FileInfo> itemsQuery, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final FileInfo match = itemMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(match.fileId, propertyValue.value);
                }
                match.versionName = propertyValue.value;
            }
            return itemsQuery;
        }

        /**
         * Single-item variant. It takes the first value, caches it by itemId when non-null, and
         * stores it in notes.
         */
        private ItemRevision applyItemThumbnail(final ItemRevision revision, final List<PropertyValue> values) {
            if (values.size() > 0) {
                final PropertyValue propertyValue = values.get(0);
                final String thumbnailUrl = propertyValue.value;
                if (thumbnailUrl != null) {
                    WorkgroupClient.this.itemThumbnailCache.put(revision.itemId, thumbnailUrl);
                }
                revision.notes = thumbnailUrl;
            }
            return revision;
        }

        /**
         * Resolves each result through the set's own revisionsById rather than a local map, caches
         * non-null values by itemId, and sets notes.
         */
        private ItemCollection applyItemSetThumbnails(final ItemCollection itemSet, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final ItemRevision revision = itemSet.revisionsById.get(propertyValue.entityId);
                if (revision == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.itemThumbnailCache.put(revision.itemId, propertyValue.value);
                }
                revision.notes = propertyValue.value;
            }
            return itemSet;
        }

        /**
         * Calls itemSet.indexRevisions() before anything else, because the results are later
         * matched through itemSet.revisionsById. Cached revisions get their notes at once, and
         * only the rest are queried.
         */
        private SingleSource enrichItemSet(final ItemCollection itemSet) {
            if (itemSet.revisions.isEmpty()) {
                return Single.just(itemSet);
            }
            itemSet.indexRevisions();
            final List itemsQuery = new ArrayList<>(itemSet.revisions.size());
            for (final ItemRevision revision : itemSet.revisions) {
                revision.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(revision.itemId);
                if (revision.notes != null) {
                    continue;
                }
                itemsQuery.add(revision);
            }
            if (itemsQuery.isEmpty()) {
                return Single.just(itemSet);
            }
            // Item thumbnails use the definition in methodsByName, while file thumbnails use
            // fieldsByKey. With no definition, the set is returned with only its cached values.
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return Single.just(itemSet);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailDefinition)).map(temp -> this.applyItemSetThumbnails(itemSet, temp));
        }

        /**
         * Matches results by entityId to the revisions that were queried, caches non-null values
         * by itemId, and returns the whole ItemList2.
         */
        private ItemList2 applyItemListThumbnails(final Map<String, ItemRevision> itemMap, final ItemList2 itemList, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final ItemRevision match = itemMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.itemThumbnailCache.put(match.itemId, propertyValue.value);
                }
                match.notes = propertyValue.value;
            }
            return itemList;
        }

        /**
         * Fills notes for each revision in an ItemList2, from the cache first and then from one
         * query for the remaining revisions.
         */
        private SingleSource enrichItemList(final ItemList2 itemList) {
            final List<ItemRevision> list = itemList.items;
            if (list.isEmpty()) {
                return Single.just(itemList);
            }
            final List itemsQuery = new ArrayList<>(list.size());
            final Map<String, ItemRevision> itemMap = new HashMap<String, ItemRevision>();
            for (final ItemRevision revision : list) {
                revision.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(revision.itemId);
                if (revision.notes != null) {
                    continue;
                }
                itemMap.put(revision.itemId, revision);
                itemsQuery.add(revision);
            }
            if (itemsQuery.isEmpty()) {
                return Single.just(itemList);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return Single.just(itemList);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailDefinition)).map(temp -> this.applyItemListThumbnails(itemMap, itemList, temp));
        }

        /**
         * Applies the results for enrichItemsIfNeeded and returns the original list, including the
         * revisions already cached.
         */
        private List applyItemPropertyThumbnails(final Map<String, ItemRevision> itemMap, final List<ItemRevision> itemsQuery, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final ItemRevision match = itemMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.itemThumbnailCache.put(match.itemId, propertyValue.value);
                }
                match.notes = propertyValue.value;
            }
            return itemsQuery;
        }

        /**
         * Works on each relation's parentFile, while enrichFileThumbnails fills childFile. As
         * there, files that share a fileId are grouped, so each id is requested once.
         */
        private SingleSource enrichFileNodes(final FileAssociations associations) {
            // No relations means no request, and the associations come back unchanged.
            if (associations.relations.isEmpty()) {
                return Single.just(associations);
            }
            final List requestFiles = new ArrayList<>();
            final Map<String, List<FileInfo>> nodeMap = new HashMap<String, List<FileInfo>>();
            for (final FileRelation relation : associations.relations) {
                final FileInfo navigationNode = relation.parentFile;
                navigationNode.versionName = (String) WorkgroupClient.this.thumbnailCache.get(navigationNode.fileId);
                if (navigationNode.versionName != null) {
                    continue;
                }
                List<FileInfo> matches = nodeMap.get(navigationNode.fileId);
                if (matches == null) {
                    matches = new ArrayList<FileInfo>();
                    nodeMap.put(navigationNode.fileId, matches);
                    requestFiles.add(navigationNode);
                }
                matches.add(navigationNode);
            }
            if (requestFiles.isEmpty()) {
                return Single.just(associations);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(associations);
            }
            // Uses applyThumbnailResults, the same method as enrichFileThumbnails, because both
            // maps hold lists of files for each id.
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, requestFiles, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyThumbnailResults(nodeMap, associations, temp));
        }

        /**
         * Matches each value to its file by entityId, caches non-null values by fileId, and
         * returns the same FileList2 with its paging fields intact.
         */
        private FileList2 applyFileListThumbnails(final Map<String, FileInfo> fileMap, final FileList2 response, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final FileInfo file = fileMap.get(propertyValue.entityId);
                if (file == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(file.fileId, propertyValue.value);
                }
                file.versionName = propertyValue.value;
            }
            return response;
        }

        /**
         * Fills versionName for each file in a FileList2. Cached files are set at once, and the
         * rest are queried in one request with the file Thumbnail definition.
         */
        private SingleSource enrichFileList(final FileList2 response) {
            final List<FileInfo> fileList = response.items;
            if (fileList.isEmpty()) {
                return Single.just(response);
            }
            final List files = new ArrayList<>(fileList.size());
            final Map<String, FileInfo> fileMap = new HashMap<String, FileInfo>();
            for (final FileInfo file : fileList) {
                file.versionName = (String) WorkgroupClient.this.thumbnailCache.get(file.fileId);
                if (file.versionName != null) {
                    continue;
                }
                fileMap.put(file.fileId, file);
                files.add(file);
            }
            if (files.isEmpty()) {
                return Single.just(response);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(response);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, files, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyFileListThumbnails(fileMap, response, temp));
        }

        /**
         * Applies the results for enrichItemChildren: a match by entityId, a non-null value cached
         * by itemId, and notes set.
         */
        private List applyItemListChildren(final Map<String, ItemRevision> itemMap, final List<ItemRevision> itemRevisionList, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final ItemRevision match = itemMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.itemThumbnailCache.put(match.itemId, propertyValue.value);
                }
                match.notes = propertyValue.value;
            }
            return itemRevisionList;
        }

        /**
         * Fills notes for a plain list of revisions, from the cache and then from one query for
         * the missing ones. enrichItemListsAsync calls it.
         */
        private SingleSource enrichItemChildren(final List<ItemRevision> itemRevisionList) {
            if (itemRevisionList.isEmpty()) {
                return Single.just(itemRevisionList);
            }
            final List children = new ArrayList<>(itemRevisionList.size());
            final Map<String, ItemRevision> itemMap = new HashMap<String, ItemRevision>();
            for (final ItemRevision child : itemRevisionList) {
                child.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(child.itemId);
                if (child.notes != null) {
                    continue;
                }
                itemMap.put(child.itemId, child);
                children.add(child);
            }
            if (children.isEmpty()) {
                return Single.just(itemRevisionList);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(itemRevisionList);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, children, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyItemListChildren(itemMap, itemRevisionList, temp));
        }

        /**
         * Passes the flag into enrichFileGroupList instead of skipping the flatMap, because the
         * groups must be flattened into one list either way.
         */
        public Single<List<FileInfo>> enrichFileGroups(final Single<List<FileList>> fileGroups, final boolean attachThumbnails) {
            return fileGroups.flatMap(temp -> this.enrichFileGroupList(attachThumbnails, temp));
        }

        /**
         * Variant for a list the caller already holds. A false flag or an empty list returns it as
         * is, with no cache reads.
         */
        public Single<List<FileInfo>> enrichFileListIfNeeded(final List<FileInfo> files, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return Single.just(files);
            }
            if (files.isEmpty()) {
                return Single.just(files);
            }
            final List fileList = new ArrayList<>(files.size());
            final Map<String, FileInfo> fileMap = new HashMap<String, FileInfo>();
            for (final FileInfo file : files) {
                file.versionName = (String) WorkgroupClient.this.thumbnailCache.get(file.fileId);
                if (file.versionName != null) {
                    continue;
                }
                fileMap.put(file.fileId, file);
                fileList.add(file);
            }
            if (fileList.isEmpty()) {
                return Single.just(files);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return Single.just(files);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, fileList, Collections.singletonList(thumbnailDefinition)).map(temp -> this.applyThumbnailList(fileMap, files, temp));
        }

        /**
         * A false flag returns the source Single itself, so the files keep whatever versionName
         * they already had.
         */
        public Single<List<FileInfo>> enrichFileListAsync(final Single<List<FileInfo>> files, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return files;
            }
            return files.flatMap(temp -> this.enrichFiles(temp));
        }

        /**
         * The cache is checked before the definition. A cache hit returns at once even when
         * methodsByName has no Thumbnail entry.
         */
        public Single<ItemRevision> enrichItemIfNeeded(final ItemRevision revision, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return Single.just(revision);
            }
            revision.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(revision.itemId);
            if (revision.notes != null) {
                return Single.just(revision);
            }
            final List itemsQuery = new ArrayList<>();
            itemsQuery.add(revision);
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(revision);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyItemThumbnail(revision, temp));
        }

        /**
         * A false flag returns the source as is. Otherwise enrichItemSet runs on the emitted set.
         */
        public Single<ItemCollection> enrichItemSetAsync(final Single<ItemCollection> itemSets, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemSets;
            }
            return itemSets.flatMap(temp -> this.enrichItemSet(temp));
        }

        /**
         * A false flag returns the source as is. Otherwise enrichItemList fills notes on the
         * emitted list.
         */
        public Single<ItemList2> enrichItemListAsync(final Single<ItemList2> itemLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemLists;
            }
            return itemLists.flatMap(temp -> this.enrichItemList(temp));
        }

        /**
         * Same steps as enrichItemList, but for a list the caller already holds. A false flag or
         * an empty list skips the cache reads.
         */
        public Single<List<ItemRevision>> enrichItemsIfNeeded(final List<ItemRevision> revisions, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return Single.just(revisions);
            }
            if (revisions.isEmpty()) {
                return Single.just(revisions);
            }
            final List requestItems = new ArrayList<>(revisions.size());
            final Map<String, ItemRevision> itemMap = new HashMap<String, ItemRevision>();
            for (final ItemRevision revision : revisions) {
                revision.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(revision.itemId);
                if (revision.notes != null) {
                    continue;
                }
                itemMap.put(revision.itemId, revision);
                requestItems.add(revision);
            }
            if (requestItems.isEmpty()) {
                return Single.just(revisions);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(revisions);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, requestItems, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyItemPropertyThumbnails(itemMap, revisions, temp));
        }

        /**
         * Fills parentFile thumbnails through enrichFileNodes, while enrichFileNodesFromSearch
         * fills childFile.
         */
        public Single<FileAssociations> enrichFileNodesAsync(final Single<FileAssociations> associations, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return associations;
            }
            return associations.flatMap(n -> this.enrichFileNodes(n));
        }

        /**
         * A false flag returns the source as is. Otherwise enrichFileList runs, and
         * enrichFilePageAsync and enrich both end here.
         */
        public Single<FileList2> enrichFileCollectionAsync(final Single<FileList2> fileLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return fileLists;
            }
            return fileLists.flatMap(temp -> this.enrichFileList(temp));
        }

        /**
         * A false flag returns the source as is. Otherwise enrichItemChildren fills notes.
         */
        public Single<List<ItemRevision>> enrichItemListsAsync(final Single<List<ItemRevision>> itemLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemLists;
            }
            return itemLists.flatMap(temp -> this.enrichItemChildren(temp));
        }

        /**
         * Fills childFile thumbnails through enrichFileThumbnails.
         */
        public Single<FileAssociations> enrichFileNodesFromSearch(final Single<FileAssociations> associations, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return associations;
            }
            return associations.flatMap(n -> this.enrichFileThumbnails(n));
        }

        /**
         * Nothing here is cached. Each call fetches the change-order group and then the thumbnail
         * of its first file, item or attachment, and stores a non-empty value in extraText. In
         * workgroup mode the group request fails and that error reaches the caller.
         */
        public Single<Request> enrichChangeOrder(final Request changeOrder, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return Single.just(changeOrder);
            }
            return WorkgroupClient.this.changeOrderApi.getChangeOrderGroupByChangeOrderId(changeOrder.requestId).flatMap(temp -> this.loadThumbnailFromGroup(temp)).map(thumbnailUrl -> applyRemark(changeOrder, thumbnailUrl));
        }

        /**
         * Single-file variant. On a cache hit it returns at once, and otherwise it sends one query
         * and applies the first value returned.
         */
        public Single<FileInfo> enrichFile(final FileInfo file, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return Single.just(file);
            }
            file.versionName = (String) WorkgroupClient.this.thumbnailCache.get(file.fileId);
            if (file.versionName != null) {
                return Single.just(file);
            }
            final List requestFiles = new ArrayList<>();
            requestFiles.add(file);
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return Single.just(file);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, requestFiles, Collections.singletonList(thumbnailProperty)).map(temp -> this.applyFirstThumbnail(file, temp));
        }

        // The names the screens call these operations by.
        public Single<FileInfo> loadFileDetails(final FileInfo file, final boolean attachThumbnails) {
            return this.enrichFile(file, attachThumbnails);
        }

        public Single<ItemRevision> loadRevisionDetails(final ItemRevision revision, final boolean attachThumbnails) {
            return this.enrichItemIfNeeded(revision, attachThumbnails);
        }

        public Single<FileList2> enrichFilePageAsync(final Single<FileList2> fileLists, final boolean attachThumbnails) {
            return this.enrichFileCollectionAsync(fileLists, attachThumbnails);
        }

        public Single<FileList2> enrich(final Single<FileList2> fileLists, final boolean attachThumbnails) {
            return this.enrichFileCollectionAsync(fileLists, attachThumbnails);
        }
    }

    /**
     * An inner class, so each instance needs an enclosing WorkgroupClient. ChangeOrderApi creates
     * it only in workgroup mode and returns it as the error of the result, not as a throw.
     */
    public class UnsupportedMethodException extends IllegalStateException
    {
        /**
         * The message includes the name of the refused method as passed by the caller.
         */
        public UnsupportedMethodException(final String methodName) {
            super(String.format("Vault Workgroup do not support method %s", methodName));
        }
    }

    /**
     * Thrown synchronously, with no message, by the calls that check isOffline, before any request
     * is built.
     */
    public class WorkgroupUnavailableException extends IllegalStateException
    {
    }
}
