/*
 * Lets the user browse folders in a dialog and pick one, reporting the choice to the target
 * fragment through OnSelectListener with the request code it was shown with. A BrowserViewModel
 * scoped to this dialog supplies the results, loading state, search query, sort options and
 * current folder. ItemAdapter observes the results and picks a holder layout from the entry type
 * and the list/grid mode. Views are bound in onCreateView, while the adapter, the view model and
 * the observers are set up in onActivityCreated, in that order. The list/grid choice lives in the
 * activity's preferences under a key built from the class name.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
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
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.browser.BrowserEntry;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.Request;
import app.ui.EcoRow;
import app.ui.TextOption;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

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

    /**
     * Created only once, in setupRecyclerView, and reattached when the view is recreated, so it
     * keeps its items across view recreation.
     */
    private ItemAdapter adapter;

    /**
     * Passed back to the target with the chosen folder; onCreate reads it from the arguments and
     * uses -1 when the key is missing.
     */
    private int requestCode;

    /**
     * Null until onActivityCreated, which is why callbacks that can run earlier check it first.
     */
    private BrowserViewModel viewModel;

    /**
     * The request code goes in the arguments under "RequestCode", where onCreate reads it back. Keep
     * that key in step with onCreate.
     */
    public static void newInstance(FragmentManager fragmentManager, Fragment targetFragment, int requestCode) {
        SelectFolderDialogFragment fragment = new SelectFolderDialogFragment();
        fragment.setTargetFragment(targetFragment, requestCode);
        Bundle arguments = new Bundle();
        arguments.putInt("RequestCode", requestCode);
        fragment.setArguments(arguments);
        fragment.show(fragmentManager, "SelectFolderDialogFragment");
    }

    /**
     * Suggestions come from the view model's search history. The list is empty while viewModel is
     * still null, because the view model is only set in onActivityCreated.
     */
    private List<TextOption> buildFolderItems() {
        List<TextOption> items = new ArrayList<>();
        if (viewModel != null) {
            for (String query : viewModel.getSearchHistory()) {
                items.add(new TextOption(query));
            }
        }
        return items;
    }

    /**
     * Keeps history entries that contain the query as a case-sensitive substring: query "doc"
     * keeps "docs 2" but not "Docs". An empty query keeps every entry.
     */
    private List<TextOption> filterFolderItems(String query) {
        List<TextOption> items = new ArrayList<>();
        if (viewModel != null) {
            for (String text : viewModel.getSearchHistory()) {
                if (text.contains(query)) {
                    items.add(new TextOption(text));
                }
            }
        }
        return items;
    }

    /**
     * Falls back to list view when nothing is stored or no activity is attached. The key is the
     * class name plus "listView", the same key that setListView writes.
     */
    private boolean isListView() {
        if (getActivity() != null) {
            return getActivity().getPreferences(Context.MODE_PRIVATE)
                    .getBoolean(getClass().getName() + "listView", true);
        }
        return true;
    }

    /**
     * The adapter is the results observer, so this does nothing unless setupRecyclerView has
     * already run. onActivityCreated relies on that order.
     */
    private void observeViewModel() {
        if (viewModel == null || adapter == null) {
            return;
        }
        viewModel.getResults().observe(getViewLifecycleOwner(), adapter);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::showProgress);
        viewModel.getSearchQuery().observe(getViewLifecycleOwner(), this::setSearchTitle);
    }

    /**
     * Only the new text matters: suggestions are refiltered from the whole history on each change.
     */
    private void onQueryChanged(String oldQuery, String newQuery) {
        mFloatingSearchView.swapSuggestions(filterFolderItems(newQuery));
    }

    /**
     * The swipe indicator is stopped at once; any progress of the reload appears only through the
     * loading observer that drives showProgress.
     */
    private void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.refreshFolder(true);
    }

    /**
     * Reports the folder currently open in the view model, not a tapped row, then closes the
     * dialog. A target that does not implement OnSelectListener gets a ClassCastException instead.
     */
    private void onSelectClick(View view) {
        Fragment target = getTargetFragment();
        if (!(target instanceof OnSelectListener)) {
            throw new ClassCastException(target.toString() + " must implements OnSelectListener");
        }
        ((OnSelectListener) target).onFolderSelected(viewModel.getCurrentFolder().getValue(), requestCode);
        dismiss();
    }

    /**
     * Uses the same rule as setupRecyclerView (three columns in grid mode) and needs the adapter
     * to exist already.
     */
    private void refreshLayoutManager() {
        LinearLayoutManager newLayoutManager;
        if (isListView()) {
            newLayoutManager = new LinearLayoutManager(getContext());
        }
        else {
            newLayoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(newLayoutManager);
        // The range covers every entry, since getItemCount() returns the item count. View types from getItemViewType()
        // depend on the list/grid setting, so existing rows must not keep their old layouts.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * apply() writes to disk later, but the in-memory preferences change at once, so the
     * isListView calls right after it in changeStructure already see the new value.
     */
    private void setListView(boolean listView) {
        if (getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(getClass().getName() + "listView", listView)
                    .apply();
        }
    }

    /**
     * A null query from the view model clears the search bar; any other value becomes the bar
     * title.
     */
    private void setSearchTitle(String title) {
        if (title == null) {
            mFloatingSearchView.clearQuery();
        }
        else {
            mFloatingSearchView.setSearchBarTitle(title);
        }
    }

    /**
     * Does nothing if the views are not bound yet.
     */
    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager;
        if (isListView()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Focusing the bar shows the whole search history and typing filters it. Tapping a suggestion
     * only puts its text in the bar; a full search starts only on the search action.
     */
    private void setupSearch() {
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion suggestion) {
                String title = suggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(title);
            }

            @Override
            public void onSearchAction(String query) {
                if (viewModel == null) {
                    return;
                }
                viewModel.startFullSearch(query);
            }
        });
        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {

            @Override
            public void onFocus() {
                List<TextOption> items = buildFolderItems();
                mFloatingSearchView.swapSuggestions(items);
            }

            @Override
            public void onFocusCleared() {
            }
        });
        mFloatingSearchView.setOnQueryChangeListener(this::onQueryChanged);
    }

    /**
     * Spinner positions follow the order of getSortOptions(), so getSortIndex() and the position
     * handed to selectSort both index that list: position 1 is the second option.
     */
    private void setupSortSpinner() {
        if (viewModel == null || mSortSpinner == null) {
            return;
        }
        List<String> orders = new ArrayList<>();
        for (ItemType type: viewModel.getSortOptions()) {
            orders.add(type.dispName);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                mSortSpinner.getContext(), android.R.layout.simple_spinner_item, orders);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSortSpinner.setAdapter(arrayAdapter);
        mSortSpinner.setSelection(viewModel.getSortIndex());
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (viewModel != null) {
                    viewModel.selectSort(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showProgress(Boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called with the direction returned by toggleSortOrder or isAscending.
     */
    private void updateSortIcon(boolean ascending) {
        mSortBtn.setImageResource(ascending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
    }

    private void updateStructureIcon() {
        if (isListView()) {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_on);
        }
        else {
            mStructureBtn.setImageResource(R.drawable.ic_structure_grid_off);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestCode = getArguments().getInt("RequestCode", -1);
        }
    }

    /**
     * Only view-level setup happens here; everything that needs the view model waits for
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_folder, container, false);
        ButterKnife.bind(this, view);
        updateStructureIcon();
        setupSearch();
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        mSelectFolderFab.setOnClickListener(this::onSelectClick);
        return view;
    }

    /**
     * Makes this fragment the dialog's key listener so onKey sees the Back key; the dialog exists
     * by the time onResume runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(this);
    }

    /**
     * Tapping the progress bar cancels the current load in the view model.
     */
    @OnClick(R.id.progress_loading)
    public void cancel() {
        viewModel.cancelLoading();
    }

    @OnClick(R.id.btn_sort)
    public void changeSortDirection() {
        if (viewModel == null) {
            return;
        }
        updateSortIcon(viewModel.toggleSortOrder());
    }

    /**
     * The preference is flipped first, so updateStructureIcon, refreshLayoutManager and
     * getItemViewType all read the new mode.
     */
    @OnClick(R.id.btn_structure)
    public void changeStructure(ImageButton button) {
        setListView(!isListView());
        updateStructureIcon();
        refreshLayoutManager();
    }

    /**
     * The new folder is created inside the folder currently open in the view model.
     */
    @OnClick(R.id.btn_create_folder)
    public void createNewFolder(ImageButton button) {
        CreateFolderDialog.show(this, viewModel.getCurrentFolder().getValue());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {

            updateStructureIcon();
            refreshLayoutManager();
        }
    }

    /**
     * requestWindowFeature has to be called before the dialog's content is set, so it is done
     * here, before the view is attached.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Back is acted on at ACTION_DOWN only, so the matching ACTION_UP falls through. The view
     * model's result decides whether the key is consumed here (true) or passed to the dialog's
     * default handling (false).
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (viewModel == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return viewModel.handleBackPressed();
        }
        return false;
    }

    /**
     * setupRecyclerView runs first because observeViewModel returns without observing while the
     * adapter is null. The folder is loaded only on a fresh start; after a restore, the retained
     * view model is not asked to reload.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(BrowserViewModel.class);
        observeViewModel();
        setupSortSpinner();

        if (savedInstanceState == null) {
            viewModel.refreshFolder(true);
        }

        updateSortIcon(viewModel.isAscending());
    }

    /**
     * The target fragment implements this to receive the chosen folder together with the request
     * code it gave newInstance.
     */
    public interface OnSelectListener {

        void onFolderSelected(Folder2 folder, int requestCode);
    }

    class ChangeOrderItemHolder extends BaseItemHolder {

        private Request changeOrderItem;

        ChangeOrderItemHolder(View view) {
            super(view);
        }

        /**
         * Each bind also passes the row to addSelectionFrom, so every rebind of the same entry
         * calls it again.
         */
        @Override
        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);
            this.changeOrderItem = (Request) entry;

            EcoRow row = viewModel.fileCache.rowForRequest(this.changeOrderItem);
            row.bindView(itemView);
            viewModel.addSelectionFrom(row);

            setLinkIcon(this.changeOrderItem.extraFlag);
        }

        @Override
        protected void onItemClick() {

        }
    }

    class FileHolder extends BaseItemHolder {

        public FileHolder(View view) {
            super(view);
        }

        @Override
        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);
            FileInfo fileInfo = (FileInfo) entry;
            viewModel.fileCache.rowForFile(fileInfo).bindView(itemView);

            setLinkIcon(fileInfo.isFrozen);
        }

        @Override
        protected void onItemClick() {
        }
    }

    /**
     * Only folder rows react to taps: opening a folder replaces the results, and the select button
     * then reports that folder.
     */
    class FolderHolder extends BaseItemHolder {

        private Folder2 folder;

        public FolderHolder(View view) {
            super(view);
        }

        @Override
        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);
            this.folder = (Folder2) entry;
            viewModel.fileCache.rowForFolder(folder).bindView(itemView);
        }

        @Override
        protected void onItemClick() {
            if (folder != null && viewModel != null) {
                viewModel.openFolder(folder);
            }
        }
    }

    class ItemHolder extends BaseItemHolder {

        private ItemRevision item;

        ItemHolder(View view) {
            super(view);
        }

        @Override
        public void bind(BrowserEntry entry, int position) {
            super.bind(entry, position);
            this.item = (ItemRevision) entry;

            viewModel.fileCache.rowForItem(this.item).bindView(itemView);

            setLinkIcon(this.item.active);
        }

        @Override
        protected void onItemClick() {
        }
    }

    /**
     * Serves both as the RecyclerView adapter and as the observer of the view model's results;
     * each emission replaces the whole list.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseItemHolder>
            implements Observer<List<BrowserEntry>> {

        private final List<BrowserEntry> items = new ArrayList<>();

        /**
         * With 20 items, binding position 19 calls refresh(). This happens on every bind of that
         * row, including the rebinds that refreshLayoutManager triggers.
         */
        @Override
        public void onBindViewHolder(SelectFolderDialogFragment.BaseItemHolder holder, int position) {
            holder.bind(items.get(position), position);
            // Reaching the last entry asks the view model for more
            if (position == items.size() - 1) {
                viewModel.refresh();
            }
        }

        /**
         * The old entries are cleared first, so a null emission leaves zero items. Null and empty
         * lists both show the empty-folder layout in place of the list.
         */
        @Override
        public void onChanged(List<BrowserEntry> newItems) {
            items.clear();
            if (newItems != null) {
                if (newItems.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyFolderLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyFolderLayout.setVisibility(View.GONE);
                }
                items.addAll(newItems);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyFolderLayout.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        @Override
        public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // View types come in list/grid pairs: folder 0/2, file 1/3, item 4/6, change order
            // 5/7. They must match getItemViewType(). Any other value throws.
            switch (viewType) {
                case 0:
                    return new FolderHolder(inflater.inflate(R.layout.list_item_folder, parent, false));

                case 1:
                    return new FileHolder(inflater.inflate(R.layout.list_item_file, parent, false));

                case 2:
                    return new FolderHolder(inflater.inflate(R.layout.list_item_folder_grid, parent, false));

                case 3:
                    return new FileHolder(inflater.inflate(R.layout.list_item_file_grid, parent, false));

                case 4:
                    return new ItemHolder(inflater.inflate(R.layout.list_item_item, parent, false));

                case 5:
                    return new ChangeOrderItemHolder(
                            inflater.inflate(R.layout.list_item_change_order, parent, false));

                case 6:
                    return new ItemHolder(inflater.inflate(R.layout.list_item_item_grid, parent, false));

                case 7:
                    return new ChangeOrderItemHolder(
                            inflater.inflate(R.layout.list_item_change_order_grid, parent, false));

                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Reads the stored mode on each call, so switching modes needs the rows rebound. For
         * example, a FileInfo is type 1 in list mode and 3 in grid mode.
         */
        @Override
        public int getItemViewType(int position) {
            BrowserEntry item = items.get(position);
            if (item instanceof FileInfo) {
                return isListView() ? 1 : 3;
            }
            else if (item instanceof Folder2) {
                return isListView() ? 0 : 2;
            }
            else if (item instanceof ItemRevision) {
                return isListView() ? 4 : 6;
            }
            else if (item instanceof Request) {
                return isListView() ? 5 : 7;
            }
            else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * The whole row is the click target and forwards to onItemClick. setLinkIcon uses INVISIBLE
     * rather than GONE, so the icon's space stays in the layout.
     */
    abstract class BaseItemHolder extends RecyclerView.ViewHolder {

        public BaseItemHolder(View view) {
            super(view);
            view.setOnClickListener(this::onViewClicked);
        }

        private void onViewClicked(View view) {
            this.onItemClick();
        }

        public void bind(BrowserEntry entry, int position) {
            View divider = itemView.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }

        protected abstract void onItemClick();

        protected void setLinkIcon(boolean visible) {
            ImageView imageView = itemView.findViewById(R.id.link_icon);
            if (imageView != null) {
                imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
