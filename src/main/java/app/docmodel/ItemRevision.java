/*
 * Models one item revision read from a DOM element and shown through the BrowserEntry interface.
 * readNode copies known attributes into public string fields, then scans direct children for a
 * category element and a lifecycle element, each read into its nested holder class. Values stay
 * raw text; isLocked is the only place one is interpreted. Both nested holders are Serializable,
 * so a revision carrying them can be serialized as a whole.
 */
package app.docmodel;

import app.browser.BrowserEntry;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemRevision implements BrowserEntry, Serializable {

    public boolean active;
    public boolean modified = false;

    public String revisionId;
    public String revisionNumber;
    public String masterId;
    public String lastModifiedBy;
    public String lastModifiedDate;
    public String title;
    public String notes;
    public String itemId;
    public String itemNumber;
    public String versionNumber;
    public String units;
    /**
     * Raw Locked attribute text; only isLocked turns it into a boolean.
     */
    public String locked;

    /**
     * Set only when an LfCyc child element is present; otherwise null.
     */
    public LifecycleRef lifecycle;
    /**
     * Set only when a Cat child element is present; otherwise null.
     */
    public CategoryRef category;

    /**
     * The BrowserEntry id is the Id attribute (itemId), not RevId, so two revisions sharing an Id
     * report the same id.
     */
    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns true only when locked parses as true, ignoring case. "TRUE" gives true, while "1",
     * "yes", null or "" give false.
     */
    public boolean isLocked() {
        if (locked!=null && !locked.isEmpty()) {
            return Boolean.parseBoolean(locked);
        }
        return false;
    }

    /**
     * Attributes are copied only when present, so fields for absent attributes keep any earlier
     * values. Reusing an instance on a second node can therefore mix data from the two nodes.
     */
    public void readNode(Node node)
    {
        Node attribNode = null;

        NamedNodeMap attributes = node.getAttributes();

        attribNode = attributes.getNamedItem("RevId");
        if (attribNode!=null) {
            revisionId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("RevNum");
        if (attribNode!=null) {
            revisionNumber = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LastModUserName");
        if (attribNode!=null) {
            lastModifiedBy = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LastModUserId");
        if (attribNode!=null) {
            String modifiedUserId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LastModDate");
        if (attribNode!=null) {
            lastModifiedDate = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("MasterId");
        if (attribNode!=null) {
            masterId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ItemNum");
        if (attribNode!=null) {
            itemNumber = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Title");
        if (attribNode!=null) {
            title = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Detail");
        if (attribNode!=null) {
            String detail = attribNode.getNodeValue();
        }

        // The generic Id attribute goes to itemId, which both getId and ItemCollection's index
        // rely on.
        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            itemId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("VerNum");
        if (attribNode!=null) {
            versionNumber = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Comm");
        if (attribNode!=null) {
            String comments = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Units");
        if (attribNode!=null) {
            units = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("LfCycStateId");
        if (attribNode!=null) {
            String lifecycleStateId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("UnitId");
        if (attribNode!=null) {
            String unitsId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("NumSchmId");
        if (attribNode!=null) {
            String numberingSchemeId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CadBOMStruct");
        if (attribNode!=null) {
            String cadBomStruct = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ControlledByChangeOrder");
        if (attribNode!=null) {
            String controlledByChangeOrder = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("MaxCommittedId");
        if (attribNode!=null) {
            String maxCommittedId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsCloaked");
        if (attribNode!=null) {
            String cloaked = attribNode.getNodeValue();
        }

        // Stored raw; the value is only converted later, in isLocked.
        attribNode = attributes.getNamedItem("Locked");
        if (attribNode!=null) {
            locked = attribNode.getNodeValue();
        }

        // get child nodes
        NodeList children = node.getChildNodes();

        // Only direct children are examined, so Cat or LfCyc elements nested deeper are ignored.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            // Each matching child creates a fresh holder, so if several Cat or LfCyc children
            // exist, the last one of each kind wins.
            if (child.getNodeName().equals("Cat")) {
                category = new CategoryRef();
                category.readAttributes(child);
            }

            if (child.getNodeName().equals("LfCyc")) {
                lifecycle = new LifecycleRef();
                lifecycle.readAttributes(child);
            }

        }

    }


    /**
     * Keeps the CatId attribute as categoryId. It implements Serializable so that an ItemRevision
     * holding one can be serialized; otherwise serializing a revision with a category set would
     * throw NotSerializableException.
     */
    public static class CategoryRef implements Serializable{

        public String categoryId;

        public void readAttributes(Node node)
        {
            NamedNodeMap attributes = node.getAttributes();

            Node attribNode = null;

            attribNode = attributes.getNamedItem("CatId");

            if (attribNode!=null) {
                categoryId = attribNode.getNodeValue();
            }

            attribNode = attributes.getNamedItem("CatName");

            if (attribNode!=null) {
                String categoryName = attribNode.getNodeValue();
            }
        }
    }

    /**
     * Holds the lifecycle state id, definition id and Consume value, all as raw attribute text.
     * Like CategoryRef, it is Serializable so the enclosing revision can be serialized.
     */
    public static class LifecycleRef implements Serializable {

        public String consumed;
        public String stateId;
        public String definitionId;

        public void readAttributes(Node node)
        {
            NamedNodeMap attributes = node.getAttributes();

            Node attribNode = null;

            // Reads the LfCycStateId on the LfCyc child itself, which is separate from the
            // same-named attribute on the revision element.
            attribNode = attributes.getNamedItem("LfCycStateId");
            if (attribNode!=null) {
                stateId = attribNode.getNodeValue();
            }

            attribNode = attributes.getNamedItem("LfCycDefId");
            if (attribNode!=null) {
                definitionId = attribNode.getNodeValue();
            }

            attribNode = attributes.getNamedItem("Consume");
            if (attribNode!=null) {
                consumed = attribNode.getNodeValue();
            }


            attribNode = attributes.getNamedItem("Obsolete");
            if (attribNode!=null) {
                String obsolete = attribNode.getNodeValue();
            }

        }
    }

}
