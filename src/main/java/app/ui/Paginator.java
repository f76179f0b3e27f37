package app.ui;

import android.view.View;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.Request;
import app.docmodel.Tag;
import app.docmodel.UserAccount;
import app.docmodel.UserGroup;
import app.docmodel.UserRef;
import app.session.ConnectionManager;
import app.session.MetadataIndex;

/**
 * Builds the row models the lists show from the vault's objects. Category colours and lifecycle
 * states are looked up in the current connection's definitions; thumbnails come with the objects
 * (filled in by the connection's thumbnail enricher) and are decoded by the rows.
 * <p>
 * The screens ask for rows under several names; each name builds the same row for its kind.
 */
public class Paginator {

    private final ConnectionManager connectionManager;

    public Paginator(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * A row ready to be bound into a list row's view.
     */
    public static class Binder {
        private final AvatarBitmapLoader row;

        Binder(AvatarBitmapLoader row) {
            this.row = row;
        }

        public void into(View view) {
            row.bindView(view);
        }

        public void bindTo(View view) {
            into(view);
        }

        public void applyTo(View view) {
            into(view);
        }

        public void bind(View view) {
            into(view);
        }
    }

    private MetadataIndex definitions() {
        return connectionManager.getConnection().definitions;
    }

    // region Folders

    /**
     * Folder categories are kept by id in descriptorsByKey.
     */
    public FolderListItem createFolderItem(Folder2 folder) {
        MetadataIndex definitions = definitions();
        Tag category = folder.category != null ? definitions.descriptorsByKey.get(folder.category.catId) : null;
        LifeCycleDefinition lifeCycle = folder.lifecycle != null ? definitions.classesByName.get(folder.lifecycle.lifecycleDefId) : null;
        return new FolderListItem(folder, category, lifeCycle);
    }

    public FolderListItem createFolderRow(Folder2 folder) {
        return createFolderItem(folder);
    }

    public FolderListItem folderRow(Folder2 folder) {
        return createFolderItem(folder);
    }

    public FolderListItem rowForFolder(Folder2 folder) {
        return createFolderItem(folder);
    }

    public Binder forFolder(Folder2 folder) {
        return new Binder(createFolderItem(folder));
    }

    // endregion

    // region Files

    /**
     * File categories are kept by id in descriptorsByName. Files checked out by the signed-in
     * user show as theirs.
     */
    public FileListItem createFileItem(FileInfo file) {
        Tag category = file.category != null ? definitions().descriptorsByName.get(file.category.catId) : null;
        return new FileListItem(file, category, connectionManager.getConnection().workgroupId);
    }

    public FileListItem createFileRow(FileInfo file) {
        return createFileItem(file);
    }

    public FileListItem fileRow(FileInfo file) {
        return createFileItem(file);
    }

    public FileListItem rowForFile(FileInfo file) {
        return createFileItem(file);
    }

    public Binder forFile(FileInfo file) {
        return new Binder(createFileItem(file));
    }

    public Binder bind(FileInfo file) {
        return forFile(file);
    }

    public Binder load(FileInfo file) {
        return forFile(file);
    }

    public Binder presenterFor(FileInfo file) {
        return forFile(file);
    }

    public Binder getThumbnail(FileInfo file) {
        return forFile(file);
    }

    // endregion

    // region Items

    /**
     * Item categories are kept by id in descriptorsByPath.
     */
    public ItemCell createItem(ItemRevision item) {
        MetadataIndex definitions = definitions();
        Tag category = item.category != null ? definitions.descriptorsByPath.get(item.category.categoryId) : null;
        LifeCycleDefinition lifeCycle = item.lifecycle != null ? definitions.classesByName.get(item.lifecycle.definitionId) : null;
        return new ItemCell(item, category, lifeCycle);
    }

    public ItemCell createItemRow(ItemRevision item) {
        return createItem(item);
    }

    public ItemCell itemRow(ItemRevision item) {
        return createItem(item);
    }

    public ItemCell rowForItem(ItemRevision item) {
        return createItem(item);
    }

    public ItemCell toCell(ItemRevision item) {
        return createItem(item);
    }

    public Binder forItem(ItemRevision item) {
        return new Binder(createItem(item));
    }

    public Binder getItemThumbnail(ItemRevision item) {
        return forItem(item);
    }

    public Binder createBinder(ItemRevision item) {
        return forItem(item);
    }

    // endregion

    // region Change orders

    public EcoRow createEcoRow(Request changeOrder) {
        return new EcoRow(changeOrder);
    }

    public EcoRow createRequestRow(Request changeOrder) {
        return createEcoRow(changeOrder);
    }

    public EcoRow changeOrderRow(Request changeOrder) {
        return createEcoRow(changeOrder);
    }

    public EcoRow rowForRequest(Request changeOrder) {
        return createEcoRow(changeOrder);
    }

    public EcoRow getRow(Request changeOrder) {
        return createEcoRow(changeOrder);
    }

    public EcoRow toEcoRow(Request changeOrder) {
        return createEcoRow(changeOrder);
    }

    public Binder forChangeOrder(Request changeOrder) {
        return new Binder(createEcoRow(changeOrder));
    }

    // endregion

    // region Users and groups

    public UserListItem createUserItem(UserAccount user) {
        return new UserListItem(user);
    }

    public GroupListItem createGroupItem(UserGroup group) {
        return new GroupListItem(group);
    }

    public UserRow getUserRow(UserRef user) {
        return new UserRow(user);
    }

    // endregion
}
