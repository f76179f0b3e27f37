/*
 * Turns the view model's list of file relations into the flat, expandable list shown by
 * FileUsageFragment. Every relation whose child is the current file becomes a level 0 UsageNode.
 * Deeper levels are built lazily by the nodes when their rows are bound, and UsageNode adds or
 * removes rows in nodes while calling this adapter's notify methods. Each new list rebuilds the
 * roots and switches between the list and the not-used layout.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.FileInfo;
import app.docmodel.FileRelation;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import java.util.ArrayList;
import java.util.List;

class UsageAdapter extends RecyclerView.Adapter<FileUsageHolder> implements Observer<List<FileRelation>> {

    private FileInfoViewModel viewModel;
    private FileUsageFragment fragment;
    /**
     * This list is package-private because UsageNode edits it when expanding and collapsing. The
     * row at each adapter position is nodes.get(position).
     */
    final List<UsageNode> nodes = new ArrayList<>();

    public UsageAdapter(FileUsageFragment fragment, FileInfoViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(FileUsageHolder holder, int position) {
        UsageNode node = this.nodes.get(position);
        holder.bind(node);
    }

    @Override
    public void onChanged(List<FileRelation> links) {
        // Rebuilding drops every expanded node, so after a new list only the roots show, all
        // collapsed.
        this.nodes.clear();
        FileInfo currentFile = this.viewModel.getCurrentFile();

        for(FileRelation link : links) {
            if(link.childFile.fileId.equals(currentFile.fileId)) {
                // Each root keeps the whole relation list so its children can be searched there
                // later.
                UsageNode u = new UsageNode(link, 0, links, this);
                nodes.add(u);
            }
        }

        if(nodes.isEmpty()){
            // This touches the fragment's bound views, so it is valid only while the fragment's
            // view exists.
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNotUsedLayout.setVisibility(View.VISIBLE);
        }
        else{
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNotUsedLayout.setVisibility(View.GONE);
        }

        // This is a full refresh, because the new roots replace the old list wholesale.
        notifyDataSetChanged();
    }

    @Override
    public FileUsageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.list_item_file_structure;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FileUsageHolder(view, viewModel);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
