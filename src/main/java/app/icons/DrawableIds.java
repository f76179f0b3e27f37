/*
 * Four int constants, set once in a static initializer, so other classes read them at run time.
 */
package app.icons;

public final class DrawableIds {
    public static final int iconA;
    public static final int iconB;
    public static final int iconC;
    public static final int iconD;

    static {
        iconA = 2130837506;
        iconB = 2130837507;
        iconC = 2130837524;
        iconD = 2130837525;
    }
}
