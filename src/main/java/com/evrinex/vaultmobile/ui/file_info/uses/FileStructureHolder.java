package com.evrinex.vaultmobile.ui.file_info.uses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import analytics.Analytics;

/**
 * ViewHolder for a FileStructureNode.
 */
class FileStructureHolder extends RecyclerView.ViewHolder {
    private FileInfoViewModel viewModel;

    private FileStructureNode node;

    @BindView(R.id.level_gap)
    View mLevelGap;

    @BindView(R.id.btn_expander)
    ImageButton mExpander;

    @BindView(R.id.file_icon_holder)
    View mIconLayout;

    @BindView(R.id.item_view_group)
    ViewGroup mItemViewGroup;

    FileStructureHolder(ViewGroup parent, FileInfoViewModel viewModel) {
        super(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_file_structure, parent, false));
        this.viewModel = viewModel;
        ButterKnife.bind(this, itemView);

        // Tapping the item only logs it; the expander and the icon both toggle the children.
        mItemViewGroup.setOnClickListener(this::onItemClick);
        mExpander.setOnClickListener(this::onExpanderClick);
        mIconLayout.setOnClickListener(this::onIconClick);
    }

    /**
     * Passes the child file of this node to Analytics.
     */
    private void logFileEvent() {
        // Node stays null until bindNode runs.
        if (node == null) {
            return;
        }

        Analytics.getInstance().onFileSelected(node.dependency.childFile, "FileInfoFragment");
    }

    /**
     * The item is clicked.
     */
    private void onItemClick(View view) {
        logFileEvent();
    }

    /**
     * The expander is clicked.
     */
    private void onExpanderClick(View view) {
        toggleChildren();
    }

    /**
     * The item icon is clicked.
     */
    private void onIconClick(View view) {
        toggleChildren();
    }

    /**
     * Handle click event by toggle the children.
     */
    private void toggleChildren() {
        // Requires bindNode to have set node first.
        if (node.expanded) {
            node.collapse();
        } else {
            node.expand();
        }

        /* Update expander button according to current state. */
        mExpander.setImageResource(
                node.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }

    /**
     * Display this data.
     */
    public void bindNode(FileStructureNode data) {
        // Children are loaded here, once per node, so the expander visibility below can rely on
        // children.
        node = data;

        /* Initialize node if it's not loaded */
        node.loadChildren();

        /* Bind the child file to the item view */
        viewModel.repository.presenterFor(node.dependency.childFile).bindTo(itemView);

        /* Setup expand/collapse button */
        mExpander.setImageResource(
                node.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without children
        // stay aligned.
        mExpander.setVisibility(data.children.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        /* Setup level offset */
        ViewGroup.LayoutParams layoutParams;
        if (data.level > 0) {
            // The indent is 32 pixels per level; level 2 gives a 64-pixel gap. Level 0 gets no
            // gap.
            layoutParams = new LinearLayout.LayoutParams(32 * data.level, 0);
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, 0);
        }
        mLevelGap.setLayoutParams(layoutParams);
    }
}
