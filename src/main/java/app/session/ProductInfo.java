/*
 * Holds a server's product tier, version string, release year and display label, which
 * readFromNode fills from a node whose children carry product attributes. The tier comes from the
 * children's ProductName values. The version comes from the first child, and its leading digits
 * pick the year. The support checks read these fields, so they only give meaningful answers after
 * readFromNode has run.
 */
package app.session;

import java.util.HashSet;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProductInfo {

    public String productName = "";
    public String productVersion = "";
    public String releaseYear = "";
    public String displayName;

    /**
     * Collects the distinct ProductName values and maps the set to a tier. When several known
     * names are present, the earliest branch wins. A set with no known name gives an empty string,
     * which matches neither isBasic nor isWorkgroup.
     */
    private static String detectProduct(NodeList nodeList) {
        final HashSet<String> products = new HashSet<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            final Node productName = node.getAttributes().getNamedItem("ProductName");
            if (productName != null) {
                products.add(productName.getNodeValue());
            }
        }

        if (products.contains("Autodesk.Productstream")) {
            return "Professional";
        } else if (products.contains("Autodesk.VaultPro")) {
            return "Workgroup";
        } else if (products.contains("Autodesk.Vault")) {
            return "Basic";
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return displayName + " (" + productVersion + ")";
    }

    /**
     * The empty check comes before parseInt, so an unrecognised version returns true instead of
     * throwing. For example, version "24.1" leaves releaseYear empty and gives true.
     */
    public boolean isUnsupported() {
        return isBasic() || isWorkgroup() ||
                releaseYear.isEmpty() ||
                Integer.parseInt(releaseYear) <= 2019;
    }

    public boolean isBasic() {
        return productName.equals("Basic");
    }

    public boolean isWorkgroup() {
        return productName.equals("Workgroup");
    }

    /**
     * releaseYear must be numeric; if it is empty, parseInt throws NumberFormatException.
     */
    public boolean isOlderThan2022() {
        return Integer.parseInt(releaseYear) < 2022;
    }

    public void readFromNode(Node node) {
        NodeList nodeList = node.getChildNodes();

        productName = detectProduct(nodeList);

        if (nodeList.getLength() > 0) {
            Node license = nodeList.item(0);
            NamedNodeMap attrs = license.getAttributes();
            Node productVersion = attrs.getNamedItem("ProductVersion");
            if (productVersion != null) {
                this.productVersion = productVersion.getNodeValue();
            }
        }
        // Maps the version prefix to a year. For example, "27.0.84" gives releaseYear "2022", and
        // the year and tier are appended to displayName.
        if (this.productVersion.startsWith("28")) {
            releaseYear = "2023";
            displayName = "Vault " + productName + " 2023";
        } else if (this.productVersion.startsWith("27")) {
            releaseYear = "2022";
            displayName = "Vault " + productName + " 2022";
        } else if (this.productVersion.startsWith("26")) {
            releaseYear = "2021";
            displayName = "Vault " + productName + " 2021";
        } else if (this.productVersion.startsWith("25")) {
            releaseYear =  "2020";
            displayName = "Vault " + productName + " 2020";
        } else if (this.productVersion.startsWith("100")) {
            // reported as 26.0
            this.productVersion =  "26.0";
            releaseYear = "2021";
            displayName = "Vault " + productName + " 2021";
        } else {
            // releaseYear stays empty here, so isUnsupported returns true and isOlderThan2022
            // throws.
            displayName = "Vault ";
        }
    }
}
