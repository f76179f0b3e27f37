/*
 * Reads a reference element and keeps its Name attribute in name; name stays null when that
 * attribute is absent.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedRef {
    public String name;

    public void parse(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        Node theId = attrs.getNamedItem("Id");
        if (theId != null) {
            String refId = theId.getNodeValue();
        }
        Node theName = attrs.getNamedItem("Name");
        if (theName != null) {
            name = theName.getNodeValue();
        }
    }
}
