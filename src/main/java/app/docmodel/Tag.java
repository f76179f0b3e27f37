/*
 * Fills a tag's id, name, description and color from child elements rather than from attributes,
 * taking the first child node of each as its text.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Tag implements Serializable {

    public String tagId;
    public String name;
    public String description;
    public String color;

    /**
     * Each recognised child contributes only its first child node's value, so for <Name>Red</Name>
     * the name becomes "Red". An empty element such as <Color/> has no children and leaves color
     * unchanged.
     */
    public void readChildren(Node node)
    {
        // get child nodes
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            NodeList grandChildren = child.getChildNodes();

            if (grandChildren.getLength()!=0) {

                Node grandChild = grandChildren.item(0);

                // Names are matched case-sensitively, and unknown child elements are skipped.
                if (child.getNodeName().equals("Id")) {
                    tagId = grandChild.getNodeValue();
                } else if (child.getNodeName().equals("Name")) {
                    name = grandChild.getNodeValue();
                } else if (child.getNodeName().equals("SysName")) {
                    // sys name
                    String sysname = grandChild.getNodeValue();
                } else if (child.getNodeName().equals("Color")) {
                    color = grandChild.getNodeValue();
                } else if (child.getNodeName().equals("Descr")) {
                    description = grandChild.getNodeValue();
                }
            }

        }
    }

}
