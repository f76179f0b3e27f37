/*
 * Shows one file's details: the FileInfo arrives in the arguments bundle, ButterKnife binds views
 * and tabs in onCreateView, and the FileInfoViewModel is only fetched in onActivityCreated, so
 * most click handlers check it for null. LiveData observers drive the progress bar, linked-item
 * icon, state chip and the favourite and saved icons, while updateFileState caches flags that
 * later decide which popup-menu entries show. Menu picks and the callbacks of the dialogs whose
 * listener interfaces the class implements are forwarded to the view model. Observers follow the
 * view lifecycle, and onDestroyView releases the adapter, tab listener, event subscription and
 * bindings.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.forge.viewer.CadFileTypes;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.SelectFolderDialogFragment;
import com.evrinex.vaultmobile.ui.eco.SelectEcoDialogFragment;
import com.evrinex.vaultmobile.ui.forge.ForgeActivity;
import com.evrinex.vaultmobile.ui.settings.ChooseProperties.ChoosePropertiesDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import app.ui.DeleteConfirmDialog;
import app.ui.FileListItem;
import app.ui.MessageDialog;
import app.ui.TabLayoutUtils;

import analytics.Analytics;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemType;
import app.docmodel.PropertyValue;

import app.browser.BrowserEntry;

import helpers.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FileInfoFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, SelectFolderDialogFragment.OnSelectListener, AddCommentDialog.CommentListener, ChangeLifecycleStateDialog.StateListener, ChoosePropertiesDialog.RefreshListener, DeleteConfirmDialog.ConfirmListener, VizUnavailableDialog.VizActionListener {
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can take the new
     * subscription when the view is created again.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Read from the arguments in onCreate; stays null when no bundle was set, in which case
     * onActivityCreated skips the initial load.
     */
    private FileInfo file;
    @BindView(R.id.viewBtn)
    Chip mViewButton;
    @BindView(R.id.propertiesBtn)
    ImageButton mPropertiesBtn;
    @BindView(R.id.favouriteIcon)
    ImageButton mFavourite;
    @BindView(R.id.stateView)
    Chip mState;
    @BindView(R.id.saveIcon)
    ImageButton mSaved;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.fileItemIcon)
    ImageView mFileItemIcon;

    /**
     * Null until onActivityCreated, which runs after onCreateView; updateMenu and several click
     * handlers return early while it is unset.
     */
    private FileInfoViewModel viewModel;
    private FileInfoPagerAdapter pagerAdapter;
    private TabLayout.OnTabSelectedListener tabListener;
    private Unbinder unbinder;
    /**
     * Flags cached by updateFileState from the latest FileListItem: hasState is whether a category
     * name exists, isCheckedOut holds isHideCheck() and isLocked holds isCheckedOut(). They start
     * false, so a menu opened before the first emission treats the file as unlocked.
     */
    private boolean hasState = false;
    private boolean isLocked = false;
    private boolean isCheckedOut = false;

    /**
     * Observers use the view lifecycle owner, so updates stop when the view is destroyed and never
     * reach unbound views.
     */
    private void observeViewModel() {
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::showProgress);
        viewModel.getPropertyValues().observe(getViewLifecycleOwner(), this::updateFileItemIcon);
        viewModel.getFileInfo().observe(getViewLifecycleOwner(), this::updateFileState);
        viewModel.favorites.isFavourite().observe(getViewLifecycleOwner(), this::updateFavouriteIcon);
        viewModel.fileActions.isSaved().observe(getViewLifecycleOwner(), this::updateSavedIcon);
    }

    /**
     * Works on a freshly inflated menu; if the view model is not ready yet, every item keeps its
     * visibility from the menu resource.
     */
    private void updateMenu(Menu menu) {
        if (viewModel == null) {
            return;
        }

        MenuItem menuEnable = menu.findItem(R.id.menu_enable_notification);
        MenuItem menuDisable = menu.findItem(R.id.menu_disable_notification);
        // A null subscription value means the state is not known yet, so both notification entries
        // are hidden; true shows only disable, false only enable.
        Boolean hasChangeListener = viewModel.subscriptions.isSubscribed().getValue();
        if (hasChangeListener == null) {
            menuEnable.setVisible(false);
            menuDisable.setVisible(false);
        }
        else if (hasChangeListener) {
            menuEnable.setVisible(false);
            menuDisable.setVisible(true);
        } else {
            menuEnable.setVisible(true);
            menuDisable.setVisible(false);
        }

        // Needs isSyncEnabled and isConnected both false and the file not locked.
        menu.findItem(R.id.menu_add_to_change_order).setVisible(!viewModel.isSyncEnabled() && !viewModel.isConnected() && !isLocked);
        boolean isTopLevelFile = FileHelper.isTopLevel(file);
        // Any one of these hides all five edit actions. Example: isCheckedOut false, isConnected
        // false, getConnectivity false and a top-level file gives false || false || (true &&
        // true), so check-out, undo, move, delete and change category are all hidden.
        if (isCheckedOut || viewModel.isConnected() || (!viewModel.getConnectivity() && isTopLevelFile)) {
            menu.findItem(R.id.menu_check_out).setVisible(false);
            menu.findItem(R.id.menu_undo_check_out).setVisible(false);
            menu.findItem(R.id.menu_move).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_change_category).setVisible(false);
        }
        else {
            menu.findItem(R.id.menu_move).setVisible(!isTopLevelFile && !isLocked);
            menu.findItem(R.id.menu_delete).setVisible(!isLocked);
            menu.findItem(R.id.menu_check_out).setVisible(!isCheckedOut && !isLocked);
            FileListItem fileState = viewModel.getFileInfo().getValue();
            // Undo needs the latest FileListItem to report isSelected; before the first emission
            // getValue is null and the entry stays hidden.
            menu.findItem(R.id.menu_undo_check_out).setVisible(!isCheckedOut &&
                    fileState != null && fileState.isSelected());
            menu.findItem(R.id.menu_change_category).setVisible(!isLocked);
        }

        menu.findItem(R.id.menu_show_linked_item).setVisible(viewModel.isItemLinked());
        menu.findItem(R.id.menu_go_to_changeOrder).setVisible(viewModel.isControlledByChangeOrder());
    }

    private void setupTabs() {
        // The adapter gets the five titles from getTabTitles; setupWithViewPager then builds the
        // tabs from the pager's pages.
        pagerAdapter = new FileInfoPagerAdapter(getChildFragmentManager(), getTabTitles());
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // Kept in a field so onDestroyView can remove this exact listener from the TabLayout.
        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // only show Properties Button in properties Tab
                mPropertiesBtn.setVisibility(tab.getPosition() == 0 ? View.VISIBLE:View.INVISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // only show Properties Button in properties Tab
                mPropertiesBtn.setVisibility(tab.getPosition() == 0 ? View.VISIBLE:View.INVISIBLE);
            }
        };
        mTabLayout.addOnTabSelectedListener(tabListener);
    }

    private void showToast(int id) {
        Toast toast = Toast.makeText(getContext(), id, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Title order fixes tab positions: index 0 is properties, which the tab listener relies on to
     * show the properties button.
     */
    private ArrayList<String> getTabTitles() {
        ArrayList<String> list = new ArrayList<>();
        Resources res = getResources();
        String tabProperties = res.getString(R.string.tab_properties);
        String tabHistory =  res.getString(R.string.tab_history);
        String tabUses =  res.getString(R.string.tab_uses);
        String tabWhereUsed =  res.getString(R.string.tab_where_used);
        String tabAttachments =  res.getString(R.string.tab_attachments);
        list.add(tabProperties);
        list.add(tabHistory);
        list.add(tabUses);
        list.add(tabWhereUsed);
        list.add(tabAttachments);
        return list;
    }

    /**
     * Unboxes the LiveData value, so a null emission would throw; false uses GONE so the bar takes
     * no space.
     */
    private void showProgress(Boolean show) {
        int state = show ? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(state);
    }

    /**
     * Hidden first, then shown only if a value whose property definition has sysName ItemLinked
     * reads true ignoring case. Example: value TRUE lowercases to true and shows the icon, yes
     * leaves it hidden. Only the first ItemLinked value is checked.
     */
    private void updateFileItemIcon(List values) {
        mFileItemIcon.setVisibility(View.INVISIBLE);

        // Property definitions come from a separate LiveData; if they have not loaded, the icon
        // stays hidden even when values exist.
        List<ItemType> types = viewModel.getProperties().getValue();
        if (types == null)
            return;

        // Indexes definitions by id so each value finds its definition in one lookup; a duplicate
        // id keeps the last one.
        Map<String, ItemType> properties = new HashMap<>();
        for (ItemType p : types) {
            properties.put(p.id, p);
        }

        for (int i = 0; i < values.size(); i++) {
            PropertyValue v = (PropertyValue) values.get(i);
            ItemType p = properties.get(v.propDefId);
            if (p != null && p.sysName.equals("ItemLinked")) {
                int visibility = (v.value != null && !v.value.isEmpty() && v.value.toLowerCase().equals("true")) ? View.VISIBLE : View.INVISIBLE;
                mFileItemIcon.setVisibility(visibility);
                break;
            }
        }
    }

    /**
     * Runs on every file-info emission: refreshes the cached flags, lets the item bind itself onto
     * the root view when it exists, and recolours the state chip.
     */
    private void updateFileState(FileListItem si) {
        isCheckedOut = si.isHideCheck();
        hasState = si.getCategoryName() != null;
        isLocked = si.isCheckedOut();
        if (getView() != null) {
            si.bindView(getView());
        }

        // update state chip
        String state = si.getCategoryName();
        // An empty or missing category name hides the chip. Otherwise the colour defaults to
        // navBar and consumed wins over the lock flag, so an item with both gets lifecycleConsume.
        if (state == null || state.isEmpty()) {
            mState.setVisibility(View.GONE);
        } else {
            mState.setText(state);
            int color = R.color.navBar;
            if (si.isConsumed()) {
                color = R.color.lifecycleConsume;
            } else if (si.hasLockFlag()) {
                color = R.color.lifecycleObsolete;
            }
            mState.setChipBackgroundColorResource(color);
            mState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button only becomes visible once the favourite state emits; the icon is swapped only
     * while a context is attached.
     */
    private void updateFavouriteIcon(Boolean isFav) {
        mFavourite.setVisibility(View.VISIBLE);
        Context context = getContext();
        if(context != null) {
            int favIcon = isFav ? R.drawable.ic_fav_true : R.drawable.ic_fav_false;
            mFavourite.setImageResource(favIcon);
        }
    }

    /**
     * Picks one of two colour resources by saved state and applies it as a tint list, keeping the
     * same drawable.
     */
    private void updateSavedIcon(Boolean saved) {
        Context c = saved ? mSaved.getContext() : mSaved.getContext();
        int resId = saved ? R.color.autodeskBlue : R.color.iconDefault;
        int color = androidx.core.content.ContextCompat.getColor(c, resId);
        ImageViewCompat.setImageTintList(mSaved, ColorStateList.valueOf(color));
    }

    /**
     * Checks for a MessageDialog already added under its tag so repeated failures show one dialog;
     * assumes an attached activity.
     */
    private void showError(Throwable e) {
        // skip if the error dialog is already shown
        if (getActivity().getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null)
            return;
        MessageDialog.showError(getContext(), getActivity().getSupportFragmentManager(), e);
    }

    /**
     * Called for every event on the Analytics file-event stream; properties reload only when the
     * event's file id equals this fragment's file id.
     */
    private void onFileEvent(BrowserEntry entry) {
        if (entry.getFileId().equals(file.fileId)) {
            this.viewModel.loadProperties();
        }
    }

    /**
     * Passes true to showForFile for the record choice; the attachment handler below passes false.
     * Both dismiss the chooser afterwards.
     */
    private void onRecordClick(AlertDialog dialog, View v) {
        SelectEcoDialogFragment.showForFile(getChildFragmentManager(), file, true);
        dialog.dismiss();
    }

    private void onAttachmentClick(AlertDialog dialog, View v) {
        SelectEcoDialogFragment.showForFile(getChildFragmentManager(), file, false);
        dialog.dismiss();
    }

    public FileInfoFragment() {
    }

    /**
     * The file is passed in the arguments bundle under "file" so it survives recreation. onCreate reads
     * it back.
     */
    public static FileInfoFragment newInstance(FileInfo file) {
        FileInfoFragment fragment = new FileInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", file);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            file = (FileInfo) getArguments().getSerializable("file");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupTabs needs the bound views, so it runs after ButterKnife.bind; equalizeTabWidths
        // runs once the tabs exist.
        View rootView = inflater.inflate(R.layout.fragment_file_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupTabs();
        TabLayoutUtils.equalizeTabWidths(mTabLayout);
        // Added to disposables so onDestroyView ends the subscription together with the view.
        disposables.add(Analytics.getInstance().events.fileEvents.observe().subscribe(this::onFileEvent));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the pager adapter and tab listener, ends the file-event subscription and
        // unbinds views before the superclass call, leaving fields null for the next view.
        mViewPager.setAdapter(null);
        pagerAdapter = null;
        mTabLayout.removeOnTabSelectedListener(tabListener);
        tabListener = null;
        disposables.clear();
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only stores the chosen state id and name on the visualization part of the view model.
     */
    @Override
    public void onStateSelected(int stateId, String stateName) {
        viewModel.visualization.setStateId(stateId);
        viewModel.visualization.setStateName(stateName);
    }

    /**
     * Ignored until the view model exists and while the file has no category name; an empty list
     * of available states gives a toast instead of the dialog.
     */
    @OnClick(R.id.stateView)
    public void changeState() {
        if(viewModel == null) {
            return;
        }

        if (!hasState) {
            return;
        }

        List<String> states = viewModel.visualization.getAvailableStates();
        if (states.isEmpty()) {
            showToast(R.string.toast_noAvailableStates);
        } else
            ChangeLifecycleStateDialog.show(this, 0, states);
    }

    /**
     * Toggles the favourite; a null value means the state has not loaded, so the click does
     * nothing.
     */
    @OnClick(R.id.favouriteIcon)
    public void favourite () {
        if(viewModel == null) {
            return;
        }

        Boolean fav = viewModel.favorites.isFavourite().getValue();
        if (fav == null) {
            return;
        }
        if (fav) {
            viewModel.favorites.removeFavourite();
        }
        else {
            viewModel.favorites.addFavourite();
        }
    }

    /**
     * updateMenu runs after inflation and before show, so visibility reflects the current flags
     * each time the menu opens.
     */
    @OnClick(R.id.fileMenu)
    public void fileMenu(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater mi = popup.getMenuInflater();
        mi.inflate(R.menu.file_info_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        updateMenu(popup.getMenu());
        popup.show();
    }

    @Override
    public void onPropertiesChanged() {
        if(viewModel == null) {
            return;
        }

        viewModel.loadProperties();
    }

    /**
     * Only the menu_check_out id, passed through AddCommentDialog by onMenuItemClick, is acted on;
     * the comment text goes to checkOut.
     */
    @Override
    public void onCommentAdded(String text, int menuId) {
        if (menuId == R.id.menu_check_out) {
            viewModel.fileActions.checkOut(text);
        }
    }

    /**
     * Confirmation from DeleteConfirmDialog; failures are passed to showError.
     */
    @Override
    public void onConfirm2() {
        viewModel.deleteFile(this::showError);
    }

    /**
     * Returns false for unknown ids and true for every handled one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_to_change_order:
                // The chooser hides the record button when isControlledByChangeOrder is true,
                // leaving only the attachment choice.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
                View view = getLayoutInflater().inflate(R.layout.dialog_record_or_attachment, null);
                MaterialButton recordBtn = view.findViewById(R.id.btn_record);
                recordBtn.setVisibility(viewModel.isControlledByChangeOrder() ? View.GONE : View.VISIBLE);
                MaterialButton attachmentBtn = view.findViewById(R.id.btn_attachment);
                AlertDialog dialog = builder.setTitle(R.string.dialogTitle_addFileToExistingEcoAs).setView(view).create();
                // The dialog is created before the listeners are set so the lambdas can capture it
                // and dismiss it.
                recordBtn.setOnClickListener(v -> {onRecordClick(dialog, v);});
                attachmentBtn.setOnClickListener(v -> {onAttachmentClick(dialog, v);});
                dialog.show();
                break;
            case R.id.menu_change_category:
                ChangeCategoryDialog.show(this);
                break;
            case R.id.menu_go_to_changeOrder:
                viewModel.itemNavigator.goToChangeOrder();
                break;
            case R.id.menu_check_out:
                AddCommentDialog.show(getParentFragmentManager(), this, getString(R.string.checkOut_def_comment), item.getItemId());
                break;
            case R.id.menu_delete:
                DeleteConfirmDialog.showDialog(this, this.file);
                break;
            case R.id.menu_disable_notification:
                viewModel.subscriptions.unsubscribe();
                break;
            case R.id.menu_enable_notification:
                viewModel.subscriptions.subscribe();
                break;
            case R.id.menu_go_to_folder:
                viewModel.loadFolderContents();
                break;
            case R.id.menu_move:
                // Type 1 marks the move request; onFolderSelected ignores other types.
                SelectFolderDialogFragment.newInstance(getParentFragmentManager(), this, 1);
                break;
            case R.id.menu_sendLink:
                viewModel.fileActions.fetchLink();
                break;
            case R.id.menu_share:
                viewModel.fileActions.share();
                break;
            case R.id.menu_show_linked_item:
                viewModel.folderNavigator.showLinkedItem();
                break;
            case R.id.menu_undo_check_out:
                viewModel.fileActions.undoCheckOut();
                break;
            default:
                return false;
        }
        return true;
    }

    @OnClick(R.id.propertiesBtn)
    public void onPropertiesBtnClick(View view) {
        ChoosePropertiesDialog.showFromFragment(this, 0, 11);
    }

    /**
     * Decision order: a non-null parent folder goes straight to onConfirm; otherwise the extension
     * decides. Supported or native CAD extensions may first show VizUnavailableDialog, anything
     * else opens externally. Example: a native extension that is neither assembly nor DWG with
     * related items gets SourceFileAndDWF.
     */
    @OnClick(R.id.viewBtn)
    public void openFile() {
        if(viewModel == null) {
            return;
        }

        if (viewModel.getParentFolder() != null) {
            onConfirm();
            return;
        }

        String fileExtension = this.viewModel.getCurrentFile().getExtension();
        boolean showNativeWarning = false;
        boolean showAssemblyWarning = false;
        boolean shouldOpenInForge = CadFileTypes.isSupportedExtension(fileExtension) || CadFileTypes.isNativeExtension(fileExtension);

        // only one warning is shown at a time
        if (shouldOpenInForge) {
            // Assembly wins over native: an assembly extension, or DWG when related items were
            // found, gives DWF, and only otherwise is the native check tried.
            if (CadFileTypes.isAssemblyExtension(fileExtension)
                    || (CadFileTypes.isDwgExtension(fileExtension) && viewModel.isRelatedItemsFound())) {
                showAssemblyWarning = true;
            } else if (CadFileTypes.isNativeExtension(fileExtension)) {
                showNativeWarning = true;
            }

            Optional<VizUnavailableDialog.VizType> vizType = Optional.empty();

            if (showAssemblyWarning) {
                vizType = Optional.of(VizUnavailableDialog.VizType.DWF);
            } else if (showNativeWarning) {
                vizType = Optional.of(VizUnavailableDialog.VizType.SourceFileAndDWF);
            }

            // With no warning type set, the file opens right away through onConfirm.
            if (vizType.isPresent()) {
                VizUnavailableDialog.show(this, vizType.get());
            } else {
                onConfirm();
            }
        } else {
            viewModel.fileActions.openExternally();
        }
    }

    /**
     * Also reached from openFile without a dialog. When offline use is allowed it opens
     * ForgeActivity with the parent folder if set, else the current file, by id and name;
     * otherwise FileVizAvailableDialog is shown.
     */
    @Override
    public void onConfirm() {
        if (viewModel.isOfflineAllowed()) {
            FileInfo fileToOpen = viewModel.getParentFolder();
            if (fileToOpen == null) {
                fileToOpen = viewModel.getCurrentFile();
            }

            Context context = getContext();
            Intent intent = ForgeActivity.createIntent(context, fileToOpen.fileId, fileToOpen.fileName);
            startActivity(intent);
        } else {
            FileVizAvailableDialog.show(this);
        }
    }

    @Override
    public void onFolderSelected(Folder2 folder, int type) {
        if (type == 1)
            viewModel.updateProperty(folder);
    }

    /**
     * Toggles the saved state like favourite: a null value means not loaded and the click is
     * ignored.
     */
    @OnClick(R.id.saveIcon)
    public void save() {
        if(viewModel == null) {
            return;
        }

        Boolean isSaved = viewModel.fileActions.isSaved().getValue();
        if (isSaved == null) {
            return;
        }

        if (isSaved) {
            viewModel.fileActions.removeSaved();
        } else {
            viewModel.fileActions.saveFile();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model comes from the app component's factory and is scoped to this fragment, so
        // it survives rotation.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(FileInfoViewModel.class);
        observeViewModel();

        // dont refresh file info on rotation.
        if (savedInstanceState == null && file != null) {
            // Hands the argument file to the view model to start loading.
            viewModel.onFileEvent(file);

            // set viewBtn color based on file viewer
            String fileExtension = this.file.getExtension();
            // Supported or assembly extensions get the forge chip colour; others keep the layout
            // default.
            if (CadFileTypes.isSupportedExtension(fileExtension) || CadFileTypes.isAssemblyExtension(fileExtension)) {
                mViewButton.setChipBackgroundColorResource(R.color.forge);
            }
        }
    }
}
