package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents the ItemType for the Vault PDM file or item type
 */
public class ItemType {
    /**
     * Each field keeps the raw attribute text. A field stays null, or keeps its earlier value on a
     * reused instance, when the node lacks that attribute.
     */
    public String id;
    public String typ;
    public String dispName;
    public String sysName;
    public String isSys;



    /**
     * Parse the ItemType (PDM) properties from the node attributes
     * @param node the node for the ItemType in XML
     */
    public void fromXml(Node node) {
        //Parse the ItemType attributes
        NamedNodeMap attrMap = node.getAttributes();
        Node attr;

        // Attribute lookup is case-sensitive, so "Id" will not match "ID" or "id".
        attr = attrMap.getNamedItem("Id");
        if (attr != null) {
            this.id = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("Typ");
        if (attr != null) {
            this.typ = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("DispName");
        if (attr != null) {
            this.dispName = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("SysName");
        if (attr != null) {
            this.sysName = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsAct");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsBasicSrch");
        if (attr != null) {
            attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("IsSys");
        if (attr != null) {
            this.isSys = attr.getNodeValue();
        }
        attr = attrMap.getNamedItem("UsageCount");
        if (attr != null) {
            attr.getNodeValue();
        }
    }



}
