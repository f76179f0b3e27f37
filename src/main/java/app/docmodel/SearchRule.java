package app.docmodel;

/**
 * This helper class represents a search rule    
 *
 */

public enum SearchRule {
    /**
     * The names are written as is into SrchRule, so renaming one changes the output.
     */
    May,
    Must,
    MustNot
}
