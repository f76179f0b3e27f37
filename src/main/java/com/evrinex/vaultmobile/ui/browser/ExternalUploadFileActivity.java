/*
 * Lets the user pick a destination folder in the vault for a file shared into this activity from
 * another app, then uploads it with a comment and closes. onCreate waits for ConnectViewModel to
 * connect; only then does loadIntentFile create the BrowserUploadViewModel, wire up the list,
 * search and sort views, and store the shared Uri. Folder taps, back presses, sorting and
 * searching are forwarded to the view model, whose live data updates the adapter, title, progress
 * bar and search bar. The upload starts from the floating button: AddCommentDialog2 reports the
 * comment to onCommentEntered, which runs the upload and finishes the activity. The list-or-grid
 * choice lives in the activity's preferences and is read back wherever a layout is chosen.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.docmodel.Folder2;
import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.Request;

import app.ui.EcoRow;
import app.ui.MessageDialog;
import app.ui.TextOption;

import app.browser.BrowserEntry;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that handles actions from external apps (when selecting files to upload).
 */
public class ExternalUploadFileActivity extends AppCompatActivity implements AddCommentDialog2.OnCommentListener {

    /**
     * Null until the connection callback runs loadIntentFile, which is why click, dialog and
     * search handlers return early when it is null.
     */
    private BrowserUploadViewModel viewModel;
    /**
     * Created once in setupRecyclerView and reused; it is also the observer of the view model's
     * result list.
     */
    private ItemAdapter adapter;

