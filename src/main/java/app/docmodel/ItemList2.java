package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemList2 extends PagedResults<ItemRevision> {

    @Override
    public void fromXml(Node node) {
        // The super call runs first for bookmark, then items is replaced with a new list.
        super.fromXml(node);
        items = new ArrayList<ItemRevision>();
        //Loop through all of the Item nodes in the document
        NodeList itemNodes = node.getOwnerDocument().getElementsByTagName("Item");
        Node item;

        for (int i = 0; i < itemNodes.getLength(); i++) {
            item = itemNodes.item(i);
            ItemRevision revision = new ItemRevision();
            //Parse this revision
            revision.readNode(item);
            //Add to the revisions
            items.add(revision);
        }
    }
}
