package app.docmodel;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FolderList extends PagedResults<Folder2> {

    //Process child nodes and the "items"
    @Override
    public void fromXml(Node node) {
        // The super call runs first for bookmark, and items is replaced on every call.
        super.fromXml(node);
        this.items = new ArrayList<Folder2>();
        //Loop through all of the Folder nodes in the document
        NodeList folderNodes = node.getOwnerDocument().getElementsByTagName("Folder");

        Node folderNode;
        for (int i = 0; i < folderNodes.getLength(); i++) {
            folderNode = folderNodes.item(i);
            Folder2 folder = new Folder2();
            //Parse this folder
            folder.fromXml(folderNode);
            //Add to the list
            this.items.add(folder);
        }


    }

}
