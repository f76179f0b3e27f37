/*
 * Reads a named object reference from a DOM element's attributes, keeping its Id and display name
 * as strings.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ObjectRef implements Serializable {

    public String objectId;
    public String displayName;

    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        // The Id attribute becomes objectId; Request builds one of these for each Activity element
        // it finds.
        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            objectId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Name");
        if (attribNode!=null) {
            String name = attribNode.getNodeValue();
        }

        // displayName comes from DispName, not from the Name attribute.
        attribNode = attributes.getNamedItem("DispName");
        if (attribNode!=null) {
            displayName = attribNode.getNodeValue();
        }

    }

}
