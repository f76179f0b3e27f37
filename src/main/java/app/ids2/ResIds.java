/*
 * Holds three fixed integer resource ids, assigned once in a static initializer and exposed as
 * public constants.
 */
package app.ids2;

public final class ResIds {

    public static final int resIdFirst;
    public static final int resIdSecond;
    public static final int resIdThird;

    static {
        resIdThird = 2131297038;
        resIdFirst = 2131296584;
        resIdSecond = 2131296879;
    }
}
