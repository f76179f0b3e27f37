package text;

import java.util.Locale;

/**
 * Turns a file name into the form the server's design-file check takes.
 */
public final class FileNameFormatter {
    private FileNameFormatter() {
    }

    /**
     * The lowercase extension with its dot: "Part1.IPT" gives ".ipt"; a name without a dot gives "".
     */
    public static String format(String fileName) {
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index).toLowerCase(Locale.ROOT);
    }
}
