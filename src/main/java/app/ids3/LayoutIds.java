/*
 * One int set in a static block, hence no compile-time constant.
 */
package app.ids3;

public final class LayoutIds {
    public static final int resId;

    static {
        resId = 2131493066;
    }
}
