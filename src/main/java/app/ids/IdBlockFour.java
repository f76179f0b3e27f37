/*
 * Holds one fixed integer constant, styleId, for code elsewhere.
 */
package app.ids;

public final class IdBlockFour {
    public static final int styleId = 2131820564;
}
