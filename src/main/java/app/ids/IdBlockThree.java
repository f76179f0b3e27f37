/*
 * Holds four fixed integer literals; as constants they are inlined into callers.
 */
package app.ids;

public final class IdBlockThree {
    public static final int firstDimenId = 2131165368;
    public static final int secondDimenId = 2131165382;
    public static final int thirdDimenId = 2131165434;
    public static final int fourthDimenId = 2131165447;
}
