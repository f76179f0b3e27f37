/*
 * Serializable row of filePropEntity, read and written field by field by FilePropDaoImpl.
 */
package app.props;

import java.io.Serializable;

public class FilePropEntity implements Serializable {

    public int id;

    public String server;
    public String vault;
    public String propIds;
    public Boolean wasConfigured;

    public FilePropEntity() {
    }

    /**
     * Sets wasConfigured to false; the empty constructor leaves it null.
     */
    public FilePropEntity(String server, String vault) {
        this.server = server;
        this.vault = vault;
        this.wasConfigured = false;
    }
}
