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
import app.docmodel.NumberingScheme;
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
import java.util.Map;

import w6.b_2;
import w6.n_2;
import w6.r_2;
import y6.a_2;

public class WorkgroupClient {
    public final FileOps fileOps;
    public final ChangeOrderApi changeOrderApi;
    public final ProductInfo workgroupMode;
    public final DocumentApi documentApi;
    public final FileApi fileApi;
    public final ItemApi itemApi;
    public final DwfApi dwfApi;
    public final AttachmentApi attachmentApi;
    public final MetadataIndex definitions;
    public final PropertyApi propertyApi;
    public final SearchApi searchApi;
    public final ThumbnailEnricher thumbnailEnricher;
    public final String vaultName;
    public final String cacheKey;
    public final String serverUrl;
    public final String workgroupId;
    public final String workgroupPath;
    public final VaultClient context;
    private final StringLruCache itemThumbnailCache;
    private final StringLruCache thumbnailCache;

    /**
     * cacheKey and serverUrl are computed once here, so a later change of server in the session is
     * not reflected. ctx.session must be set before this constructor runs.
     */
    public WorkgroupClient(final VaultClient ctx, final String vaultName2) {
        // The API objects are inner classes that reach context through WorkgroupClient.this only
        // when a method is called, so creating them before context is assigned does not matter.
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
        // No separator is inserted: the key is the data server URL immediately followed by the
        // vault name.
        this.cacheKey = ctx.session.getDataServerUrl() + vaultName2;
        this.serverUrl = ctx.session.getBaseServer();
        this.workgroupId = ctx.session.workgroupId;
        this.workgroupPath = ctx.session.workgroupPath;
        this.workgroupMode = ctx.session.productInfo;
        // Two caches are kept because their keys differ: thumbnailCache is keyed by file id and
        // itemThumbnailCache by item id.
        this.thumbnailCache = new StringLruCache();
        this.itemThumbnailCache = new StringLruCache();
    }

    /**
     * The fallback helpers discard the throwable and return an empty list. Only the count helper
     * returns a number.
     */
    private static List fallbackDocuments(final Throwable e) {
        return Collections.emptyList();
    }

    private static List fallbackCategories(final Throwable e) {
        return Collections.emptyList();
    }

    /**
     * The count fallback is 0, which keeps the Long result type that the count request produces.
     */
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

