package utils;

import app.docmodel.FileInfo;
import app.util.FileTypes;

import java.util.Locale;

/**
 * File rules of the browser's selection actions.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * True for a native design file (Inventor, AutoCAD, Revit), which is edited in its CAD
     * application, so the browser neither moves it nor deletes it without manage rights.
     */
    public static boolean isEditable(FileInfo file) {
        return FileTypes.isSupported(file.getExtension().toLowerCase(Locale.ROOT));
    }
}
