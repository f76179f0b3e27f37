package filter;

import java.util.EnumMap;
import java.util.Map;

/**
 * The kinds of object a search can return.
 */
public enum FilterType {
    Folder,
    File,
    Item,
    Eco;

    /**
     * Every kind, none selected.
     */
    public static Map<FilterType, Boolean> createDefault() {
        Map<FilterType, Boolean> map = new EnumMap<>(FilterType.class);
        for (FilterType type : values())
            map.put(type, false);
        return map;
    }

    /**
     * A copy that can be changed without touching the original; no map gives the default.
     */
    public static Map<FilterType, Boolean> copyOf(Map<FilterType, Boolean> source) {
        Map<FilterType, Boolean> map = createDefault();
        if (source != null)
            map.putAll(source);
        return map;
    }
}
