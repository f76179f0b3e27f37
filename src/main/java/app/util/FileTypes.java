package app.util;

import com.evrinex.forge.viewer.CadFileTypes;

/**
 * File types the server can block from check-in outside the CAD applications: the native design
 * files (Inventor, AutoCAD, Revit). Expects a lowercase extension with its leading dot.
 */
public final class FileTypes {
    private FileTypes() {
    }

    public static boolean isSupported(String dotExtension) {
        return CadFileTypes.isNativeExtension(dotExtension);
    }
}
