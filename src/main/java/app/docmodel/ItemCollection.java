/*
 * Builds lists of item revisions and bill-of-materials rows from a DOM node's direct children,
 * then indexes the revisions by item id when asked. readChildren only appends, so calling it twice
 * on the same node doubles both lists. indexRevisions must run after reading for the map to
 * reflect the list.
 */
package app.docmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemCollection {

    public final List<ItemRevision> revisions = new ArrayList<ItemRevision>();
    public final List<BomLine> bomLines = new ArrayList<BomLine>();

    /**
     * Filled only by indexRevisions, so revisions added afterwards are missing from it until the
     * index is rebuilt.
     */
    public final Map<String, ItemRevision> revisionsById = new HashMap<String, ItemRevision >();

    /**
     * Clears and rebuilds the map. If two revisions share an itemId, the later one in the list
     * wins; a revision with a null itemId is stored under the null key.
     */
    public void indexRevisions() {
        revisionsById.clear();
        for (ItemRevision rev : this.revisions) {
            revisionsById.put(rev.itemId, rev);
        }
    }

    public void readChildren(Node node)
    {

        // get child nodes
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            // Element names match exactly, so text and whitespace nodes fall through both checks.
            if (child.getNodeName().equals("ItemRevArray")) {
                ItemRevision revision = new ItemRevision();
                revision.readNode(child);
                revisions.add(revision);
            }


            if (child.getNodeName().equals("ItemAssocArray")) {
                BomLine line = new BomLine();
                line.readAttributes(child);
                bomLines.add(line);
            }

        }

    }



}
