package storage;

/**
 * A selected option of a search as it is saved (a row of searchOption): group is the id of the
 * request, name the FilterType name, value whether it is selected.
 */
public class SavedOption {
    public int id;
    public int group;
    public String name;
    public Boolean value;
}
