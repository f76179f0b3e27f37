/*
 * One int fixed at class initialization; it cannot serve as a switch label.
 */
package app.ids3;

public final class ViewIds {
    public static final int resId;

    static {
        resId = 2131296916;
    }
}
