/*
 * Captures the FileId attribute of one DOM element as a text file id.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FileRef {

    /**
     * Null when the element carries no FileId attribute.
     */
    public String fileId;

    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        attribNode = attributes.getNamedItem("FileId");
        if (attribNode!=null) {
            fileId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Pin");
        if (attribNode!=null) {
            String pin = attribNode.getNodeValue();
        }

    }

}
