package app.util;

public class NumberParser {

    /**
     * Parses a long number from a string. Returns the defVal if the string is null or cannot be parsed as a long.
     */
    public static long parseLongOrDefault(String str, long defVal) {
        if (str == null) {
            return defVal;
        }

        // Empty text, stray spaces and values outside the long range all throw here and return
        // defVal.
        try {
            return Long.parseLong(str);
        }
        catch (NumberFormatException e) {
            return defVal;
        }
    }
}
