package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the Code, Info and Info2 attributes of an error detail node.  The values are read but not kept.
 */
public class ErrorDetail {

    /**
     * Parse the Error information from the node attributes
     * @param node the node for the Error Detail
     */
    public void fromXml(Node node) {

        //Parse the error attributes
        NamedNodeMap attrMap = node.getAttributes();
        // The node must be an element, because getAttributes returns null for other DOM node
        // types.
        Node attr;

        // Attribute names are matched case-sensitively, so "Info2" is looked up separately from
        // "Info".
        attr = attrMap.getNamedItem("Code");
        if (attr != null) {
            attr.getNodeValue();
        }

        attr = attrMap.getNamedItem("Info");
        if (attr != null) {
            attr.getNodeValue();
        }

        attr = attrMap.getNamedItem("Info2");
        if (attr != null) {
            attr.getNodeValue();
        }
    }


}
