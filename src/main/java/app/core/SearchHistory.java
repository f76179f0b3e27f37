/*
 * Keeps three separate sets of past search queries (browser, item and change order) in one private
 * SharedPreferences file. Each inner history loads its own copy of its stored set when it is
 * created and, on every add, writes the whole set back with apply. The inner classes read the
 * outer prefs field while they initialise, so the constructor must assign prefs before it creates
 * them.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SearchHistory {
    private final SharedPreferences prefs;
    public final BrowserHistory browserHistory;
    public final ItemHistory itemHistory;
    public final ChangeOrderHistory orderHistory;

    public SearchHistory(Context context) {
        prefs = context.getSharedPreferences("VaultMobileSearchHistory", Context.MODE_PRIVATE);
        browserHistory = new BrowserHistory();
        itemHistory = new ItemHistory();
        orderHistory = new ChangeOrderHistory();
    }

    public class ChangeOrderHistory {
        // A copy, since the set returned by SharedPreferences must not be modified.
        private final Set<String> querySet = new HashSet<>(prefs.getStringSet("ChangeOrderQuerySet", new HashSet<>()));

        /**
         * A duplicate query leaves the set unchanged but still triggers a write. HashSet keeps no
         * order, so queries come back in no particular order.
         */
        public void add(String query) {
            querySet.add(query);
            prefs.edit().putStringSet("ChangeOrderQuerySet", querySet).apply();
        }

        /**
         * Returns the live set, so queries added later show up in it.
         */
        public Iterable<String> getQueries() {
            return querySet;
        }
    }

    public class ItemHistory {
        /**
         * Loaded, copied and saved in the same way as ChangeOrderHistory, but under its own key.
         */
        private final Set<String> querySet = new HashSet<>(prefs.getStringSet("ItemQuerySet", new HashSet<>()));

        public void add(String query) {
            querySet.add(query);
            prefs.edit().putStringSet("ItemQuerySet", querySet).apply();
        }

        public Iterable<String> getQueries() {
            return querySet;
        }
    }

    public class BrowserHistory {
        private final Set<String> querySet = new HashSet<>(prefs.getStringSet("BrowserQuerySet", new HashSet<>()));

        public void add(String query) {
            querySet.add(query);
            prefs.edit().putStringSet("BrowserQuerySet", querySet).apply();
        }

        public Iterable<String> getQueries() {
            return querySet;
        }
    }

}
