/*
 * Copies a user group's attribute value from a DOM element: the UserGrpId, AttrId and Value
 * attributes go to the three public fields, and an absent one leaves its field unchanged.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UserAttribute implements Serializable {

    public String userGroupId;
    public String attrId;
    public String value;

    public void parse(Node node) {

        NamedNodeMap attrs = node.getAttributes();

        Node id = attrs.getNamedItem("UserGrpId");
        if (id != null) {
            this.userGroupId = id.getNodeValue();
        }

        // The local named schemaId carries the AttrId attribute.
        Node schemaId = attrs.getNamedItem("AttrId");
        if (schemaId != null) {
            this.attrId = schemaId.getNodeValue();
        }

        Node attributeValue = attrs.getNamedItem("Value");
        if (attributeValue != null) {
            this.value = attributeValue.getNodeValue();
        }
    }
}
