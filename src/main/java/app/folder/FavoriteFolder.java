package app.folder;

import app.docmodel.Tag;
import app.docmodel.Folder2;

import java.io.Serializable;

/**
 * A stored favorite folder. In FolderDaoImpl, id 0 means "not yet stored"; the insert binds 0 as
 * NULL.
 */
public class FavoriteFolder implements Serializable {
    public int id;
    public String vaultId;
    public String name;
    public String locked;
    public String folderCatName;
    public String folderCatId;
    public String folderCatColor;
    public String vault;

    public FavoriteFolder() {
    }

    /**
     * The Folder2's id goes into vaultId, and id stays 0. The category fields and vault stay
     * null until set separately.
     */
    public FavoriteFolder(Folder2 item) {
        vaultId = item.id;
        name = item.name;
        locked = item.locked;
    }

    /**
     * Only the three category fields are overwritten. Fields copied from the Folder2 are left
     * as they are.
     */
    public void populateFromRow(Tag item) {
        folderCatName = item.name;
        folderCatId = item.tagId;
        folderCatColor = item.color;
    }

    public void setVault(String vault) {
        this.vault = vault;
    }
}
