package search;

import java.io.Serializable;

/**
 * One condition of a search (a row of searchCriteria). group is the id of the request it is
 * saved under, requestId the one it was read back with.
 */
public class SearchProperty implements Serializable {
    public int id;
    public int requestId;
    public int group;
    public String propertyId;
    public String propertyName;
    public String propertyDisplayName;
    public String operatorCode;
    public String operatorText;
    public String value;
}
