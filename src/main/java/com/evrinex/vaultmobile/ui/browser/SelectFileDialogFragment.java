/*
 * Shows a dialog for browsing folders and picking a file, and hands the chosen FileInfo and
 * request code to an OnSelectListener. A BrowserViewModel supplies the entry list, the loading
 * flag and the search query as LiveData, which observeViewModel connects to FileAdapter, the
 * progress bar and the search bar. FileAdapter picks a row layout from each entry's class and from
 * a list/grid preference stored in the activity's preferences. Tapping a folder asks the view
 * model to open it, and tapping a file reports it and dismisses the dialog. onAttach resolves the
 * listener, onCreateView binds views, and onActivityCreated builds the list, obtains and observes
 * the view model, and loads only on first creation.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import app.docmodel.Folder2;
import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.Request;

import app.ui.EcoRow;
import app.ui.TextOption;

import app.browser.BrowserEntry;

import java.util.ArrayList;
import java.util.List;

public class SelectFileDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * The target fragment is set only when a parent is given, so onAttach can prefer it as
     * listener. The request code also goes into the arguments, which survive recreation, and
     * onCreate reads it back from there.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @Nullable Fragment parentFragment, int requestCode) {
        SelectFileDialogFragment dialog = new SelectFileDialogFragment();
        if (parentFragment != null) {
            dialog.setTargetFragment(parentFragment, requestCode);
        }
        Bundle args = new Bundle();
        args.putInt("RequestCode", requestCode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "SelectFileDialog");
    }

    /**
     * Every row is clickable and forwards to onItemClick. bind hides the divider on the first row
     * (position 0) and shows it on all later rows.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View v) {
            super(v);
            v.setOnClickListener(v1 -> BaseViewHolder.this.handleClick(v1));
        }

        private void handleClick(View view) {
            onItemClick();
        }

        protected abstract void onItemClick();

        public void bind(@NonNull BrowserEntry item, int position) {
            View divider = itemView.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space in the row layout whether or not it is
         * shown.
         */
        protected void setLinkVisible(boolean visible) {
            ImageView link = itemView.findViewById(R.id.link_icon);
            if (link != null) {
                link.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    class FolderViewHolder extends BaseViewHolder {
        private Folder2 folder;

        public FolderViewHolder(@NonNull View v) {
            super(v);
        }

        public void bind(@NonNull BrowserEntry item, int position) {
            super.bind(item, position);

            // The cast relies on getItemViewType mapping only Folder2 entries to folder view
            // types, so any other entry here would throw ClassCastException.
            folder = (Folder2) item;

            // Rendering is delegated to a row object built by the view model's fileCache, which
            // binds itself into itemView.
            viewModel.fileCache.createFolderRow(folder).bindView(itemView);
        }

        protected void onItemClick() {
            // Navigation is left to the view model. The list redraws only when the observed
            // results LiveData changes.
            if (folder != null && viewModel != null) {
                viewModel.openFolder(folder);
            }
        }
    }

    class FileViewHolder extends BaseViewHolder {
        private FileInfo file;

        public FileViewHolder(@NonNull View v) {
            super(v);
        }

        public void bind(@NonNull BrowserEntry item, int position) {
            super.bind(item, position);

            file = (FileInfo) item;
            viewModel.fileCache.createFileRow(file).bindView(itemView);
            // The link icon is shown for frozen files.
            setLinkVisible(file.isFrozen);
        }

        @Override
        protected void onItemClick() {
            // file is null only before the first bind.
            if (file == null) {
                return;
            }
            // The selection is reported and the dialog dismissed only while a listener exists.
            // onDetach clears it, so a click after detaching does nothing.
            if (listener != null) {
                listener.onFileSelected(file, requestCode);
                if (SelectFileDialogFragment.this.getDialog() != null) {
                    SelectFileDialogFragment.this.getDialog().dismiss();
                }
            }
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private ItemRevision item;

        ItemViewHolder(@NonNull View v) {
            super(v);
        }

        public void bind(@NonNull BrowserEntry item, int position) {
            super.bind(item, position);

            this.item = (ItemRevision) item;
            viewModel.fileCache.createItemRow(this.item).bindView(itemView);

            // The link icon follows the revision's active flag.
            setLinkVisible(this.item.active);
        }

        @Override
        protected void onItemClick() {
        }
    }

    class ChangeOrderViewHolder extends BaseViewHolder {
        private Request changeOrderItem;

        ChangeOrderViewHolder(@NonNull View v) {
            super(v);
        }

        public void bind(@NonNull BrowserEntry item, int position) {
            super.bind(item, position);

            changeOrderItem = (Request) item;
            EcoRow row = viewModel.fileCache.createRequestRow(changeOrderItem);
            row.bindView(itemView);
            // Each bind passes its row to addSelectionFrom, so a row rebound on scrolling is
            // passed again.
            viewModel.addSelectionFrom(row);

            // The link icon follows extraFlag.
            setLinkVisible(changeOrderItem.extraFlag);
        }

        @Override
        protected void onItemClick() {
        }
    }

    /**
     * Observes the view model's results and keeps its own copy of the entries, which all positions
     * index into.
     */
    public class FileAdapter extends RecyclerView.Adapter<BaseViewHolder> implements Observer<List<BrowserEntry>> {
        private final List<BrowserEntry> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.bind(items.get(position), position);

            // Binding the final row asks the view model to refresh. With 20 entries, that happens
            // whenever position 19 is bound, on each scroll back to the end.
            if (position == items.size() - 1) {
                viewModel.refresh();
            }
        }

        @Override
        public void onChanged(@Nullable List<BrowserEntry> browserEntries) {
            // The list is cleared first. A null list and an empty list both leave the adapter
            // empty, hide the list and show the empty-folder layout.
            items.clear();
            if (browserEntries != null) {
                if (browserEntries.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyFolderLayout.setVisibility(View.VISIBLE);

                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyFolderLayout.setVisibility(View.GONE);
                }
                items.addAll(browserEntries);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyFolderLayout.setVisibility(View.VISIBLE);
            }
            // A full reset is used because the whole list is replaced with no diffing.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // List and grid variants share holder classes and differ only in the inflated layout.
            LayoutInflater inflater = LayoutInflater.from(getContext());

            switch (viewType) {
                case VIEWTYPE_FOLDER: {
                    View v = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
                    return new FolderViewHolder(v);
                }
                case VIEWTYPE_FILE: {
                    View v = inflater.inflate(R.layout.list_item_file, viewGroup, false);
                    return new FileViewHolder(v);
                }
                case VIEWTYPE_FOLDER_GRID: {
                    View v = inflater.inflate(R.layout.list_item_folder_grid, viewGroup, false);
                    return new FolderViewHolder(v);
                }
                case VIEWTYPE_FILE_GRID: {
                    View v = inflater.inflate(R.layout.list_item_file_grid, viewGroup, false);
                    return new FileViewHolder(v);
                }
                case VIEWTYPE_ITEM: {
                    View v = inflater.inflate(R.layout.list_item_item, viewGroup, false);
                    return new ItemViewHolder(v);
                }
                case VIEWTYPE_ITEM_GRID: {
                    View v = inflater.inflate(R.layout.list_item_item_grid, viewGroup, false);
                    return new ItemViewHolder(v);
                }
                case VIEWTYPE_CHANGE_ORDER: {
                    View v = inflater.inflate(R.layout.list_item_change_order, viewGroup, false);
                    return new ChangeOrderViewHolder(v);
                }
                case VIEWTYPE_CHANGE_ORDER_GRID: {
                    View v = inflater.inflate(R.layout.list_item_change_order_grid, viewGroup, false);
                    return new ChangeOrderViewHolder(v);
                }
                default: {
                    // Reached only for a view type that getItemViewType never returns.
                    throw new IllegalArgumentException();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the entry's class plus the current preference. For example, a
            // FileInfo in grid mode gives VIEWTYPE_FILE_GRID (3). isListView is read on every
            // call, so a toggle affects every later bind.
            BrowserEntry item = items.get(position);
            if (item instanceof FileInfo) {
                return isListView() ? VIEWTYPE_FILE : VIEWTYPE_FILE_GRID;
            }
            if (item instanceof Folder2) {
                return isListView() ? VIEWTYPE_FOLDER : VIEWTYPE_FOLDER_GRID;
            }
            if (item instanceof ItemRevision) {
                return isListView() ? VIEWTYPE_ITEM : VIEWTYPE_ITEM_GRID;
            }
            if (item instanceof Request) {
                return isListView() ? VIEWTYPE_CHANGE_ORDER : VIEWTYPE_CHANGE_ORDER_GRID;
            }

            // Entries of any other class are rejected.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Turns the whole search history into suggestions. The result is empty while there is no view
     * model.
     */
    private List<TextOption> getAllItems() {
        List<TextOption> afterSearch = new ArrayList<>();

        if (viewModel != null) {
            Iterable<String> queryList = viewModel.getSearchHistory();
            for (String s : queryList) {
                afterSearch.add(new TextOption(s));
            }
        }

        return afterSearch;
    }

    /**
     * Keeps history entries containing the query as a case-sensitive substring: "rep" keeps
     * "report" but not "Report". An empty query keeps every entry, since contains("") is always
     * true.
     */
    private List<TextOption> filterItems(String query) {
        List<TextOption> afterSearch = new ArrayList<>();

        if (viewModel != null) {
            Iterable<String> queryList = viewModel.getSearchHistory();
            for (String s : queryList) {
                if (s.contains(query)) {
                    afterSearch.add(new TextOption(s));
                }
            }
        }

        return afterSearch;
    }

    private void setProgressVisible(Boolean visible) {
        // INVISIBLE keeps the bar's space, so the layout does not shift when loading toggles.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSearchTitle(String title) {
        // A null query from the view model clears the bar's text. Any other value becomes the bar
        // title.
        if (title == null) {
            mFloatingSearchView.clearQuery();
        } else {
            mFloatingSearchView.setSearchBarTitle(title);
        }
    }

    private void refreshFiles() {
        // The swipe spinner is hidden at once. Loading progress is shown instead through
        // mProgressBar, driven by getLoading.
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.refreshFolder(true);
    }

    private void onSearchQueryChanged(String oldQuery, String newQuery) {
        mFloatingSearchView.swapSuggestions(filterItems(newQuery));
    }

    private void observeViewModel() {
        // Needs both the view model and the adapter, so it must run after setupRecyclerView and
        // after the view model is obtained, as in onActivityCreated. The observers use the view
        // lifecycle, so they are dropped when the view is destroyed.
        if (this.viewModel == null || adapter == null) {
            return;
        }
        this.viewModel.getResults().observe(getViewLifecycleOwner(), adapter);
        this.viewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
        this.viewModel.getSearchQuery().observe(getViewLifecycleOwner(), this::setSearchTitle);
    }

    private void updateSortIcon(boolean ascending) {
        mSortBtn.setImageResource(ascending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
    }

    private void updateStructureIcon() {
        // In list mode the button shows the grid-on icon; in grid mode it shows the grid-off icon.
        if (isListView()) {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_on);
        } else {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_off);
        }
    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager;
        // The preference selects a single-column list or a three-column grid.
        if (isListView()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is created once and reused, so a recreated view keeps the same observer
        // instance.
        if (adapter == null) {
            adapter = new FileAdapter();
        }
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSearchView() {
        // Clicking a suggestion only fills the bar title. A search runs only on the search action,
        // which passes the text to startFullSearch.
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                String query = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(query);
            }

            @Override
            public void onSearchAction(String s) {
                if (viewModel == null) {
                    return;
                }
                viewModel.startFullSearch(s);
            }
        });

        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Gaining focus shows the full history. Later keystrokes narrow it through
                // onSearchQueryChanged.
                mFloatingSearchView.swapSuggestions(getAllItems());
            }

            @Override
            public void onFocusCleared() {
            }
        });

        mFloatingSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> onSearchQueryChanged(oldQuery, newQuery));
    }

    private void setupSortSpinner() {
        if (viewModel == null || mSortSpinner == null) {
            return;
        }

        List<String> items = new ArrayList<>();
        // Labels are added in the view model's option order. The spinner position therefore equals
        // the index passed to selectSort and the index returned by getSortIndex.
        for (ItemType opt : viewModel.getSortOptions()) {
            items.add(opt.dispName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                mSortSpinner.getContext(),
                android.R.layout.simple_spinner_item,
                items
        );

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        mSortSpinner.setAdapter(adapter);
        // The stored selection is restored before the listener is attached.
        mSortSpinner.setSelection(viewModel.getSortIndex());
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (SelectFileDialogFragment.this.viewModel != null) {
                    SelectFileDialogFragment.this.viewModel.selectSort(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean isListView() {
        // The mode is stored in the activity's private preferences under the class name plus
        // "listView". It defaults to list when there is no activity or no stored value, and all
        // instances of this class in that activity share the key.
        if (getActivity() != null) {
            return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(getClass().getName() + "listView", true);
        }
        return true;
    }

    private void setListView(boolean listView) {
        if (getActivity() != null) {
            // apply writes to disk later but updates the in-memory preferences at once, so the
            // isListView call that follows sees the new value.
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putBoolean(getClass().getName() + "listView", listView).apply();
        }
    }

    /**
     * Unlike setupRecyclerView, this assumes mRecyclerView and adapter are both present. Rebinding
     * every row re-queries getItemViewType against the new preference.
     */
    private void resetLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        if (isListView()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);

        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Each entry class has one list value and one grid value. The adapter only needs the values to
     * be distinct.
     */
    private static final int VIEWTYPE_FILE = 1;
    private static final int VIEWTYPE_FILE_GRID = 3;
    private static final int VIEWTYPE_FOLDER = 0;
    private static final int VIEWTYPE_FOLDER_GRID = 2;
    private static final int VIEWTYPE_ITEM = 4;
    private static final int VIEWTYPE_CHANGE_ORDER = 5;
    private static final int VIEWTYPE_ITEM_GRID = 6;
    private static final int VIEWTYPE_CHANGE_ORDER_GRID = 7;

    /**
     * Null until onActivityCreated, which is why the callbacks check it.
     */
    private BrowserViewModel viewModel;
    private FileAdapter adapter;
    /**
     * Sent back with every selection. It is -1 when the arguments lack the key and stays 0 when
     * there are no arguments.
     */
    private int requestCode;

    /**
     * The view fields are filled by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.layout_emptyFolder)
    LinearLayout mEmptyFolderLayout;

    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.list_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_sort)
    ImageButton mSortBtn;

    @BindView(R.id.spinner_sort)
    Spinner mSortSpinner;

    @BindView(R.id.btn_structure)
    ImageButton mStructureBtn;

    @BindView(R.id.root_content)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onFileSelected(FileInfo file, int requestCode);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The target fragment wins over the host context. If neither implements OnSelectListener,
        // attaching throws ClassCastException.
        Fragment target = getTargetFragment();
        if (target instanceof OnSelectListener) {
            listener = (OnSelectListener) target;
        } else if (context instanceof OnSelectListener) {
            listener = (OnSelectListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnSelectListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestCode = getArguments().getInt("RequestCode", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_file, container, false);
        ButterKnife.bind(this, root);

        // Only the structure icon and the search bar are set up here. The list and the view model
        // wait for onActivityCreated.
        updateStructureIcon();
        setupSearchView();

        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshFiles());

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The key listener is installed on every start so that back presses reach onKey.
        getDialog().setOnKeyListener(this);
    }

    @OnClick(R.id.progress_loading)
    public void cancel() {
        // Tapping the progress bar cancels the current load.
        viewModel.cancelLoading();
    }

    @OnClick(R.id.btn_sort)
    public void changeSortDirection() {
        if (viewModel == null) {
            return;
        }
        // toggleSortOrder returns the new direction, which picks the icon.
        updateSortIcon(viewModel.toggleSortOrder());
    }

    @OnClick(R.id.btn_structure)
    public void changeStructure(ImageButton sender) {
        // The mode is flipped and persisted first, so the icon and layout manager that follow read
        // the new value.
        setListView(!isListView());
        updateStructureIcon();
        resetLayoutManager();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // When a saved state exists, the icon and layout manager are reapplied from the stored
        // preference.
        if (savedInstanceState != null) {
            updateStructureIcon();
            resetLayoutManager();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar. This must be requested before content is added to the
        // window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Without a view model the key is left to default handling.
        if (viewModel == null) {
            return false;
        }
        // Only back key-down is passed on. handleBackPressed returning true consumes the press;
        // false lets the dialog close as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return viewModel.handleBackPressed();
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupRecyclerView();
        // The view model is scoped to this fragment and created through App.getComponent() as
        // factory, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(BrowserViewModel.class);
        observeViewModel();

        setupSortSpinner();

        // The first load happens only on first creation. On recreation the view model keeps its
        // data, and LiveData redelivers the latest value to the new observers.
        if (savedInstanceState == null) {
            viewModel.refreshFolder(true);
        }

        // Syncs the sort icon with the view model's current direction.
        updateSortIcon(viewModel.isAscending());
    }
}
