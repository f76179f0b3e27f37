package app.ids;

/**
 * Compile-time constant: classes that reference it inline the value, so changing it means
 * recompiling them.
 */
public final class IdBlockOne {
    public static final int sortDialogId = 2130903705;
}
