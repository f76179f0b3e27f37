/*
 * Maps a user element's attributes onto public string fields (id, name, first and last name, email
 * and the active flag), all kept as raw text.
 */
package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UserAccount implements Serializable {

    public String userId;
    public String userName;
    public String firstName;
    public String lastName;
    public String email;
    /**
     * Text from IsActive or IsAct, not converted to a boolean.
     */
    public String active;
    public String spareField1;
    public String spareField2;
    public String spareField3;


    /**
     * Copies each attribute only when present, so absent ones leave fields as they were.
     * UserProfile reuses a single instance, so a second User element overwrites only the
     * attributes it carries.
     */
    public void readAttributes(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        // userId comes from the Id attribute.
        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            userId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Name");
        if (attribNode!=null) {
            userName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("FirstName");
        if (attribNode!=null) {
            firstName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LastName");
        if (attribNode!=null) {
            lastName = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Email");
        if (attribNode!=null) {
            email = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateUserId");
        if (attribNode!=null) {
            String createdById = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CreateDate");
        if (attribNode!=null) {
            String createdDate = attribNode.getNodeValue();
        }

        // When both IsActive and IsAct appear, IsAct is read second and replaces the first value;
        // when only one is present, that one is used.
        attribNode = attributes.getNamedItem("IsActive");
        if (attribNode!=null) {
            active = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsAct");
        if (attribNode!=null) {
            active = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsSys");
        if (attribNode!=null) {
            String system = attribNode.getNodeValue();
        }


        attribNode = attributes.getNamedItem("Auth");
        if (attribNode!=null) {
            String auth = attribNode.getNodeValue();
        }

    }
}
