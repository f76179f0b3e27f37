/*
 * Reads a link from one DOM element, keeping its own id and the ids from the FromId and ToId
 * attributes as raw text.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RevisionLink {
    /**
     * Taken from the Id attribute; null if that attribute is absent.
     */
    public String linkId;
    public String fromId;
    public String toId;

    /**
     * Looks up each attribute by exact name and assigns it only when found, so a field keeps any
     * earlier value when the element lacks that attribute. Passing a non-element node makes
     * getAttributes return null, and the first lookup then throws NullPointerException.
     */
    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            linkId = attribNode.getNodeValue();
        }

        // Direction comes only from the attribute names: FromId always fills fromId and ToId
        // always fills toId.
        attribNode = attributes.getNamedItem("FromId");
        if (attribNode!=null) {
            fromId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ToId");
        if (attribNode!=null) {
            toId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Bump");
        if (attribNode!=null) {
            String bump = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("SyncPropOption");
        if (attribNode!=null) {
            String syncPropOption = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldState");
        if (attribNode!=null) {
            String cldState = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CtntState");
        if (attribNode!=null) {
            String ctntState = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ItemFileLnkUptodate");
        if (attribNode!=null) {
            String itemFileLnkUptodate = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ItemFileLnkState");
        if (attribNode!=null) {
            String itemFileLnkState = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldObsState");
        if (attribNode!=null) {
            String cldObsState = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("TransBasedSec");
        if (attribNode!=null) {
            String transBasedSec = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("UpdateItems");
        if (attribNode!=null) {
            String updateItems = attribNode.getNodeValue();
        }
    }


}
