/*
 * Feeds a RecyclerView with browser entries, either as LiveData updates or through setItems, and
 * can keep only the entries the view model reports as selected. The entry's runtime class and the
 * fragment's list or grid mode together choose one of eight view types. Each view type maps to a
 * folder, file, item or change-order holder with a matching layout. Every update switches the
 * fragment between its list and its empty-folder layout. Binding the last row asks the view model
 * to refresh, and recycled holders are reset.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import app.browser.BrowserEntry;

import java.util.ArrayList;
import java.util.List;

class BrowserAdapter extends RecyclerView.Adapter<BaseItemViewHolder> implements Observer<List<BrowserEntry>> {

    private BrowserFragment fragment;
    private BrowserViewModel viewModel;
    /**
     * Local copy that is rebuilt on every change; positions in onBindViewHolder and
     * getItemViewType index into it.
     */
    private final List<BrowserEntry> items = new ArrayList<>();
    private final String fragmentTag;
    /**
     * When true, onChanged keeps only entries whose id viewModel.isSelected accepts; setItems sets
     * it before rebuilding.
     */
    private boolean filterEnabled = false;

    public BrowserAdapter(BrowserFragment fragment, BrowserViewModel viewModel, String fragmentTag) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.fragmentTag = fragmentTag;
    }

    public void setItems(List<BrowserEntry> baseItems, boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        // `&&` binds tighter than `||`, so the rebuild is skipped only when the incoming list is
        // null or empty and the current list is already empty. For example, with 3 current items
        // and an empty update, onChanged still runs, clears the list and shows the empty layout.
        if (baseItems != null && baseItems.size() > 0 || items.size() > 0)
            onChanged(baseItems);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
        // Runs each time the final row is bound, for example position 19 of 20 items, including
        // when it is rebound after scrolling back.
        if(position == (items.size() - 1)) {
            viewModel.refresh();
        }
    }

    @Override
    public void onChanged(List<BrowserEntry> entries) {
        // Cleared before filtering, so a null entries list leaves the adapter empty and shows the
        // empty-folder layout.
        items.clear();

        if (entries != null) {
            if (filterEnabled) {
                for (BrowserEntry item : entries) {
                    if (viewModel.isSelected(item.getId())) {
                        items.add(item);
                    }
                }
            }
            else {
                items.addAll(entries);
            }
        }

        if (items.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mEmptyFolderLayout.setVisibility(View.VISIBLE);
        }
        else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mEmptyFolderLayout.setVisibility(View.GONE);
        }
        // No diff is computed, so every row is rebound, which also re-triggers the last-row
        // refresh.
        notifyDataSetChanged();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());

        // The numbers come from getItemViewType: even values below 4 are list layouts and odd
        // values below 4 are grid layouts; 4 and 5 are list layouts and 6 and 7 are grid layouts.
        // Any other value throws.
        switch (viewType) {
            case 0:
                return new FolderViewHolder(inflater.inflate(R.layout.list_item_folder, parent, false), viewModel);

            case 1:
                return new FileViewHolder(inflater.inflate(R.layout.list_item_file, parent, false), viewModel, fragmentTag);

            case 2:
                return new FolderViewHolder(inflater.inflate(R.layout.list_item_folder_grid, parent, false), viewModel);

            case 3:
                return new FileViewHolder(inflater.inflate(R.layout.list_item_file_grid, parent, false), viewModel, fragmentTag);

            case 4:
                return new ItemViewHolder(inflater.inflate(R.layout.list_item_item, parent, false), viewModel);

            case 5:
                return new ChangeOrderViewHolder(inflater.inflate(R.layout.list_item_change_order, parent, false), viewModel);

            case 6:
                return new ItemViewHolder(inflater.inflate(R.layout.list_item_item_grid, parent, false), viewModel);

            case 7:
                return new ChangeOrderViewHolder(inflater.inflate(R.layout.list_item_change_order_grid, parent, false), viewModel);

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onViewRecycled(BaseItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder drop per-item state, such as row listeners, before it is bound to
        // another entry.
        holder.reset();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types match the layouts created in onCreateViewHolder
    @Override
    public int getItemViewType(int position) {
        BrowserEntry entry = items.get(position);

        // For example, a Folder2 in grid mode returns 2, which onCreateViewHolder turns into a
        // FolderViewHolder with list_item_folder_grid.
        if (entry instanceof FileInfo) {
            if (fragment.isListMode()) {
                return 1;
            }
            else {
                return 3;
            }
        }

        if (entry instanceof Folder2) {
            if (fragment.isListMode()) {
                return 0;
            }
            else {
                return 2;
            }
        }

        if (entry instanceof ItemRevision) {
            if (fragment.isListMode()) {
                return 4;
            }
            else {
                return 6;
            }
        }

        if (entry instanceof Request) {
            if (fragment.isListMode()) {
                return 5;
            }
            else {
                return 7;
            }
        }

        // Any other entry class throws, so a new entry type needs a value here and a matching case
        // in onCreateViewHolder.
        throw new IllegalArgumentException();
    }
}
