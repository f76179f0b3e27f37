package app.docmodel;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.browser.BrowserEntry;

/**
 * Represents a DM Folder returned from the Vault
 *
 */
public class Folder2 implements BrowserEntry, Serializable {
    /**
     * The string fields hold raw attribute text and stay null when the attribute is missing.
     * Because fromXml never clears them, a reused instance keeps its old values.
     */
    public String id;
    public String name;
    public String fullName;
    public String parentId;
    public String createUserId;
    public String isLib;
    public String locked;
    public Category category;
    public LifecycleState lifecycle;

    /**
     * fromXml never sets flag, selected or expanded, so they keep whatever the caller assigned.
     */
    public boolean frozen;

    public boolean selected = false;
    public boolean expanded = false;
    /**
     * Set by the browser when the folder is a favourite or has a notification subscription.
     */
    public boolean isFavorite = false;
    public boolean hasNotification = false;


    /**
     * This is filled from a Cat child element of the folder node.
     */
    public static class Category implements Serializable {
        public String catId;
        public String catName;

        public void fromXml(Node node) {
            NamedNodeMap attrMap = node.getAttributes();
            Node attr;

            attr = attrMap.getNamedItem("CatId");
            if (attr != null) {
                this.catId = attr.getNodeValue();
            }
            attr = attrMap.getNamedItem("CatName");
            if (attr != null) {
                this.catName = attr.getNodeValue();
            }
        }
    }

    /**
     * This is filled from an LfCyc child element of the folder node.
     */
    public static class LifecycleState implements Serializable {
        public String lifecycleStateId; //LfCycStateId
        public String lifecycleDefId; //LfCycDefId
        public String consume;

        public void fromXml(Node node) {
            NamedNodeMap attrMap = node.getAttributes();
            Node attr;

            attr = attrMap.getNamedItem("LfCycStateId");
            if (attr != null) {
                this.lifecycleStateId = attr.getNodeValue();
            }
            attr = attrMap.getNamedItem("LfCycDefId");
            if (attr != null) {
                this.lifecycleDefId = attr.getNodeValue();
            }
            attr = attrMap.getNamedItem("Consume");
            if (attr != null) {
                this.consume = attr.getNodeValue();
            }
            attr = attrMap.getNamedItem("Obsolete");
            if (attr != null) {
                attr.getNodeValue();
            }
        }
    }

    /**
     * Answer the string Id value for this folder
     * @return the Id value
     */
    @Override
    public String getId()
    {
        return id;
    }

    /**
     * Answer the name of this folder
     * @return  the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * A folder is titled by its name.
     */
    @Override
    public String getTitle() {
        return name;
    }

    /**
     * Answer whether this is a library folder or not
     * @return true if it is a library folder, false otherwise
     */
    public boolean isLib()
    {
        // Boolean.parseBoolean is true only for "true" in any case, so "True" gives true while "1"
        // or "yes" gives false.
        if (isLib != null && !isLib.isEmpty()) {
            return Boolean.parseBoolean(isLib);
        }
        return false;
    }

    /**
     * Answer whether this folder is locked or not
     * @return true if it is locked
     */
    public boolean isLocked() {
        // The same rule applies here: "TRUE" gives true, and a null, empty or "1" value gives
        // false.
        if (locked != null && !locked.isEmpty()) {
            return Boolean.parseBoolean(locked);
        }
        return false;
    }

    /**
     * Answer whether or not this is the root folder
     * @return true if this is the root
     */
    public boolean isRoot() { return name.equals("$"); }

    //Parse the folder from its node
    public void fromXml(Node node) {
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            this.id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Name");
        if (attr != null) {
            this.name = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("FullName");
        if (attr != null) {
            this.fullName = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("ParId");
        if (attr != null) {
            this.parentId = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("CreateDate");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("CreateUserId");
        if (attr != null) {
            this.createUserId = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("CreateUserName");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsLib");
        if (attr != null) {
            this.isLib = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Cloaked");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Locked");
        if (attr != null) {
            this.locked = attr.getNodeValue();
        }

        //Process the children nodes for the category and lifecycle
        NodeList nodes = node.getChildNodes();
        Node child;
        // Only direct children are checked. If several Cat or LfCyc children exist, the last one
        // wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            child = nodes.item(i);
            if (child.getNodeName().equals("Cat")) {
                // A new object is created each time, so an earlier category is replaced, not
                // merged.
                this.category = new Category();
                this.category.fromXml(child);
            } else if (child.getNodeName().equals("LfCyc")) {
                this.lifecycle = new LifecycleState();
                this.lifecycle.fromXml(child);
            }
        }
    }


}
