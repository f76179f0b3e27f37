package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChangeOrderList extends PagedResults<Request> {

    @Override
    public void fromXml(Node node) {
        // The super call runs first so bookmark is parsed. Each call replaces items with a fresh
        // list.
        super.fromXml(node);
        this.items = new ArrayList<Request>();
        //Loop through all of the ChangeOrder nodes in the document
        NodeList itemNodes = node.getOwnerDocument().getElementsByTagName("ChangeOrder");
        Node co;

        for (int i = 0; i < itemNodes.getLength(); i++) {
            co = itemNodes.item(i);
            Request request = new Request();
            //Parse this change order
            request.readNode(co);
            //Add to the items
            this.items.add(request);
        }
    }

}
