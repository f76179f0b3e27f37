/*
 * Builds a forum message entry from a DOM element. The Msg child becomes a ForumMessage, and each
 * child of FileIdArray contributes its text to fileIds. After the scan, the message's CreateDate
 * text is converted to a Date with DateParser.
 */
package app.docmodel;

import app.session.DateParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageInfo {

    public final List<String> fileIds = new ArrayList<>();
    public ForumMessage message;
    /**
     * Defaults to the moment the object was created. It keeps that value when there is no message,
     * no create date, or DateParser returns null.
     */
    public Date date = new Date();

    public void parse(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node child = nodeList.item(i);
            if (child.getNodeName().equals("Msg")) {
                message = new ForumMessage();
                message.parse(child);
            }
            if (child.getNodeName().equals("FileIdArray")) {
                NodeList fileIdNodes = child.getChildNodes();
                for (int j = 0; j < fileIdNodes.getLength(); j++) {
                    Node fileIdNode = fileIdNodes.item(j);
                    // Every child of FileIdArray is read this way, whatever its name.
                    String fileIdentifier = fileIdNode.getChildNodes().item(0).getNodeValue();
                    this.fileIds.add(fileIdentifier);
                }
            }
        }
        // Runs after the loop, so the date comes from the last Msg child parsed.
        if(message != null){
            if(message.createDate != null && !message.createDate.isEmpty()){
                DateParser converter = new DateParser(message.createDate);
                Date theDate = converter.parse();
                if(theDate != null) {
                    this.date = theDate;
                }
            }
        }
    }
}
