/*
 * Acts as the base for XML list results. fromXml scans only the direct children of the given node
 * for bookmark and searchstatus elements. Subclasses call it first and then build items
 * themselves. The bookmark takes the text of its first child, so an empty bookmark element leaves
 * the field unchanged, which is null on a new object.
 */
package app.docmodel;

import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PagedResults<TItem> {
    public String bookmark;
    public List<TItem> items;

    public void fromXml(Node node) {
        //Parse children for values
        NodeList nodes = node.getChildNodes();
        Node child;
        for (int i = 0; i < nodes.getLength(); i++) {
            child = nodes.item(i);
            //The bookmark value is in its first child node
            if (child.getNodeName().equals("bookmark")) {
                NodeList nodes2 = child.getChildNodes();
                if (nodes2.getLength() > 0) {
                    this.bookmark = nodes2.item(0).getNodeValue();
                }
            }
            if (child.getNodeName().equals("searchstatus")) {
                NamedNodeMap attrMap = child.getAttributes();
                Node attr;

                attr = attrMap.getNamedItem("TotalHits");
                if (attr != null) {
                    attr.getNodeValue();
                }
                attr = attrMap.getNamedItem("IndxStatus");
                if (attr != null) {
                    attr.getNodeValue();
                }
            }
        }
    }
}
