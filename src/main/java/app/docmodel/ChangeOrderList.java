package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChangeOrderList extends PagedResults<Request> {

    @Override
    public void fromXml(Node node) {
        // The super call runs first so bookmark is parsed. Each call replaces items with a fresh
        // list.
        super.fromXml(node);
        this.items = new ArrayList<Request>();
        //Loop through all of the ChangeOrder nodes under this node
        NodeList itemNodes = ((Element) node).getElementsByTagName("ChangeOrder");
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
