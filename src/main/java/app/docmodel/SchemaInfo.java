/*
 * Reads a schema definition from a DOM element's attributes, storing the SchmID attribute as
 * schemaId and Name as name.
 */
package app.docmodel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SchemaInfo{

    /**
     * Filled from an attribute spelled SchmID, with a capital D, unlike the Id attributes read
     * elsewhere in this package.
     */
    public String schemaId;
    /**
     * Null when the element lacks a Name attribute.
     */
    public String name;

    /**
     * Needs an element node, since getAttributes returns null for other node types. Provider,
     * EntClassId, IsAct, IsInUse, IsDflt, IsSys, SysName, ToUpper and ReuseNum are looked up too,
     * but only the two fields above are set from the element.
     */
    public void parse(Node node) {

        NamedNodeMap attrs = node.getAttributes();

        Node id = attrs.getNamedItem("SchmID");
        if (id != null) {
            schemaId = id.getNodeValue();
        }

        Node schemaName = attrs.getNamedItem("Name");
        if (schemaName != null) {
            name = schemaName.getNodeValue();
        }

        Node provider = attrs.getNamedItem("Provider");
        if (provider != null) {
            String schemaProvider = provider.getNodeValue();
        }

        Node entityClassId = attrs.getNamedItem("EntClassId");
        if (entityClassId != null) {
            String schemaEntityClassId = entityClassId.getNodeValue();
        }

        Node isActive = attrs.getNamedItem("IsAct");
        if (isActive != null) {
            String schemaIsActive = isActive.getNodeValue();
        }

        Node isInUse = attrs.getNamedItem("IsInUse");
        if (isInUse != null) {
            String schemeIsInUse = isInUse.getNodeValue();
        }

        Node isDefault = attrs.getNamedItem("IsDflt");
        if (isDefault != null) {
            String schemaIsDefault = isDefault.getNodeValue();
        }

        Node isSystem = attrs.getNamedItem("IsSys");
        if (isSystem != null) {
            String schemeIsSystem = isSystem.getNodeValue();
        }

        Node sysName = attrs.getNamedItem("SysName");
        if (sysName != null) {
            String preFixSysName = sysName.getNodeValue();
        }

        Node toUpper = attrs.getNamedItem("ToUpper");
        if (toUpper != null) {
            String schemaToUpper = toUpper.getNodeValue();
        }

        Node reuseNum = attrs.getNamedItem("ReuseNum");
        if (reuseNum != null) {
            String schemaReuseNum = reuseNum.getNodeValue();
        }
    }
}
