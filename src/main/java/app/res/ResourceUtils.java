package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable and colour look-ups for list rows, and tinting of an image view's icon.
 */
public final class ResourceUtils {

    /**
     * The drawable wrapped for tinting, so a tint set on it does not change other users of the
     * resource.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void tintImage(ImageView imageView, int color) {
        Drawable wrapped = DrawableCompat.wrap(imageView.getDrawable()).mutate();
        DrawableCompat.setTint(wrapped, color);
        imageView.setImageDrawable(wrapped);
        imageView.invalidate();
    }
}