    private static List fallbackFiles(final Throwable e) {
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

    private WorkgroupClient asService() {
        return this;
    }

    // Loads all metadata definitions; a failing request falls back to an empty result instead of failing the whole preload.
    public n_2<WorkgroupClient> preload() {
        // Every request is collected here. Only the last two entries, change order properties and
        // numbering schemes, depend on the mode.
        final List<b_2> observables = new ArrayList<>();
        observables.add(this.fileOps.getFileMetadata(this.workgroupId).u(ex -> fallbackFiles(ex)).j(this.definitions::updateEnabledFlag).p());
        final ObjectType folder = ObjectType.FOLDER;
        observables.add(this.queryDocumentsByType(folder, true).j(this.definitions::addPathDescriptors).u(ex -> fallbackFolders(ex)).p());
        final ObjectType file = ObjectType.FILE;
        observables.add(this.queryDocumentsByType(file, true).j(this.definitions::addNamedDescriptors).u(ex -> fallbackDocuments(ex)).p());
        final ObjectType item = ObjectType.ITEM;
        observables.add(this.queryDocumentsByType(item, true).j(this.definitions::addUrlDescriptors).u(ex -> fallbackCategories(ex)).p());
        // The document count is served by the file server; the other preload requests go to the
        // data server.
        observables.add(this.documentApi.getDocumentCount().j(this.definitions::touchTimestamp).u(ex -> fallbackCount(ex)).p());
        observables.add(this.queryProperties(file).j(this.definitions::addFieldDefinitions).u(ex -> fallbackLinks(ex)).p());
        observables.add(this.queryProperties(folder).j(this.definitions::addMethodDefinitions).u(ex -> fallbackRevisions(ex)).p());
        observables.add(this.queryProperties(item).j(this.definitions::addTypeDefinitions).u(ex -> fallbackProperties(ex)).p());
        observables.add(this.attachmentApi.getAttachmentTypes().j(this.definitions::addClassDefinitions).u(ex -> fallbackAttachments(ex)).p());
        observables.add(this.attachmentApi.getAttachmentNames().j(this.definitions::addIdentifiers).u(ex -> fallbackWorkflows(ex)).p());
        // Change order definitions are loaded only outside workgroup mode, which is the same
        // condition under which ChangeOrderApi accepts calls.
        if (!this.workgroupMode.isWorkgroup()) {
            final ObjectType changeOrder = ObjectType.CHANGE_ORDER;
            observables.add(this.queryProperties(changeOrder).j(this.definitions::addPropertyDefinitions).u(ex -> fallbackItems(ex)).p());
            observables.add(this.queryItemsByType(changeOrder).j(this.definitions.items::addAll).u(ex -> fallbackItemChildren(ex)).p());
        }
        // asService supplies this client as the value that preload produces.
        return b_2.e(observables).y(() -> this.asService());
    }

    public n_2<List<Tag>> queryDocumentsByType(final ObjectType objectType, final boolean includeVirtualFolders) {
        return this.context.session.getDataServer().request(this.context.messages.categoryEndpoints.queryDocumentsByType(objectType, includeVirtualFolders), this.context.soapRequests.categoryEndpoints.queryDocumentsByType(), this.context.headers.categoryHeaders()).s(a_2.a()).r(this.context.registry.tagParser::parseQueryDocumentsByType);
    }

    public n_2<List<NumberingScheme>> queryItemsByType(final ObjectType objectType) {
        return this.context.session.getDataServer().request(this.context.messages.lifeCycleEndpoints.queryItemsByType(objectType), this.context.soapRequests.numberingEndpoints.queryItemsByType(), this.context.headers.numberingHeaders()).s(a_2.a()).r(this.context.registry.numberingParser::parseQueryItemsByType);
    }

    public n_2<List<ItemType>> queryProperties(final ObjectType objectType) {
        return this.context.session.getDataServer().request(this.context.messages.numberingEndpoints.queryProperties(objectType), this.context.soapRequests.propertyEndpoints.queryProperties(), this.context.headers.propertyHeaders()).s(a_2.a()).r(this.context.registry.itemTypeParser::parseQueryProperties);
    }

    /**
     * This is the single path for every thumbnail lookup in ThumbnailEnricher. entries are the
     * objects to read, and propertyDefinitions is always a one-element list holding the Thumbnail
     * definition.
     */
    public n_2<List<PropertyValue>> queryPropertiesFor(final ObjectType objectType, final Iterable<BrowserEntry> entries, final Iterable<ItemType> propertyDefinitions) {
        return this.context.session.getDataServer().request(this.context.messages.numberingEndpoints.queryPropertiesFor(objectType, entries, propertyDefinitions), this.context.soapRequests.propertyEndpoints.queryPropertiesFor(), this.context.headers.propertyHeaders()).s(a_2.a()).r(this.context.registry.itemTypeParser::parseQueryPropertiesFor);
    }

    /**
     * Offline here means the context reports basic auth. Mutating calls check this first and throw
     * WorkgroupUnavailableException from the call itself, before any request is built.
     */
    public boolean isOffline() {
        return this.context.isBasicAuth();
    }

    public boolean supportsLegacyApi() {
        // Servers below version 27 count as legacy: version 26 gives true, 27 and above give
        // false. FileOps uses this to skip the attribute lookup and to pick the legacy update
        // message.
        return this.context.session.version < 27;
    }

    /**
     * Item calls. Search results have revisions with versionNumber "0" removed before callers see
     * them.
     */
    public class ItemApi {
        private ItemList2 applyFilteredItems(final ItemList2 response) {
            response.items = this.filterZeroItems(response.items);
            return response;
        }

        /**
         * Keeps input order and drops revisions whose versionNumber is exactly "0". versionNumber
         * must not be null, since equals is called on it. Example: versions "0", "1", "2" come out
         * as "1", "2".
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
         * Makes one getDocumentById request per link, using fileId. An empty list gives an empty
         * list without any request.
         */
        private r_2 loadLinkedItems(final List<FileRef> links) {
            if (links.isEmpty()) {
                return n_2.q(new ArrayList<>());
            }
            final List<n_2<FileInfo>> requests = new ArrayList<>();
            final Iterator<FileRef> iterator = links.iterator();
            while (iterator.hasNext()) {
                final FileRef link = iterator.next();
                requests.add(WorkgroupClient.this.documentApi.getDocumentById(link.fileId));
            }
            return n_2.b(requests).o();
        }

        /**
         * Same as loadLinkedItems, but reads childFileId from each FileLink.
         */
        private r_2 loadItemsByRef(final List<FileLink> refs) {
            if (refs.isEmpty()) {
                return n_2.q(new ArrayList<>());
            }
            final List<n_2<FileInfo>> requests = new ArrayList<>();
            final Iterator<FileLink> iterator = refs.iterator();
            while (iterator.hasNext()) {
                final FileLink ref = iterator.next();
                requests.add(WorkgroupClient.this.documentApi.getDocumentById(ref.childFileId));
            }
            return n_2.b(requests).o();
        }

        /**
         * Merges the per-source lists and drops files whose hidden field is exactly "true"; "TRUE"
         * is kept, and hidden must not be null. Duplicates are not removed, so a file reached both
         * ways appears twice.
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
         * Throws WorkgroupUnavailableException when offline, before any request is built.
         */
        public b_2 deleteItem(final ItemRevision revision) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.deleteItem(revision), WorkgroupClient.this.context.soapRequests.itemEndpoints.deleteItem(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).p();
        }

        /**
         * The bookmark is forwarded unchanged. applyFilteredItems then replaces response.items
         * with a filtered copy.
         */
        public n_2<ItemList2> searchItems(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorting, final boolean includeVirtualFolders, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.searchItems(conditions, sorting, includeVirtualFolders, bookmark), WorkgroupClient.this.context.soapRequests.itemEndpoints.searchItems(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseSearchItems).r(collection -> this.applyFilteredItems(collection));
        }

        public n_2<List<FileRef>> getItemsByNumber(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemsByNumber(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemsByNumber(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemsByNumber);
        }

        /**
         * Combines two lookups on the same item number. getItemsByNumber gives FileRefs resolved
         * by fileId, and getItemLinks gives FileLinks resolved by childFileId. Each reference
         * costs its own getDocumentById request.
         */
        public n_2<List<FileInfo>> getItemDetails(final String itemNumber) {
            return n_2.e(this.getItemsByNumber(itemNumber).m(links -> this.loadLinkedItems(links)), this.getItemLinks(itemNumber).m(refs -> this.loadItemsByRef(refs))).g(a_2.a()).o().r(revisions -> flattenVisibleFiles(revisions));
        }

        public n_2<ItemCollection> getItemSetByNumber(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemSetByNumber(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemSetByNumber(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemSetByNumber);
        }

        /**
         * Reuses the multi-number endpoint with a one-element list; parseItemByNumber reads the
         * single result.
         */
        public n_2<ItemRevision> getItemByNumber(final String itemNumber) {
            final List<String> numbers = Collections.singletonList(itemNumber);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemsByNumbers(numbers), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemsByNumbers(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemByNumber);
        }

        public n_2<List<FileLink>> getItemLinks(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemLinks(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemLinks(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemLinks);
        }

        /**
         * The revision's masterId is used as the item number.
         */
        public n_2<List<ItemRevision>> getItemBomOf(final ItemRevision revision) {
            return this.getItemBom(revision.masterId);
        }

        public n_2<List<ItemRevision>> getItemBom(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemBom(itemNumber, "All"), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemBom(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemBom);
        }

        public n_2<List<ItemRevision>> getItemCategories(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemCategories(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemCategories(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemCategories);
        }

        public n_2<List<ItemRevision>> getItemsByNumbers(final Iterable<String> itemNumbers) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemsByNumbers(itemNumbers), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemsByNumbers(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemsByNumbers);
        }

        public n_2<ItemRevision> getItemByKey(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemByKey(itemNumber), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemByKey(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemByKey);
        }

        public n_2<ItemRevision> getItemByName(final String revision, final String itemNumber, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.forumEndpoints.getItemByName(revision, itemNumber, bookmark), WorkgroupClient.this.context.soapRequests.itemEndpoints.getItemByName(), WorkgroupClient.this.context.headers.jobHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.itemParser::parseItemByName);
        }
    }

    public class DwfApi {
        public b_2 createDwf(final Folder folder) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.jobEndpoints.createDwf(folder), WorkgroupClient.this.context.soapRequests.jobEndpoints.createDwf(), WorkgroupClient.this.context.headers.itemHeaders()).s(a_2.a()).p();
        }

        /**
         * The job description is packed into a Folder. folderId holds display text with the file
         * name, folderName is a fixed prefix with getExtension appended directly, folderPath is
         * the fixed "100", and one FileVersionId child carries the file id. Files with different
         * extensions therefore request different folderName values.
         */
        public b_2 createDwfForFile(final FileInfo info) {
            final Folder folder = new Folder();
            folder.folderId = String.format("DWF Create: %s", info.getFileName());
            folder.folderName = "Autodesk.Vault.DWF.Create" + info.getExtension();
            folder.folderPath = "100";
            folder.children.add(new KeyValue("FileVersionId", info.getFileId()));
            return this.createDwf(folder);
        }
    }

    public class FileApi {
        private FolderList applyFilteredFiles(final FolderList files) {
            files.folders = this.filterFiles(files.folders);
            return files;
        }

        /**
         * Keeps order and drops entries whose createUserId is "0" or whose id is "-1"; both fields
         * must be non-null. Example: ids "-1", "7", "9", where "9" has createUserId "0", leave
         * only "7".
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

        public n_2<Folder2> getFileVersionFor(final String tag, final Folder2 file, final boolean read_only, final Tag revisionTag) {
            return this.getFileVersion(tag, file.id, read_only, revisionTag.tagId);
        }

        public n_2<Folder2> getFileVersion(final String tag, final String id, final boolean read_only, final String revisionTagId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentExtensionEndpoints.getFileVersion(tag, id, read_only, revisionTagId), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.getFileVersion(), WorkgroupClient.this.context.headers.documentHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileParser::parseFileVersion);
        }

        public n_2<Folder2> findFileByName(final String filePath, final String equals) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentExtensionEndpoints.findFileByName(filePath, equals), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.findFileByName(), WorkgroupClient.this.context.headers.documentHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileParser::parseFindFileByName);
        }

        public b_2 deleteFile(final Folder2 file) {
            return this.deleteFileByName(file.id);
        }

        public b_2 deleteFileByName(final String filePath) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.deleteFileByName(filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.deleteFileByName(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).p();
        }

        public n_2<List<Folder2>> getFilesByIds(final Iterable<String> files) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getFilesByIds(files), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFilesByIds(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetFilesByIds);
        }

        /**
         * The parsed FolderList has its folders replaced by a filtered copy from filterFiles.
         */
        public n_2<FolderList> searchFiles(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final Iterable<Folder2> folders, final boolean includeVirtualFolders, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.searchFolders(conditions, sorts, folders, includeVirtualFolders, bookmark), WorkgroupClient.this.context.soapRequests.documentEndpoints.searchFolders(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseSearchFolders).r(response -> this.applyFilteredFiles(response));
        }

