package com.evrinex.vaultmobile.ui.file_info.uses;

import app.docmodel.FileRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * One row in the uses tree. It shares the full relation list and the adapter's node list with
 * every other node.
 */
class FileStructureNode {
    final int level;
    final FileRelation dependency;
    final List<FileStructureNode> children = new ArrayList<>();

    private final List<FileRelation> allDependencies;

    /* Set the default visibility to false (collapsed) */
    boolean expanded = false;

    private boolean childrenLoaded = false;
    private FileStructureAdapter adapter;

    FileStructureNode(FileRelation dependency, int level, List<FileRelation> allDependencies,
                      FileStructureAdapter adapter) {
        this.dependency = dependency;
        this.level = level;
        this.allDependencies = allDependencies;
        this.adapter = adapter;
    }

    /**
     * Collapses this item, removing all of its children from the RecyclerView and updating expanded
     * to false.
     */
    void collapse() {
        if (!expanded) {
            return;
        }

        if (children.size() == 0) {
            return;
        }

        // Each child collapses first, so its own descendants leave the list before the child is
        // removed. Each removal is notified at the child's current index.
        for (FileStructureNode child : children) {
            child.collapse();
            int index = adapter.nodes.indexOf(child);
            adapter.nodes.remove(index);
            adapter.notifyItemRemoved(index);
        }

        expanded = false;
    }

    /**
     * Expands this item, adding all of its children to the RecyclerView and updating expanded to
     * true.
     */
    void expand() {
        if (expanded) {
            return;
        }

        if (children.size() == 0) {
            return;
        }

        // Children are inserted just below this node in reverse order. Each lands at index + 1, so
        // they end up in their original order.
        int index = adapter.nodes.indexOf(this);
        for (int i = children.size() - 1; i >= 0; i--) {
            FileStructureNode child = children.get(i);
            adapter.nodes.add(index + 1, child);
            adapter.notifyItemInserted(index + 1);
        }

        expanded = true;
    }

    /**
     * Collects the children of this item from all dependencies.
     */
    void loadChildren() {
        // Loads only once; later changes to the relation list are not re-read.
        if (childrenLoaded) {
            return;
        }

        for (FileRelation relation : allDependencies) {
            if (dependency.childFile.fileId.equals(relation.parentFile.fileId)) {
                FileStructureNode child =
                        new FileStructureNode(relation, this.level + 1, allDependencies, this.adapter);
                this.children.add(child);
            }
        }

        childrenLoaded = true;
    }
}
