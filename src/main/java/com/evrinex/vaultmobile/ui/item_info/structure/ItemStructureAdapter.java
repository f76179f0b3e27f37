/*
 * Turns the ItemCollection observed from the ViewModel into an expandable tree of rows for the
 * current item. On each change it keeps the BOM lines whose parent is the current item as level-0
 * nodes. Each node builds its whole subtree at once, but only the roots go into the flat nodes
 * list. That list is package-private because ItemStructureNode.expand and collapse insert and
 * remove children in it directly. Those methods notify the adapter row by row.
 */
package com.evrinex.vaultmobile.ui.item_info.structure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import app.docmodel.BomLine;
import app.docmodel.ItemCollection;
import app.docmodel.ItemRevision;

import java.util.ArrayList;
import java.util.List;

/**
 * Organizes {@link ItemRevision} objects by their relationships, represented by {@link BomLine}
 * objects. Used by {@link ItemStructureFragment}.
 */
class ItemStructureAdapter extends RecyclerView.Adapter<ItemStructureHolder> implements Observer<ItemCollection> {

    /**
     * Held so onChanged can choose between the tree and the "no dependencies" layout.
     */
    private ItemStructureFragment fragment;

    /**
     * The ViewModel of the parent fragment.
     */
    private ItemInfoViewModel viewModel;

    /**
     * All the nodes to be rendered by this adapter.
     */
    final List<ItemStructureNode> nodes = new ArrayList<>();

    public ItemStructureAdapter(@NonNull ItemStructureFragment fragment, @NonNull ItemInfoViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemStructureHolder holder, int position) {
        // All rendering is delegated to the node, which knows its level, its expansion state and
        // its BOM data.
        holder.bind(nodes.get(position));
    }

    @Override
    public void onChanged(ItemCollection itemCollection) {

        // Any expanded children from the previous collection are dropped too, so each update
        // starts fully collapsed.
        nodes.clear();

        // This runs before the loop reads revisionsById.
        itemCollection.indexRevisions();

        // Get this fragment's item, or exit if there isn't one.
        final ItemRevision item = viewModel.getItem();
        // With no current item the list is left empty, and the visibility of the views is not
        // changed.
        if (item == null) {
            notifyDataSetChanged();
            return;
        }

        // Generate a tree structure for the nodes.
        for (BomLine bomLine : itemCollection.bomLines) {
            // Only direct children of the current item become roots. For item A with lines A→B,
            // C→D and A→E, the roots are B and E, and D is skipped.
            if (!bomLine.parentItemId.equals(item.itemId)) continue;

            final ItemRevision childItem = itemCollection.revisionsById.get(bomLine.childItemId);
            // A BOM line whose child revision is not in the collection produces no row.
            if (childItem == null) continue;

            // Roots sit at level 0, which gives them no indentation.
            final ItemStructureNode node = new ItemStructureNode(bomLine, childItem, 0, this, viewModel);
            // The full subtree is built here, but its nodes join the list only when a parent is
            // expanded.
            node.addChildren(itemCollection);
            nodes.add(node);
        }

        // An empty result can also mean that every matching line pointed to a missing revision.
        if (nodes.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoDependsLayout.setVisibility(View.VISIBLE);
        } else{
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoDependsLayout.setVisibility(View.GONE);
        }

        // A full refresh is used because the whole list was rebuilt.
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ItemStructureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_item_structure, parent, false);
        // The holder binds its own subviews, so it needs only the inflated row.
        return new ItemStructureHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
