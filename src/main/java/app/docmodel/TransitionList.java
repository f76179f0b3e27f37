package app.docmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The transitions of a lifecycle definition: each element child of a TransArray is one
 * transition.
 */
public class TransitionList extends ArrayList<RevisionLink> {
    public void parse(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            RevisionLink transition = new RevisionLink();
            transition.readAttributes(child);
            add(transition);
        }
    }
}
