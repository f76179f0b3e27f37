package app.docmodel;

/**
 * 	This class represents a search sort.
 *
 */
public class SearchSort {
    public String propDefId;
    public String sortAsc;

    /**
     * A null field is written as the text null, because String.format prints null as null.
     */
    @Override
    public String toString() {
        //Format is "<SrchSort PropDefId="1" SortAsc="true"/>
        return String.format("<SrchSort PropDefId=\"%s\" SortAsc=\"%s\"/>",propDefId, sortAsc);
    }
}
