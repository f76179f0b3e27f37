package app.util;

/**
 * Small text checks.
 */
public final class Texts {
    private Texts() {
    }

    /**
     * True for null, an empty string or a string of white space only.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
