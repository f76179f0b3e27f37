/*
 * Reads a workflow element's attributes; ChangeOrderDetails builds one from its Workflow child.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WorkflowInfo implements Serializable{

    /**
     * Set from the Id attribute; stays null when that attribute is absent.
     */
    public String workflowId;

    /**
     * Requires an element node. Name, DispName, IsDflt and IsAct are read as well, but workflowId
     * is the only value kept on the object.
     */
    public void parse(Node node) {

        NamedNodeMap attrs = node.getAttributes();

        Node id = attrs.getNamedItem("Id");
        if (id != null) {
            workflowId = id.getNodeValue();
        }

        Node name = attrs.getNamedItem("Name");
        if (name != null) {
            String workflowName = name.getNodeValue();
        }

        Node displayName = attrs.getNamedItem("DispName");
        if (displayName != null) {
            String workflowDisplayName = displayName.getNodeValue();
        }

        Node isDefault = attrs.getNamedItem("IsDflt");
        if (isDefault != null) {
            String wflwIsDefault = isDefault.getNodeValue();
        }

        Node isActive = attrs.getNamedItem("IsAct");
        if (isActive != null) {
            String workflowIsActive = isActive.getNodeValue();
        }
    }
}
