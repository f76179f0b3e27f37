package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wraps a Change order reference node from the API calls
 *
 */
public class ChangeOrderRef implements Serializable {
    /**
     * Id stays null when absent; the match on the attribute name is case-sensitive.
     */
    public String id;

    /**
     * Parse the attributes for this item
     * @param node the node representing the ChangeOrderRef node
     */
    public void fromXml(Node node) {
        //Parse the ChangeOrderRef attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        // The node must be an element, because getAttributes returns null for other DOM node
        // types.
        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            this.id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Name");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("SysName");
        if (attr != null) {
            attr.getNodeValue();
        }

        attr = attrMap.getNamedItem("IsSys");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Descr");
        if (attr != null) {
            attr.getNodeValue();
        }

    }
}
