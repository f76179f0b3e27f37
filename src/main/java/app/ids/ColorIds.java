package app.ids;

import com.evrinex.vaultmobile.R;

public final class ColorIds {
    /**
     * Tint of ItemAdapter's action icon.
     */
    public static final int tint = R.color.suggestion_action_tint;
}
