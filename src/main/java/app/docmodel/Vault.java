/*
 * Reads a vault's Id attribute from a DOM element into vaultId.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Vault implements Serializable {

    public String vaultId;

    /**
     * Expects an element node. An absent Id attribute leaves vaultId null on a fresh instance, or
     * keeps its previous value if the instance is reused.
     */
    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            vaultId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Name");
        if (attribNode!=null) {
            String vaultName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateDate");
        if (attribNode!=null) {
            String vaultCreated = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateUserId");
        if (attribNode!=null) {
            String vaultCreatedBy = attribNode.getNodeValue();
        }

    }



}
