/*
 * Keeps per-screen display settings: four property filters whose chosen names are kept per
 * username and database through DAOs taken from the RepositoryProvider, plus single values (sort
 * direction, sort field index, view toggles, QR property names) held in one private
 * SharedPreferences file. The inner classes are non-static, so each uses the enclosing instance's
 * prefs and DAOs. loadFilters, or a filter's own load, must run before that filter is queried,
 * since its state entity is assigned only in load. Names are edited in memory by enableFilter and
 * reach storage only when a save method turns them into a comma-joined propIds string and inserts
 * the entity through its DAO.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import repository.RepositoryProvider;
import app.props.ChangeOrderPropDao;
import app.props.ChangeOrderPropEntity;
import app.props.FilePropDao;
import app.props.FilePropEntity;
import app.props.FolderPropDao;
import app.props.FolderPropEntity;
import app.props.ItemPropDao;
import app.props.ItemPropEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class Settings {

    /**
     * Each filter pairs with one DAO, as wired in the constructor and the save methods: listFilter
     * with the file DAO, itemFilter with the folder DAO, ecoFilter with the item DAO and
     * browserFilter with the change-order DAO.
     */
    public final ListFilter listFilter = new ListFilter();
    public final ItemFilter itemFilter = new ItemFilter();
    public final EcoFilter ecoFilter = new EcoFilter();
    public final BrowserFilter browserFilter = new BrowserFilter();

    /**
     * These four stores hold no state of their own; every get and set goes straight to prefs.
     */
    public final QrPropertyStore qrProperties = new QrPropertyStore();
    public final ViewOptionStore viewOptions = new ViewOptionStore();
    public final SortFieldStore sortFieldIndex = new SortFieldStore();
    public final SortStateStore sortState = new SortStateStore();

    private final FilePropDao listStore;
    private final FolderPropDao itemStore;
    private final ItemPropDao ecoStore;
    private final ChangeOrderPropDao browserStore;
    private final SharedPreferences prefs;

    public Settings(Context context, RepositoryProvider repositories) {
        listStore = repositories.filePropDao();
        itemStore = repositories.folderPropDao();
        ecoStore = repositories.itemPropDao();
        browserStore = repositories.changeOrderPropDao();
        // MODE_PRIVATE limits the file to this app, and every inner store shares this one
        // instance.
        prefs = context.getSharedPreferences("VaultMobileSettings", Context.MODE_PRIVATE);
    }

    /**
     * Loads all four filters for the same username and database, replacing any state and names
     * loaded before.
     */
    public void loadFilters(String username, String database) {
        listFilter.load(username, database);
        itemFilter.load(username, database);
        ecoFilter.load(username, database);
        browserFilter.load(username, database);
    }

    /**
     * Each save method first calls commitState, which rewrites the entity's propIds from the
     * current names, then hands that same entity object to the matching DAO's insert.
     */
    public void saveBrowserFilter() {
        browserStore.insert(browserFilter.commitState());
    }
    public void saveListFilter() {
        listStore.insert(listFilter.commitState());
    }
    public void saveItemFilter() {
        itemStore.insert(itemFilter.commitState());
    }
    public void saveEcoFilter() {
        ecoStore.insert(ecoFilter.commitState());
    }


    /**
     * Sort directions per screen, each defaulting to true when never set.
     */
    public class SortStateStore {
        public boolean getBrowserSortState() {
            return prefs.getBoolean("BrowserSortState", true);
        }

        public boolean getEcosSortState() {
            return prefs.getBoolean("ECOsSortState", true);
        }

        public boolean getItemsSortState() {
            return prefs.getBoolean("ItemsSortState", true);
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so a get right after this sees the new value.
         */
        public void setBrowserSortState(boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("BrowserSortState", val);
            editor.apply();
        }

        public void setEcosSortState(boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ECOsSortState", val);
            editor.apply();
        }

        public void setItemsSortState(boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ItemsSortState", val);
            editor.apply();
        }
    }

    /**
     * Class encapsulating load/store function for sort indices.
     */
    public class SortFieldStore {

        /**
         * Each index defaults to 0 when no value has been stored.
         */
        public int getBrowserSortFieldIndex() {
            return prefs.getInt("BrowserSortFieldIndex", 0);
        }

        public int getEcosSortFieldIndex() {
            return prefs.getInt("ECOsSortFieldIndex", 0);
        }

        public int getItemsSortFieldIndex() {
            return prefs.getInt("ItemsSortFieldIndex", 0);
        }

        public void setBrowserSortFieldIndex(int index) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("BrowserSortFieldIndex", index);
            editor.apply();
        }

        public void setEcosSortFieldIndex(int index) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ECOsSortFieldIndex", index);
            editor.apply();
        }

        public void setItemsSortFieldIndex(int index) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ItemsSortFieldIndex", index);
            editor.apply();
        }
    }

    /**
     * Class encapsulating load/store functions for view options.
     */
    public class ViewOptionStore {

        /**
         * Every view option defaults to true until it is set.
         */
        public boolean getSubfolders() {
            return prefs.getBoolean("Subfolders", true);
        }

        public boolean getThumbnails() {
            return prefs.getBoolean("Thumbnails", true);
        }

        public boolean getVisualization() {
            return prefs.getBoolean("Visualization", true);
        }

        /**
         * The Boolean is unboxed when passed to putBoolean, so null must not be passed.
         */
        public void setSubfolders(Boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Subfolders", val);
            editor.apply();
        }

        public void setThumbnails(Boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Thumbnails", val);
            editor.apply();
        }

        public void setVisualization(Boolean val) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Visualization", val);
            editor.apply();
        }
    }

    /**
     * Class encapsulating load/store functions for qr properties.
     */
    public class QrPropertyStore {

        /**
         * Returns the stored property name, or "Name" when none is stored; the file getter shares
         * that default, while the item getter uses "Number".
         */
        public String getChangeOrderQRProperty() {
            return prefs.getString("ChangeOrderQRProperty", "Name");
        }

        public String getFileQRProperty() {
            return prefs.getString("FileQRProperty", "Name");
        }

        public String getItemQRProperty() {
            return prefs.getString("ItemQRProperty", "Number");
        }

        public void setChangeOrderQRProperty(String property) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ChangeOrderQRProperty", property);
            editor.apply();
        }

        public void setFileQRProperty(String property) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FileQRProperty", property);
            editor.apply();
        }

        public void setItemQRProperty(String property) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ItemQRProperty", property);
            editor.apply();
        }
    }

    /**
     * Class encapsulating browser filter/view whose state can be read from a database.
     */
    public class BrowserFilter {
        /**
         * Insertion-ordered set of selected property names, so duplicates collapse: loading
         * "A,B,A" keeps A then B, and commitState joins them back in that order.
         */
        private final LinkedHashSet<String> names = new LinkedHashSet<>();
        /**
         * Assigned only by load, so every other method here needs load to have run first.
         */
        private ChangeOrderPropEntity state;

        /**
         * An unconfigured filter lets every property through; once configured, only listed names
         * pass, so a filter configured with an empty set allows nothing.
         */
        public boolean isAllowed(String propertyName) {
            if (!state.wasConfigured)
                return true;
            return names.contains(propertyName);
        }

        /**
         * Replaces the names and marks the filter configured; nothing is stored until
         * commitState's result is inserted, for example through save.
         */
        public void enableFilter(Collection<String> propertyNames) {
            setNames(propertyNames);
            state.wasConfigured = true;
        }

        /**
         * Mutates and returns the held entity rather than a copy; with names A and B, propIds
         * becomes "A,B", and with no names it becomes an empty string.
         */
        public ChangeOrderPropEntity commitState() {
            state.propIds = TextUtils.join(",", names);
            return state;
        }

        // The names the screens call these by.

        public boolean isSelected(String propertyName) {
            return isAllowed(propertyName);
        }

        public boolean isVisible(String propertyName) {
            return isAllowed(propertyName);
        }

        /**
         * Like the other getters below, this rewrites propIds from names as a side effect before
         * returning the entity.
         */
        public ChangeOrderPropEntity getEntity() {
            return commitState();
        }

        public ChangeOrderPropEntity getOrder() {
            return commitState();
        }

        /**
         * Sets the configured names and stores them at once.
         */
        public void save(Collection<String> propertyNames) {
            enableFilter(propertyNames);
            saveBrowserFilter();
        }
        void setNames(Collection<String> propertyNames) {
            names.clear();
            names.addAll(propertyNames);
        }
        /**
         * Uses the first matching row, or a new entity for this username and database when none
         * exist; names are always cleared, so values from an earlier load never linger.
         */
        void load(String username, String database) {
            List<ChangeOrderPropEntity> entries = browserStore.loadByServerAndVault(
                    username, database);
            state = entries.isEmpty()
                    ? new ChangeOrderPropEntity(username, database)
                    : entries.get(0);
            names.clear();
            // Null or empty propIds leaves names empty; otherwise "Name,State" splits into Name
            // and State, so a name is read back whole only if it contains no comma.
            if(state.propIds != null && !state.propIds.isEmpty())
                setNames(Arrays.asList(state.propIds.split(",")));
        }
    }

    /**
     * Class encapsulating list filter/view whose state can be read from a database.
     */
    public class ListFilter {
        /**
         * Same logic as BrowserFilter but backed by the file DAO: names is the ordered,
         * duplicate-free selection and state is the entity set by load.
         */
        private final LinkedHashSet<String> names = new LinkedHashSet<>();
        private FilePropEntity state;

        /**
         * Returns true for every name until enableFilter, or a stored entity that was already
         * configured, sets wasConfigured.
         */
        public boolean isAllowed(String propertyName) {
            if (!state.wasConfigured)
                return true;
            return names.contains(propertyName);
        }

        public void enableFilter(Collection<String> propertyNames) {
            setNames(propertyNames);
            state.wasConfigured = true;
        }

        /**
         * Joins names with commas into the held entity and returns it, so the getters below also
         * refresh propIds.
         */
        public FilePropEntity commitState() {
            state.propIds = TextUtils.join(",", names);
            return state;
        }

        // The names the screens call these by.

        public boolean isSelected(String propertyName) {
            return isAllowed(propertyName);
        }

        public boolean isVisible(String propertyName) {
            return isAllowed(propertyName);
        }

        public FilePropEntity getEntity() {
            return commitState();
        }

        public FilePropEntity getNames() {
            return commitState();
        }

        /**
         * Sets the configured names and stores them at once.
         */
        public void save(Collection<String> propertyNames) {
            // Marks the filter configured before saving, so even an empty collection is stored as
            // a filter that hides everything.
            enableFilter(propertyNames);
            saveListFilter();
        }
        void setNames(Collection<String> propertyNames) {
            names.clear();
            names.addAll(propertyNames);
        }
        /**
         * Takes the first stored row or a fresh entity, then rebuilds names from its
         * comma-separated propIds.
         */
        void load(String username, String database) {
            List<FilePropEntity> entries = listStore.loadByServerAndVault(
                    username, database);
            state = entries.isEmpty()
                    ? new FilePropEntity(username, database)
                    : entries.get(0);
            names.clear();
            if(state.propIds != null && !state.propIds.isEmpty())
                setNames(Arrays.asList(state.propIds.split(",")));
        }
    }

    /**
     * Class encapsulating item filter/view whose state can be read from a database.
     */
    public class ItemFilter {
        /**
         * Mirror of BrowserFilter backed by the folder DAO; state stays unset until load runs.
         */
        private final LinkedHashSet<String> names = new LinkedHashSet<>();
        private FolderPropEntity state;

        /**
         * An unconfigured state admits any name; a configured state admits only names in the set.
         */
        public boolean isAllowed(String propertyName) {
            if (!state.wasConfigured)
                return true;
            return names.contains(propertyName);
        }

        public void enableFilter(Collection<String> propertyNames) {
            setNames(propertyNames);
            state.wasConfigured = true;
        }

        /**
         * With names X, Y and Z, propIds becomes "X,Y,Z"; getEntity and getSortOrder call this
         * too, so they also rewrite propIds.
         */
        public FolderPropEntity commitState() {
            state.propIds = TextUtils.join(",", names);
            return state;
        }

        // The names the screens call these by.

        public boolean isSelected(String propertyName) {
            return isAllowed(propertyName);
        }

        public boolean isVisible(String propertyName) {
            return isAllowed(propertyName);
        }

        public FolderPropEntity getEntity() {
            return commitState();
        }

        public FolderPropEntity getSortOrder() {
            return commitState();
        }

        /**
         * Sets the configured names and stores them at once.
         */
        public void save(Collection<String> propertyNames) {
            // enableFilter must come before the save so the inserted entity carries the new names
            // and the configured flag.
            enableFilter(propertyNames);
            saveItemFilter();
        }
        void setNames(Collection<String> propertyNames) {
            names.clear();
            names.addAll(propertyNames);
        }
        void load(String username, String database) {
            List<FolderPropEntity> entries = itemStore.loadByServerAndVault(
                    username, database);
            state = entries.isEmpty()
                    ? new FolderPropEntity(username, database)
                    : entries.get(0);
            // Clearing first means a row with empty propIds keeps no names from a previous
            // username or database.
            names.clear();
            if(state.propIds != null && !state.propIds.isEmpty())
                setNames(Arrays.asList(state.propIds.split(",")));
        }
    }

    /**
     * Class encapsulating eco filter/view whose state can be read from a database.
     */
    public class EcoFilter {
        /**
         * Mirror of BrowserFilter backed by the item DAO; load must run before the other methods
         * touch state.
         */
        private final LinkedHashSet<String> names = new LinkedHashSet<>();
        private ItemPropEntity state;

        /**
         * With wasConfigured false every name passes; otherwise membership in names decides.
         */
        public boolean isAllowed(String propertyName) {
            if (!state.wasConfigured)
                return true;
            return names.contains(propertyName);
        }

        public void enableFilter(Collection<String> propertyNames) {
            setNames(propertyNames);
            state.wasConfigured = true;
        }

        /**
         * Returns the held entity itself after writing the comma-joined names into propIds.
         */
        public ItemPropEntity commitState() {
            state.propIds = TextUtils.join(",", names);
            return state;
        }

        // The names the screens call these by.

        public boolean isSelected(String propertyName) {
            return isAllowed(propertyName);
        }

        public boolean isShown(String propertyName) {
            return isAllowed(propertyName);
        }

        public ItemPropEntity getEntity() {
            return commitState();
        }

        public ItemPropEntity getOrder() {
            return commitState();
        }

        /**
         * Sets the configured names and stores them at once.
         */
        public void save(Collection<String> propertyNames) {
            // Sets names and the configured flag, then saveEcoFilter commits the state and inserts
            // it through the item DAO.
            enableFilter(propertyNames);
            saveEcoFilter();
        }
        void setNames(Collection<String> propertyNames) {
            names.clear();
            names.addAll(propertyNames);
        }
        void load(String username, String database) {
            List<ItemPropEntity> entries = ecoStore.loadByServerAndVault(
                    username, database);
            // The first row wins if several match; an empty result yields a new entity for this
            // username and database.
            state = entries.isEmpty()
                    ? new ItemPropEntity(username, database)
                    : entries.get(0);
            names.clear();
            if(state.propIds != null && !state.propIds.isEmpty())
               setNames(Arrays.asList(state.propIds.split(",")));
        }
    }
}
