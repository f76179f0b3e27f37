package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the Code and Info attributes of an error node.  The values are read but not kept.
 */
public class ErrorStatus {

    /**
     * Parse the error information from the node attributes
     * @param node the node that has the error information
     */
    public void fromXml(Node node) {
        //Parse the error attributes
        NamedNodeMap attrMap = node.getAttributes();
        // The node must be an element, because getAttributes returns null for other DOM node
        // types.
        Node attr;

        attr = attrMap.getNamedItem("Code");
        if (attr != null) {
            attr.getNodeValue();
        }

        attr = attrMap.getNamedItem("Info");
        if (attr != null) {
            attr.getNodeValue();
        }

    }

}
