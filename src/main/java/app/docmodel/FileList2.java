package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileList2 extends PagedResults<FileInfo> {

    @Override
    public void fromXml(Node node) {
        // The super call runs first for bookmark. Items are rebuilt on every call.
        super.fromXml(node);
        this.items = new ArrayList<FileInfo>();
        //Loop through all of the File nodes in the document
        NodeList itemNodes = node.getOwnerDocument().getElementsByTagName("File");
        Node item;

        for (int i = 0; i < itemNodes.getLength(); i++) {
            item = itemNodes.item(i);
            FileInfo file = new FileInfo();
            //Parse this item
            file.parse(item);
            //Add to the items
            this.items.add(file);
        }
    }

}
