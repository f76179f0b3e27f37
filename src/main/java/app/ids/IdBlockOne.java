/*
 * Groups integer ids: one fixed literal and three view ids taken from the generated R.id class.
 */
package app.ids;

import com.evrinex.vaultmobile.R;

public final class IdBlockOne {
    public static final int sortDialogId = 2130903705;
    // views of ItemAdapter's row (LayoutBlock.itemLayout)
    public static final int titleView = R.id.suggestion_title;
    public static final int thumbnailView = R.id.suggestion_thumbnail;
    public static final int actionButton = R.id.suggestion_action;
}
