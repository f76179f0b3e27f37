/*
 * Dialog that lets the user pick an item from the item list and hands the choice to a listener,
 * together with the request code the dialog was opened with. show creates the dialog and stores
 * the request code in its arguments; onAttach finds the listener in the target fragment or the
 * host context; onCreateView binds the views and search bar; onActivityCreated then builds the
 * adapter, fetches the activity-scoped ItemListViewModel and observes its items, loading flag and
 * search text. Search, sorting, list/grid switching, pull-to-refresh and the back key all forward
 * to the view model, and a tapped row reports its item and closes the dialog.
 */
package com.evrinex.vaultmobile.ui.items;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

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
import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.docmodel.ItemRevision;
import app.docmodel.ItemType;

import java.util.ArrayList;
import java.util.List;

import app.ui.TextOption;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SelectItemDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener
{
    /**
     * These fields are filled by ButterKnife.bind in onCreateView, so they cannot be used before
     * that call.
     */
    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;
    @BindView(R.id.layout_noItems)
    LinearLayout mNoItemsLayout;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.items_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_sort)
    ImageButton mSortBtn;
    @BindView(R.id.spinner_sort)
    Spinner mSortSpinner;
    @BindView(R.id.btn_structure)
    ImageButton mStructureBtn;
    @BindView(R.id.swipeRefresh_items)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Read from the arguments in onCreate; it stays 0 when there are no arguments and becomes -1
     * when the arguments lack the key.
     */
    private int requestCode;
    /**
     * Set in onAttach; a row tap reports to it and then dismisses the dialog.
     */
    private OnSelectListener selectListener;
    private SelectItemAdapter adapter;

    private ItemListViewModel viewModel;

    /**
     * Implemented by the target fragment or the host context to receive the picked item along with
     * the request code given to show.
     */
    public interface OnSelectListener
    {
        void onSelected(ItemRevision item, int requestCode);
    }

    /**
     * Turns each search history entry into a suggestion for when the search bar gains focus; the
     * list is empty while the view model is not yet set.
     */
    private List<TextOption> getSearchSuggestions()
    {
        List<TextOption> suggestions = new ArrayList<>();

        if (viewModel != null)
        {
            for (String str : viewModel.getSearchHistory())
            {
                suggestions.add(new TextOption(str));
            }
        }

        return suggestions;
    }

    /**
     * Case-sensitive substring match against the history: the query "ab" keeps "tabs" but not
     * "Abc", and an empty query keeps every entry.
     */
    private List<TextOption> getFilteredSuggestions(String query)
    {
        List<TextOption> suggestions = new ArrayList<>();

        if (viewModel != null)
        {
            for (String str : viewModel.getSearchHistory())
            {
                if (str.contains(query))
                {
                    suggestions.add(new TextOption(str));
                }
            }
        }

        return suggestions;
    }

    /**
     * INVISIBLE rather than GONE keeps the progress bar's space in the layout, so nothing shifts
     * when loading starts or stops.
     */
    private void setLoading(Boolean value)
    {
        mProgressBar.setVisibility(value ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * A null search text clears the query; any other text is shown as the bar title rather than
     * typed into the query field.
     */
    private void updateSearchTitle(String text)
    {
        if (text == null)
        {
            mFloatingSearchView.clearQuery();
        }
        else
        {
            mFloatingSearchView.setSearchBarTitle(text);
        }
    }

    /**
     * Stops the pull-to-refresh spinner at once and asks the view model to clear its search.
     */
    private void reloadItems()
    {
        mSwipeRefreshLayout.setRefreshing(false);
        viewModel.clearSearch();
    }

    private void onQueryChanged(String oldQuery, String newQuery)
    {
        mFloatingSearchView.swapSuggestions(getFilteredSuggestions(newQuery));
    }

    /**
     * Needs both the view model and the adapter, so it must run after setupRecyclerView and the
     * view model lookup in onActivityCreated. The observers are tied to the view lifecycle, so
     * they stop when the dialog's view is destroyed.
     */
    private void observeViewModel()
    {
        if (viewModel != null && adapter != null)
        {
            viewModel.getItems().observe(this.getViewLifecycleOwner(), adapter);
            viewModel.getLoading().observe(this.getViewLifecycleOwner(), this::setLoading);
            viewModel.getSearchText().observe(this.getViewLifecycleOwner(), this::updateSearchTitle);
        }
    }

    private void setSortDirectionIcon(boolean descending)
    {
        mSortBtn.setImageResource(descending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
    }

    private void updateStructureIcon()
    {
        mStructureBtn.setImageResource(isListView() ? R.drawable.ic_structure_grid_on : R.drawable.ic_structure_grid_off);
    }

    /**
     * Returns early if the views are not bound yet. Grid mode uses three columns, and
     * GridLayoutManager extends LinearLayoutManager, so one variable can hold either manager.
     */
    private void setupRecyclerView()
    {
        if (mRecyclerView == null)
        {
            return;
        }

        // Set the layout manager depending on whether or not the grid mode is on.
        LinearLayoutManager layoutManager = isListView() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new SelectItemAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSearchView()
    {
        // Picking a suggestion only fills the title; a search runs when the user submits, through
        // onSearchAction.
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener()
        {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion)
            {
                String text = searchSuggestion.getBody();
                mFloatingSearchView.setSearchBarTitle(text);
            }

            @Override
            public void onSearchAction(String query)
            {
                if (viewModel == null)
                {
                    return;
                }

                viewModel.searchByText(query);
            }
        });

        // On focus the whole history is offered, and typing then narrows it through
        // onQueryChanged.
        mFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener()
        {
            @Override
            public void onFocus()
            {
                mFloatingSearchView.swapSuggestions(getSearchSuggestions());
            }

            @Override
            public void onFocusCleared()
            {
            }
        });

        mFloatingSearchView.setOnQueryChangeListener((oldQuery, newQuery) ->
        {
            SelectItemDialogFragment.this.onQueryChanged(oldQuery, newQuery);
        });
    }

    /**
     * The spinner entries follow the order of getSortOptions, so the position passed to selectSort
     * is an index into that list. getSortIndex restores the current choice before the listener is
     * attached.
     */
    private void setupSortSpinner()
    {
        if (viewModel == null || mSortSpinner == null)
        {
            return;
        }

        List<String> options = new ArrayList<>();

        for (ItemType type : viewModel.getSortOptions())
        {
            options.add(type.dispName);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mSortSpinner.getContext(), android.R.layout.simple_spinner_item, options);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSortSpinner.setAdapter(arrayAdapter);
        mSortSpinner.setSelection(viewModel.getSortIndex());
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (viewModel != null)
                {
                    viewModel.selectSort(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    /**
     * The parent becomes the target fragment so that onAttach can find it as the listener. The
     * request code also goes into the arguments, which survive re-creation of the fragment.
     */
    public static void show(FragmentManager fm, Fragment parent, int requestCode)
    {
        SelectItemDialogFragment dialog = new SelectItemDialogFragment();

        if (parent != null)
        {
            dialog.setTargetFragment(parent, requestCode);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("RequestCode", requestCode);
        dialog.setArguments(bundle);

        dialog.show(fm, "SelectItemDialog");
    }

    /**
     * The key is the class name plus "listView", stored in the activity's private preferences. It
     * defaults to list mode, which is also the answer when no activity is attached.
     */
    private boolean isListView()
    {
        if (getActivity() != null)
        {
            return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(getClass().getName() + "listView", true);
        }

        return true;
    }

    /**
     * apply writes to disk in the background, but it updates the in-memory value at once, so
     * isListView sees the new mode immediately.
     */
    private void setListView(boolean setListView)
    {
        if (getActivity() != null)
        {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putBoolean(getClass().getName() + "listView", setListView).apply();
        }
    }

    /**
     * Replaces the layout manager and marks every row as changed so they are bound again; the
     * adapter's view type reads the same preference.
     */
    private void refreshLayoutManager()
    {
        // Set the layout manager depending on whether or not the grid mode is on.
        LinearLayoutManager layoutManager = isListView() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The target fragment takes precedence over the context, and attaching fails with
        // ClassCastException if neither implements the listener.
        Fragment fragment = this.getTargetFragment();
        if (fragment instanceof OnSelectListener)
        {
            selectListener = (OnSelectListener)fragment;
        }

        else if (context instanceof OnSelectListener)
        {
            selectListener = (OnSelectListener)context;
        }
        else
        {
            throw new ClassCastException(context.toString() + " must implement OnSelectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            requestCode = getArguments().getInt("RequestCode", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_select_item, container, false);
        // Binding must come before updateStructureIcon and setupSearchView, because both use the
        // bound views.
        ButterKnife.bind(this, view);

        updateStructureIcon();
        setupSearchView();

        mSwipeRefreshLayout.setOnRefreshListener(() -> SelectItemDialogFragment.this.reloadItems());

        return view;
    }

    @OnClick(R.id.progress_loading)
    public void cancel()
    {
        viewModel.cancelLoading();
    }

    @OnClick(R.id.btn_sort)
    public void changeSortDirection()
    {
        if (viewModel == null)
        {
            return;
        }

        // toggleSortOrder returns the new direction, and that value picks the icon.
        setSortDirectionIcon(viewModel.toggleSortOrder());
    }

    @OnClick(R.id.btn_structure)
    public void changeStructure(ImageButton imageButton)
    {
        // The preference is flipped first because both the icon and the layout manager read it.
        setListView(!isListView());
        updateStructureIcon();
        refreshLayoutManager();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Only when state is restored are the icon and the layout manager reapplied from the
        // stored preference.
        if (savedInstanceState != null)
        {
            updateStructureIcon();
            refreshLayoutManager();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so the title bar
        // is removed here while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only the key-down of Back is handled. When clearActiveSearch returns true the press is
        // consumed; when it returns false the dialog handles Back as usual.
        if (viewModel != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            return viewModel.clearActiveSearch();
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before observeViewModel runs, and the view model must exist
        // before the spinner is set up. The view model is scoped to the activity, so fragments of
        // that activity share the same instance.
        setupRecyclerView();
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(ItemListViewModel.class);
        observeViewModel();
        setupSortSpinner();

        // The search is reset on first creation only; after re-creation the existing search state
        // is kept.
        if (savedInstanceState == null)
        {
            viewModel.clearSearch();
        }

        setSortDirectionIcon(viewModel.isReversed());
    }

    /**
     * Works like ItemsAdapter but reads this dialog's own list/grid preference, and its holders
     * report taps to the listener.
     */
    private class SelectItemAdapter extends RecyclerView.Adapter<SelectItemViewHolder> implements Observer<List<ItemRevision>>
    {
        private final List<ItemRevision> items = new ArrayList<>();

        /**
         * View type 0 means list and 1 means grid; onCreateViewHolder inflates the matching
         * layout.
         */
        @Override
        public int getItemViewType(int position)
        {
            // Set the view type based on whether or not the grid mode is on.
            return isListView() ? 0 : 1;
        }

        /**
         * Binding the last position requests the next page. For example, with 20 items, binding
         * position 19 triggers loadNextPage.
         */
        @Override
        public void onBindViewHolder(SelectItemViewHolder holder, int position)
        {
            holder.bind(items.get(position), position);

            // If at the end of the list.
            if (position == items.size() - 1)
            {
                // Load the next page.
                viewModel.loadNextPage();
            }
        }

        /**
         * Replaces the whole list with a copy of the observed one and switches between the list
         * and the empty-state layout; notifyDataSetChanged then redraws every row.
         */
        @Override
        public void onChanged(List<ItemRevision> itemList)
        {
            items.clear();

            if (itemList.isEmpty())
            {
                mRecyclerView.setVisibility(View.GONE);
                mNoItemsLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoItemsLayout.setVisibility(View.GONE);
            }

            // Create a copy of the new items.
            items.addAll(itemList);
            notifyDataSetChanged();
        }

        @Override
        public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Used to inflate the layouts.
            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (viewType == 0)
            {
                View itemsView = inflater.inflate(R.layout.list_item_item, parent, false);
                return new SelectItemViewHolder(itemsView);
            }
            else if (viewType == 1)
            {
                View itemsView = inflater.inflate(R.layout.list_item_item_grid, parent, false);
                return new SelectItemViewHolder(itemsView);
            }

            return null;
        }

        // Gets the number of items in the list
        @Override
        public int getItemCount()
        {
            return items.size();
        }
    }

    /**
     * A non-static inner class, so it can reach the enclosing fragment's listener, request code,
     * view model and dialog.
     */
    class SelectItemViewHolder extends RecyclerView.ViewHolder
    {
        private ItemRevision item;

        public SelectItemViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener((View v) -> SelectItemViewHolder.this.onClick(v));
        }

        /**
         * Does nothing before a bind or without a listener, and the dialog closes only after the
         * listener has been told.
         */
        private void notifySelection()
        {
            if (item == null)
            {
                return;
            }

            if (selectListener != null)
            {
                selectListener.onSelected(item, requestCode);

                if (getDialog() != null)
                {
                    getDialog().dismiss();
                }
            }
        }

        private void onClick(View v)
        {
            notifySelection();
        }

        /**
         * Hides the divider at position 0 and lets the view model's paginator fill the view for
         * this item.
         */
        public void bind(ItemRevision item, int position)
        {
            View divider = itemView.findViewById(R.id.divider);

            if (divider != null)
            {
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            this.item = item;
            viewModel.paginator.forItem(item).bindTo(itemView);
        }
    }
}
