/*
 * Reads one file-link element's attributes from a DOM node and keeps the linked child file id as
 * raw text.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FileLink {

    /**
     * Taken from CldFileId; null until readAttributes sees that attribute, and left unchanged by a
     * later call whose node lacks it.
     */
    public String childFileId;

    /**
     * Expects an element node, since getAttributes on other node types yields null and the first
     * lookup would then fail.
     */
    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        attribNode = attributes.getNamedItem("ParItemId");
        if (attribNode!=null) {
            String parentItemId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldFileId");
        if (attribNode!=null) {
            childFileId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("FileName");
        if (attribNode!=null) {
            String fileName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldFileVerNum");
        if (attribNode!=null) {
            String childFileVersion = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Typ");
        if (attribNode!=null) {
            String type = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Cloaked");
        if (attribNode!=null) {
            String cloaked = attribNode.getNodeValue();
        }

    }

}
