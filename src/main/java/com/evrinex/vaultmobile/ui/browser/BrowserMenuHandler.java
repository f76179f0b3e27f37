/*
 * Builds the browser screen's action menu in two forms: a bottom sheet of buttons for phones and a
 * popup menu anchored to a view for tablets. Both offer the same five actions: properties,
 * favorites, create folder, upload a file and start selection. Both hide the three actions that
 * change content when the view model reports offline or the fragment's isFolderReadOnly flag is
 * set. Actions that need a folder read the current folder from the view model's LiveData, once
 * when the sheet opens or on each popup click.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.evrinex.vaultmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.docmodel.Folder2;
import analytics.Analytics;

/**
 * Holds the fragment and view model for as long as the menus it shows are in use, and receives
 * popup clicks itself; currentPath is fixed at construction and only used by the properties
 * action.
 */
class BrowserMenuHandler implements PopupMenu.OnMenuItemClickListener {
    private BrowserFragment fragment;
    private BrowserViewModel viewModel;
    private final String currentPath;

    public BrowserMenuHandler(BrowserFragment frag, BrowserViewModel model, String path) {
        fragment = frag;
        viewModel = model;
        currentPath = path;
    }

    /**
     * Opens the create-folder dialog on the fragment's child fragment manager for the folder
     * captured when the sheet opened, then closes the sheet.
     */
    private void createFolderAction(Folder2 folder2, BottomSheetDialog bottomSheetDialog, View view) {
        CreateFolderDialog.show(fragment.getChildFragmentManager(), folder2);
        bottomSheetDialog.dismiss();
    }

    private void selectObjectsAction(BottomSheetDialog bottomSheetDialog, View view) {
        viewModel.startSelection();
        bottomSheetDialog.dismiss();
    }

    private static void openFavorites(BottomSheetDialog bottomSheetDialog, View view) {
        Analytics.getInstance().showFavorites("BrowserFragment");
        bottomSheetDialog.dismiss();
    }

    /**
     * Launches the system document picker for any openable document of any MIME type; the result
     * is delivered to the fragment under request code 33, the same code the popup's upload item
     * uses.
     */
    private void pickFileAction(BottomSheetDialog bottomSheetDialog, View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, 33);

        bottomSheetDialog.dismiss();
    }

    private void openProperties(Folder2 folder2, BottomSheetDialog bottomSheetDialog, View view) {
        Analytics.getInstance()
                .showProperties(folder2, currentPath);
        bottomSheetDialog.dismiss();
    }

    private void hideActionButtonsIfReadOnly(View view) {
        Button createFolderButton = view.findViewById(R.id.btn_create_folder);
        Button uploadFileButton = view.findViewById(R.id.btn_upload_file);
        Button selectObjectsButton = view.findViewById(R.id.btn_select_objects);
        // Hides create, upload and select when offline or when fragment.isFolderReadOnly is true.
        // Properties and favorites stay visible, and a null viewModel only skips the offline
        // check.
        if ((viewModel != null && viewModel.isOffline()) || fragment.isFolderReadOnly) {
            createFolderButton.setVisibility(View.GONE);
            uploadFileButton.setVisibility(View.GONE);
            selectObjectsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Popup counterpart of the button hiding above: same condition, same three actions, hidden
     * with setVisible(false) instead of View.GONE.
     */
    private void hideMenuItemsIfReadOnly(Menu menu) {
        MenuItem createFolderItem = menu.findItem(R.id.menu_createFolder);
        MenuItem uploadFileItem = menu.findItem(R.id.menu_uploadFile);
        MenuItem selectObjectsItem = menu.findItem(R.id.menu_selectObjects);
        if ((viewModel != null && viewModel.isOffline()) || fragment.isFolderReadOnly) {
            createFolderItem.setVisible(false);
            uploadFileItem.setVisible(false);
            selectObjectsItem.setVisible(false);
        }
    }

    /**
     * Inflates the sheet layout with no parent view, so its root only gets a parent when
     * setContentView wraps it in the dialog's sheet container.
     */
    void showPhoneMenu(View view) {
        View bottomSheetView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.browser_bottom_sheet_actions, null);

        BottomSheetDialog actionsDialog = new BottomSheetDialog(bottomSheetView.getContext());
        actionsDialog.setContentView(bottomSheetView);

        // getParent is only set after setContentView above; forcing STATE_EXPANDED opens the sheet
        // at full height so every visible button shows at once.
        View bottomSheet = (View) bottomSheetView.getParent();
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

        // Visibility is applied before show, so the hidden buttons never appear.
        hideActionButtonsIfReadOnly(bottomSheetView);

        actionsDialog.show();


        // Read once here; every listener below keeps this snapshot, which is null if no folder has
        // been posted yet.
        Folder2 currentFolder = viewModel.getCurrentFolder().getValue();
        Button propertiesButton = bottomSheetView.findViewById(R.id.btn_properties);
        propertiesButton.setOnClickListener(view0 -> openProperties(currentFolder, actionsDialog, view0));
        Button gotoFavButton = bottomSheetView.findViewById(R.id.btn_go_to_fav);
        gotoFavButton.setOnClickListener(view0 -> openFavorites(actionsDialog, view0));
        Button createFolderButton = bottomSheetView.findViewById(R.id.btn_create_folder);
        createFolderButton.setOnClickListener(view0 -> createFolderAction(currentFolder, actionsDialog, view0));
        Button pickFileButton = bottomSheetView.findViewById(R.id.btn_upload_file);
        pickFileButton.setOnClickListener(view0 -> pickFileAction(actionsDialog, view0));
        Button selectObjectsButton = bottomSheetView.findViewById(R.id.btn_select_objects);
        selectObjectsButton.setOnClickListener(view0 -> selectObjectsAction(actionsDialog, view0));
    }

    /**
     * The popup is anchored to the given view and aligned to its end edge; clicks come back to
     * onMenuItemClick on this handler.
     */
    void showTabletMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);

        popupMenu.getMenuInflater().inflate(R.menu.browser_menu_actions, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.setGravity(Gravity.END);

        // Items are hidden after inflation and before show, so the restricted actions never
        // appear.
        hideMenuItemsIfReadOnly(popupMenu.getMenu());

        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Read on every click, so the popup always uses the folder current at that moment.
        Folder2 currentFolder = viewModel.getCurrentFolder().getValue();

        switch (item.getItemId()) {
            case R.id.menu_createFolder:
                CreateFolderDialog.show(fragment.getChildFragmentManager(), currentFolder);
                return true;
            case R.id.menu_selectObjects:
                viewModel.startSelection();
                return true;
            case R.id.menu_uploadFile:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                fragment.startActivityForResult(intent, 33);
                return true;
            case R.id.menu_goToFav:
                Analytics.getInstance().showFavorites("BrowserFragment");
                return true;
            case R.id.menu_properties:
                Analytics.getInstance().showProperties(currentFolder, currentPath);
                return true;
            // Any other id returns false, meaning the click was not handled here.
            default:
                return false;
        }
    }
}
