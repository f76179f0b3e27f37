package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinkList extends PagedResults<LinkInfo> {

    @Override
    public void fromXml(Node node) {
        // The super call runs first for bookmark, and items is rebuilt on each call.
        super.fromXml(node);
        this.items = new ArrayList<LinkInfo>();
        //Loop through all of the Lnk nodes in the document
        NodeList recInFldrNodes = node.getOwnerDocument().getElementsByTagName("Lnk");
        Node recInFldrNode;

        for (int i = 0; i < recInFldrNodes.getLength(); i++) {
            recInFldrNode = recInFldrNodes.item(i);
            LinkInfo link = new LinkInfo();
            //Parse this item
            link.parse(recInFldrNode);
            //Add to the items
            this.items.add(link);
        }
    }

}
