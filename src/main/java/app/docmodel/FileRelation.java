/*
 * Reads a relation between two files from a DOM element. The Typ attribute gives its type, and the
 * ParFile and CldFile children are each parsed with FileInfo.parse, so those children are expected
 * to carry the same attributes as a file row.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileRelation {

    public String type;
    public FileInfo parentFile;
    public FileInfo childFile;

    /**
     * Needs an element node, because getAttributes is null for other node types. Of the attributes
     * looked up, only Typ is stored on the object.
     */
    public void parse(Node frmNode) {

        NamedNodeMap attrs = frmNode.getAttributes();

        Node theId = attrs.getNamedItem("Id");
        if (theId != null) {
            String id = theId.getNodeValue();
        }

        Node typ = attrs.getNamedItem("Typ");
        if (typ != null) {
            this.type = typ.getNodeValue();
        }

        Node source = attrs.getNamedItem("Source");
        if (source != null) {
            String cat = source.getNodeValue();
        }

        Node refId = attrs.getNamedItem("RefId");
        if (refId != null) {
            String refIdStr = refId.getNodeValue();
        }

        Node expectedVaultPath = attrs.getNamedItem("ExpectedVaultPath");
        if (expectedVaultPath != null) {
            String path = expectedVaultPath.getNodeValue();
        }

        Node vaultPathChanged = attrs.getNamedItem("VaultPathChanged");
        if (vaultPathChanged != null) {
            String changed = vaultPathChanged.getNodeValue();
        }

        Node correctRev = attrs.getNamedItem("CorrectRev");
        if (correctRev != null) {
            String correctRevVal = correctRev.getNodeValue();
        }

        // Both files stay null if their element is absent; a repeated ParFile or CldFile replaces
        // the earlier parse.
        NodeList childNodes = frmNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            if (child.getNodeName().equals("ParFile")) {
                this.parentFile = new FileInfo();
                this.parentFile.parse(child);
            }
            if (child.getNodeName().equals("CldFile")) {
                this.childFile = new FileInfo();
                this.childFile.parse(child);
            }
        }
    }
}
