package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemRef implements Serializable{
    public String itemId;
    public Request entity;

    /**
     * Requires an element node. entity is built from the first child only, and stays null when
     * there are no children.
     */
    public void parse(Node node){
        NamedNodeMap attrs = node.getAttributes();
        Node theId = attrs.getNamedItem("ItemId");
        if(theId != null) {
            itemId = theId.getNodeValue();
        }
        NodeList childNodes = node.getChildNodes();
        if(childNodes.getLength() > 0){
            Node content = childNodes.item(0);
            entity = new Request();
            entity.readNode(content);
        }
    }
}
