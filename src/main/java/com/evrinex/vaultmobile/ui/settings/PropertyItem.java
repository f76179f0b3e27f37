/*
 * Wraps a property definition for display in a list, copying its display name, id and system name
 * into label, key and value, plus a pinned flag chosen by the caller.
 */
package com.evrinex.vaultmobile.ui.settings;

import app.docmodel.ItemType;

/**
 * Implements an item for display in a list of properties.
 */
public class PropertyItem
{
    private final ItemType source;
    public final String label;
    public final String key;
    public final String value;
    public final boolean pinned;

    public PropertyItem(ItemType source, boolean pinned)
    {
        this.source = source;
        this.label = source.dispName;
        this.key = source.id;
        this.value = source.sysName;
        this.pinned = pinned;
    }

    /**
     * Only the text "true", in any letter case, counts as set.
     */
    public boolean isFlagSet()
    {
        return "true".equals(this.source.isSys.toLowerCase());
    }
}
