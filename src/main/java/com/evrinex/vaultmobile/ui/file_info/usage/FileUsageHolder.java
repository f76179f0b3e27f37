/*
 * One row of the usage tree. bind shows the parent file of the node's relation, indents the row by
 * the node's depth, and shows an expander only when the node has children. Tapping the row reports
 * that parent file to Analytics. Tapping the expander opens or closes the node, which inserts or
 * removes child rows directly in UsageAdapter's list.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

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

class FileUsageHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.level_gap)
    View mLevelGap;

    @BindView(R.id.btn_expander)
    ImageButton mExpander;

    @BindView(R.id.item_view_group)
    ViewGroup mItemViewGroup;

    private FileInfoViewModel viewModel;
    private UsageNode node;

    public FileUsageHolder(View view, FileInfoViewModel viewModel) {
        super(view);
        this.viewModel = viewModel;

        // The three fields are bound here, before the listeners below use them.
        ButterKnife.bind(this, view);

        mItemViewGroup.setOnClickListener(v -> FileUsageHolder.this.onItemClicked(v));
        mExpander.setOnClickListener(v -> FileUsageHolder.this.onExpanderClicked(v));
    }

    private void openFile() {
        if (node == null) return;

        // This reports the parent side of the relation, which is the file that uses the child file
        // of this link.
        Analytics.getInstance().onFileSelected(node.link.parentFile, "FileInfoFragment");
    }

    private void onItemClicked(View v) {
        openFile();
    }

    private void onExpanderClicked(View v) {
        toggleExpanded();
    }

    private void toggleExpanded() {
        // expand and collapse do nothing for a node without children, so expanded can stay false
        // here and the icon then stays expand-more.
        if (node.expanded) {
            node.collapse();
        } else {
            node.expand();
        }

        mExpander.setImageResource(node.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }


    public void bind(UsageNode node) {
        this.node = node;
        // Children are searched on the first bind only and reused after that, so the expander
        // visibility below reflects them.
        this.node.loadChildren();
        this.viewModel.repository.load(this.node.link.parentFile)
                .into(this.itemView);
        mExpander.setImageResource(this.node.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without children
        // line up.
        mExpander.setVisibility(node.children.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        if (node.level > 0) {
            // The gap width is in pixels and grows by 32 per level, so level 2 gives a 64 pixel
            // gap. A height of 0 keeps the gap from adding height to the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(node.level * 32, 0);
            mLevelGap.setLayoutParams(lp);
        } else {
            // Level 0 still needs an explicit reset, because a recycled holder may last have been
            // bound to a deeper node.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            mLevelGap.setLayoutParams(lp);
        }
    }

}
