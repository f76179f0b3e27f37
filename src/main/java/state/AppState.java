package state;

import java.util.ArrayList;
import java.util.List;

/**
 * State the whole app shares: the cache of entries used recently (a new change order's files and
 * items are added to it).
 */
public class AppState {
    private static final AppState instance = new AppState();

    public final Cache cache = new Cache();

    public static AppState get() {
        return instance;
    }

    public static class Cache {
        public final Recent recent = new Recent();
    }

    public static class Recent {
        private final List<Object> entries = new ArrayList<>();

        public synchronized void add(Object entry) {
            entries.remove(entry);
            entries.add(0, entry);
        }
    }
}
