/*
 * Builds a change order record from a DOM element by scanning its direct children once. Named
 * children are handed to Request, FileInfo2 and WorkflowInfo for their own parsing. A ForumId
 * child supplies its text, and the three id-array children are flattened into string lists through
 * collectValues. The lists are final and only ever appended to, so calling parse twice on the same
 * object doubles their entries, while the single-object fields are replaced.
 */
package app.docmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChangeOrderDetails implements Serializable {

    public Request changeOrder;
    public String forumId;
    public FileInfo2 routing;
    public WorkflowInfo workflow;

    public final List<String> fileIds = new ArrayList<>();
    public final List<String> attachmentIds = new ArrayList<>();
    public final List<String> itemIds = new ArrayList<>();

    /**
     * Appends the text of the first child of each direct child of parent whose name equals name. A
     * matching element with no children adds nothing, and non-matching siblings such as whitespace
     * text nodes are skipped.
     */
    private void collectValues(Node parent, List<String> output, String name){
        NodeList nodeList = parent.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node fileId = nodeList.item(i);
            if (fileId.getNodeName().equals(name)) {
                Node childNode = fileId.getChildNodes().item(0);
                if (childNode != null) {
                    output.add(childNode.getNodeValue());
                }
            }
        }
    }

    /**
     * Each child is tested against every known name, so when a name repeats, the last occurrence
     * replaces the object built earlier. The item array is read from ItemIterId elements.
     */
    public void parse(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node child = nodeList.item(i);
            if (child.getNodeName().equals("ChangeOrder")) {
                changeOrder = new Request();
                changeOrder.readNode(child);
            }
            if (child.getNodeName().equals("ForumId")) {
                Node childNode = child.getChildNodes().item(0);
                if (childNode != null){
                    forumId = childNode.getNodeValue();
                }
            }
            if (child.getNodeName().equals("Routing")) {
                routing = new FileInfo2();
                routing.fromXml(child);
            }
            if (child.getNodeName().equals("Workflow")) {
                workflow = new WorkflowInfo();
                workflow.parse(child);
            }
            if (child.getNodeName().equals("AttmtIdArray")) {
                this.collectValues(child, this.attachmentIds, "AttmtId");
            }
            if (child.getNodeName().equals("FileIdArray")) {
                this.collectValues(child, this.fileIds, "FileId");
            }
            if (child.getNodeName().equals("ItemIdArray")) {
                this.collectValues(child, this.itemIds, "ItemIterId");
            }
        }
    }
}
