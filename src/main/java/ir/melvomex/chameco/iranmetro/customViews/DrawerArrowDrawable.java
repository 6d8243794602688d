/*
 * Draws a menu icon that morphs between three horizontal bars and a left-pointing arrow, driven by
 * a parameter. Setting the parameter, the flip or the colour stores the value and calls
 * invalidateSelf, so the host redraws. draw reads the parameter and the flip at that moment. The
 * icon is a fixed 24 dp square, centred in whatever bounds it is given.
 */
package ir.melvomex.chameco.iranmetro.customViews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer indicator: three bars that turn into an arrow as the parameter rises from 0 to 1.
 * Flipped, the arrow points the other way.
 */
public class DrawerArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side length in pixels: 24 dp times the screen density, for example 48 px at density 2.
     */
    private final float size;
    /**
     * Expected from 0 (bars) to 1 (arrow); draw uses it without clamping.
     */
    private float parameter;
    private boolean flip;

    public DrawerArrowDrawable(Resources resources) {
        size = 24 * resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is a tenth of the side, which is 2.4 px at density 1.
        paint.setStrokeWidth(size / 10);
        paint.setColor(Color.BLACK);
    }

    public void setParameter(float parameter) {
        this.parameter = parameter;
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With size 24, half is 12 and gap is 8, so at parameter 0 the bars lie at y = -8, 0 and
        // 8, each running from x = -12 to 12.
        float half = size / 2, gap = size / 3;
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        // Mirroring around the centre after the translation makes the arrow point right instead of
        // left.
        if (flip)
            canvas.scale(-1, 1);
        // The outer bars swing their left ends in to the middle bar's end, forming the arrow head.
        float headX = -half, tailX = half - parameter * half, tailY = gap - parameter * gap / 4;
        // At parameter 1 the head ends meet at (-half, 0) and the tails sit at (0, ±3·gap/4),
        // which is (0, ±6) for size 24.
        float headY = gap * (1 - parameter);
        // The middle bar stays the same full-width line at every parameter.
        canvas.drawLine(-half, 0, half, 0, paint);
        canvas.drawLine(headX, -headY, tailX, -tailY, paint);
        canvas.drawLine(headX, headY, tailX, tailY, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // The float size is truncated, so 40.5 px reports 40.
        return (int) size;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because anti-aliased strokes leave partly transparent pixels around the
        // lines.
        return PixelFormat.TRANSLUCENT;
    }
}
