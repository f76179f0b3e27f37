package app.docmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The states of a lifecycle definition: each element child of a StateArray is one state.
 */
public class StateList extends ArrayList<ObjectClass> {
    public void parse(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            ObjectClass state = new ObjectClass();
            state.fromXml(child);
            add(state);
        }
    }
}
