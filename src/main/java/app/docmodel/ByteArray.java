package app.docmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.Serializable;

/**
 * A ticket the server hands out for a transfer (download or upload): its text is in a Bytes child,
 * or is the element's own text.
 */
public class ByteArray implements Serializable {
    public String id;

    public void parse(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("Bytes")) {
                this.id = child.getTextContent();
                return;
            }
        }
        this.id = node.getTextContent();
    }
}
