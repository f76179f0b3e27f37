/*
 * A node of the usage tree. It holds one relation, its depth and, once loaded, the relations one
 * level further up, meaning those whose child is this relation's parent file. expand splices the
 * children into the adapter's flat list right after this node. collapse removes them, closing each
 * child's own subtree first.
 */
package com.evrinex.vaultmobile.ui.file_info.usage;

import app.docmodel.FileRelation;

import java.util.ArrayList;
import java.util.List;

class UsageNode {
    final int level;
    final FileRelation link;
    boolean expanded = false;
    final List<UsageNode> children = new ArrayList<>();
    private UsageAdapter adapter;
    private final List<FileRelation> allLinks;
    private boolean childrenLoaded = false;

    public UsageNode(FileRelation link, int level, List<FileRelation> allLinks, UsageAdapter adapter) {
        this.link = link;
        this.level = level;
        this.adapter = adapter;
        this.allLinks = allLinks;
    }

    public void collapse() {
        if (!expanded) {
            return;
        }

        if (children.size() == 0) {
            return;
        }

        for (UsageNode node : children) {
            // Closing the child first removes its visible descendants, so the index found next is
            // the child's current position.
            node.collapse();
            int idx = adapter.nodes.indexOf(node);
            adapter.nodes.remove(idx);
            adapter.notifyItemRemoved(idx);
        }

        expanded = false;
    }

    public void expand() {
        if (expanded) {
            return;
        }

        // A node with no children never becomes expanded, and collapse relies on this at its own
        // check.
        if (children.size() == 0) {
            return;
        }

        int idx = adapter.nodes.indexOf(this);

        // Inserting in reverse at the same index keeps the children in order. For a node at index
        // 2 with children A, B, C, C goes in at 3, then B at 3, then A at 3, giving A, B, C at 3,
        // 4, 5.
        for (int i = children.size() - 1; i >= 0; --i) {
            UsageNode node = children.get(i);
            adapter.nodes.add(idx + 1, node);
            adapter.notifyItemInserted(idx + 1);
        }

        expanded = true;
    }

    public void loadChildren() {
        if (childrenLoaded) {
            return;
        }

        for(FileRelation link : allLinks) {
            // This links the tree upward: a child is any relation whose child file is this node's
            // parent file.
            if(this.link.parentFile.fileId.equals(link.childFile.fileId)) {
                UsageNode u = new UsageNode(link, level + 1, allLinks, adapter);
                children.add(u);
            }
        }

        // The flag is set after the search, so repeated binds of the same node add no duplicate
        // children.
        childrenLoaded = true;
    }
}
