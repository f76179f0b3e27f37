/*
 * Copies the subject, message text, creation date and creator of one forum message from the
 * attributes of a DOM element into public strings. MessageInfo builds one of these from a Msg
 * element and turns createDate into a Date.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ForumMessage {

    /**
     * Kept as the raw CreateDate text; MessageInfo passes it to DateParser.
     */
    public String createDate;
    public String subject;
    public String text;
    public String createUserId;
    public String createUserName;

    /**
     * Attribute names are case-sensitive, and the text comes from the MsgTxt attribute, not from
     * element content. Absent attributes leave fields null.
     */
    public void parse(Node node) {

        NamedNodeMap attrs = node.getAttributes();

        Node id = attrs.getNamedItem("Id");
        if (id != null) {
            String id1 = id.getNodeValue();
        }

        Node forumId = attrs.getNamedItem("ForumId");
        if (forumId != null) {
            String forum = forumId.getNodeValue();
        }

        Node parMsgId = attrs.getNamedItem("ParMsgId");
        if (parMsgId != null) {
            String parentMsgId = parMsgId.getNodeValue();
        }

        Node theSubject = attrs.getNamedItem("Subject");
        if (theSubject != null) {
            subject = theSubject.getNodeValue();
        }
        Node theText = attrs.getNamedItem("MsgTxt");
        if (theText != null) {
            text = theText.getNodeValue();
        }

        Node theCreateDate = attrs.getNamedItem("CreateDate");
        if (theCreateDate != null) {
            createDate = theCreateDate.getNodeValue();
        }

        Node theCreateUserId = attrs.getNamedItem("CreateUserId");
        if (theCreateUserId != null) {
            createUserId = theCreateUserId.getNodeValue();
        }

        Node theCreateUserName = attrs.getNamedItem("CreateUserName");
        if (theCreateUserName != null) {
            createUserName = theCreateUserName.getNodeValue();
        }
    }
}
