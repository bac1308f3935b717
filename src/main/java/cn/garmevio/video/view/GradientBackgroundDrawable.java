/*
 * Fills its bounds with a two-color linear gradient. Each draw() rebuilds the LinearGradient
 * shader from the stored colors and start/end points. While followBounds is true, which is its
 * initial value and which nothing here changes, draw() first resets those points to a vertical
 * line through the horizontal center of the bounds, from top to bottom, so the gradient always
 * runs from startColor at the top to endColor at the bottom.
 */
package cn.garmevio.video.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GradientBackgroundDrawable extends Drawable {
    private Paint paint;
    private int startColor;
    private int endColor;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private boolean followBounds = true; //是否最新draw()时更新start与end点

    public GradientBackgroundDrawable(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Passing null positions spreads the two colors evenly along the line, and CLAMP repeats the
     * end colors beyond it. Points changed outside draw() only show once this runs again.
     */
    public void updateShader() {
        Shader shader = new LinearGradient(
                startX,
                startY,
                endX,
                endY,
                new int[]{startColor, endColor},
                null,
                Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
    }

    /**
     * 设置渐变方向
     */
    public void setPoints(float startX, float startY, float endX, float endY) {
        // A value of -1 means "keep the current value" for each coordinate separately, so a real
        // coordinate of -1 cannot be set; for example, setPoints(-1, 0, -1, 100) changes only the
        // two y values.
        if (startX != -1) {
            this.startX = startX;
        }
        if (startY != -1) {
            this.startY = startY;
        }
        if (endX != -1) {
            this.endX = endX;
        }
        if (endY != -1) {
            this.endY = endY;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // With followBounds set, any points passed to setPoints earlier are overwritten here on
        // every draw.
        if (followBounds) {
            setPoints(bounds.centerX(), bounds.top, bounds.centerX(), bounds.bottom);
        }

        updateShader();
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
