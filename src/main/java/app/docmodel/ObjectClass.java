/*
 * Fills an ObjectClass from the attributes of one class-definition DOM node, looking each one up
 * by name, so attribute order in the XML does not matter. Each lookup is guarded, so a missing
 * attribute leaves its field at the prior value, which is null on a new object; calling fromXml
 * twice on one object can therefore mix values from two nodes. Only Id, DispName, ReleasedState
 * and ObsoleteState are stored in fields.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * ObjectClass represents the class definition for Vault objects, such as Items, Documents,
 * Packages etc.
 *
 */

public class ObjectClass {

	public String id;
	public String dispName;
    public String releasedState;
    public String obsoleteState;

    /**
     * The node must be an element, because getAttributes returns null for other DOM node types and
     * the first getNamedItem call would then throw a NullPointerException.
     */
    public void fromXml(Node node) {
        //Parse the Class attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            this.id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Name");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("DispName");
        if (attr != null) {
            this.dispName = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Descr");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsDflt");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("LfCycDefId");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("StateBasedSec");
        if (attr != null) {
            attr.getNodeValue();
        }
        // ReleasedState and ObsoleteState are kept as raw strings, and nothing checks that they
        // name real states.
        attr = attrMap.getNamedItem("ReleasedState");
        if (attr != null) {
            this.releasedState = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("ObsoleteState");
        if (attr != null) {
            this.obsoleteState = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("DispOrder");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("RestrictPurgeOption");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("ItemFileSecMode");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("FolderFileSecMode");
        if (attr != null) {
            attr.getNodeValue();
        }
    }
}
