/*
 * A single int assigned once at class initialization, not inlined by callers.
 */
package app.ids3;

public final class StringIds {
    public static final int resId;

    static {
        resId = 2131820830;
    }
}