        public n_2<Folder2> getFileById(final String filePath) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getFileById(filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileById(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetFileById);
        }

        public n_2<List<ErrorDetail>> getFileLinks(final Folder2 file) {
            return this.getFileLinksByName(file.id);
        }

        public n_2<List<ErrorDetail>> getFileLinksByName(final String fileID) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getFileLinksByName(fileID), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileLinksByName(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseFileLinks);
        }

        public n_2<List<ErrorDetail>> getFileLinksForFiles(final Iterable<Folder2> files) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getFileLinksForFiles(files), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileLinksForFiles(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseFileLinks);
        }

        public b_2 moveFile(final Folder2 src, final Folder2 dest) {
            return this.moveFile(src.id, dest.id);
        }

        public b_2 moveFile(final String src, final String dest) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.moveFile(src, dest), WorkgroupClient.this.context.soapRequests.documentEndpoints.moveFile(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).p();
        }

        public n_2<Folder2> renameFile(final Folder2 file, final String newName) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.renameFile(file.id, newName), WorkgroupClient.this.context.soapRequests.documentEndpoints.renameFile(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseRenameFile);
        }
    }

    /**
     * These calls go through the admin endpoints and return account, group, attribute and profile
     * types.
     */
    public class FileOps {
        /**
         * Wraps one account in a new list so it can go through attachFileDetails.
         * getFileWithDetails then takes element 0 back out.
         */
        private r_2<List<UserAccount>> saveFileList(final UserAccount file) {
            final List<UserAccount> files = new ArrayList<UserAccount>();
            files.add(file);
            return this.attachFileDetails(files);
        }

        /**
         * Relies on the list holding exactly the one account that saveFileList wrapped. Both
         * branches of attachFileDetails hand back that same list instance.
         */
        private static UserAccount firstFile(final List files) {
            return (UserAccount) files.get(0);
        }

        // Attribute 1 holds the first name and attribute 2 the last name of each account.
        private static List applyFileDescriptions(final Map<String, String> profileKeyMap, final List<UserAccount> fileProfiles, final List<UserAttribute> descriptions) {
            // Keys have the form "<userGroupId>-<attrId>", e.g. userGroupId "42" and attrId "1"
            // give "42-1". Each account reads its names by its own userId, so an attribute only
            // matches when its userGroupId carries that user id. A later attribute with the same
            // key overwrites an earlier one.
            for (final UserAttribute description : descriptions) {
                profileKeyMap.put(String.format("%s-%s", description.userGroupId, description.attrId), description.value);
            }
            for (final UserAccount profile : fileProfiles) {
                final String firstNameKey = String.format("%s-1", profile.userId);
                final String lastNameKey = String.format("%s-2", profile.userId);
                // A missing attribute sets the name to null, which replaces any name already on
                // the account.
                profile.firstName = profileKeyMap.get(firstNameKey);
                profile.lastName = profileKeyMap.get(lastNameKey);
            }
            // Returns the same list it was given, with the accounts changed in place.
            return fileProfiles;
        }

        private n_2<List<UserAccount>> attachFileDetails(final List<UserAccount> profiles) {
            // On legacy servers the attribute request is skipped, and accounts come back with
            // firstName and lastName untouched.
            if (WorkgroupClient.this.supportsLegacyApi()) {
                return n_2.q(profiles);
            }
            final List<String> userIds = new ArrayList<String>();
            // The key map starts empty for each call and is filled only when the attribute
            // response arrives.
            final Map<String, String> descriptionKeyMap = new HashMap<String, String>();
            final Iterator<UserAccount> iterator = profiles.iterator();
            while (iterator.hasNext()) {
                final UserAccount profile = iterator.next();
                userIds.add(profile.userId);
            }
            // One attribute request covers every account, and the user ids are sent in list order.
            return this.getFileProperties(userIds).r(temp -> applyFileDescriptions(descriptionKeyMap, profiles, temp));
        }

        public n_2<List<UserGroup>> getFileTypes() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileTypes(), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileTypes(), WorkgroupClient.this.context.headers.adminHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileTypes);
        }

        public n_2<List<UserAccount>> getFileCategories() {
            // Names are added through attachFileDetails after parsing, which costs a second
            // request on non-legacy servers.
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileCategories(), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileCategories(), WorkgroupClient.this.context.headers.adminHeaders()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileCategories).m(temp -> this.attachFileDetails(temp)).s(a_2.a());
        }

        public n_2<List<GroupInfo>> getFileVersions(final Iterable<String> versionIds) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileVersions(versionIds), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileVersions(), WorkgroupClient.this.context.headers.adminHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileVersions);
        }

        public n_2<List<UserAttribute>> getFileProperties(final Iterable<String> propertyIds) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileProperties(propertyIds), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileProperties(), WorkgroupClient.this.context.headers.adminHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileProperties);
        }

        public n_2<List<ChangeOrderRef>> getFileMetadata(final String fileProfileKey) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileMetadata(fileProfileKey), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileMetadata(), WorkgroupClient.this.context.headers.adminHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileMetadata);
        }

        public n_2<UserAccount> getFileWithDetails(final String fileProfileKey) {
            // A single account goes through the same name lookup as a list and comes back out as
            // element 0.
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileWithDetails(fileProfileKey), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileWithDetails(), WorkgroupClient.this.context.headers.adminHeaders()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileWithDetails).m(temp -> this.saveFileList(temp)).r(list -> firstFile(list)).s(a_2.a());
        }

        public n_2<List<UserProfile>> getFileChildren(final String familyId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.getFileChildren(familyId), WorkgroupClient.this.context.soapRequests.adminEndpoints.getFileChildren(), WorkgroupClient.this.context.headers.adminHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileOpsParser::parseFileChildren);
        }

        /**
         * On legacy servers only versionProfile is sent, and propertyIds and propertyValues are
         * not used. Otherwise all three go to the message builder.
         */
        public b_2 updateFileProperties(final UserAccount versionProfile, final Iterable<String> propertyIds, final Iterable<String> propertyValues) {
            n_2<?> request;
            if (WorkgroupClient.this.supportsLegacyApi()) {
                request = WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.updateFilePropertiesLegacy(versionProfile), WorkgroupClient.this.context.soapRequests.adminEndpoints.updateFilePropertiesLegacy(), WorkgroupClient.this.context.headers.adminHeaders());
            }
            else {
                request = WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.adminEndpoints.updateFileProperties(versionProfile, propertyIds, propertyValues), WorkgroupClient.this.context.soapRequests.adminEndpoints.updateFileProperties(), WorkgroupClient.this.context.headers.adminHeaders());
            }
            return request.s(a_2.a()).p();
        }
    }

    public class AttachmentApi {
        public n_2<List<LifeCycleDefinition>> getAttachmentTypes() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.knowledgeVaultEndpoints.getAttachmentTypes(), WorkgroupClient.this.context.soapRequests.lifeCycleEndpoints.getAttachmentTypes(), WorkgroupClient.this.context.headers.lifeCycleHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.attachmentParser::parseAttachmentTypes);
        }

        public n_2<List<String>> getAttachmentNames() {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.knowledgeVaultEndpoints.getAttachmentNames(), WorkgroupClient.this.context.soapRequests.lifeCycleEndpoints.getAttachmentNames(), WorkgroupClient.this.context.headers.lifeCycleHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.attachmentParser::parseAttachmentNames);
        }

        public n_2<FileInfo> addAttachment(final FileInfo file, final ObjectClass type, final String name) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentExtensionEndpoints.addAttachment(file, type, name), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.addAttachment(), WorkgroupClient.this.context.headers.documentHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileParser::parseAddAttachment);
        }

        public n_2<Folder2> removeAttachment(final Folder2 file, final ObjectClass type) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentExtensionEndpoints.removeAttachment(file, type), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.removeAttachment(), WorkgroupClient.this.context.headers.documentHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileParser::parseRemoveAttachment);
        }
    }

    /**
     * Every public call checks workgroup mode first and hands back UnsupportedMethodException
     * naming the method instead of calling the server. getChangeOrderGroup gets the check through
     * the method it delegates to.
     */
    public class ChangeOrderApi {
        private r_2 addAttachmentToChangeOrder(final FileInfo info, final Request request) {
            // If this update fails, the handler undoes the edit using requestId from the request
            // that editChangeOrder returned, not from the request the caller passed in. The error
            // itself is not inspected.
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.updateChangeOrder(request, null, info, null), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).h(error -> this.onChangeOrderError(request, error)).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        /**
         * All three error handlers do the same thing: undo the edit for the request's id.
         */
        private void onChangeOrderFileError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId);
        }

        /**
         * updateChangeOrder takes the request, then a file, an attachment and an item; each call
         * here sets exactly one of the last three. The file goes in the second slot.
         */
        private r_2 addFileToChangeOrder(final FileInfo info, final Request request) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.updateChangeOrder(request, info, null, null), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).h(error -> this.onChangeOrderFileError(request, error)).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        private void onChangeOrderItemError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId);
        }

        /**
         * The item goes in the fourth slot; the file and attachment slots stay null.
         */
        private r_2 addItemToChangeOrder(final ItemRevision revision, final Request request) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.updateChangeOrder(request, null, null, revision), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.updateChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).h(error -> this.onChangeOrderItemError(request, error)).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseUpdateChangeOrder);
        }

        private void onChangeOrderError(final Request request, final Throwable error) {
            this.undoEditChangeOrder(request.requestId);
        }

        public n_2<Request> startChangeOrderActivity(final Request activity, final ObjectRef type) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("startChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.startChangeOrderActivity(activity, type), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.startChangeOrderActivity(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseStartChangeOrderActivity);
        }

        public n_2<Request> undoEditChangeOrder(final String activityId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("undoEditChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.undoEditChangeOrder(activityId), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.undoEditChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseUndoEditChangeOrder);
        }

        /**
         * Two steps: editChangeOrder is called first, and the request it yields is what the update
         * is built from. A failing update leads to undoEditChangeOrder.
         */
        public n_2<Request> updateChangeOrderAddAttachment(final Request activity, final FileInfo file) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("updateChangeOrderAddAttachment"));
            }
            return this.editChangeOrder(activity.requestId).m(temp -> this.addAttachmentToChangeOrder(file, temp));
        }

        public n_2<Request> updateChangeOrderAddFile(final Request activity, final FileInfo file) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("updateChangeOrderAddFile"));
            }
            return this.editChangeOrder(activity.requestId).m(temp -> this.addFileToChangeOrder(file, temp));
        }

        public n_2<Request> updateChangeOrderAddItem(final Request activity, final ItemRevision item) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("updateChangeOrderAddItem"));
            }
            return this.editChangeOrder(activity.requestId).m(temp -> this.addItemToChangeOrder(item, temp));
        }

        /**
         * Only requester is a Date and goes through DateFormats.format; dueDate is sent as the
         * given string.
         */
        public n_2<Request> addChangeOrder(final FileInfo2 changeOrder, final String changeOrderNumber, final String itemNumber, final String dueDate, final Date requester, final Iterable<FileInfo> files, final Iterable<ItemRevision> items, final Iterable<FileInfo> attachments) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("addChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.addChangeOrder(changeOrder, changeOrderNumber, itemNumber, dueDate, DateFormats.format(requester), files, items, attachments), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.addChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseAddChangeOrder);
        }

        /**
         * The timestamp is taken with new Date() when this method runs, not when the request is
         * sent. login and password are passed through as given.
         */
        public b_2 addComment(final Request activity, final ChangeOrderDetails info, final String requestLongDescr, final String login, final String password) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return b_2.l(new UnsupportedMethodException("addComment"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.addComment(activity, info, requestLongDescr, login, DateFormats.format(new Date()), password), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.addComment(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).p();
        }

        public n_2<Request> cancelChangeOrderActivity(final Request activity, final ObjectRef type) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("cancelChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.cancelChangeOrderActivity(activity, type), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.cancelChangeOrderActivity(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseCancelChangeOrderActivity);
        }

        /**
         * As in addComment, the timestamp is taken at call time.
         */
        public n_2<Request> commitChangeOrderActivity(final Request activity, final ObjectRef type, final ChangeOrderDetails info, final String requestLongDescr, final String login, final String password) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("commitChangeOrderActivity"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.commitChangeOrderActivity(activity, type, info, requestLongDescr, login, DateFormats.format(new Date()), password), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.commitChangeOrderActivity(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseCommitChangeOrderActivity);
        }

        public b_2 deleteChangeOrder(final Request activity) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return b_2.l(new UnsupportedMethodException("deleteChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.deleteChangeOrder(activity), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.deleteChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).p();
        }

        public n_2<Request> editChangeOrder(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("editChangeOrder"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.editChangeOrder(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.editChangeOrder(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseEditChangeOrder);
        }

        public n_2<ChangeOrderList> findChangeOrdersBySearchConditions(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final String bookmark) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("findChangeOrdersBySearchConditions"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.findChangeOrdersBySearchConditions(conditions, sorts, bookmark), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.findChangeOrdersBySearchConditions(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseFindChangeOrdersBySearchConditions);
        }

        public n_2<Request> getChangeOrderById(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderById"));
            }
            // Reuses the by-ids endpoint with a one-element list; parseChangeOrderById reads the
            // single result.
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrdersByIds(Arrays.asList(itemNumber)), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrdersByIds(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderById);
        }

        public n_2<List<RequestRecord>> getChangeOrderFilesByFileMasterId(final String changeOrderNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderFilesByFileMasterId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrderFilesByFileMasterId(changeOrderNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderFilesByFileMasterId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderFilesByFileMasterId);
        }

        /**
         * This method has no workgroup check of its own; getChangeOrderGroupByChangeOrderId
         * applies it.
         */
        public n_2<ChangeOrderDetails> getChangeOrderGroup(final Request activity) {
            return this.getChangeOrderGroupByChangeOrderId(activity.requestId);
        }

        public n_2<ChangeOrderDetails> getChangeOrderGroupByChangeOrderId(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderGroupByChangeOrderId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrderGroupByChangeOrderId(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderGroupByChangeOrderId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderGroupByChangeOrderId);
        }

        public n_2<List<ItemRef>> getChangeOrderItemsByItemMasterId(final String changeOrderNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderItemsByItemMasterId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrderItemsByItemMasterId(changeOrderNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderItemsByItemMasterId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderItemsByItemMasterId);
        }

        public n_2<String> getChangeOrderNumberBySchemeId(final NumberingScheme changeOrderNumberingScheme) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderNumberBySchemeId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrderNumberBySchemeId(changeOrderNumberingScheme), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderNumberBySchemeId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderNumberBySchemeId);
        }

        public n_2<List<Request>> getChangeOrderWorklistForCurrentUser() {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrderWorklistForCurrentUser"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrderWorklistForCurrentUser(), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrderWorklistForCurrentUser(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrderWorklistForCurrentUser);
        }

        public n_2<List<Request>> getChangeOrdersByIds(final Iterable<String> changeOrders) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getChangeOrdersByIds"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getChangeOrdersByIds(changeOrders), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getChangeOrdersByIds(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseChangeOrdersByIds);
        }

        public n_2<WorkflowInfo> getDefaultWorkflow() {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getDefaultWorkflow"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getDefaultWorkflow(), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getDefaultWorkflow(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseDefaultWorkflow);
        }

        /**
         * Uses forum endpoints and headers, but is still rejected in workgroup mode like the rest
         * of this class.
         */
        public n_2<List<MessageInfo>> getMessageGroupsByForumId(final String messageBoardId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getMessageGroupsByForumId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.filestoreVaultEndpoints.getMessageGroupsByForumId(messageBoardId), WorkgroupClient.this.context.soapRequests.forumEndpoints.getMessageGroupsByForumId(), WorkgroupClient.this.context.headers.forumHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.forumParser::parseMessageGroupsByForumId);
        }

        public n_2<List<UserRef>> getRoutingMembersByChangeOrderId(final String itemNumber) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getRoutingMembersByChangeOrderId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getRoutingMembersByChangeOrderId(itemNumber), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getRoutingMembersByChangeOrderId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseRoutingMembersByChangeOrderId);
        }

        public n_2<List<FileInfo2>> getRoutingsByWorkflowId(final WorkflowInfo workflowId) {
            if (WorkgroupClient.this.workgroupMode.isWorkgroup()) {
                return n_2.k(new UnsupportedMethodException("getRoutingsByWorkflowId"));
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.changeOrderEndpoints.getRoutingsByWorkflowId(workflowId), WorkgroupClient.this.context.soapRequests.changeOrderEndpoints.getRoutingsByWorkflowId(), WorkgroupClient.this.context.headers.changeOrderHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.changeOrderParser::parseRoutingsByWorkflowId);
        }
    }

    public class DocumentApi {
        /**
         * True only when the server flag is true and FileTypes accepts the lowercased extension,
         * so ".PDF" and ".pdf" are treated alike. is_supported must not be null, since it is
         * unboxed.
         */
        private static Boolean isSupportedFileType(final String dot_extension, final Boolean is_supported) {
            final Boolean result = Boolean.FALSE;
            if (!is_supported || !FileTypes.isSupported(dot_extension.toLowerCase())) {
                return result;
            }
            return Boolean.TRUE;
        }

        private r_2 loadDocumentsForItem(final BrowserQuery query, final List array) {
            // Only the first entry of the parsed list is used, so the list must not be empty. The
            // transfer goes to the file server, not the data server, with the fixed "0" argument
            // and the query's path.
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.filestoreEndpoints.getFileTransfer(((ByteArray) array.get(0)).id, "0", query.getPath()), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.getFileTransfer(), WorkgroupClient.this.context.headers.filestoreHeaders());
        }

        /**
         * Keeps order and drops files whose createUserId is "0" or whose fileId is "-1"; both
         * fields must be non-null.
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

        private FileList2 applyFilteredFileSet(final FileList2 response) {
            response.files = this.filterZeroFiles(response.files);
            return response;
        }

        public n_2<FileAssociations> searchDocumentsByProperties(final Iterable<String> propertyDefinitionIds, final IncludeScope checkInState, final boolean includeFolders, final IncludeScope embeddedState, final boolean includeLinks, final boolean attachments, final boolean syncProperties, final boolean includePdf) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.searchDocumentsByProperties(propertyDefinitionIds, checkInState, includeFolders, embeddedState, includeLinks, attachments, syncProperties, includePdf), WorkgroupClient.this.context.soapRequests.documentEndpoints.searchDocumentsByProperties(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseSearchDocumentsByProperties);
        }

        public n_2<FileInfo> getDocumentByNumber(final String url) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentByNumber(url), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentByNumber(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentByNumber);
        }

        /**
         * Served by the file server, which is why filestore headers are used.
         */
        public n_2<Long> getDocumentCount() {
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.filestoreEndpoints.getDocumentCount(), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.getDocumentCount(), WorkgroupClient.this.context.headers.filestoreHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.valueParser::parseGetDocumentCount);
        }

        /**
         * Sets one property per call; documentId, propertyId and value are sent as given.
         */
        public b_2 updateDocument(final String documentId, final String propertyId, final String value) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.updateDocument(documentId, propertyId, value), WorkgroupClient.this.context.soapRequests.documentEndpoints.updateDocument(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).p();
        }

        public n_2<UndoCheckoutResponse> undoCheckoutDocument(final FileInfo document) {
            return this.undoCheckoutDocumentById(document.masterId);
        }

        public n_2<UndoCheckoutResponse> undoCheckoutDocumentById(final String masterId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.undoCheckoutDocument(masterId), WorkgroupClient.this.context.soapRequests.documentEndpoints.undoCheckoutDocument(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseUndoCheckoutDocument);
        }

        /**
         * Goes to the file server and always uses this client's vaultName. overwrite is passed
         * through.
         */
        public n_2<String> uploadFile(final byte[] content, final String fileName, final boolean overwrite, final String folderId) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.filestoreEndpoints.uploadFile(content, fileName, overwrite, folderId, WorkgroupClient.this.vaultName), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.uploadFile(), WorkgroupClient.this.context.headers.filestoreHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.valueParser::parseUploadFile);
        }

        /**
         * The server request does not take the extension. It returns one flag, which is then
         * combined with the local FileTypes check, and every call repeats the request.
         */
        public n_2<Boolean> isSupportedFileTypeCheck(final String dotExtension) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getFileTypeSupport(), WorkgroupClient.this.context.soapRequests.documentEndpoints.getFileTypeSupport(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseFileTypeSupport).r(supported -> isSupportedFileType(dotExtension, supported));
        }

        /**
         * The message builder takes categoryId, filePath, date, fileName, cloakedContent, which is
         * a different order from this method's parameters. Keep the positions in mind when
         * changing either side.
         */
        public n_2<FileInfo> addDocument(final String categoryId, final Date checkInDate, final String filePath, final String fileName, final String cloakedContent) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            final String date = DateFormats.format(checkInDate);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.addDocument(categoryId, filePath, date, fileName, cloakedContent), WorkgroupClient.this.context.soapRequests.documentEndpoints.addDocument(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseAddDocument);
        }

        public n_2<FileInfo> getDocumentByName(final String filePath, final String fileName) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentExtensionEndpoints.getDocumentByName(filePath, fileName), WorkgroupClient.this.context.soapRequests.documentExtensionEndpoints.getDocumentByName(), WorkgroupClient.this.context.headers.documentHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.fileParser::parseGetDocumentByName);
        }

        public n_2<FileInfo> checkInDocument(final FileInfo document, final Date created_at, final String metadata, final String item_number) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            // The cached thumbnail for this file id is dropped before the request is built, so the
            // next enrichment fetches it again. The entry is gone even if the check-in later
            // fails.
            WorkgroupClient.this.thumbnailCache.remove(document.fileId);
            final String date = DateFormats.format(created_at);
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.checkInDocument(document, date, metadata, item_number), WorkgroupClient.this.context.soapRequests.documentEndpoints.checkInDocument(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseCheckInDocument);
        }

        public n_2<CheckoutResponse> getDocumentLinks(final FileInfo document, final String cloakedContent) {
            return this.getDocumentLinksByName(document.fileId, cloakedContent);
        }

        public n_2<CheckoutResponse> getDocumentLinksByName(final String categoryId, final String filePath) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentLinksByName(categoryId, filePath), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentLinksByName(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentLinksByName);
        }

        public b_2 detachDocument(final String file, final String document) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.detachDocument(file, document), WorkgroupClient.this.context.soapRequests.documentEndpoints.detachDocument(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).p();
        }

        public b_2 removeDocumentsFrom(final Iterable<String> items, final Folder2 folder) {
            if (WorkgroupClient.this.isOffline()) {
                throw new WorkgroupUnavailableException();
            }
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.removeDocumentsFrom(items, folder.id), WorkgroupClient.this.context.soapRequests.documentEndpoints.removeDocumentsFrom(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).p();
        }

        /**
         * Two requests: the data server lookup by id yields a list, and the id of its first entry
         * drives the file server transfer. The query id is sent as a one-element list.
         */
        public n_2<FileTransfer> getDocumentItems(final BrowserQuery query) {
            final List<String> ids = Collections.singletonList(query.getId());
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentItems(ids), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentItems(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).r(WorkgroupClient.this.context.registry.documentParser::parseDocumentItems).m(temp -> this.loadDocumentsForItem(query, temp)).s(a_2.a()).r(WorkgroupClient.this.context.registry.valueParser::parseFileTransfer);
        }

        /**
         * Skips the lookup when the caller already holds the ByteArray; otherwise it matches the
         * second step of getDocumentItems.
         */
        public n_2<FileTransfer> getDocumentItemsFor(final BrowserQuery query, final ByteArray document) {
            return WorkgroupClient.this.context.session.getFileServer().request(WorkgroupClient.this.context.messages.filestoreEndpoints.getFileTransfer(document.id, "0", query.getPath()), WorkgroupClient.this.context.soapRequests.filestoreEndpoints.getFileTransfer(), WorkgroupClient.this.context.headers.filestoreHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.valueParser::parseFileTransfer);
        }

        public n_2<FileList2> getAllDocuments() {
            return this.getDocumentsByName("");
        }

        // Searches all non-hidden documents, newest check-in first.
        public n_2<FileList2> getDocumentsByName(final String itemNumber) {
            // fieldsByKey must already hold Hidden and CheckInDate. If either is missing, reading
            // .id throws before any request is made.
            final List<SearchCondition> searchFilter = new ArrayList<SearchCondition>();
            final SearchCondition visible = new SearchCondition();
            // The first condition is set on propDefId "0" across all properties; the Hidden
            // condition below is the one that narrows the result.
            visible.propDefId = "0";
            visible.propType = PropertyFetchMode.AllProperties;
            visible.operator = SearchOperator.Contains;
            visible.rule = SearchRule.Must;
            visible.text = "";
            searchFilter.add(visible);
            final SearchCondition hidden = new SearchCondition();
            hidden.propDefId = WorkgroupClient.this.definitions.fieldsByKey.get("Hidden").id;
            hidden.propType = PropertyFetchMode.SingleProperty;
            hidden.operator = SearchOperator.NotEqualTo;
            hidden.rule = SearchRule.Must;
            // Documents whose Hidden property equals "1" are excluded.
            hidden.text = "1";
            searchFilter.add(hidden);
            final SearchSort sort = new SearchSort();
            sort.propDefId = WorkgroupClient.this.definitions.fieldsByKey.get("CheckInDate").id;
            // sortAsc is a string field, so false is written as "false", which sorts by check-in
            // date in descending order.
            sort.sortAsc = String.valueOf(false);
            // The method's argument goes into the bookmark position of searchDocuments. Both
            // virtual-folder flags are true, and no folders restrict the search.
            return this.searchDocuments(searchFilter, Collections.singletonList(sort), Collections.emptyList(), true, true, itemNumber);
        }

        /**
         * Results pass through filterZeroFiles, which replaces response.files with a filtered
         * copy.
         */
        public n_2<FileList2> searchDocuments(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> sorts, final Iterable<Folder2> files, final boolean includeVirtualFolders, final boolean showVirtualDocumentsOnly, final String bookmark) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.searchDocuments(conditions, sorts, files, includeVirtualFolders, showVirtualDocumentsOnly, bookmark), WorkgroupClient.this.context.soapRequests.documentEndpoints.searchDocuments(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseSearchDocuments).r(response -> this.applyFilteredFileSet(response));
        }

        public n_2<List<FileInfo>> getDocumentsByIds(final Iterable<String> url) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentsByIds(url), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentsByIds(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentsByIds);
        }

        public n_2<FileAssociations> getDocumentRelations(final FileInfo document) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentRelations(document), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentRelations(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentRelations);
        }

        public n_2<FileInfo> getDocumentById(final String itemNumber) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentById(itemNumber), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentById(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentById);
        }

        public n_2<List<ErrorStatus>> getDocumentHierarchy(final FileInfo document) {
            return this.getDocumentHierarchyBy(document.masterId, document.folderId);
        }

        public n_2<List<ErrorStatus>> getDocumentHierarchyBy(final String itemNumber, final String modifiedAfterDate) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentHierarchyBy(itemNumber, modifiedAfterDate), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentHierarchyBy(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseDocumentHierarchy);
        }

        public n_2<List<FileInfo>> getDocumentsByNumbers(final Iterable<String> documentNumbers) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentsByNumbers(documentNumbers), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentsByNumbers(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentsByNumbers);
        }

        public n_2<List<FileList>> getDocumentVersions(final Iterable<String> documentNumbers) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentVersions(documentNumbers), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentVersions(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseGetDocumentVersions);
        }

        public n_2<List<ErrorStatus>> getDocumentsByItems(final Iterable<FileInfo> items) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.getDocumentsByItems(items), WorkgroupClient.this.context.soapRequests.documentEndpoints.getDocumentsByItems(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseDocumentHierarchy);
        }
    }

    public class SearchApi {
        public n_2<LinkList> searchFiles(final Iterable<SearchCondition> conditions, final Iterable<SearchSort> ctx, final Iterable<ObjectType> messages, final Iterable<String> embeddedState, final boolean filterText, final Iterable<ObjectType> includeLinks, final String managerId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.documentEndpoints.searchFiles(conditions, ctx, messages, embeddedState, filterText, includeLinks, managerId), WorkgroupClient.this.context.soapRequests.documentEndpoints.searchFiles(), WorkgroupClient.this.context.headers.documentExtensionHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.documentParser::parseSearchFiles);
        }
    }

    public class PropertyApi {
        public n_2<String> getPropertyValue(final String fileId) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemEndpoints.getPropertyValue(fileId), WorkgroupClient.this.context.soapRequests.knowledgeVaultEndpoints.getPropertyValue(), WorkgroupClient.this.context.headers.knowledgeVaultHeaders()).s(a_2.a()).r(WorkgroupClient.this.context.registry.propertyParser::parsePropertyValue);
        }

        public b_2 setPropertyValue(final String fileId, final String value) {
            return WorkgroupClient.this.context.session.getDataServer().request(WorkgroupClient.this.context.messages.itemEndpoints.setPropertyValue(fileId, value), WorkgroupClient.this.context.soapRequests.knowledgeVaultEndpoints.setPropertyValue(), WorkgroupClient.this.context.headers.knowledgeVaultHeaders()).s(a_2.a()).p();
        }
    }

    // Fills thumbnail values from the caches and fetches the missing ones through the "Thumbnail" property.
    public class ThumbnailEnricher {
        /**
         * Replies are matched by entityId against the file ids that were requested; other ids are
         * ignored. A value is cached only when it is non-null, but it is still written to every
         * matching FileInfo. A null reply therefore leaves versionName null, and the file is
         * requested again next time.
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
         * Works on each relation's childFile. Files that share a fileId are grouped under one map
         * entry, so each id is requested once and the reply is written to every FileInfo in the
         * group. Example: relations pointing at files A, A and B send a request for A and B only,
         * and both A objects get A's value.
         */
        private r_2 enrichFileThumbnails(final FileAssociations navFileRelLst) {
            if (navFileRelLst.relations.isEmpty()) {
                return n_2.q(navFileRelLst);
            }
            final List allFiles = new ArrayList<>();
            final Map<String, List<FileInfo>> fileMap = new HashMap<String, List<FileInfo>>();
            for (final FileRelation relation : navFileRelLst.relations) {
                final FileInfo navFile = relation.childFile;
                // Reading the cache always overwrites versionName, with null on a miss, so any
                // value set on the FileInfo before this call is discarded.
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
            // Every file was served from the cache, so no request is needed.
            if (allFiles.isEmpty()) {
                return n_2.q(navFileRelLst);
            }
            // Without a Thumbnail definition no request is made: cache hits stay applied and
            // misses keep versionName null.
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(navFileRelLst);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, allFiles, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyThumbnailResults(fileMap, navFileRelLst, temp));
        }

        /**
         * Returns the first value, or an empty string when the list is null or empty or its first
         * value is null. Later values are ignored.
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
         * Picks one entry to read: the first file id if there is one, otherwise the first item id
         * (read as ITEM), otherwise the first attachment id (read as FILE). Later ids in each list
         * are ignored, and the result is not cached, so every call makes a request.
         */
        private r_2<String> loadThumbnailFromGroup(final ChangeOrderDetails changeOrderGroup) {
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q("");
            }
            BrowserEntry target = null;
            ObjectType objectType = ObjectType.FILE;
            if (!changeOrderGroup.fileIds.isEmpty()) {
                // getId reads the group's list each time it is called instead of copying the id
                // now, so the group must not change before the request is built.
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
                objectType = ObjectType.ITEM;
            }
            else {
                // With no files, items or attachments there is nothing to read, so the result is
                // an empty string and no request is made.
                if (changeOrderGroup.attachmentIds.isEmpty()) {
                    return n_2.q("");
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
            return WorkgroupClient.this.queryPropertiesFor(objectType, Collections.singleton(target), Collections.singletonList(thumbnailProperty)).r(temp -> firstValue(temp));
        }

        /**
         * A null or empty thumbnail leaves any existing extraText in place.
         */
        private static Request applyRemark(final Request request, final String remark) {
            if (remark != null && !remark.isEmpty()) {
                request.extraText = remark;
            }
            return request;
        }

        /**
         * Only the first reply is used. An empty reply leaves versionName at the null set by the
         * cache miss.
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
         * All groups are flattened into one list first, in group order. Without thumbnails the
         * flattened list is returned as it is, and an empty groups list gives a new empty list.
         */
        private r_2 enrichFileGroupList(final boolean attachThumbnails, final List<FileList> groups) {
            if (groups.isEmpty()) {
                return n_2.q(new ArrayList<>());
            }
            final List<FileInfo> allFiles = new ArrayList<FileInfo>();
            for (final FileList fileList : groups) {
                allFiles.addAll(fileList.files);
            }
            if (!attachThumbnails) {
                return n_2.q(allFiles);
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
                return n_2.q(allFiles);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(allFiles);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, filesToQuery, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyThumbnailsToMap(fileMap, allFiles, temp));
        }

        /**
         * Replies are applied by applyItemThumbnails, which works on FileInfo here: it sets
         * versionName and writes thumbnailCache by fileId.
         */
        private r_2 enrichFiles(final List<FileInfo> allFiles) {
            if (allFiles.isEmpty()) {
                return n_2.q(allFiles);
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
                return n_2.q(allFiles);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return n_2.q(allFiles);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, fileList, Collections.singletonList(thumbnailDefinition)).r(temp -> this.applyItemThumbnails(fileMap, allFiles, temp));
        }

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
         * Item thumbnails go into notes and are cached in itemThumbnailCache by itemId, apart from
         * file thumbnails.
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
         * Values are matched through itemSet.revisionsById. Replies with an entityId not in that
         * index are skipped, and only non-null values are cached.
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

        private r_2 enrichItemSet(final ItemCollection itemSet) {
            if (itemSet.revisions.isEmpty()) {
                return n_2.q(itemSet);
            }
            // indexRevisions runs before any cache read or request. applyItemSetThumbnails later
            // matches replies through itemSet.revisionsById rather than through a map built here,
            // so this call has to stay ahead of the property request.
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
                return n_2.q(itemSet);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return n_2.q(itemSet);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailDefinition)).r(temp -> this.applyItemSetThumbnails(itemSet, temp));
        }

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

        private r_2 enrichItemList(final ItemList2 itemList) {
            final List<ItemRevision> list = itemList.items;
            if (list.isEmpty()) {
                return n_2.q(itemList);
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
                return n_2.q(itemList);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return n_2.q(itemList);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailDefinition)).r(temp -> this.applyItemListThumbnails(itemMap, itemList, temp));
        }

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

        private FileAssociations applyFileThumbnails(final Map<String, FileInfo> nodeMap, final FileAssociations associations, final List<PropertyValue> values) {
            for (final PropertyValue propertyValue : values) {
                final FileInfo match = nodeMap.get(propertyValue.entityId);
                if (match == null) {
                    continue;
                }
                if (propertyValue.value != null) {
                    WorkgroupClient.this.thumbnailCache.put(match.fileId, propertyValue.value);
                }
                match.versionName = propertyValue.value;
            }
            return associations;
        }

        /**
         * Works on each relation's parentFile, while enrichFileThumbnails fills childFile. Here
         * the map keeps one FileInfo per id.
         */
        private r_2 enrichFileNodes(final FileAssociations associations) {
            if (associations.relations.isEmpty()) {
                return n_2.q(associations);
            }
            final List requestFiles = new ArrayList<>();
            final Map<String, FileInfo> nodeMap = new HashMap<String, FileInfo>();
            for (final FileRelation relation : associations.relations) {
                final FileInfo navigationNode = relation.parentFile;
                navigationNode.versionName = (String) WorkgroupClient.this.thumbnailCache.get(navigationNode.fileId);
                if (navigationNode.versionName != null) {
                    continue;
                }
                nodeMap.put(navigationNode.fileId, navigationNode);
                requestFiles.add(navigationNode);
            }
            if (requestFiles.isEmpty()) {
                return n_2.q(associations);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(associations);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, requestFiles, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyFileThumbnails(nodeMap, associations, temp));
        }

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

        private r_2 enrichFileList(final FileList2 response) {
            final List<FileInfo> fileList = response.files;
            if (fileList.isEmpty()) {
                return n_2.q(response);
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
                return n_2.q(response);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(response);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, files, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyFileListThumbnails(fileMap, response, temp));
        }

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
         * Here the Thumbnail definition comes from methodsByName, as in enrichItemIfNeeded and
         * enrichItemsIfNeeded. enrichItemSet and enrichItemList take it from fieldsByKey.
         */
        private r_2 enrichItemChildren(final List<ItemRevision> itemRevisionList) {
            if (itemRevisionList.isEmpty()) {
                return n_2.q(itemRevisionList);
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
                return n_2.q(itemRevisionList);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(itemRevisionList);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, children, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyItemListChildren(itemMap, itemRevisionList, temp));
        }

        /**
         * The result is always the flattened list, even when attachThumbnails is false.
         */
        public n_2<List<FileInfo>> enrichFileGroups(final n_2<List<FileList>> fileGroups, final boolean attachThumbnails) {
            return fileGroups.m(temp -> this.enrichFileGroupList(attachThumbnails, temp));
        }

        /**
         * List-input counterpart of enrichFileListAsync. Replies are applied by
         * applyThumbnailList, and the same list instance is returned with its files changed in
         * place.
         */
        public n_2<List<FileInfo>> enrichFileListIfNeeded(final List<FileInfo> files, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return n_2.q(files);
            }
            if (files.isEmpty()) {
                return n_2.q(files);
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
                return n_2.q(files);
            }
            final ItemType thumbnailDefinition = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailDefinition == null) {
                return n_2.q(files);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, fileList, Collections.singletonList(thumbnailDefinition)).r(temp -> this.applyThumbnailList(fileMap, files, temp));
        }

        /**
         * With attachThumbnails false the given value is returned unchanged, with no cache reads.
         */
        public n_2<List<FileInfo>> enrichFileListAsync(final n_2<List<FileInfo>> files, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return files;
            }
            return files.m(temp -> this.enrichFiles(temp));
        }

        /**
         * A cache hit returns at once. Otherwise one ITEM request is made for this revision, and
         * applyItemThumbnail caches the first reply.
         */
        public n_2<ItemRevision> enrichItemIfNeeded(final ItemRevision revision, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return n_2.q(revision);
            }
            revision.notes = (String) WorkgroupClient.this.itemThumbnailCache.get(revision.itemId);
            if (revision.notes != null) {
                return n_2.q(revision);
            }
            final List itemsQuery = new ArrayList<>();
            itemsQuery.add(revision);
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(revision);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, itemsQuery, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyItemThumbnail(revision, temp));
        }

        public n_2<ItemCollection> enrichItemSetAsync(final n_2<ItemCollection> itemSets, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemSets;
            }
            return itemSets.m(temp -> this.enrichItemSet(temp));
        }

        public n_2<ItemList2> enrichItemListAsync(final n_2<ItemList2> itemLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemLists;
            }
            return itemLists.m(temp -> this.enrichItemList(temp));
        }

        public n_2<List<ItemRevision>> enrichItemsIfNeeded(final List<ItemRevision> revisions, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return n_2.q(revisions);
            }
            if (revisions.isEmpty()) {
                return n_2.q(revisions);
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
                return n_2.q(revisions);
            }
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.methodsByName.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(revisions);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.ITEM, requestItems, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyItemPropertyThumbnails(itemMap, revisions, temp));
        }

        public n_2<FileAssociations> enrichFileNodesAsync(final n_2<FileAssociations> associations, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return associations;
            }
            return associations.m(n -> this.enrichFileNodes(n));
        }

        public n_2<FileList2> enrichFileCollectionAsync(final n_2<FileList2> fileLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return fileLists;
            }
            return fileLists.m(temp -> this.enrichFileList(temp));
        }

        public n_2<List<ItemRevision>> enrichItemListsAsync(final n_2<List<ItemRevision>> itemLists, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return itemLists;
            }
            return itemLists.m(temp -> this.enrichItemChildren(temp));
        }

        /**
         * Fills childFile thumbnails. enrichFileNodesAsync fills parentFile thumbnails on the same
         * kind of input.
         */
        public n_2<FileAssociations> enrichFileNodesFromSearch(final n_2<FileAssociations> associations, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return associations;
            }
            return associations.m(n -> this.enrichFileThumbnails(n));
        }

        /**
         * Costs two requests per call: the change order group, then the thumbnail of its first
         * file, item or attachment. The value goes into extraText. In workgroup mode the group
         * lookup itself yields UnsupportedMethodException, so only attachThumbnails false avoids
         * that.
         */
        public n_2<Request> enrichChangeOrder(final Request changeOrder, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return n_2.q(changeOrder);
            }
            return WorkgroupClient.this.changeOrderApi.getChangeOrderGroupByChangeOrderId(changeOrder.requestId).m(temp -> this.loadThumbnailFromGroup(temp)).r(thumbnailUrl -> applyRemark(changeOrder, thumbnailUrl));
        }

        public n_2<FileInfo> enrichFile(final FileInfo file, final boolean attachThumbnails) {
            if (!attachThumbnails) {
                return n_2.q(file);
            }
            file.versionName = (String) WorkgroupClient.this.thumbnailCache.get(file.fileId);
            if (file.versionName != null) {
                return n_2.q(file);
            }
            final List requestFiles = new ArrayList<>();
            requestFiles.add(file);
            final ItemType thumbnailProperty = WorkgroupClient.this.definitions.fieldsByKey.get("Thumbnail");
            if (thumbnailProperty == null) {
                return n_2.q(file);
            }
            return WorkgroupClient.this.queryPropertiesFor(ObjectType.FILE, requestFiles, Collections.singletonList(thumbnailProperty)).r(temp -> this.applyFirstThumbnail(file, temp));
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to the client. The message
     * names the rejected method.
     */
    public class UnsupportedMethodException extends IllegalStateException
    {
        public UnsupportedMethodException(final String methodName) {
            super(String.format("Vault Workgroup do not support method %s", methodName));
        }
    }

    /**
     * Thrown by calls guarded by isOffline; it carries no message.
     */
    public class WorkgroupUnavailableException extends IllegalStateException
    {
    }
}
