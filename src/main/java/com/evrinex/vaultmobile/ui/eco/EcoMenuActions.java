/*
 * Offers the change-order screen's actions: open favourites, show only the user's change orders or
 * all of them, and create a new change order. They appear either as a popup menu or as a bottom
 * sheet that opens expanded. Both forms hide the create entry when the view model reports offline
 * and hide both list toggles during a search. Otherwise each form shows only the toggle that
 * switches away from the current mode. Choices call setMyEcoOnly on the view model or start
 * NewChangeOrderActivity from the fragment with request code 10.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import analytics.Analytics;

class EcoMenuActions implements PopupMenu.OnMenuItemClickListener {
    private EcoFragment ecoFragment;
    private EcoListViewModel viewModel;

    public EcoMenuActions(EcoFragment ecoFragment, EcoListViewModel viewModel) {
        this.ecoFragment = ecoFragment;
        this.viewModel = viewModel;
    }

    void showBottomSheet(View view) {
        View sheetContent = LayoutInflater.from(view.getContext()).inflate(R.layout.change_orders_bottom_sheet_actions, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(sheetContent.getContext());
        bottomSheetDialog.setContentView(sheetContent);
        // The sheet's parent exists only after setContentView, so this must follow it; 3 is
        // BottomSheetBehavior.STATE_EXPANDED.
        BottomSheetBehavior.from((View) sheetContent.getParent()).setState(3);
        // Visibility is set before show so the sheet never appears with the wrong buttons.
        updateBottomSheetButtons(sheetContent);
        bottomSheetDialog.show();
        ((Button) sheetContent.findViewById(R.id.btn_go_to_fav)).setOnClickListener(v -> onGoToFavClicked(bottomSheetDialog, v));
        ((Button) sheetContent.findViewById(R.id.btn_my_eco)).setOnClickListener(v -> onMyEcoClicked(bottomSheetDialog, v));
        ((Button) sheetContent.findViewById(R.id.btn_all_eco)).setOnClickListener(v -> onAllEcoClicked(bottomSheetDialog, v));
        ((Button) sheetContent.findViewById(R.id.btn_new_change_order)).setOnClickListener(v -> onNewChangeOrderClicked(bottomSheetDialog, v));
    }

    void showPopupMenu(final View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.change_orders_menu_actions, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        // 8388613 is Gravity.END, aligning the popup to the anchor's end edge.
        popup.setGravity(8388613);
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_goToFav:
                Analytics.getInstance().openFavorites("EcoFragment");
                return true;
            case R.id.menu_my_eco:
                viewModel.setMyEcoOnly(true);
                return true;
            case R.id.menu_all_eco:
                viewModel.setMyEcoOnly(false);
                return true;
            case R.id.menu_new_change_order:
                ecoFragment.startActivityForResult(NewChangeOrderActivity.createIntent(ecoFragment.getContext()),10);
                return true;
        }
        return false;
    }

    /**
     * Each bottom-sheet handler performs the same action as its menu case and then dismisses the
     * sheet, which the popup does by itself.
     */
    private static void onGoToFavClicked(final BottomSheetDialog bottomSheetDialog, View view) {
        Analytics.getInstance().openFavorites("EcoFragment");
        bottomSheetDialog.dismiss();
    }

    private void onMyEcoClicked(final BottomSheetDialog bottomSheetDialog, View view) {
        viewModel.setMyEcoOnly(true);
        bottomSheetDialog.dismiss();
    }

    private void onAllEcoClicked(final BottomSheetDialog bottomSheetDialog, View view) {
        viewModel.setMyEcoOnly(false);
        bottomSheetDialog.dismiss();
    }

    private void onNewChangeOrderClicked(final BottomSheetDialog bottomSheetDialog, View view) {
        ecoFragment.startActivityForResult(NewChangeOrderActivity.createIntent(ecoFragment.getContext()),10);
        bottomSheetDialog.dismiss();
    }

    /**
     * Example: not searching with myEcoOnly true hides "my change orders" and shows "all change
     * orders"; a search hides both.
     */
    private void updateBottomSheetButtons(View view) {
        if (viewModel == null) return;
        Button btnNewChangeOrder = (Button) view.findViewById(R.id.btn_new_change_order);
        btnNewChangeOrder.setVisibility(viewModel.isReadOnlyMode() ? View.GONE : View.VISIBLE);

        Button btnMyEco = (Button) view.findViewById(R.id.btn_my_eco);
        Button btnAllEco = (Button) view.findViewById(R.id.btn_all_eco);
        if (viewModel.isSearching()) {
            btnMyEco.setVisibility(View.GONE);
            btnAllEco.setVisibility(View.GONE);
            return;
        }
        btnMyEco.setVisibility(viewModel.isMyEcoOnly() ? View.GONE : View.VISIBLE);
        btnAllEco.setVisibility(viewModel.isMyEcoOnly() ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same rules as updateBottomSheetButtons to the popup's items; a null view model
     * leaves every item as inflated.
     */
    private void updateMenuVisibility(Menu menu) {
        if (viewModel == null) return;
        menu.findItem(R.id.menu_new_change_order).setVisible(!viewModel.isReadOnlyMode());
        if (viewModel.isSearching()) {
            menu.findItem(R.id.menu_my_eco).setVisible(false);
            menu.findItem(R.id.menu_all_eco).setVisible(false);
            return;
        }
        menu.findItem(R.id.menu_my_eco).setVisible(!viewModel.isMyEcoOnly());
        menu.findItem(R.id.menu_all_eco).setVisible(viewModel.isMyEcoOnly());
    }
}
