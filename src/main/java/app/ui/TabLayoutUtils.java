package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * Static helper for configuring {@link TabLayout} tab layouts.
 */
public class TabLayoutUtils {

    /**
     * Gives every tab the same layout weight so that all tabs get equal width.
     */
    public static void equalizeTabWidths(TabLayout tabLayout) {
        // Assumes the first child is the tab strip and that its children use LinearLayout params.
        // Otherwise the cast throws.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // With equal weights, each tab gets an equal share of the strip width.
            params.weight = 1.0f;
            tabView.setLayoutParams(params);
        }
    }
}
