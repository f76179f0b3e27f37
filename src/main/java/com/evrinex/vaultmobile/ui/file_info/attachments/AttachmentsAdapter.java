/*
 * Keeps the attachment list shown by FileAttachmentsFragment. As an Observer it receives each new
 * list from the view model and copies it into its own items. It then switches between the list and
 * the empty-state layout and redraws every row. Rows are inflated from list_item_file_attachment
 * and filled by AttachmentHolder.
 */
package com.evrinex.vaultmobile.ui.file_info.attachments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.FileInfo;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import java.util.ArrayList;
import java.util.List;

class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentHolder> implements Observer<List<FileInfo>> {
    /**
     * This is the adapter's own list, so structural changes to the observed list reach the rows
     * only through the next onChanged.
     */
    private final List<FileInfo> items = new ArrayList<>();
    private FileInfoViewModel viewModel;
    private FileAttachmentsFragment fragment;

    public AttachmentsAdapter(FileAttachmentsFragment fragment, FileInfoViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        FileInfo fileInfo = items.get(position);
        holder.bind(fileInfo);
    }

    @Override
    public void onChanged(List<FileInfo> itemList) {
        items.clear();
        // A null list is treated like an empty one and shows the no-attachments layout.
        if (itemList != null) {
            items.addAll(itemList);
        }

        if(items.isEmpty()){
            // This reads the fragment's bound views directly, so it is valid only while the
            // fragment's view exists. The fragment observes with its view lifecycle owner to keep
            // it that way.
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoAttachesLayout.setVisibility(View.VISIBLE);
        }
        else{
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoAttachesLayout.setVisibility(View.GONE);
        }

        // This is a full refresh because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.list_item_file_attachment;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AttachmentHolder(view, this.viewModel);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
