/*
 * Sorts PropertyRow lists in place for the client UI. Once a settings entity has been configured,
 * rows follow the comma-separated key order saved in it; otherwise they are sorted alphabetically
 * by label. Each public entry point only takes propIds and wasConfigured from its entity type and
 * calls sortWithOrder. Unlike PropertyListSorter, pinned state plays no part here, and every row
 * goes through the same comparison.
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

import app.ui.PropertyRow;

/**
 * Sorts lists of PropertyRow for the client UI.
 */
public class PropertySorter
{
    private static int compareNames(String lName, String rName)
    {
        Collator c = Collator.getInstance();
        int result = c.compare(lName, rName);

        return result;
    }

    /**
     * Positions are assigned in stream order, so "a,b,a" maps a to 2 and b to 1.
     */
    private static Map<String, Integer> toIndexMap(List<String> orderList)
    {
        // Maps each value to its position in the list; a repeated value keeps its last position
        AtomicInteger nextIndex = new AtomicInteger();
        return orderList.stream().collect(Collectors.toMap(n -> n, n -> nextIndex.getAndIncrement(), (l, n) -> n));
    }

    private static List<String> splitList(String csv)
    {
        List<String> result = new ArrayList<>();
        if (csv != null && ! csv.isEmpty())
            result.addAll(java.util.Arrays.asList(csv.split(",")));

        return result;
    }

    private static int compareByOrder(Boolean defaultSort, Map<String, Integer> orderIndex,
        PropertyRow left, PropertyRow right)
    {
        int order;
        if (defaultSort)
        {
            // Sort alphabetically
            order = compareNames(left.getLabel(), right.getLabel());
        }
        else
        {
            // Keys come from getKey, so the saved order must hold the same keys that the rows
            // report.
            Integer lIndex = orderIndex.get(left.getKey());
            Integer rIndex = orderIndex.get(right.getKey());

            order = lIndex.compareTo(rIndex);
        }

        return order;
    }

    public static void sortChangeOrderItems(ChangeOrderPropEntity favorites, List<PropertyRow> items)
    {
        String savedOrder = favorites.propIds;
        // When wasConfigured is false, the saved order is ignored and labels decide.
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    public static void sortFileItems(FilePropEntity favorites, List<PropertyRow> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    public static void sortOtherItems(FolderPropEntity favorites, List<PropertyRow> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }

    private static void sortWithOrder(String savedOrder, Boolean isDefaultSort, List<PropertyRow> items)
    {
        Map<String, Integer> order = toIndexMap(splitList(savedOrder));

        // Collections.sort is stable, so rows that compare equal keep their previous relative
        // order.
        Collections.sort(items, (l, r) -> compareByOrder(isDefaultSort, order, l, r));
    }

    public static void sortItemList(ItemPropEntity favorites, List<PropertyRow> items)
    {
        String savedOrder = favorites.propIds;
        Boolean isDefaultSort = ! favorites.wasConfigured;

        sortWithOrder(savedOrder, isDefaultSort, items);
    }
}
