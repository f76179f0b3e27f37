package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class collects properties on a user group requested from the Vault API
 *
 */
public class UserGroup implements Serializable {
    /**
     * The fields stay null when their attribute is missing, and are not cleared on a repeated
     * fromXml call.
     */
    public String id;
    public String name;
    public String emailDl;

    /**
     * Parse the attributes for this UserGroup
     * @param node the node for the UserGroup
     */
    public void fromXml(Node node) {
        //Parse the UserGroup attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            this.id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Name");
        if (attr != null) {
            this.name = attr.getNodeValue();
        }
        // The attribute is spelled "EmailDL". Since lookup is case-sensitive, "EmailDl" in the XML
        // would leave emailDl unset.
        attr = attrMap.getNamedItem("EmailDL");
        if (attr != null) {
            this.emailDl = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("CreateUserId");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("CreateDate");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsAct");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsSys");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Auth");
        if (attr != null) {
            attr.getNodeValue();
        }

    }
}
