/*
 * Reads a link element's attributes, keeping the target entity id from ToEntId in toEntityId.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LinkInfo implements Serializable {

    /**
     * Null when the element has no ToEntId attribute.
     */
    public String toEntityId;

    /**
     * Needs an element node, as getAttributes is null otherwise. Attribute names are matched
     * exactly, so ToEntId must appear with that spelling and case.
     */
    public void parse(Node node) {

        NamedNodeMap attrs = node.getAttributes();

        Node id = attrs.getNamedItem("Id");
        if (id != null) {
            String licnkInfoId = id.getNodeValue();
        }

        Node linkNumber = attrs.getNamedItem("LnkNum");
        if (linkNumber != null) {
            String liLinkNUmber = linkNumber.getNodeValue();
        }

        Node parentEntityClassId = attrs.getNamedItem("ParEntClsId");
        if (parentEntityClassId != null) {
            String liParentEntityClassId = parentEntityClassId.getNodeValue();
        }

        Node parentId = attrs.getNamedItem("ParentId");
        if (parentId != null) {
            String liParentId = parentId.getNodeValue();
        }

        Node toEntityClassId = attrs.getNamedItem("ToEntClsId");
        if (toEntityClassId != null) {
            String liToEntityClassId = toEntityClassId.getNodeValue();
        }

        Node toEntityIdNode = attrs.getNamedItem("ToEntId");
        if (toEntityIdNode != null) {
            toEntityId = toEntityIdNode.getNodeValue();
        }
    }
}
