package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertyValue {
    public String propDefId;
    public String entityId;
    public String valType;
    public String value;


    /**
     * Parse the property value and its attributes from the current node
     * @param node DOM node from the XML
     */
    public void fromXml(Node node) {
        //Parse the property attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        attr = attrMap.getNamedItem("EntityId");
        if (attr != null) {
            this.entityId = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("PropDefId");
        if (attr != null) {
            this.propDefId = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("ValTyp");
        if (attr != null) {
            this.valType = attr.getNodeValue();
        }

        //Look for child elements
        NodeList nodes = node.getChildNodes();

        // Only the first child node is examined, so Val must come first, with no whitespace text
        // before it.
        if (nodes != null && nodes.getLength() > 0) {
            Node child = nodes.item(0);

            //Check for a Val element
            if (child.getNodeName().equals("Val")) {
                //The value is in the first child node
                NodeList valNodes = child.getChildNodes();
                if (valNodes.getLength() > 0) {
                    // For a text child this gives the text, so <Val>12</Val> gives "12". An empty
                    // Val leaves value unchanged.
                    this.value = valNodes.item(0).getNodeValue();
                }
            }

        }
    }
}
