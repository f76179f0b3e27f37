/*
 * Keeps the attachment rows of the item screen in step with a live list of FileInfo objects. The
 * adapter is itself the LiveData Observer, so each onChanged call replaces the whole list, picks
 * between the list and the fragment's "no attachments" layout, and redraws every row. Rows are
 * ItemAttachmentViewHolder instances that share the adapter's ViewModel. Each row is bound with
 * its position so that the first row can hide its divider.
 */
package com.evrinex.vaultmobile.ui.item_info.attachments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import app.docmodel.FileInfo;

import java.util.ArrayList;
import java.util.List;

class ItemAttachmentsAdapter extends RecyclerView.Adapter<ItemAttachmentViewHolder> implements Observer<List<FileInfo>> {

    /**
     * Held so that onChanged can switch the visibility of the fragment's bound views.
     */
    private ItemAttachmentsFragment fragment;


    /**
     * The ViewModel of the parent fragment.
     */
    private ItemInfoViewModel viewModel;

    /**
     * Attachments to be rendered by this adapter.
     */
    private final List<FileInfo> items = new ArrayList<>();

    public ItemAttachmentsAdapter(@NonNull ItemAttachmentsFragment fragment, @NonNull ItemInfoViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAttachmentViewHolder holder, int position) {
        // The position is passed through because the holder hides the divider at position 0 and
        // shows it everywhere else.
        holder.bind(items.get(position), position);
    }

    @Override
    public void onChanged(List<FileInfo> list) {

        // Clearing first makes each update a replacement rather than an append: with 3 old items
        // and a new list of 2, items ends with 2.
        items.clear();

        if (list.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoAttachesLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoAttachesLayout.setVisibility(View.GONE);
        }
        // The list is copied into the adapter's own list, so later edits to the caller's list are
        // not seen until the next onChanged.
        items.addAll(list);
        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false);
        return new ItemAttachmentViewHolder(itemView, viewModel);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
