package app.db;

/**
 * A selected option of a saved search as read back (a row of searchOption): the FilterType name
 * and whether it was selected.
 */
public class FilterEntry {
    public int id;
    public int requestId;
    public String filterType;
    public Boolean enabled;
}
