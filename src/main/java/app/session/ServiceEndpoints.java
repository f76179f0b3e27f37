/*
 * Produces the SOAPAction strings for each server operation by appending
 * "<Service>Service/<Operation>" to the matching namespace from the shared BaseUrlBuilder.
 * Operations are grouped into non-static inner classes, one per service family, each held in a
 * package-private field created with the enclosing object. Every action method reads urlBuilder
 * through the enclosing instance at call time, so each string follows the session's versionDate
 * when it is asked for. Example: if adminUrl() returns a namespace ending in "Admin/v1/",
 * getAllUsersAction() returns it followed by "AdminService/GetAllUsers".
 */
package app.session;

public class ServiceEndpoints {
    /**
     * Assigned in the constructor body, which runs after the field initializers below have built
     * every endpoint group. The groups read it only when an action method runs, so nothing may
     * request an action during construction.
     */
    private final BaseUrlBuilder urlBuilder;

    /**
     * Package-private groups, each a non-static inner instance bound to this object; callers in
     * app.session reach actions as adminEndpoints.getAllUsersAction() and similar.
     */
    final AdminEndpoints adminEndpoints = new AdminEndpoints();
    final AuthEndpoints authEndpoints = new AuthEndpoints();
    /**
     * Separate from authEndpoints: the two groups share operation names yet build different
     * strings.
     */
    final AutodeskAuthEndpoints autodeskAuthEndpoints = new AutodeskAuthEndpoints();
    final CategoryEndpoints categoryEndpoints = new CategoryEndpoints();
    final ChangeOrderEndpoints changeOrderEndpoints = new ChangeOrderEndpoints();
    final DocumentEndpoints documentEndpoints = new DocumentEndpoints();
    final DocumentExtensionEndpoints documentExtensionEndpoints = new DocumentExtensionEndpoints();
    final FilestoreEndpoints filestoreEndpoints = new FilestoreEndpoints();
    final FilestoreVaultEndpoints filestoreVaultEndpoints = new FilestoreVaultEndpoints();
    final ForumEndpoints forumEndpoints = new ForumEndpoints();
    final ItemEndpoints itemEndpoints = new ItemEndpoints();
    final JobEndpoints jobEndpoints = new JobEndpoints();
    final KnowledgeVaultEndpoints knowledgeVaultEndpoints = new KnowledgeVaultEndpoints();
    final LifeCycleEndpoints lifeCycleEndpoints = new LifeCycleEndpoints();
    final NumberingEndpoints numberingEndpoints = new NumberingEndpoints();
    final PropertyEndpoints propertyEndpoints = new PropertyEndpoints();

    /**
     * User, group, role and profile-attribute operations, each built from adminUrl() plus the
     * AdminService prefix.
     */
    class AdminEndpoints {
        AdminEndpoints() {
        }

        public String getAllGroupsAction() {
            // adminUrl() already ends with a slash, so concatenation leaves exactly one separator
            // before the service name.
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetAllGroups";
        }

        public String getAllUsersAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetAllUsers";
        }

        public String getGroupInfosByGroupIdsAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetGroupInfosByGroupIds";
        }

        public String getProfileAttributesAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetProfileAttributes";
        }

        public String getRolesByUserIdAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetRolesByUserId";
        }

        /**
         * GetUserByUserId and GetUserInfoByUserId are distinct operations with distinct strings,
         * and the same holds for UpdateUser and UpdateUserInfo below.
         */
        public String getUserByUserIdAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetUserByUserId";
        }

        public String getUserInfoByUserIdAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/GetUserInfoByUserId";
        }

        public String updateUserAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/UpdateUser";
        }

        public String updateUserInfoAction() {
            return ServiceEndpoints.this.urlBuilder.adminUrl() + "AdminService/UpdateUserInfo";
        }
    }

    /**
     * Sign-in actions under authUrl(); the plain and read-only variants differ only in the final
     * segment.
     */
    class AuthEndpoints {
        AuthEndpoints() {
        }

        /**
         * Example: with versionDate "v1" the path part reads
         * "Filestore/Auth/v1/AuthService/SignIn".
         */
        public String signInAction() {
            return ServiceEndpoints.this.urlBuilder.authUrl() + "AuthService/SignIn";
        }

        public String signInReadOnlyAction() {
            return ServiceEndpoints.this.urlBuilder.authUrl() + "AuthService/SignInReadOnly";
        }
    }

    /**
     * Same operation names as AuthEndpoints, but the namespace differs (autodeskAuthUrl(), which
     * idTokenAuthUrl() also returns) and so does the service prefix. Picking the wrong group
     * therefore changes the action string.
     */
    class AutodeskAuthEndpoints {
        AutodeskAuthEndpoints() {
        }

        public String signInAction() {
            // The result is autodeskAuthUrl() followed by its own service prefix and "/SignIn",
            // never the AuthService form.
            return ServiceEndpoints.this.urlBuilder.autodeskAuthUrl() + "AutodeskAuthService/SignIn";
        }

        public String signInReadOnlyAction() {
            return ServiceEndpoints.this.urlBuilder.autodeskAuthUrl() + "AutodeskAuthService/SignInReadOnly";
        }
    }

    /**
     * A single category operation keyed by entity class id.
     */
    class CategoryEndpoints {
        CategoryEndpoints() {
        }

        public String getCategoriesByEntityClassIdAction() {
            // Example: with versionDate "v1" this ends in
            // "Services/Category/v1/CategoryService/GetCategoriesByEntityClassId".
            return ServiceEndpoints.this.urlBuilder.categoryUrl() + "CategoryService/GetCategoriesByEntityClassId";
        }
    }

    /**
     * Change order operations under changeOrderUrl() with the ChangeOrderService prefix, covering
     * creation, editing, search, routing lookups and activity control.
     */
    class ChangeOrderEndpoints {
        ChangeOrderEndpoints() {
        }

        /**
         * Creation and deletion of a change order are AddChangeOrder and DeleteChangeOrder;
         * AddComment shares the same namespace and prefix.
         */
        public String addChangeOrderAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/AddChangeOrder";
        }

        public String addCommentAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/AddComment";
        }

        /**
         * Starting, committing and cancelling an activity each use their own operation; this one
         * and commitChangeOrderActivityAction() differ only in their first word.
         */
        public String cancelChangeOrderActivityAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/CancelChangeOrderActivity";
        }

        public String commitChangeOrderActivityAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/CommitChangeOrderActivity";
        }

        public String deleteChangeOrderAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/DeleteChangeOrder";
        }

        /**
         * EditChangeOrder, UndoEditChangeOrder and UpdateChangeOrder are three separate
         * operations, so each needs its own action string.
         */
        public String editChangeOrderAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/EditChangeOrder";
        }

        /**
         * Search, id lookup and the per-user worklist are three separate read operations in this
         * group.
         */
        public String findChangeOrdersBySearchConditionsAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/FindChangeOrdersBySearchConditions";
        }

        public String getChangeOrderFilesByFileMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrderFilesByFileMasterId";
        }

        public String getChangeOrderGroupByChangeOrderIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrderGroupByChangeOrderId";
        }

        public String getChangeOrderItemsByItemMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrderItemsByItemMasterId";
        }

        public String getChangeOrderNumberBySchemeIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrderNumberBySchemeId";
        }

        public String getChangeOrderWorklistForCurrentUserAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrderWorklistForCurrentUser";
        }

        public String getChangeOrdersByIdsAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetChangeOrdersByIds";
        }

        /**
         * GetDefaultWorkflow carries no key in its name, unlike the routing lookups that follow.
         */
        public String getDefaultWorkflowAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetDefaultWorkflow";
        }

        /**
         * Routing lookups come in two forms: members by change order id here, and routings by
         * workflow id below.
         */
        public String getRoutingMembersByChangeOrderIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetRoutingMembersByChangeOrderId";
        }

        public String getRoutingsByWorkflowIdAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/GetRoutingsByWorkflowId";
        }

        public String startChangeOrderActivityAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/StartChangeOrderActivity";
        }

        public String undoEditChangeOrderAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/UndoEditChangeOrder";
        }

        public String updateChangeOrderAction() {
            return ServiceEndpoints.this.urlBuilder.changeOrderUrl() + "ChangeOrderService/UpdateChangeOrder";
        }
    }

    /**
     * File and folder operations under documentUrl(): add, check in and out, delete, move, rename,
     * search and id lookups.
     */
    class DocumentEndpoints {
        DocumentEndpoints() {
        }

        public String addUploadedFileAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/AddUploadedFile";
        }

        public String checkinUploadedFileAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/CheckinUploadedFile";
        }

        /**
         * Check-out and its undo are separate operations: CheckoutFile here and UndoCheckoutFile
         * near the end of the group.
         */
        public String checkoutFileAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/CheckoutFile";
        }

        public String deleteFileFromFolderAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/DeleteFileFromFolder";
        }

        /**
         * Singular and plural names such as DeleteFileFromFolder and DeleteFilesFromFolder are
         * separate actions, so using one where the other is meant gives a different string.
         */
        public String deleteFilesFromFolderAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/DeleteFilesFromFolder";
        }

        public String deleteFolderHierarchyAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/DeleteFolderHierarchy";
        }

        /**
         * Searches use the Find...BySearchConditions form for files, folders and links.
         */
        public String findFilesBySearchConditionsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/FindFilesBySearchConditions";
        }

        public String findFoldersByIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/FindFoldersByIds";
        }

        public String findFoldersBySearchConditionsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/FindFoldersBySearchConditions";
        }

        public String findLatestFilesByMasterIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/FindLatestFilesByMasterIds";
        }

        public String findLinksBySearchConditionsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/FindLinksBySearchConditions";
        }

        public String getBlockExplorerDesignFileCheckinAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetBlockExplorerDesignFileCheckin";
        }

        public String getDesignVisualizationAttachmentsByFileMasterIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetDesignVisualizationAttachmentsByFileMasterIds";
        }

        /**
         * Example: with versionDate "v1" this ends in
         * "Document/v1/DocumentService/GetDownloadTicketsByFileIds".
         */
        public String getDownloadTicketsByFileIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetDownloadTicketsByFileIds";
        }

        public String getFileByIdAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFileById";
        }

        /**
         * This singular form and getFileDeleteRestrictionsByMasterIdsAction() further down are
         * separate operations, and the group is not in alphabetical order.
         */
        public String getFileDeleteRestrictionsByMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFileDeleteRestrictionsByMasterId";
        }

        public String getFilesByIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFilesByIds";
        }

        public String getFilesByMasterIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFilesByMasterIds";
        }

        public String getFileDeleteRestrictionsByMasterIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFileDeleteRestrictionsByMasterIds";
        }

        public String getFolderByIdAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFolderById";
        }

        /**
         * Folder delete restrictions likewise exist for one id and for several ids.
         */
        public String getFolderDeleteRestrictionsByIdAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFolderDeleteRestrictionsById";
        }

        public String getFolderDeleteRestrictionsByIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetFolderDeleteRestrictionsByIds";
        }

        public String getLatestFileAssociationsByMasterIdsAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetLatestFileAssociationsByMasterIds";
        }

        /**
         * Latest-file lookup by one master id; findLatestFilesByMasterIdsAction() covers several
         * master ids under a Find prefix.
         */
        public String getLatestFileByMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/GetLatestFileByMasterId";
        }

        public String moveFileAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/MoveFile";
        }

        /**
         * Moving files and moving folders are separate operations; renaming a folder is
         * UpdateFolderName below.
         */
        public String moveFolderAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/MoveFolder";
        }

        public String undoCheckoutFileAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/UndoCheckoutFile";
        }

        public String updateFolderNameAction() {
            return ServiceEndpoints.this.urlBuilder.documentUrl() + "DocumentService/UpdateFolderName";
        }
    }

    /**
     * The prefix here is DocumentServiceExtensions, while the namespace segment from
     * documentExtensionsUrl() is DocumentExtensions, so the two parts of each string differ in
     * name.
     */
    class DocumentExtensionEndpoints {
        DocumentExtensionEndpoints() {
        }

        public String addFolderWithCategoryAction() {
            // Example: with versionDate "v1" the string ends in
            // "DocumentExtensions/v1/DocumentServiceExtensions/AddFolderWithCategory".
            return ServiceEndpoints.this.urlBuilder.documentExtensionsUrl() + "DocumentServiceExtensions/AddFolderWithCategory";
        }

        public String updateFileCategoriesAction() {
            return ServiceEndpoints.this.urlBuilder.documentExtensionsUrl() + "DocumentServiceExtensions/UpdateFileCategories";
        }

        public String updateFolderCategoriesAction() {
            return ServiceEndpoints.this.urlBuilder.documentExtensionsUrl() + "DocumentServiceExtensions/UpdateFolderCategories";
        }

        /**
         * File and folder lifecycle-state updates are separate operations, as are the category
         * updates above.
         */
        public String updateFileLifeCycleStatesAction() {
            return ServiceEndpoints.this.urlBuilder.documentExtensionsUrl() + "DocumentServiceExtensions/UpdateFileLifeCycleStates";
        }

        public String updateFolderLifeCycleStatesAction() {
            return ServiceEndpoints.this.urlBuilder.documentExtensionsUrl() + "DocumentServiceExtensions/UpdateFolderLifeCycleStates";
        }
    }

    /**
     * Part-wise transfer operations under filestoreUrl(), whose path repeats Filestore as both
     * group and service segment.
     */
    class FilestoreEndpoints {
        FilestoreEndpoints() {
        }

        public String downloadFilePartAction() {
            // Example: with versionDate "v1" this ends in
            // "Filestore/Filestore/v1/FilestoreService/DownloadFilePart".
            return ServiceEndpoints.this.urlBuilder.filestoreUrl() + "FilestoreService/DownloadFilePart";
        }

        public String getMaximumPartSizeAction() {
            return ServiceEndpoints.this.urlBuilder.filestoreUrl() + "FilestoreService/GetMaximumPartSize";
        }

        public String uploadFilePartAction() {
            return ServiceEndpoints.this.urlBuilder.filestoreUrl() + "FilestoreService/UploadFilePart";
        }
    }

    /**
     * Declares nothing beyond its constructor.
     */
    class EmptyEndpoints {
        EmptyEndpoints() {
        }
    }

    /**
     * A single operation under filestoreVaultUrl(), still in the Filestore group.
     */
    class FilestoreVaultEndpoints {
        FilestoreVaultEndpoints() {
        }

        public String getAllKnowledgeVaultsAction() {
            // Example: with versionDate "v1" this ends in
            // "FilestoreVault/v1/FilestoreVaultService/GetAllKnowledgeVaults".
            return ServiceEndpoints.this.urlBuilder.filestoreVaultUrl() + "FilestoreVaultService/GetAllKnowledgeVaults";
        }
    }

    /**
     * One forum operation keyed by forum id.
     */
    class ForumEndpoints {
        ForumEndpoints() {
        }

        public String getMessageGroupsByForumIdAction() {
            return ServiceEndpoints.this.urlBuilder.forumUrl() + "ForumService/GetMessageGroupsByForumId";
        }
    }

    /**
     * Item operations under itemUrl(): deletion, search, attachments, BOM, file associations,
     * history, id lookups and lifecycle-state updates.
     */
    class ItemEndpoints {
        ItemEndpoints() {
        }

        public String deleteItemsAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/DeleteItems";
        }

        public String findItemRevisionsBySearchConditionsAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/FindItemRevisionsBySearchConditions";
        }

        public String getAttachmentsByItemIdsAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetAttachmentsByItemIds";
        }

        /**
         * The operation name ties the BOM lookup to both an item id and a date.
         */
        public String getItemBOMByItemIdAndDateAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetItemBOMByItemIdAndDate";
        }

        public String getItemFileAssociationsByItemIdsAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetItemFileAssociationsByItemIds";
        }

        public String getItemHistoryByItemMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetItemHistoryByItemMasterId";
        }

        public String getItemsByFileIdAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetItemsByFileId";
        }

        public String getItemsByIdsAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetItemsByIds";
        }

        public String getLatestItemByItemMasterIdAction() {
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/GetLatestItemByItemMasterId";
        }

        public String updateItemLifeCycleStatesAction() {
            // Item lifecycle-state updates live in the item group, whereas the file and folder
            // equivalents belong to DocumentExtensionEndpoints.
            return ServiceEndpoints.this.urlBuilder.itemUrl() + "ItemService/UpdateItemLifeCycleStates";
        }
    }

    /**
     * Only job submission is exposed for the job service.
     */
    class JobEndpoints {
        JobEndpoints() {
        }

        public String addJobAction() {
            return ServiceEndpoints.this.urlBuilder.jobUrl() + "JobService/AddJob";
        }
    }

    /**
     * The getter and setter for a system option share the knowledgeVaultUrl() namespace and differ
     * only in Get versus Set.
     */
    class KnowledgeVaultEndpoints {
        KnowledgeVaultEndpoints() {
        }

        public String getSystemOptionAction() {
            return ServiceEndpoints.this.urlBuilder.knowledgeVaultUrl() + "KnowledgeVaultService/GetSystemOption";
        }

        public String setSystemOptionAction() {
            return ServiceEndpoints.this.urlBuilder.knowledgeVaultUrl() + "KnowledgeVaultService/SetSystemOption";
        }
    }

    /**
     * Lifecycle operations: one returns all definitions, the other the allowed state transition
     * ids.
     */
    class LifeCycleEndpoints {
        LifeCycleEndpoints() {
        }

        public String getAllLifeCycleDefinitionsAction() {
            return ServiceEndpoints.this.urlBuilder.lifeCycleUrl() + "LifeCycleService/GetAllLifeCycleDefinitions";
        }

        public String getAllowedLifeCycleStateTransitionIdsAction() {
            // Example: with versionDate "v1" this ends in
            // "LifeCycle/v1/LifeCycleService/GetAllowedLifeCycleStateTransitionIds".
            return ServiceEndpoints.this.urlBuilder.lifeCycleUrl() + "LifeCycleService/GetAllowedLifeCycleStateTransitionIds";
        }
    }

    /**
     * One numbering operation under numberingUrl().
     */
    class NumberingEndpoints {
        NumberingEndpoints() {
        }

        public String getNumberingSchemesAction() {
            return ServiceEndpoints.this.urlBuilder.numberingUrl() + "NumberingService/GetNumberingSchemes";
        }
    }

    /**
     * Property values, and property definitions by entity class id, both under propertyUrl().
     */
    class PropertyEndpoints {
        PropertyEndpoints() {
        }

        public String getPropertiesAction() {
            return ServiceEndpoints.this.urlBuilder.propertyUrl() + "PropertyService/GetProperties";
        }

        public String getPropertyDefinitionsByEntityClassIdAction() {
            // Example: with versionDate "v1" this ends in
            // "Property/v1/PropertyService/GetPropertyDefinitionsByEntityClassId".
            return ServiceEndpoints.this.urlBuilder.propertyUrl() + "PropertyService/GetPropertyDefinitionsByEntityClassId";
        }
    }

    public ServiceEndpoints(BaseUrlBuilder baseUrlBuilder) {
        // created but not kept
        new EmptyEndpoints();
        // Assigned after every endpoint field above was initialised; this order works only because
        // the groups read urlBuilder lazily.
        this.urlBuilder = baseUrlBuilder;
    }
}
