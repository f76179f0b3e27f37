/*
 * Maps search operators to the numeric codes written into search XML. toString returns the code,
 * so formatting IsExactlyOrEquals with %s gives "3". fromCode reverses this and returns null for
 * an unknown or null code.
 */
package app.docmodel;

/**
 * This helper class represents a search operator.
 *
 */

public enum SearchOperator {
    Contains("1"),
    DoesNotContain("2"),
    IsExactlyOrEquals("3"),
    IsEmpty("4"),
    IsNotEmpty("5"),
    GreaterThan("6"),
    GreaterThanOrEqualTo("7"),
    LessThan("8"),
    LessThanOrEqualTo("9"),
    NotEqualTo("10");

    private final String code;

    SearchOperator(String code) {
        this.code = code;
    }

    public static SearchOperator fromCode(String code) {
        for (SearchOperator op : SearchOperator.values()) {
            if (op.code.equalsIgnoreCase(code)) {
                return op;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return code;
    }
}
