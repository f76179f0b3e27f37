/*
 * Pairs a file id with one nested Request, read from a DOM element whose first child node is taken
 * as the request.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestRecord implements Serializable {

    public Request request;
    public String fileId;

    public void readNode(Node node) {

        Node attribNode;

        NamedNodeMap attributes = node.getAttributes();
        attribNode = attributes.getNamedItem("FileId");

        if (attribNode!=null) {
            fileId = attribNode.getNodeValue();
        }

        // get child node - request (only 1)
        NodeList children = node.getChildNodes();

        // Only the child at index 0 is parsed, whatever its node type; if the element has no
        // children, request stays null.
        if (children.getLength()>0) {
            Node child = children.item(0);
            request = new Request();
            request.readNode(child);
        }

    }



}
