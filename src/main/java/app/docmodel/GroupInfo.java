/*
 * Fills a group and its member list from one XML element: a Group child goes to UserGroup.fromXml,
 * and each Users child becomes a new UserAccount read from its attributes.
 */
package app.docmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group with its member accounts: a Group child and one Users child per member.
 */
public class GroupInfo implements Serializable {
    public UserGroup group = new UserGroup();
    public final List<UserAccount> users = new ArrayList<UserAccount>();

    public void parse(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("Group")) {
                group.fromXml(child);
            } else if (child.getNodeName().equals("Users")) {
                UserAccount user = new UserAccount();
                user.readAttributes(child);
                users.add(user);
            }
        }
    }
}
