package com.evrinex.vaultmobile.ui.item_info.structure;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import app.docmodel.BomLine;
import app.docmodel.ItemCollection;
import app.docmodel.ItemRevision;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in the item structure tree. addChildren builds the full subtree once. Only visible rows
 * sit in adapter.nodes: a node's children are in that list exactly while expanded is true.
 */
class ItemStructureNode {

    /**
     * The BomLine of the item represented by this node.
     */
    final BomLine bomLine;

    /**
     * The ItemRevision represented by this node.
     */
    final ItemRevision item;

    /**
     * Child nodes.
     */
    final List<ItemStructureNode> children = new ArrayList<>();

    /**
     * Indicates whether or not the children of this node should be visible.
     */
    boolean expanded = false;

    /**
     * The level in the tree where this node sits. 0 is the top-most level.
     */
    final int level;

    /**
     * The adapter to which this node belongs.
     */
    private ItemStructureAdapter adapter;

    /**
     * The ViewModel of the grand parent fragment.
     */
    private ItemInfoViewModel viewModel;

    public ItemStructureNode(BomLine bomLine, ItemRevision item, int level, ItemStructureAdapter adapter, ItemInfoViewModel viewModel) {

        this.bomLine = bomLine;
        this.item = item;
        this.level = level;

        this.adapter = adapter;
        this.viewModel = viewModel;
    }

    /**
     * Collapses this node's children, then removes their entries from the adapter.
     */
    public void collapse() {

        // Leaves and already-collapsed nodes are no-ops, and their flag stays unchanged.
        if (!expanded) {
            return;
        }

        if (children.size() == 0) {
            return;
        }

        for (ItemStructureNode child : children) {

            // Collapse the child first so that its descendants leave the list before it does. The
            // index is looked up again each time because each removal shifts later rows.
            // Re-expanding therefore shows only direct children.
            child.collapse();

            // Remove the node from the adapter.
            final int index = adapter.nodes.indexOf(child);
            adapter.nodes.remove(index);
            adapter.notifyItemRemoved(index);
        }

        expanded = false;
    }

    /**
     * Adds this node's children to the adapter.
     */
    public void expand() {

        if (expanded) {
            return;
        }

        if (children.size() == 0) {
            return;
        }

        // Get the index of this node's entry.
        final int index = adapter.nodes.indexOf(this);

        // Add children in reverse order in order to preserve order.
        for (int i = children.size() - 1; i >= 0; i--) {
            // Each child is inserted right below this node, last child first. For example, at
            // index 4 with children A, B, C: C goes to 5, then B goes to 5, then A goes to 5,
            // ending as A, B, C at 5, 6 and 7.
            final ItemStructureNode child = children.get(i);
            adapter.nodes.add(index + 1, child);
            adapter.notifyItemInserted(index + 1);
        }

        expanded = true;
    }

    /**
     * Recursively builds the whole subtree, one level deeper per step. The BOM lines must not form
     * a parent/child cycle, or the recursion never ends.
     */
    void addChildren(@NonNull ItemCollection collection) {

        for (BomLine childLine : collection.bomLines) {

            // Only add BomLines with this node's revision as parent.
            if (!childLine.parentItemId.equals(item.itemId)) continue;

            final ItemRevision childItem = collection.revisionsById.get(childLine.childItemId);
            // A line whose child revision is absent from revisionsById is dropped together with
            // its whole subtree.
            if (childItem == null) continue;

            final ItemStructureNode childNode = new ItemStructureNode(childLine, childItem, level + 1, adapter, viewModel);

            childNode.addChildren(collection);

            children.add(childNode);
        }
    }

    /**
     * Renders a single entry in the item structure RecyclerView.
     *
     * @param itemView The view holder of this node.
     */
    public void bind(View itemView) {

        // Show the item's thumbnail.
        viewModel.repository.getItemThumbnail(item).into(itemView);

        // Hide or show the expand/collapse button.
        final ImageButton expander = itemView.findViewById(R.id.btn_expander);
        final View levelGap = itemView.findViewById(R.id.level_gap);

        // Both views are needed; a layout without them only gets the thumbnail and the badges.
        if (expander != null && levelGap != null) {
            expander.setImageResource(expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
            // INVISIBLE keeps the button's space, so leaf rows line up with rows that have an
            // expander.
            expander.setVisibility(children.size() > 0 ? View.VISIBLE : View.INVISIBLE);

            // Add space depending on the level in the tree.
            if (level > 0) {
                // The indent is 32 pixels per level, so level 2 gets a 64-pixel gap. Level 0 is
                // set explicitly to 0 because recycled rows keep old params.
                levelGap.setLayoutParams(new LinearLayout.LayoutParams(32 * level, 0));
            } else {
                levelGap.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }

        final TextView bomPositionView = itemView.findViewById(R.id.bom_position);
        if (bomPositionView != null) {
            // A null or empty position number gets a yellow badge with blank text; any other value
            // gets a gray badge showing the number.
            if (bomLine.positionNumber == null || bomLine.positionNumber.isEmpty()) {
                bomPositionView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.background_circle_yellow, null));
                bomPositionView.setText(" ");
            } else {
                bomPositionView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.background_circle_gray, null));
                bomPositionView.setText(bomLine.positionNumber);
            }
        }

        final TextView bomUnitView = itemView.findViewById(R.id.bom_unit);
        if (bomUnitView != null) {
            // For example, quantity 2 and units "Each" read "2 Each".
            bomUnitView.setText(bomLine.quantity + " " + item.units);
        }
    }
}
