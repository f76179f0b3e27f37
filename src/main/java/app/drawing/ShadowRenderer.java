/*
 * Paints translucent shadows onto a Canvas: drawCorner fills an arc with a radial gradient, and
 * drawEdge fills a rectangle with a vertical linear gradient. Each draws under a caller-supplied
 * Matrix between save and restore. Both use three shades of one base color set by setBaseColor,
 * which fade from alpha 0x44 through 0x14 to 0x00. The gradient color and stop arrays are static,
 * so every instance rewrites them on each draw call. Both draw methods also change the RectF they
 * are given.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

  private static final int linearColors[] = new int[3];
  private static final float linearPositions[] = {0, .5f, 1};

  private static final int radialColors[] = new int[4];
  private static final float radialPositions[] = {0, 0, .5f, 1};

  private final Paint shadowPaint;
  private final Paint edgePaint;

  private final Path path = new Path();

  private final Paint cornerPaint;

  private int startColor;
  private int midColor;
  private int endColor;

  public ShadowRenderer() {
    this(0xFF000000);
  }

  public ShadowRenderer(int color) {
    setBaseColor(color);

    shadowPaint = new Paint(Paint.DITHER_FLAG);
    shadowPaint.setStyle(Paint.Style.FILL);

    cornerPaint = new Paint();
    // Takes the start shade at construction only; later setBaseColor calls do not update this
    // paint.
    cornerPaint.setColor(startColor);

    edgePaint = new Paint(shadowPaint);
  }

  public void drawCorner(Canvas canvas, Matrix matrix, RectF shadowBounds,
    int radius, float start, float sweep) {

    // A negative sweep draws the arc with reversed shades and no clipping. Otherwise the wedge
    // between the center and the arc is cut out, and the bounds grow outward by radius.
    boolean fillArc = sweep < 0;
    if (fillArc) {
      radialColors[0] = 0;
      radialColors[1] = endColor;
      radialColors[2] = midColor;
      radialColors[3] = startColor;
    }
    else {
      path.rewind();
      path.moveTo(shadowBounds.centerX(), shadowBounds.centerY());
      path.arcTo(shadowBounds, start, sweep);
      path.close();
      shadowBounds.inset(-radius, -radius);
      radialColors[0] = 0;
      radialColors[1] = startColor;
      radialColors[2] = midColor;
      radialColors[3] = endColor;
    }

    float radiusF = radius;

    // Places the start shade at radius inside the gradient's outer edge. For example, growing
    // 20-wide bounds by radius 10 gives width 40, so mid is 1 - 10/20 = 0.5 and the stops become
    // 0, 0.5, 0.75, 1.
    float mid = 1 - (radiusF / (shadowBounds.width() / 2));
    radialPositions[1] = mid;
    radialPositions[2] = mid + ((1 - mid) / 2);

    RadialGradient radialGradient = new RadialGradient(shadowBounds
      .centerX(), shadowBounds.centerY(), shadowBounds.width() / 2,
      radialColors, radialPositions, Shader.TileMode.CLAMP);
    shadowPaint.setShader(radialGradient);

    canvas.save();
    canvas.concat(matrix);
    if (!fillArc) {
      canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    canvas.drawArc(shadowBounds, start, sweep, true, shadowPaint);
    canvas.restore();
  }

  public void drawEdge(Canvas canvas, Matrix matrix, RectF shadowBounds,
    int radius) {

    // Moves the top up by radius while keeping the bottom: top 0, bottom 10, radius 5 becomes top
    // -5, bottom 10. The transparent shade sits at the top and the darkest at the bottom.
    shadowBounds.bottom += radius;
    shadowBounds.offset(0, -radius);

    linearColors[0] = endColor;
    linearColors[1] = midColor;
    linearColors[2] = startColor;

    LinearGradient linearGradient = new LinearGradient(shadowBounds.left,
      shadowBounds.top, shadowBounds.left, shadowBounds.bottom,
      linearColors, linearPositions, Shader.TileMode.CLAMP);
    edgePaint.setShader(linearGradient);

    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(shadowBounds, edgePaint);
    canvas.restore();
  }

  public Paint getCornerPaint() {
    return cornerPaint;
  }

  public void setBaseColor(int color) {
    startColor = ColorUtils.setAlphaComponent(color, 0x44);
    midColor = ColorUtils.setAlphaComponent(color, 0x14);
    endColor = ColorUtils.setAlphaComponent(color, 0x00);
  }
}