    @BindView(R.id.layout_emptyFolder)
    LinearLayout mEmptyFolderLayout;

    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.list_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.fab_selectFolder)
    FloatingActionButton mSelectFolderFab;

    @BindView(R.id.btn_sort)
    ImageButton mSortBtn;

    @BindView(R.id.spinner_sort)
    Spinner mSortSpinner;

    @BindView(R.id.btn_structure)
    ImageButton mStructureBtn;

    @BindView(R.id.root_content)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.layout_unsupported)
    LinearLayout mUnsupportedLayout;

    /**
     * Base holder for every row type; the whole row view is the click target and forwards taps to
     * the subclass's onItemClicked.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
            view.setOnClickListener(this::handleClick);
        }

        private void handleClick(View view) {
            onItemClicked();
        }

        abstract protected void onItemClicked();

        /**
         * Subclasses call this first and then bind their own entry data.
         */
        public void bind(BrowserEntry entry, int position) {
            // Don't show divider for first item in the list.
            View divider = itemView.findViewById(R.id.divider);
            // Layouts without a divider view are left unchanged.
            if (divider != null) {
                int visibility = (position == 0) ? View.GONE : View.VISIBLE;
                divider.setVisibility(visibility);
            }
        }

        /**
         * INVISIBLE keeps the icon's space in the layout; rows whose layout has no link icon are
         * ignored.
         */
        protected void setLinkIconVisible(boolean isLinked) {
            ImageView iv = itemView.findViewById(R.id.link_icon);
            if (iv != null) {
                iv.setVisibility(isLinked ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Serves both the list and grid folder layouts; tapping a folder asks the view model to open
     * it.
     */
    class FolderViewHolder extends BaseViewHolder {
        private Folder2 item;
        public FolderViewHolder(View view) {
            super(view);
        }
        protected void onItemClicked() {
            // item stays null until the first bind.
            if (item != null && viewModel != null) {
                viewModel.openFolder(item);
            }
        }

        @Override
        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);

            item = (Folder2) entry;
            // The row content comes from the view model's fileCache, which supplies a row object
            // that fills the view.
            viewModel.fileCache.folderRow(item).bindView(this.itemView);
        }
    }

    /**
     * File rows only display data; their link icon follows isFrozen.
     */
    class FileViewHolder extends BaseViewHolder {
        public FileViewHolder(View view) {
            super(view);
        }
        protected void onItemClicked() {
            // Files are not selectable.
        }

        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);

            FileInfo fi = (FileInfo) entry;
            viewModel.fileCache.fileRow(fi).bindView(this.itemView);
            setLinkIconVisible(fi.isFrozen);
        }
    }

    /**
     * Rows for Request entries; besides filling the view, each bind passes the row to the view
     * model's selection.
     */
    class ChangeOrderViewHolder extends BaseViewHolder {
        private Request item;

        ChangeOrderViewHolder(View view) {
            super(view);
        }

        protected void onItemClicked() {
            // ignore
        }

        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);

            item = (Request)entry;
            EcoRow ecoRow = viewModel.fileCache.changeOrderRow(item);
            ecoRow.bindView(this.itemView);
            // Runs on every bind, including rebinding of recycled holders and rebinding after
            // notifyDataSetChanged.
            viewModel.addSelectionFrom(ecoRow);
            setLinkIconVisible(item.extraFlag);
        }
    }

    /**
     * Rows for ItemRevision entries; the link icon follows the active flag.
     */
    class ItemViewHolder extends BaseViewHolder {
        private ItemRevision item;

        ItemViewHolder(View view) {
            super(view);
        }

        protected void onItemClicked() {
            // ignore
        }

        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);

            item = (ItemRevision) entry;
            viewModel.fileCache.itemRow(item).bindView(this.itemView);
            setLinkIconVisible(item.active);
        }
    }

    /**
     * Keeps its own copy of the entries and receives each new list from the view model through
     * onChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> implements Observer<List<BrowserEntry>> {
        private final List<BrowserEntry> items = new ArrayList<>();

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;

            LayoutInflater connectInflator = LayoutInflater.from(ExternalUploadFileActivity.this);
            // Codes must match getItemViewType: 0 and 1 are folder and file in list mode, 2 and 3
            // the same in grid mode, 4 and 5 item and change order in list mode, 6 and 7 the same
            // in grid mode.
            switch (viewType) {
                case 0:
                    vh = new FolderViewHolder(connectInflator.inflate(R.layout.list_item_folder, parent, false));
                    break;
                case 1:
                    vh = new FileViewHolder(connectInflator.inflate(R.layout.list_item_file, parent, false));
                    break;
                case 2:
                    vh = new FolderViewHolder(connectInflator.inflate(R.layout.list_item_folder_grid, parent, false));
                    break;
                case 3:
                    vh = new FileViewHolder(connectInflator.inflate(R.layout.list_item_file_grid, parent, false));
                    break;
                case 4:
                    vh = new ItemViewHolder(connectInflator.inflate(R.layout.list_item_item, parent, false));
                    break;
                case 5:
                    vh = new ChangeOrderViewHolder(connectInflator.inflate(R.layout.list_item_change_order, parent, false));
                    break;
                case 6:
                    vh = new ItemViewHolder(connectInflator.inflate(R.layout.list_item_item_grid, parent, false));
                    break;
                case 7:
                    vh = new ChangeOrderViewHolder(connectInflator.inflate(R.layout.list_item_change_order_grid, parent, false));
                    break;
            }

            // Reached for any code outside 0 to 7.
            if (vh == null) {
                throw new IllegalArgumentException();
            }

            return (BaseViewHolder) vh;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            BrowserEntry item = items.get(position);
            holder.bind(item, position);

            // Binding the last position asks the view model to refresh, so scrolling to the end
            // triggers another load; with a single entry this happens on its first bind.
            if (position == items.size() - 1) {
                // if at the end
                viewModel.refresh();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onChanged(List<BrowserEntry> browserEntries) {
            // A null list counts as empty and shows the empty-folder layout.
            items.clear();
            if (browserEntries != null) {
                items.addAll(browserEntries);
            }

            if (items.isEmpty()) {
                ExternalUploadFileActivity.this.mRecyclerView.setVisibility(View.GONE);
                ExternalUploadFileActivity.this.mEmptyFolderLayout.setVisibility(View.VISIBLE);
            } else {
                ExternalUploadFileActivity.this.mRecyclerView.setVisibility(View.VISIBLE);
                ExternalUploadFileActivity.this.mEmptyFolderLayout.setVisibility(View.GONE);
            }

            // Every row is rebound, since old and new lists are not compared.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int i) {
            // isListView reads preferences on each call; for example a Folder2 with the list
            // preference false gives 2, which inflates list_item_folder_grid.
            BrowserEntry entry = items.get(i);
            if (entry instanceof FileInfo) {
                return isListView() ? 1 : 3;
            }
            else if (entry instanceof Folder2) {
                return isListView() ? 0 : 2;
            }
            else if (entry instanceof ItemRevision) {
                return isListView() ? 4 : 6;
            }
            else if (entry instanceof Request) {
                return isListView() ? 5 : 7;
            }
            else {
                // Thrown for any other BrowserEntry subtype.
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Tapping the progress bar cancels the current load.
     */
    @OnClick(R.id.progress_loading)
    public void cancel() {
        if (viewModel == null) {
            return;
        }

        viewModel.cancelLoading();
    }

    @OnClick(R.id.btn_sort)
    public void changeSortDirection() {
        if (viewModel == null) {
            return;
        }

        // toggleSortOrder returns the new direction, which selects the icon.
        updateSortIcon(viewModel.toggleSortOrder());
    }

    @OnClick(R.id.btn_structure)
    public void changeStructure(ImageButton ignore) {
        // The preference is written first because updateStructureIcon, setupLayoutManager and
        // getItemViewType all read it back.
        boolean lv = !isListView();
        saveListViewPreference(lv);
        updateStructureIcon();
        setupLayoutManager();
    }

    @Override
    public void onBackPressed() {
        // Let the view model consume the back press first.
        // Leaves the activity only when the view model did not handle the back press itself.
        if (viewModel != null && viewModel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_upload_file);
        ButterKnife.bind(this);

        // Its loading state drives the progress bar before the browser view model exists.
        ConnectViewModel connectVm = ViewModelProviders.of(this, App.getComponent()).get(ConnectViewModel.class);
        connectVm.getLoading().observe(this, b -> showLoading(b));
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefreshed);
        // Everything that needs the browser view model waits for this callback; savedInstanceState
        // is passed on so the intent is read only on a fresh start.
        connectVm.connect(() -> { loadIntentFile(savedInstanceState);});
    }

    @Override
    public void onCommentEntered(String comment) {
        if (viewModel == null) {
            return;
        }

        // Passes two callbacks: one continues with uploadAndFinish and the entered comment, the
        // other shows the disabled-upload dialog.
        viewModel.uploadPickedFile(getContentResolver(), () -> {
            uploadAndFinish(comment);
        }, this::showDisabledDialog);
    }

    @OnClick(R.id.fab_selectFolder)
    public void selectFolder() {
        if (viewModel == null) {
            return; // No-op if not connected
        }

        // The dialog opens with a default comment already filled in.
        String defMsg = getString(R.string.upload_def_comment);
        AddCommentDialog2.showDialog(getSupportFragmentManager(), defMsg);
    }

    /**
     * Picks the same manager as setupRecyclerView when the structure is toggled, then marks every
     * row changed so each is rebound under the new view type.
     */
    private void setupLayoutManager() {
        LinearLayoutManager layoutManager;
        if (isListView()) {
            layoutManager = new LinearLayoutManager(this);
        }
        else {
            // Grid mode shows three columns.
            int SPAN_COUNT = 3;
            layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    /**
     * The whole search history as suggestions, shown when the search bar gains focus.
     */
    private List<TextOption> getAllItems() {
        List<TextOption> items = new ArrayList<>();

        if (viewModel != null) {
            for (String suggestion : viewModel.getSearchHistory()) {
                items.add(new TextOption(suggestion));
            }
        }

        return items;
    }

    /**
     * Case-sensitive substring match; an empty query matches every entry, because contains with an
     * empty string is true.
     */
    private List<TextOption> filterItems(String newQuery) {
        List<TextOption> matchedItems = new ArrayList<>();

        if (viewModel != null) {
            for (String suggestion : viewModel.getSearchHistory()) {
                if (suggestion.contains(newQuery)) {
                    matchedItems.add(new TextOption(suggestion));
                }
            }
        }

        return matchedItems;
    }

    /**
     * Fed by the browser view model's loading state; showLoading does the same for
     * ConnectViewModel, so the latest update from either one wins.
     */
    private void setProgressVisible(Boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSearchTitle(String query) {
        // A null query clears the bar; any other value is shown as its title.
        if (query == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(query);
        }
    }

    private void updateFolderTitle(Folder2 folder) {
        if (folder == null) {
            return;
        }

        // A folder named "$" shows the vault title; the upload button is hidden for locked
        // folders, so no upload can start from them.
        setTitle(folder.name.equals("$") ? this.getString(R.string.title_vault) : folder.name);
        mSelectFolderFab.setVisibility(folder.isLocked() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Second upload step: uploads with the comment and finishes the activity only from the
     * completion callback.
     */
    private void uploadAndFinish(String comment) {
        viewModel.uploadPickedFileWithName(getContentResolver(), comment, () -> {
            this.finish();
        });
    }

    private void showDisabledDialog() {
        // Skips showing another message dialog while one with the same tag is already shown.
        if (this.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.show(this, getSupportFragmentManager(), R.string.error,
                    R.string.disable_add_Design_files_text);
        }
    }

    private void showLoading(Boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void onRefreshed() {
        // The swipe spinner stops at once; progress is shown through the loading state instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (viewModel != null) {
            viewModel.refreshFolder(true);
        }
    }

    // Runs once the connection has been established.
    private void loadIntentFile(Bundle savedInstanceState) {
        // Created only after the connection; the setup calls below rely on it, and
        // observeViewModel also needs the adapter built in setupRecyclerView, so this order
        // matters.
        viewModel = ViewModelProviders.of(this,
                App.getComponent()).get(BrowserUploadViewModel.class);

        setupRecyclerView();
        updateStructureIcon();
        setupSearchView();
        observeViewModel();
        setupSortSpinner();

        updateSortIcon(viewModel.isAscending());

        // Only a fresh start reads the intent; after recreation the view model instance retained
        // by ViewModelProviders is reused.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent == null) {
                Logger.log("onCreate: intent == null");
                return;
            }

            // The shared file arrives as EXTRA_STREAM; without it the unsupported layout is shown
            // and no Uri is set.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) {
                mUnsupportedLayout.setVisibility(View.VISIBLE);
                return;
            }

            viewModel.setUploadUri(uri);
        }
    }

    private void onSearchQuery(String oldQuery, String newQuery) {
        mFloatingSearchView.swapSuggestions(filterItems(newQuery));
    }
    /**
     * The key is the class name plus "listView" in this activity's private preferences.
     */
    private void saveListViewPreference(boolean listView) {
        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        preferences.edit().putBoolean(getClass().getName() + "listView", listView).apply();
    }

    private boolean isListView() {
        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the list layout is used until the user toggles it.
        return preferences.getBoolean(getClass().getName() + "listView", true);
    }

    /**
     * Needs both the view model and the adapter; all observers are tied to the activity's
     * lifecycle.
     */
    private void observeViewModel() {
        if (viewModel == null || adapter == null) {
            return;
        }

        // The adapter itself is the observer of the results.
        viewModel.getResults().observe(this, adapter);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getSearchQuery().observe(this, this::setSearchTitle);
        viewModel.getCurrentFolder().observe(this, this::updateFolderTitle);
    }

    private void updateSortIcon(boolean ascending) {
        mSortBtn.setImageResource(ascending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
    }

    private void updateStructureIcon() {
        // In list mode the button shows the grid-on icon, and in grid mode the grid-off icon.
        if (isListView()) {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_on);
        }
        else {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_off);
        }
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager;
        if (isListView()) {
            layoutManager = new LinearLayoutManager(this);
        }
        else {
            int SPAN_COUNT = 3;
            layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        }

        mRecyclerView.setLayoutManager(layoutManager);

        // Kept across calls so the observer registered with the view model stays the adapter on
        // screen.
        if (adapter == null) {
            adapter = new ItemAdapter();
        }

        mRecyclerView.setAdapter(adapter);
    }

    private void setupSearchView() {
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Clicking suggestions
                String selected = searchSuggestion.getBody();
                // Choosing a suggestion only fills the bar; no search runs until the search
                // action.
                mFloatingSearchView.setSearchBarTitle(selected);
            }

            @Override
            public void onSearchAction(String s) {
                // Executed only when the search button is clicked
                if (viewModel == null) {
                    return;
                }

                // Only the explicit search action starts a full search; typing only filters the
                // suggestions.
                viewModel.startFullSearch(s);
            }
        });

        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focusing shows the whole history; typing then narrows it through onSearchQuery.
                mFloatingSearchView.swapSuggestions(getAllItems());
            }

            @Override
            public void onFocusCleared() {
            }
        });

        // Each query change replaces the suggestions with the filtered history.
        mFloatingSearchView.setOnQueryChangeListener(this::onSearchQuery);
    }

    private void setupSortSpinner() {
        if (viewModel == null || mSortSpinner == null) {
            return;
        }

        // Names follow the order of getSortOptions, so a spinner position equals the index that
        // selectSort receives.
        List<String> sortDispNames = new ArrayList<>();
        for (ItemType it : viewModel.getSortOptions()) {
            sortDispNames.add(it.dispName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                mSortSpinner.getContext(), android.R.layout.simple_spinner_item, sortDispNames);
        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item);
        mSortSpinner.setAdapter(adapter);
        // The initial selection comes from the view model's current sort index.
        mSortSpinner.setSelection(viewModel.getSortIndex());
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                if (viewModel != null) {
                    viewModel.selectSort(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
