/*
 * Serializable row of folderPropEntity whose public fields FolderPropDaoImpl binds and reads
 * directly.
 */
package app.props;

import java.io.Serializable;

public class FolderPropEntity implements Serializable {

    public int id;

    public String server;
    public String vault;
    public String propIds;
    public Boolean wasConfigured;

    public FolderPropEntity() {
    }

    /**
     * Starts wasConfigured at false; the empty constructor leaves it null.
     */
    public FolderPropEntity(String server, String vault) {
        this.server = server;
        this.vault = vault;
        this.wasConfigured = false;
    }
}
