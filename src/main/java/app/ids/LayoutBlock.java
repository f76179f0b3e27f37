package app.ids;

import com.evrinex.vaultmobile.R;

public final class LayoutBlock {
    /**
     * Row of ItemAdapter; holds the views named in IdBlockOne.
     */
    public static final int itemLayout = R.layout.list_item_suggestion;
}
