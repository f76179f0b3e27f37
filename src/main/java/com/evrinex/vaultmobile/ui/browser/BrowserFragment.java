package com.evrinex.vaultmobile.ui.browser;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SimpleScannerActivity;
import com.evrinex.vaultmobile.ui.settings.AdvancedSettingsViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import analytics.Analytics;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.browser.BrowserEntry;
import filter.FilterType;
import app.ui.BaseFragment;
import app.ui.DeleteConfirmDialog;
import app.ui.FolderListItem;
import app.ui.MessageDialog;
import app.ui.SortDialog;
import app.ui.TextOption;
import app.ui.Toggleable;
import utils.FileUtils;

/**
 * Folder browser screen. It renders the activity-scoped BrowserViewModel, drives selection mode
 * (move, delete, select all) and hosts the search bar, whose settings sheet leads to the QR
 * scanner.
 */
public class BrowserFragment extends BaseFragment implements Toggleable,
                                                            SortDialog.Controller, SelectFolderDialogFragment.OnSelectListener,
                                                            DeleteConfirmDialog.ConfirmListener {

    // View objects that we keep
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.browserRecycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title_browser)
    TextView mBrowserTitleTv;
    @BindView(R.id.emptyFolderLayout)
    LinearLayout mEmptyFolderLayout;
    @BindView(R.id.actionLayout)
    LinearLayout mActionsLayout;
    @BindView(R.id.switchlayout)
    LinearLayout mSwitchLayout;
    @BindView(R.id.ib_move)
    ImageButton mMoveBtn;
    @BindView(R.id.ib_delete)
    ImageButton mDeleteBtn;
    @BindView(R.id.ib_choice_all)
    ImageButton mChoiceBtn;
    @BindView(R.id.btn_explorer)
    MaterialButton mExplorerBtn;
    @BindView(R.id.btn_selected)
    MaterialButton mSelectedBtn;
    @BindView(R.id.btn_selection_done)
    MaterialButton mSelectionDoneBtn;
    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;
    @BindView(R.id.btn_menu)
    ImageButton mMenuBtn;
    @BindView(R.id.btn_presentation)
    ImageButton mPresentationBtn;

    private BrowserAdapter mAdapter;
    private BrowserMenuHandler mMenuHandler;
    private SortDialog mPresentationHelper;
    boolean isFolderReadOnly = false;

    // The current Binding
    private Unbinder mUnbinder;

    private boolean mNeedsInitialSelect = false;

    /**
     * Protected so subclasses can reach it and supply their own through createViewModel.
     */
    protected BrowserViewModel mViewModel;
    private AdvancedSettingsViewModel mAdvSettings;

    // Lifecycle methods
    ////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected String getLogTag() {
        return "BrowserFragment" ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        setupSearchView();
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        return view;
    }

    /**
     * This api will release all references without requiring to kill the activity
     */
    @Override
    public void onDestroyView() {
        mRecyclerView.setAdapter(null);
        mAdapter = null;
        mMenuHandler = null;
        mPresentationHelper = null;
        clearSearchListeners();
        mSwipeRefreshLayout.setOnRefreshListener(null);
        // Must run after the listener clears above, which still use the bound views. ButterKnife's
        // unbind nulls the @BindView fields, so no view field may be touched after this.
        mUnbinder.unbind();
        mUnbinder = null;
        if (mViewModel != null){
            // The view model is scoped to the activity and outlives this view, so any running load
            // is cancelled here rather than left to finish against a destroyed view.
            // A load cancelled before it finished is started again by the next checkInitialLoad.
            if (Boolean.TRUE.equals(mViewModel.getLoading().getValue())) {
                mViewModel.initialLoadStarted = false;
            }
            mViewModel.cancelLoading();
            mViewModel = null;}
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewModel != null) {
            mViewModel.persistSortPreferences();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // I have only requested for CAMERA permission
         if (requestCode == 111) {
            // An empty result array (an interrupted request) is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getContext(), SimpleScannerActivity.class),
                        44);
            } else {
                Toast.makeText(getContext(),R.string.toast_grant_cameraPerm, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Begin the initial loading process the first time the view model is used
     */
    protected void checkInitialLoad(Bundle savedInstanceState) {
        // initialLoadStarted lives on the activity-scoped view model, so the first folder refresh happens once
        // per view model, not once per view creation.
        if (!mViewModel.initialLoadStarted) {
            mViewModel.initialLoadStarted = true;
            mViewModel.refreshFolder(true);
            // On tablets, the first root folder shown is reported to analytics once; see
            // showFolder.
            mNeedsInitialSelect = isTablet();
        } else {
            mNeedsInitialSelect = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_menu)
    public void browserMenu(ImageButton button) {
        if (isTablet()) {
            mMenuHandler.showTabletMenu(button);
        } else {
            mMenuHandler.showPhoneMenu(button);
        }
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        mViewModel.cancelLoading();
    }

    @OnClick(R.id.ib_choice_all)
    public void clickOnChoiceBtn(ImageButton btn) {
        // The same flag drives updateChoiceIcon. While it is true the button shows the "uncheck
        // all" icon and a click clears the selection; otherwise a click selects all current
        // results.
        if(mViewModel.getLoadingFlag().getValue()) {
            //Unselect all
            mViewModel.clearSelection();
        } else {
            //Select all
            mViewModel.addSelections(mViewModel.getResults().getValue());
        }
        // In confirm mode the adapter list is rebuilt from the results; otherwise the existing
        // items are only rebound to show the new selection state.
        if(mViewModel.getConfirmFlag().getValue()) {
            mAdapter.setItems(mViewModel.getResults().getValue() , true);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.ib_delete)
    public void clickOnDeleteBtn(ImageButton btn) {
        DeleteConfirmDialog.showMultipleDialog(this, mViewModel.getSelectedCount().getValue());
    }

    @OnClick(R.id.btn_explorer)
    public void clickOnExplorerBtn(MaterialButton btn) {
        mViewModel.hideConfirm();
    }

    @OnClick(R.id.ib_move)
    public void clickOnMoveBtn(ImageButton btn) {
        // Request code 1 is the one onFolderSelected acts on.
        SelectFolderDialogFragment.newInstance(getFragmentManager(), this, 1);
    }

    @OnClick(R.id.btn_selected)
    public void clickOnSelectedBtn(MaterialButton btn) {
        mViewModel.showConfirm();
    }

    @OnClick(R.id.btn_selection_done)
    public void clickOnSelectionDone(MaterialButton btn) {
        mViewModel.resetSelection();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A non-null bundle means the view was recreated. This reapplies the layout manager for
        // the stored mode. It relies on onActivityCreated having already created mAdapter.
        if (savedInstanceState != null) {
            refresh();
        }
    }

    @Override
    public boolean isSelected() {
        // Back-press handling. Returns true when the press was consumed. In selection mode it
        // leaves that mode; otherwise the view model decides.
        if (mViewModel != null) {
            if (mViewModel.getBusyFlag().getValue()) {
                mViewModel.resetSelection();
                return true;
            }
            return mViewModel.handleBackPressed();
        }
        return false;
    }

    //Compatibility callback methods
    //////////////////////////

    @Override
    public boolean isListMode() {
        if (getActivity() != null) {
            // The key is the runtime class name plus "listView", so subclasses keep separate
            // settings, e.g. "com.evrinex.vaultmobile.ui.browser.BrowserFragment" + "listView".
            // It defaults to true when unset or when detached from the activity.
            return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(this.getClass().getName() + "listView", true);
        }
        return true;
    }

    @Override
    public void onConfirm2() {
        // Deletion failures are routed to the error dialog.
        mViewModel.deleteSelectedObjects(e -> showError(e) );
    }

    @Override
    public void setListMode(boolean isListMode) {
        if (getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit()
                    .putBoolean(this.getClass().getName() + "listView", isListMode)
                    .apply();
        }
    }

    @OnClick(R.id.btn_presentation)
    public void presentation(ImageButton button) {
        mPresentationHelper.showDialog(button.getContext());
    }

    @Override
    public void onFolderSelected(Folder2 folder, int requestCode) {
        // Only the move request from clickOnMoveBtn is handled.
        if (requestCode == 1) {
             mViewModel.moveSelectedItems(folder);
        }
    }

    @Override
    public void refresh() {
        LinearLayoutManager layoutManager;
        // A true isListMode value selects the single-column LinearLayoutManager, and false selects
        // a 3-column grid. setupRecyclerView uses the same mapping.
        if(isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);

        }
        mRecyclerView.setLayoutManager(layoutManager);
        // Rebinds every item so the holders adopt the new layout.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The view model must exist before setupRecyclerView, whose adapter
        // takes it. The adapter must exist before observeViewModel, which returns early without
        // it. checkInitialLoad runs last so the observers are in place when the first refresh
        // emits.
        mViewModel = createViewModel();

        mAdvSettings = ViewModelProviders.of(requireActivity(), App.getComponent())
                .get(AdvancedSettingsViewModel.class);

        setupRecyclerView();
        mMenuHandler = new BrowserMenuHandler(this, mViewModel, getLogTag());
        mPresentationHelper = new SortDialog(this, mViewModel, isTablet());
        observeViewModel();
        checkInitialLoad(savedInstanceState);
    }

    //////////////////////////
    /// View model
    ///////////////////////////


    /**
     * The view model for this fragment
     */
    protected BrowserViewModel createViewModel() {
        return ViewModelProviders.of(requireActivity(), App.getComponent())
                .get(BrowserViewModel.class);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////  Search Fragment
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private List<TextOption> getAllItems()
    {
        List<TextOption> items = new ArrayList<>();
        if (mViewModel != null) {
            for (String s : mViewModel.getSearchHistory()) {
                items.add(new TextOption(s));
            }
        }
        return items;
    }

    private List<TextOption> filterItems(String filterText)
    {
        List<TextOption> items = new ArrayList<>();
        if (mViewModel != null) {
            for (String s : mViewModel.getSearchHistory()) {
                if (s.contains(filterText)) items.add(new TextOption((s)));

            }
        }
        return items;
    }

    /// Search control
    //////////////////////////////

    private void clearSearchListeners()
    {
        mFloatingSearchView.setOnSearchListener(null);
        mFloatingSearchView.setOnFocusChangeListener((FloatingSearchView.OnFocusChangeListener)null);
        mFloatingSearchView.setOnQueryChangeListener(null);
        mFloatingSearchView.setOnMenuItemClickListener(null);
    }

    /**
     * Sets with given attributes, a given menu button
     * it may be enabled or disabled, should change its transparency aswell
     * @param button reference to the menu button
     * @param isEnabled a boolean that says if the button is enabled or not
     */
    private void setButtonEnabled(ImageButton button, boolean isEnabled) {
        button.setEnabled(isEnabled);
        button.setClickable(isEnabled);
        // 124 of 255 is roughly half opacity, to dim disabled buttons.
        button.setImageAlpha(isEnabled ? 255 : 124);
    }

    /**
     * Checks if an object BrowserEntry is an object File and after that it checks in this case
     * if the file is editable, then, it returns true for the object File and false for any other case
     * @param be the BrowserEntry object
     * @return true for the object File if it is editable, false for the rest of cases
     */
    private static boolean isFileEntry(BrowserEntry be) {
        if (be instanceof FileInfo) {
            return FileUtils.isEditable((FileInfo) be); 
        } else {
            return false;
        }
    }

    /**
     * Checks if an object BrowserEntry is an object Folder2
     * true for the object Folder2 and false for any other case
     * @param be the BrowserEntry object
     * @return true for the object Folder2, false for the rest of cases
     */
    private static boolean isFolderEntry(BrowserEntry be) {
        return  (be instanceof Folder2);
    }

    /**
     * Updates the text of the Selected Button with the quantity of items selected.
     * @param count shows the quantity of items selected
     */
    private void updateSelectedButton(Integer count) {
        int selectedResId = R.string.title_selected;
        if (count == 0) {
            mSelectedBtn.setText(getString(selectedResId));
        } else {
            // For a count of 3, this shows the title text followed by "(3)". A count of 0 shows
            // the title alone.
            mSelectedBtn.setText(String.format(getString(selectedResId) + "(%d)", count));
        }

        // update button state
        Collection<BrowserEntry> list = mViewModel.getSelectedItems();
        boolean canManage = mViewModel.canManageItems();
        boolean hasFileEntry = list.stream().anyMatch(BrowserFragment::isFileEntry);
        boolean hasNotFileEntry = list.stream().anyMatch(BrowserFragment::isFolderEntry);
        // Move is enabled only when something is selected and the selection holds neither an
        // editable file nor a folder.
        boolean enableMove = count > 0 && !hasFileEntry && !hasNotFileEntry;
        // Delete needs a non-empty selection, plus either manage rights or no editable file among
        // the selected items.
        boolean enableDelete = (count > 0) && (canManage || !hasFileEntry);
        // set button state
        setButtonEnabled(mMoveBtn, enableMove);
        setButtonEnabled(mDeleteBtn, enableDelete);
    }

    /**
     * Shows the current folder and changes the title of the toolbar using folder.name
     * In case that is the root of the vault, the title becomes the vault title.
     * Also stores whether the current folder is read-only
     * @param folder object needed to get its attributes
     */
    private void showFolder(Folder2 folder) {
        // Null emissions from the current-folder LiveData are ignored.
        if (folder == null) return;

        // Reported once, and only for the root, while the initial-select flag set in
        // checkInitialLoad is pending.
        if (mNeedsInitialSelect && folder.isRoot()) {
            Analytics.getInstance().trackFolderView(folder, getLogTag());
            mNeedsInitialSelect = false;
        }

        // Kept in the package-visible field for use outside this method.
        isFolderReadOnly = (new FolderListItem(folder, null, null).isFolderLib());

        String title = folder.isRoot()? getString(R.string.title_vault) : folder.name;

        mBrowserTitleTv.setText(title);
    }

    /**
     * Shows or hides the progress bar in the UI
     * @param visible shows or hides the progress bar
     */
    private void setProgressVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the content does not shift.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clear query or set custom title for search bar
     * @param title is string
     */
    private void setSearchTitle(String title) {
        // A null query from the view model clears the search bar rather than setting a title.
        if (title == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(title);
        }
    }

    /**
     * Changes the selection mode into the App, using a parameter boolean to
     * display the adequate UI elements.
     * @param isBusy true if we are in selection mode
     */
    private void setSelectionMode(Boolean isBusy) {
        if (isBusy) {
            mPresentationBtn.setVisibility(View.INVISIBLE);
            mMenuBtn.setVisibility(View.INVISIBLE);
            mSelectionDoneBtn.setVisibility(View.VISIBLE);
            mSwitchLayout.setVisibility(View.VISIBLE);
            // LiveData re-delivers its current value to a new observer, so begin/endSelection may
            // be called again for an unchanged state after the view is recreated.
            Analytics.getInstance().beginSelection();
            mActionsLayout.setVisibility(View.VISIBLE);
        } else {
            mPresentationBtn.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.VISIBLE);
            mSelectionDoneBtn.setVisibility(View.INVISIBLE);
            // The switch row is removed from the layout (GONE), while the done button only turns
            // INVISIBLE.
            mSwitchLayout.setVisibility(View.GONE);
            Analytics.getInstance().endSelection();
            mActionsLayout.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the adapter items and the colors of the explorer and selected buttons
     * according to the confirm mode
     * @param confirmMode true in case of SelectMode is activated, false otherwise
     */
    private void setSelectionColors(Boolean confirmMode) {
        // set selected colors
        mAdapter.setItems(mViewModel.getResults().getValue() , confirmMode);

        // The two buttons act as tabs: the active one takes cellBackground and the other
        // appBackground.
        if (confirmMode) {
            mExplorerBtn.setBackgroundColor(getResources().getColor(R.color.appBackground, null));
            mSelectedBtn.setBackgroundColor(getResources().getColor(R.color.cellBackground, null));
        } else {
            mExplorerBtn.setBackgroundColor(getResources().getColor(R.color.cellBackground, null));
            mSelectedBtn.setBackgroundColor(getResources().getColor(R.color.appBackground, null));
        }
    }

    /**
     * Changes the icon select into the ActionLayout on the bottom
     * @param isChecked image of the checkbox
     */
    private void updateChoiceIcon(Boolean isChecked) {
        mChoiceBtn.setImageResource(isChecked ? R.drawable.ic_uncheck_all : R.drawable.ic_check_all);
    }

    /**
     * Shows the comment dialog for uploading the given uri with the default comment
     * @param uri The uri of the content to upload
     */
    private void uploadFile(Uri uri) {
        AddCommentDialog.newInstance(
                getChildFragmentManager(),
                uri,
                getString(R.string.upload_def_comment));
    }

    /**
     * This displays a message of error when a file is not allowed and the user is trying
     * to upload it to vault
     */
    private void showDesignFilesError() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The tag check keeps repeated failures from stacking several message dialogs.
        if (fm.findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.show(getContext(), getActivity().getSupportFragmentManager(),
                    R.string.error,
                    R.string.disable_add_Design_files_text);
        }
    }


    /// Error handling
    //////////////////

    /**
     * Shows an error dialog for the given error, unless a message dialog is already shown
     * @param err the error to show
     */
    private void showError(Throwable err) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Same guard as showDesignFilesError: one message dialog at a time.
        if (fm.findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.showError(getContext(), getActivity().getSupportFragmentManager(), err);
        }
    }

    //// UI Callbacks
    //////////////////

    private void onRefresh() {
        // The swipe spinner stops at once; load progress is shown by mProgressBar through the
        // loading LiveData.
        mSwipeRefreshLayout.setRefreshing(false);
        mViewModel.refreshFolder(true);
    }

    private void onQueryChanged(String oldQuery, String newQuery) {
        // Matching is a case-sensitive substring test. An empty query matches every history entry.
        mFloatingSearchView.swapSuggestions(filterItems(newQuery));
    }

    private static void openAdvancedSearch(AppCompatDialog dialog, View v)
    {
        // This entry only records analytics and closes the sheet.
        Analytics.getInstance().trackFilter(FilterType.Folder, FilterType.File);

        dialog.dismiss();
    }

    private void openQrScanner(AppCompatDialog dialog, View v)
    {
        startScanner(v.getContext());
        dialog.dismiss();
    }

    private void onSubfoldersToggled(CompoundButton buttonView, boolean isChecked) {
        mAdvSettings.setSubfoldersEnabled(isChecked);
    }

    private void onSearchSettingsClicked(MenuItem item)
    {
        if (item.getItemId() == R.id.action_search_settings)
        {
            LayoutInflater inflater = LayoutInflater.from(mFloatingSearchView.getContext());
            View view = inflater.inflate(R.layout.browser_dialog_search_settings, null);

            AppCompatDialog dialog;
            if (isTablet()) {
                //Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.SearchDialogStyle);
                builder.setView(view);
                dialog = builder.create();
            }
            else {
                //Bottom sheet
                dialog = new BottomSheetDialog(view.getContext());
                // setContentView must come first, because it gives the view the parent that
                // BottomSheetBehavior.from needs. The sheet is expanded so the whole settings view
                // is visible at once.
                dialog.setContentView(view);
                ((BottomSheetBehavior<?>) BottomSheetBehavior.from((View) view.getParent()))
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            dialog.show();

            (view.<Button>findViewById(R.id.btn_advanced_search))
                    .setOnClickListener((v) -> openAdvancedSearch(dialog, v));

            (view.<Button>findViewById(R.id.btn_qr_search))
                    .setOnClickListener((v) -> openQrScanner(dialog, v));

            SwitchMaterial switchSubfolders = view.findViewById(R.id.switch_subfolders);
            // The state is set before the listener is attached, so restoring it does not write
            // back to the settings.
            switchSubfolders.setChecked(mAdvSettings.getSubfoldersEnabled());
            switchSubfolders.setOnCheckedChangeListener(this::onSubfoldersToggled);
        }

    }

    /// Qr scanner
    ////////////////

    /**
     * Opens the scanner activity, asking for the camera permission first if needed
     *
     * @param context Current context
     */
    private void startScanner(Context context)
    {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 111 is the code onRequestPermissionsResult checks. Once granted, it starts the
            // scanner with the same request code 44 as below.
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 111);
        }
        else {
            startActivityForResult(new Intent(context, SimpleScannerActivity.class),
                    44);
        }
    }


    /// Observe ViewModel
    ///////////////////

    private void observeViewModel()
    {
        if (mViewModel == null || mAdapter == null)
        {
             return;
        }

        // The adapter itself observes the results. Every observer is bound to the view lifecycle,
        // so all are removed when the view is destroyed.
        mViewModel.getResults().observe(getViewLifecycleOwner(), mAdapter);
        mViewModel.getCurrentFolder().observe(getViewLifecycleOwner(), this::showFolder);
        mViewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
        mViewModel.getSearchQuery().observe(getViewLifecycleOwner(), this::setSearchTitle);
        mViewModel.getBusyFlag().observe(getViewLifecycleOwner(), this::setSelectionMode);
        mViewModel.getConfirmFlag().observe(getViewLifecycleOwner(), this::setSelectionColors);
        mViewModel.getLoadingFlag().observe(getViewLifecycleOwner(), this::updateChoiceIcon);
        mViewModel.getSelectedCount().observe(getViewLifecycleOwner(), this::updateSelectedButton);
    }

    // Set up the RecyclerView and the Adapter
    /////////////////////////////////////////////

    private void setupRecyclerView() {
        if(mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager;
        if(isListMode()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);

        // An existing adapter is reused rather than replaced.
        if (mAdapter == null) {
            mAdapter = new BrowserAdapter(this, mViewModel, getLogTag());
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupSearchView() {

        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                String query = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(query);
            }

            @Override
            public void onSearchAction(String query) {
                // Searches are ignored once the view model has been released in onDestroyView.
                if (mViewModel == null) return;
                mViewModel.startFullSearch(query);
            }
        });

        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // swap the items
                mFloatingSearchView.swapSuggestions(getAllItems());
            }

            @Override
            public void onFocusCleared() {

            }
        });

        mFloatingSearchView.setOnQueryChangeListener(this::onQueryChanged);

        mFloatingSearchView.setOnMenuItemClickListener((item -> onSearchSettingsClicked(item)));
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////  End of Search
    ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 33 carries the picked content in data.getData(). The view model either opens the
        // comment dialog for it or reports the design-files error.
        if (requestCode == 33) {
            if (data != null) {
                Uri uri = data.getData();
                ContentResolver resolver = getActivity().getContentResolver();

                mViewModel.uploadContentUri(uri, resolver,
                    () -> uploadFile(uri),
                    this::showDesignFilesError );

            }
        } else if (requestCode == 44) {
            // Code 44 is the QR scanner. Its text arrives in the "scanReaderResult" extra and is
            // run as a filter search.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // QR scanner result
                if (mViewModel == null) return;
                String qrCodeData = data.getStringExtra("scanReaderResult");
                mViewModel.startFilterSearch(qrCodeData);
            }
        }
    }
}
