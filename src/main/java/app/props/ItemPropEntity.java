/*
 * Serializable row of itemPropEntity, filled and read field by field by ItemPropDaoImpl.
 */
package app.props;

import java.io.Serializable;

public class ItemPropEntity implements Serializable {

    public int id;

    public String server;
    public String vault;
    public String propIds;
    public Boolean wasConfigured;

    public ItemPropEntity() {
    }

    /**
     * Starts wasConfigured at false, unlike the empty constructor, which leaves it null.
     */
    public ItemPropEntity(String server, String vault) {
        this.server = server;
        this.vault = vault;
        this.wasConfigured = false;
    }
}
