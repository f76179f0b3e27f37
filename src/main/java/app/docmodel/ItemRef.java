package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemRef implements Serializable{
    public String itemId;
    public Request entity;

    /**
     * Requires an element node. entity is built from the first element child only, and stays null when
     * there are no element children.
     */
    public void parse(Node node){
        NamedNodeMap attrs = node.getAttributes();
        Node theId = attrs.getNamedItem("ItemId");
        if(theId != null) {
            itemId = theId.getNodeValue();
        }
        NodeList childNodes = node.getChildNodes();
        for(int i = 0; i < childNodes.getLength(); i++){
            Node content = childNodes.item(i);
            if(content.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            entity = new Request();
            entity.readNode(content);
            break;
        }
    }
}
