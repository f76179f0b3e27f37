/*
 * Reads a reply's result element into the relations list, handing each element child to
 * FileRelation.parse in document order.
 */
package app.docmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The file associations of a reply: one FileRelation per child element of the result.
 */
public class FileAssociations {
    public List<FileRelation> relations = new ArrayList<FileRelation>();

    public void parse(Node node) {
        // A null node adds nothing; because parse only appends, a second call keeps the earlier
        // relations.
        if (node == null) {
            return;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            FileRelation relation = new FileRelation();
            relation.parse(child);
            relations.add(relation);
        }
    }
}
