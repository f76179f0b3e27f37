package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class wraps a UserRef node from the Vault API
 *
 */
public class UserRef implements Serializable {

    public String userId;
    public String userName;

    /**
     * Parse the UserRef node from the current node.  Only the attributes are parsed
     * @param node the UserRef node
     */
    public void fromXml(Node node) {
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        // An absent attribute leaves the field unchanged, so a reused instance keeps its earlier
        // values.
        attr = attrMap.getNamedItem("UserId");
        if (attr != null) {
            userId = attr.getNodeValue();
        }

        attr = attrMap.getNamedItem("UserName");
        if (attr != null) {
            userName = attr.getNodeValue();
        }
    }
}
