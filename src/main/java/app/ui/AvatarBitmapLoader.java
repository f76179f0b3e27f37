package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import com.evrinex.vaultmobile.R;

import java.util.Locale;

/**
 * Base of the row models. A row is built once from its model and binds itself into a view; the
 * helpers here turn the vault's text values (flags, category colours, encoded thumbnails and
 * photos) into what the views show.
 */
public abstract class AvatarBitmapLoader {

    /**
     * Colour of the row's category as the vault sends it (an ARGB int as text), or null.
     */
    protected String color;

    /**
     * Same as color, for the rows that keep it under this name.
     */
    protected String category;

    public abstract void bindView(View view);

    /**
     * The category colour to tint the category icon with; no colour leaves the icon as it is.
     */
    protected int getColorFilter() {
        return parseColor(color);
    }

    protected int categoryColor() {
        return parseColor(category);
    }

    private static int parseColor(String value) {
        if (value == null || value.isEmpty())
            return Color.TRANSPARENT;
        try {
            return (int) Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * A vault flag: "true" in any case is true, anything else (or null) is false.
     */
    protected static boolean parseFlag(String value) {
        return Boolean.parseBoolean(value);
    }

    protected static boolean parseBoolean(String value) {
        return parseFlag(value);
    }

    /**
     * The type icon for a file name, chosen by its extension.
     */
    protected static int iconResourceFor(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        switch (extension) {
            case "ipt":
            case "sldprt":
                return R.drawable.entity_file_part;
            case "iam":
            case "sldasm":
                return R.drawable.entity_file_assembly;
            case "idw":
            case "dwg":
            case "dwf":
            case "dwfx":
            case "dxf":
                return R.drawable.entity_file_drawing;
            case "pdf":
                return R.drawable.entity_file_pdf;
            default:
                return R.drawable.entity_file;
        }
    }

    /**
     * Decodes an image sent as base64 text (a thumbnail or a profile photo). Null when there is
     * none or it is not an image.
     */
    public static Bitmap decodeBitmap(String data) {
        if (data == null || data.isEmpty())
            return null;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    protected static Bitmap loadBitmap(String data) {
        return decodeBitmap(data);
    }

    public static Bitmap load(String data) {
        return decodeBitmap(data);
    }
}
