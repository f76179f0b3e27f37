package app.props;

import java.io.Serializable;

// stored properties for change orders, keyed to server and vault name
public class ChangeOrderPropEntity implements Serializable {

    public int id;

    public String server;
    public String vault;
    public String propIds;
    public Boolean wasConfigured;

    public ChangeOrderPropEntity() {
    }

    /**
     * sets wasConfigured to false, while the no-arg constructor leaves it null; id starts at 0
     * either way
     */
    public ChangeOrderPropEntity(String server, String vault) {
        this.server = server;
        this.vault = vault;
        this.wasConfigured = false;
    }
}
