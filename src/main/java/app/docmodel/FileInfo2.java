package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wraps a file node from the API DM world
 *
 */
public class FileInfo2 implements Serializable {
    /**
     * The fields keep the raw attribute text, and stay null when the node lacks the attribute.
     */
    public String id;
    public String name;
    public String isDflt;

    /**
     * Parse the attributes for this file
     * @param node the node representing the File node
     */
    public void fromXml(Node node) {
        //Parse the File attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Name");
        if (attr != null) {
            name = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsAct");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsInUse");
        if (attr != null) {
            attr.getNodeValue();
        }
        // isDflt is kept as the raw string, for example "true", and is not converted to a boolean
        // here.
        attr = attrMap.getNamedItem("IsDflt");
        if (attr != null) {
            isDflt = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("ReqAllApproval");
        if (attr != null) {
            attr.getNodeValue();
        }
    }
}
