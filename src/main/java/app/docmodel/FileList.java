/*
 * Collects FileInfo objects from File elements nested two levels under the given node.
 */
package app.docmodel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileList {

    public final List<FileInfo> files = new ArrayList<>();

    public void parse(Node node) {
        NodeList nodeList = node.getChildNodes();
        // A node with no children leaves files unchanged.
        if (nodeList.getLength() == 0) {
            return;
        }
        // Only the first child node is used as the container; File elements are sought among its
        // children, and other names are skipped.
        Node appData = nodeList.item(0);
        NodeList fileDoc = appData.getChildNodes();
        for (int j = 0; j < fileDoc.getLength(); j++) {
            Node fileNode = fileDoc.item(j);
            if (fileNode.getNodeName().equals("File")) {
                FileInfo file = new FileInfo();
                file.parse(fileNode);
                files.add(file);
            }
        }
    }
}
