/*
 * Reads a life cycle definition from a DOM element. It stores the Id attribute and passes the
 * StateArray and TransArray children to the states and transitions lists for their own parsing.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LifeCycleDefinition {
    /**
     * Final and created with the object, so parse hands children to the same list instances each
     * time it runs.
     */
    public final StateList states = new StateList();
    public final TransitionList transitions = new TransitionList();

    public String id;

    /**
     * Requires an element node for getAttributes. Several descriptive attributes are read here,
     * but only Id is stored on the object.
     */
    public void parse(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        Node theId = attrs.getNamedItem("Id");
        if (theId != null) {
            this.id = theId.getNodeValue();
        }
        Node theName = attrs.getNamedItem("Name");
        if (theName != null) {
            String lcName = theName.getNodeValue();
        }
        Node theSysName = attrs.getNamedItem("SysName");
        if (theSysName != null) {
            String lcSysName = theSysName.getNodeValue();
        }
        Node theDispName = attrs.getNamedItem("DispName");
        if (theDispName != null) {
            String lcDispName = theDispName.getNodeValue();
        }
        Node theDescr = attrs.getNamedItem("Descr");
        if (theDescr != null) {
            String lcDescr = theDescr.getNodeValue();
        }
        Node theAclBeh = attrs.getNamedItem("SysAclBeh");
        if (theAclBeh != null) {
            String lcAclBeh = theAclBeh.getNodeValue();
        }
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // The else-if means a child is offered to at most one list; other child names are
            // ignored.
            String nodeName = child.getNodeName();
            if (nodeName.equals("StateArray")) {
                this.states.parse(child);
            } else if (nodeName.equals("TransArray")) {
                this.transitions.parse(child);
            }
        }
    }
}
