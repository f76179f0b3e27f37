/*
 * Reorders a list of PropertyItem in place: pinned items come first, followed by unpinned items in
 * alphabetical order by label. Each public entry point reads the saved comma-separated id order
 * and the configured flag from one kind of settings entity and passes them to sortWithOrder.
 * Pinned items follow the saved id order once the entity has been configured, and are alphabetical
 * by label before that.
 */
package com.evrinex.vaultmobile.ui.settings;

import app.props.ChangeOrderPropEntity;
import app.props.FilePropEntity;
import app.props.FolderPropEntity;
import app.props.ItemPropEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Sorts a list of PropertyItems, pinned items first.
 */
public class PropertyListSorter
{
    private static int compareNames(String lName, String rName)
    {
        // Uses a collator for the default locale, so ordering follows locale rules rather than raw
        // character codes.
        Collator c = Collator.getInstance();
        int result = c.compare(lName, rName);

        return result;
    }

    private static Map<String, Integer> toIndexMap(List<String> orderList)
    {
        // Maps each value to its position in the list; a repeated value keeps its last position
        AtomicInteger nextIndex = new AtomicInteger();
        return orderList.stream().collect(Collectors.toMap(n -> n, n -> nextIndex.getAndIncrement(), (l, n) -> n));
    }

    /**
     * Null or empty text gives an empty list; otherwise the pieces are kept exactly as split,
     * without trimming, so "a, b" yields "a" and " b".
     */
    private static List<String> splitList(String csv)
    {
        List<String> result = new ArrayList<>();
        if (csv != null && ! csv.isEmpty())
            result.addAll(java.util.Arrays.asList(csv.split(",")));

        return result;
    }

    /**
     * With a saved order, items compare by the position of their key; for the saved text "x,y,z",
     * key z (position 2) sorts after key x (position 0).
     */
    private static int compareByOrder(Boolean defaultSort, Map<String, Integer> orderIndex,
        PropertyItem left, PropertyItem right)
    {
        int order;
        if (defaultSort)
        {
            // Sort alphabetically
            order = compareNames(left.label, right.label);
        }
        else
        {
            Integer lIndex = orderIndex.get(left.key);
            Integer rIndex = orderIndex.get(right.key);

            order = lIndex.compareTo(rIndex);
        }

        return order;
    }

    private static int compareByLabel(PropertyItem left, PropertyItem right)
    {
        return compareNames(left.label, right.label);
    }

    public static void sortChangeOrderProperties(ChangeOrderPropEntity favorites, List<PropertyItem> items)
    {
        String savedOrder = favorites.propIds;
        // An entity that was never configured falls back to alphabetical order, even if propIds
        // holds text.
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    public static void sortFileProperties(FilePropEntity favorites, List<PropertyItem> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    public static void sortOtherProperties(FolderPropEntity favorites, List<PropertyItem> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    private static void sortWithOrder(String savedOrder, Boolean isDefaultSort, List<PropertyItem> items)
    {
        // The index map is built once per sort, not once per comparison.
        Map<String, Integer> order = toIndexMap(splitList(savedOrder));

        List<PropertyItem> pinned = new ArrayList<>();
        List<PropertyItem> unpinned = new ArrayList<>();
        for (PropertyItem i : items)
        {
            if (i.pinned)
                pinned.add(i);
            else
                unpinned.add(i);
        }

        Collections.sort(pinned, (l, r) -> compareByOrder(isDefaultSort, order, l, r));
        Collections.sort(unpinned, (l, r) -> compareByLabel(l, r));
        // Clears and refills the caller's own list, so the caller sees the new order through the
        // same list object.
        items.clear();
        items.addAll(pinned);
        items.addAll(unpinned);
    }

    public static void sortItemProperties(ItemPropEntity favorites, List<PropertyItem> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }
}
