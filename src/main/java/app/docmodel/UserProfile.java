/*
 * Reads a profile element's direct children. A User element fills the single embedded account, and
 * each Roles or Vaults element adds one entry to its list.
 */
package app.docmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserProfile implements Serializable {

    /**
     * Created once and filled in place, so several User children overwrite one account rather than
     * adding accounts.
     */
    public final UserAccount user = new UserAccount();
    public final List<ChangeOrderRef> roles = new ArrayList<ChangeOrderRef>();
    public final List<Vault> vaults = new ArrayList<Vault>();

    public void readChildren(Node node)
    {

        // get child nodes
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().equals("User")) {
                user.readAttributes(child);
            } else {


                // Each Roles element becomes one ChangeOrderRef, read through its fromXml method
                // and appended in document order.
                if (child.getNodeName().equals("Roles")) {
                    ChangeOrderRef role = new ChangeOrderRef();
                    role.fromXml(child);
                    roles.add(role);
                }

                if (child.getNodeName().equals("Vaults")) {
                    Vault vault = new Vault();
                    vault.readAttributes(child);
                    vaults.add(vault);
                }

            }
        }



    }

}
