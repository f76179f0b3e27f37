/*
 * Holds two fixed integer literals, inlined into any code that reads them.
 */
package app.ids;

public final class IdBlockTwo {
    public static final int firstId = 2131099671;
    public static final int secondId = 2131100022;
}
