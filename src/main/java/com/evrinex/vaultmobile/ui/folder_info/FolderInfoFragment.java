/*
 * Shows the details of one folder: its properties split into user and system cards, a favourite
 * toggle, a lifecycle-state chip and a popup menu of folder actions. The folder arrives as a
 * serialized argument and is given to FolderInfoViewModel once, on first creation. After that the
 * fragment renders what the view model's LiveData streams for loading, contents, favourite flag
 * and folder info publish. Dialogs opened from here report back through the listener interfaces
 * this fragment implements, and those callbacks pass the request on to the view model. readOnly
 * and hasStates are refreshed by updateState and read by updateMenu and changeState.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.SelectFolderDialogFragment;
import com.evrinex.vaultmobile.ui.settings.ChooseProperties.ChoosePropertiesDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import app.docmodel.Folder2;
import app.ui.DeleteConfirmDialog;
import app.ui.FolderListItem;
import app.ui.MessageDialog;
import app.ui.PropertyRow;

import analytics.Analytics;

import java.util.List;

/**
 * User interface for the Folder information Page
 */
public class FolderInfoFragment extends Fragment implements PopupMenu.OnMenuItemClickListener,
        SelectFolderDialogFragment.OnSelectListener,
        ChangeLifecycleStateDialogFragment.StateSelectionListener,
        ChoosePropertiesDialog.RefreshListener,
        RenameFolderDialog.RenameListener,
        DeleteConfirmDialog.ConfirmListener{

    /**
     * Read from the "folder" argument in onCreate and replaced by setFolder after a rename.
     * setFolder also writes it back into the arguments, so a recreated fragment starts from the
     * renamed folder.
     */
    private Folder2 mFolder;
    private FolderInfoViewModel viewModel;
    /**
     * When true, updateMenu hides rename, category change and delete. Starts false until the first
     * folder-info value arrives.
     */
    private boolean readOnly = false;
    /**
     * True whenever the folder info carries a non-null category name, even an empty one;
     * changeState ignores clicks while it is false.
     */
    private boolean hasStates = false;

    /**
     * These fields are filled by ButterKnife in onCreateView and set back to null in
     * onDestroyView, so they are valid only while the view exists.
     */
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.tv_user_properties) TextView mTvUserProperties;
    @BindView(R.id.layout_user) LinearLayout mLayoutUser;
    @BindView(R.id.container_user_properties) MaterialCardView mUserPropertiesContainer;
    @BindView(R.id.tv_system_properties) TextView mTvSystemProperties;
    @BindView(R.id.layout_system) LinearLayout mLayoutSystem;
    @BindView(R.id.container_system_properties) MaterialCardView mSystemPropertiesContainer;
    @BindView(R.id.cmd_fav) ImageButton mFavourite;
    @BindView(R.id.cmd_state) Chip mState;

    /**
     * Kept so that onDestroyView can release the view references; null between views.
     */
    private Unbinder binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If the arguments hold no folder, mFolder stays null and onActivityCreated never
            // tells the view model about a folder.
            mFolder = (Folder2)getArguments().getSerializable("folder");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_folder_info, container, false);
        // ButterKnife fills the @BindView fields and attaches the @OnClick handlers through
        // FolderInfoFragment_ViewBinding.
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding twice throws, so the reference is dropped right after the first unbind.
        binding.unbind();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * @param stateNew Index of the lifecycle state picked by the user.
     */
    @Override // ChangeLifecycleStateDialogFragment.StateSelectionListener
    public void onStateSelected(int stateNew)
    {
        // The index is a position in the spinner, which was filled from stateChanger.getStateNames
        // in changeState, so it lines up with the state changer's list. The state is selected
        // first and then applied.
        viewModel.stateChanger.selectState(stateNew);
        viewModel.stateChanger.applyState();
    }


    /**
     * User has clicked on the lifecycle state button.
     */
    @OnClick(R.id.cmd_state)
    public void changeState()
    {
        if (viewModel == null) {
            return;
        }

        if (!hasStates)
            return;

        // An empty list shows a toast instead of opening a dialog with nothing to choose.
        List<String> stateNames = viewModel.stateChanger.getStateNames();
        if (stateNames.isEmpty()) {
            showToast(R.string.toast_noAvailableStates);
            return;
        }

        // This fragment becomes the dialog's target, so a confirmed choice comes back through
        // onStateSelected.
        ChangeLifecycleStateDialogFragment.show(this, 0, stateNames);
    }

    /**
     * User has clicked on the add/remove from favorite button.
     */
    @OnClick(R.id.cmd_fav)
    public void favourite(){

        if (viewModel == null) {
            return;
        }

        // The current flag picks the action: true removes the folder from favourites, false adds
        // it.
        Boolean hasFav = viewModel.getHasFavorite().getValue();

        if (hasFav) {
            viewModel.removeFromFavoriteList();

        } else {
            viewModel.addToFavorites();
        }

    }

    /**
     * Notification Received from ChoosePropertiesDialog that
     * properties have been changed
     */
    @Override //ChoosePropertiesDialog.RefreshListener
    public void onPropertiesChanged(){

        if (viewModel == null) {
            return;
        }

        // The getContents observer rebuilds the property rows from what this reload publishes.
        viewModel.loadContents();
    }

    /**
     * Notification Received from RenameFolderDialog with
     * the new name of the folder
     */
    @Override //RenameFolderDialog.RenameListener
    public void onRename(String nameNew)
    {
        // The comparison is case-sensitive, so a change that differs only in case is still sent.
        if (nameNew.equals(mFolder.name))
            return;

        // The callback stores the renamed folder through setFolder.
        viewModel.renameFolder(nameNew, (folder) -> setFolder(folder));
    }

    /**
     * Deleting the current folder
     */
    @Override //DeleteConfirmDialog.ConfirmListener
    public  void onConfirm2() {

        // Any delete error is shown through showError, which allows only one message dialog at a
        // time.
        viewModel.deleteFolder((error) -> showError(error));
    }


    /**
     * Notification Received from Popup Menu
     * when an item is clicked.
     */
    @Override //PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(android.view.MenuItem i) {

        // Handled items return true to consume the click; unknown ids return false.
        switch (i.getItemId()) {
            case R.id.menu_changeCategory:
                ChangeCategoryDialogFragment.show(this);
                return true;
            case R.id.menu_delete: {
                DeleteConfirmDialog.showDialog(this, mFolder);
                return true;
            }
            case R.id.menu_disable_notification:
                viewModel.favoriteManager.disableNotifications();
                return true;
            case R.id.menu_enable_notification:
                viewModel.favoriteManager.enableNotifications();
                return true;
            case R.id.menu_move: {
                // Request code 1 is the one onFolderSelected checks before moving the folder.
                SelectFolderDialogFragment.newInstance(getParentFragmentManager(), this, 1);
                return true;
            }
            case R.id.menu_rename:
                // The current name is passed to the rename dialog, and the result comes back
                // through onRename.
                RenameFolderDialog.showRenameDialog(this, 0, mFolder.name);
                return true;
            case R.id.menu_sendLink:
                viewModel.shareFolder();
                return true;
            default:
                return false;
        }
    }


    // OptionMenu
    @OnClick(R.id.cmd_more)
    public void folderMenu(View view) {

        // The popup is rebuilt on every click, so updateMenu sees the current favourite, read-only
        // and root state each time.
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.folder_info_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(this);

        // Prepare items depending on the folder
        updateMenu(popup.getMenu());

        popup.show();
    }

    @OnClick(R.id.btn_properties)
    public void onPropertiesBtnClick(View v) {
        // The dialog receives this fragment, which implements its RefreshListener through
        // onPropertiesChanged.
        ChoosePropertiesDialog.showFromFragment(this, 0, 22);
    }

    @Override //SelectFolderDialogFragment.OnSelectListener
    public void onFolderSelected(Folder2 folder, int requestCode){

        // Other request codes are ignored; 1 is the code used when the move item opens the folder
        // picker.
        if (requestCode == 1) {
            viewModel.moveFolder(folder);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewModelProvider.Factory component = App.getComponent();
        // Scoped to this fragment, which is the same store ChangeCategoryDialogFragment reaches
        // through its target fragment.
        ViewModelProvider docListVM = ViewModelProviders.of(this, component);
        viewModel = docListVM.get(FolderInfoViewModel.class);

        // The observers use the view lifecycle owner, so they stop delivering when the view is
        // destroyed and are added again for the next view.
        observeViewModel();

        // The folder is sent only on first creation. After a configuration change the view model
        // instance is kept and the folder is not sent again.
        if (savedInstanceState == null) {
            if (mFolder != null)
                viewModel.onFolderChanged(mFolder);
        }
    }

    /**
     * Writing the folder back into the arguments keeps onCreate in step after a rename, and the
     * analytics event announces the changed folder.
     */
    private void setFolder(Folder2 folder){
        mFolder = folder;

        if (getArguments() != null)
            getArguments().putSerializable("folder", mFolder);

        Analytics.getInstance().folderEvents.folderChanged.publish(mFolder);
    }

    /**
     * The "folder" key must match the one read in onCreate and written in setFolder.
     */
    public static FolderInfoFragment newInstance(Folder2 folder) {
        FolderInfoFragment fragment = new FolderInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProgress(Boolean progress){
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        int visibility = progress? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(visibility);
    }

    private void observeViewModel() {

        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> showProgress(loading));
        viewModel.getContents().observe(getViewLifecycleOwner(), demos -> updateProperties(demos));
        viewModel.getHasFavorite().observe(getViewLifecycleOwner(), item -> updateFavourite((Boolean)item));
        // The LiveData values are cast here, so the view model must publish a Boolean for the
        // favourite flag and a FolderListItem for the folder info.
        viewModel.getFolderInfo().observe(getViewLifecycleOwner(), item -> updateState((FolderListItem)item));
    }

    /**
     * Both layouts are cleared first so that each new emission replaces the rows instead of adding
     * to them. Flagged rows go to the system card and all other rows go to the user card. Example:
     * 5 rows with 2 flagged give userCount 3 and systemCount 5 - 3 = 2.
     */
    private void updateProperties(List demos) {

        int userCount = 0;

        mLayoutUser.removeAllViews();
        mLayoutSystem.removeAllViews();

        for (Object item : demos) {
            LinearLayout layout;
            PropertyRow row = (PropertyRow)item;

            if (row.isFlagged())
                layout = mLayoutSystem;
            else {
                layout = mLayoutUser;
                userCount++;
            }
            row.addTo(layout);
        }

        int systemCount = demos.size() - userCount;
        updatePropertiesVisibility(userCount, systemCount);
    }

    private void updateFavourite(Boolean value){
        // The button becomes visible on the first value. The icon changes only while getContext() is
        // non-null.
        mFavourite.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            mFavourite.setImageResource(value ? R.drawable.ic_fav_true : R.drawable.ic_fav_false);
        }
    }

    /**
     * With folder info whose category name is "" the chip is hidden, but hasStates is still true.
     * Checked takes priority over locked for the chip colour, and navBar is used when neither
     * applies.
     */
    private void updateState(FolderListItem folderItem){

        // getView() is null once the view is gone, and the item is then not bound.
        if (getView() != null)
            folderItem.bindView(getView());

        readOnly = folderItem.isFolderLib();
        hasStates = (folderItem.getCategoryName() != null);
        if ((folderItem.getCategoryName() != null) && !folderItem.getCategoryName().isEmpty())
        {
            mState.setText(folderItem.getCategoryName());

            int colorId = R.color.navBar;

            if (folderItem.isChecked()) {
                colorId = R.color.lifecycleConsume;
            } else if (folderItem.isLocked()) {
                colorId = R.color.lifecycleObsolete;
            }

            mState.setChipBackgroundColorResource(colorId);
            mState.setVisibility(View.VISIBLE);
        }
        else {
            mState.setVisibility(View.GONE);
        }
    }

    /**
     * The notification items follow a three-state value: null hides both, true shows only disable,
     * false shows only enable.
     */
    private void updateMenu(Menu menu) {

        if (viewModel == null)
            return;

        viewModel.refreshFavoriteState();

        MenuItem enable = menu.findItem(R.id.menu_enable_notification);
        MenuItem disable = menu.findItem(R.id.menu_disable_notification);

        Boolean isFav = viewModel.favoriteManager.getNotificationsEnabled().getValue();

        if (isFav == null) {
            enable.setVisible(false);
            disable.setVisible(false);
        } else if (isFav) {
            enable.setVisible(false);
            disable.setVisible(true);
        } else {
            enable.setVisible(true);
            disable.setVisible(false);
        }

        // Hide "Move" option
        menu.findItem(R.id.menu_move).setVisible(false);

        // Rename, category change and delete are also hidden when the vault cannot be reached. The
        // root check below can hide delete and rename a second time; hiding an item again has no
        // further effect.
        if (readOnly || !viewModel.isVaultReachable()) {
            menu.findItem(R.id.menu_rename).setVisible(false);
            menu.findItem(R.id.menu_changeCategory).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
        }

        // Can't delete, share or rename the root
        if (mFolder.isRoot()){
            menu.findItem(R.id.menu_sendLink).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_rename).setVisible(false);
        }
    }

    /**
     * A group's header and card are hidden together when it has no rows, so an empty card is never
     * shown.
     */
    private void updatePropertiesVisibility(int userCount, int systemCount) {
        if (userCount == 0) {
            mTvUserProperties.setVisibility(View.GONE);
            mUserPropertiesContainer.setVisibility(View.GONE);
        } else {
            mTvUserProperties.setVisibility(View.VISIBLE);
            mUserPropertiesContainer.setVisibility(View.VISIBLE);
        }

        if (systemCount == 0) {
            mTvSystemProperties.setVisibility(View.GONE);
            mSystemPropertiesContainer.setVisibility(View.GONE);
        } else {
            mTvSystemProperties.setVisibility(View.VISIBLE);
            mSystemPropertiesContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showError(Throwable error) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A message dialog that is already showing under MessageDialog.TAG blocks a second one.
        if (fm.findFragmentByTag(MessageDialog.TAG) == null)
            MessageDialog.showError(getContext(), fm, error);
    }

    private void showToast(int messageId) {
        Toast toast = Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG);
        // The toast is centred on screen and shown for the long duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
