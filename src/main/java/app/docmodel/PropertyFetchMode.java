package app.docmodel;

/**
 * Ways to fetch properties for items.
 *
 */

public enum PropertyFetchMode {
    /**
     * Fetch all properties
     */
	AllProperties,
    /**
     * Fetch all properties including content
     */
    AllPropertiesAndContent,
    /**
     * Fetch just a single property
     */
    SingleProperty

}
