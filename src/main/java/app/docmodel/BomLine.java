/*
 * Holds one bill-of-materials row read from a DOM element. readAttributes pulls named XML
 * attributes off the node and keeps the parent item id, child item id, position number and
 * quantity as raw strings. Nothing is parsed or validated, so callers get the text exactly as it
 * appeared in the document.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BomLine {

    /**
     * Taken from the ParItemID attribute; stays null when the element has no such attribute.
     */
    public String parentItemId;
    /**
     * Taken from CldItemID; it identifies the child side of the row, as parentItemId does for the
     * parent side.
     */
    public String childItemId;
    /**
     * Kept as text, so "10" and "010" stay distinct values.
     */
    public String positionNumber;
    /**
     * Kept as the attribute text with no numeric conversion, so "2.5" stays the string "2.5".
     */
    public String quantity;

    /**
     * Each attribute is looked up by exact, case-sensitive name and copied only when present. A
     * field whose attribute is missing keeps whatever value it had before the call rather than
     * being reset to null, so reusing one instance for several nodes can mix their data.
     */
    public void readAttributes(Node node)
    {
        // getAttributes returns null for nodes that are not elements, so the node passed in must
        // be an element or the first lookup fails.
        NamedNodeMap attributes = node.getAttributes();

        Node attribNode = null;

        attribNode = attributes.getNamedItem("Id");
        if (attribNode!=null) {
            String id = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ParItemID");
        if (attribNode!=null) {
            parentItemId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("ParItemMasterID");
        if (attribNode!=null) {
            String parentItemMasterId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldItemID");
        if (attribNode!=null) {
            childItemId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldItemMasterID");
        if (attribNode!=null) {
            String childItemMasterId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Quant");
        if (attribNode!=null) {
            quantity = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("Units");
        if (attribNode!=null) {
            String units = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("UnitID");
        if (attribNode!=null) {
            String unitId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsStatic");
        if (attribNode!=null) {
            String isStatic = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("BOMOrder");
        if (attribNode!=null) {
            String bomOrder = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("CldHasCldren");
        if (attribNode!=null) {
            String childHasChildren = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("RefDesId");
        if (attribNode!=null) {
            String refDesId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsIncluded");
        if (attribNode!=null) {
            String isIncluded = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsCad");
        if (attribNode!=null) {
            String isCad = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("IsGroup");
        if (attribNode!=null) {
            String isGroup = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("GroupId");
        if (attribNode!=null) {
            String groupId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("BOMCompId");
        if (attribNode!=null) {
            String bomCompId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("AssocMasterId");
        if (attribNode!=null) {
            String assocMasterId = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("PositionNum");
        if (attribNode!=null) {
            positionNumber = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("InstCount");
        if (attribNode!=null) {
            String instCount = attribNode.getNodeValue();
        }

        attribNode = attributes.getNamedItem("UnitSize");
        if (attribNode!=null) {
            String unitSize = attribNode.getNodeValue();
        }

    }

}
