package helpers;

import app.docmodel.FileInfo;
import app.util.FileTypes;

import java.util.Locale;

/**
 * File rules of the file info menu.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /**
     * True for a native design file (Inventor, AutoCAD, Revit): it heads its own structure and is
     * managed from its CAD application, so the menu offers no move for it.
     */
    public static boolean isTopLevel(FileInfo file) {
        return FileTypes.isSupported(file.getExtension().toLowerCase(Locale.ROOT));
    }
}
