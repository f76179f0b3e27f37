package app.db;

import java.io.Serializable;

/**
 * A saved search (a row of searchRequest): its name and the vault it was saved for.
 */
public class SearchRequest implements Serializable {
    public int id;
    public String name;
    public String vaultId;
}
