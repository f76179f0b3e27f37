/*
 * Holds one row of the item structure tree and routes its two click targets. Tapping the row body
 * logs an open of the bound revision through Analytics. Tapping the expander expands or collapses
 * the bound node, which inserts or removes child rows in the adapter, and then the expander icon
 * is refreshed. The holder stores the node it was last bound to.
 */
package com.evrinex.vaultmobile.ui.item_info.structure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;

class ItemStructureHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.btn_expander)
    ImageButton mExpander;
    @BindView(R.id.item_view_group)
    ViewGroup mItemViewGroup;

    /**
     * The node this view will render.
     */
    private ItemStructureNode node;

    ItemStructureHolder(View itemView) {
        super(itemView);

        // Fills mExpander and mItemViewGroup through the generated binding before the listeners
        // below use them.
        ButterKnife.bind(this, itemView);

        mItemViewGroup.setOnClickListener(this::onItemClick);
        mExpander.setOnClickListener(this::onExpanderClick);
    }

    private void onItemClick(View view) {

        openItem();
    }

    private void onExpanderClick(View view) {

        toggleExpanded();
    }

    public void bind(ItemStructureNode node) {

        // Let the node construct the visuals.
        node.bind(itemView);

        // Storing the node lets the click handlers act on whichever node the row currently shows.
        this.node = node;
    }

    void openItem() {

        // Clicks that arrive before any bind are ignored.
        if (node == null) {
            return;
        }

        Analytics.getInstance().logOpen(node.item, "ItemInfoFragment");
    }

    /**
     * Toggles the expand/collapse state of the bound node.
     */
    void toggleExpanded() {

        // Expanding or collapsing changes only the rows below this one; this row's own view is not
        // rebound.
        if (node.expanded) {
            node.collapse();
        } else {
            node.expand();
        }

        // The icon is set here because expand and collapse notify only inserted or removed rows,
        // not this one.
        mExpander.setImageResource(node.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }
}
