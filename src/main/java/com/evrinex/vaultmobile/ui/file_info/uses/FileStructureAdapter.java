/*
 * Turns the relation list published by the view model into a flat list of indented tree rows for a
 * RecyclerView. Each update rebuilds the top level from relations whose parent is the file being
 * viewed. Deeper rows are added and removed later by the nodes themselves, which edit the shared
 * nodes list and send the matching notify calls through this adapter. It also switches the owning
 * fragment between the list and its empty-state layout.
 */
package com.evrinex.vaultmobile.ui.file_info.uses;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import app.docmodel.FileInfo;
import app.docmodel.FileRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter to display the file structure of a file.
 */
class FileStructureAdapter extends RecyclerView.Adapter<FileStructureHolder>
        implements Observer<List<FileRelation>> {
    /**
     * Rows in display order. Nodes insert and remove their children here directly, so its indexes
     * must match the positions last reported to RecyclerView.
     */
    public final List<FileStructureNode> nodes = new ArrayList<>();

    private FileStructureFragment fragment;
    private FileInfoViewModel viewModel;

    public FileStructureAdapter(FileStructureFragment fragment, FileInfoViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(FileStructureHolder holder, int position) {
        holder.bindNode(nodes.get(position));
    }

    @Override
    public void onChanged(List<FileRelation> dependencies) {
        // Clearing drops any expanded child rows as well, and the new nodes start collapsed, so
        // every update resets the tree.
        nodes.clear();

        /* Collect the root dependencies of the current file. */
        FileInfo currentFile = viewModel.getCurrentFile();
        for (FileRelation dependency : dependencies) {
            // Every relation whose parent id equals the current file's id becomes a level-0 row,
            // including a repeated relation.
            if (dependency.parentFile.fileId.equals(currentFile.fileId)) {
                // Add root dependency; its children are loaded when it is bound.
                FileStructureNode node = new FileStructureNode(dependency, 0, dependencies, this);
                nodes.add(node);
            }
        } /* for (FileRelation dependency : dependencies) */

        // This writes to the fragment's bound views, so it relies on the observer being tied to
        // the view lifecycle.
        if (nodes.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoDependsLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoDependsLayout.setVisibility(View.GONE);
        }

        notifyDataSetChanged();
    }

    @Override
    public FileStructureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileStructureHolder(parent, viewModel);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
