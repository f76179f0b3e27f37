/*
 * Feeds one horizontal attachment row: the chosen entries, followed by a single trailing Integer
 * that renders as the add cell. The list always ends with that Integer, both after the constructor
 * and after each setItems call, so even an empty row offers the add cell. getItemViewType maps
 * each entry to a holder type, and onCreateViewHolder builds that holder.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserEntry;

import java.util.ArrayList;
import java.util.List;

class AttachmentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Mixed list holding the entries from the view model plus the row kind as a final Integer
     * marker.
     */
    private final List<Object> items = new ArrayList<>();
    private NewChangeOrderFragment fragment;
    private NewEcoViewModel viewModel;
    /**
     * Row kind (0 files, 1 items, 2 attachments), stored as the add-cell marker and handed to
     * attached holders so they choose the right remove call.
     */
    private final int viewType;

    public AttachmentAdapter(NewChangeOrderFragment fragment, NewEcoViewModel viewModel, int viewType) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.viewType = viewType;
        items.add(this.viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new AddItemViewHolder(parent, fragment);
            case 1:
                // The holder type here is 0 or 1 from getItemViewType, not the row kind; the row
                // kind is passed separately as this.viewType.
                return new AttachedItemViewHolder(parent, viewModel, this.viewType);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Null or empty input leaves only the marker: setItems(null) gives one add cell, and a list of
     * two files gives three cells.
     */
    public void setItems(List objects) {
        items.clear();
        if (objects != null && !objects.isEmpty()) {
            items.addAll(objects);
        }
        items.add(viewType);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        // Any entry that is neither an Integer nor a BrowserEntry makes this throw
        // IllegalStateException.
        if (obj instanceof Integer) {
            return 0;
        } else if (obj instanceof BrowserEntry) {
            return 1;
        }
        throw new IllegalStateException();
    }
}
