/*
 * Offers two ways to show item actions anchored to a view: a bottom sheet whose favorites button
 * records a go-to-favorites analytics event and closes the sheet, and a popup menu whose favorites
 * entry records the same event. The class serves as the popup's own click listener, which
 * showPopupMenu registers on each menu it creates.
 */
package com.evrinex.vaultmobile.ui.items;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.evrinex.vaultmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import analytics.Analytics;

class ItemActionsMenu implements PopupMenu.OnMenuItemClickListener
{
    /**
     * Records the event with ItemsFragment as its source label, then closes the sheet that owns
     * the button.
     */
    private static void handleGoToFavorites(BottomSheetDialog dialog, View v)
    {
        Analytics.getInstance().goToFavorites("ItemsFragment");
        dialog.dismiss();
    }

    void showBottomSheet(View anchor)
    {

        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        View sheetView = inflater.inflate(R.layout.items_bottom_sheet_actions, null);

        BottomSheetDialog dialog = new BottomSheetDialog(sheetView.getContext());
        dialog.setContentView(sheetView);

        // The sheet's parent container exists only after setContentView has placed the view in the
        // dialog, so this lookup must follow that call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View)sheetView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.show();

        Button goToFavoritesButton = sheetView.findViewById(R.id.btn_go_to_fav);
        // The lambda captures this dialog, so the button closes the same sheet it belongs to.
        goToFavoritesButton.setOnClickListener((View v) -> handleGoToFavorites(dialog, v));
    }

    void showPopupMenu(View anchor)
    {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.items_menu_actions, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setGravity(Gravity.END);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_goToFav:
            Analytics.getInstance().goToFavorites("ItemsFragment");
            return true;
        }

        // Any other id is reported as unhandled, so other menu handling can still apply.
        return false;
    }
}
