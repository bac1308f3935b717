/*
 * Draws a progress outline that runs clockwise around the view's border, starting at the middle of
 * the top edge, and then tints it. onDraw works in two passes: first it builds a path whose length
 * is the progress share of the perimeter and draws it in black, then it draws a rounded rectangle
 * in the theme color with SRC_IN, so the color lands only where the first pass left pixels.
 * setProgress stores the value and invalidates; nothing is drawn while progress is 0 or less.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.system.ThemeColors;

/**
 * 圆角进度条，从顶边中点开始顺时针绘制
 */
class ProgressView extends View {

  /**
   * SRC_IN keeps the destination's shape and takes the source's color, so the black path acts only
   * as a mask for the theme color.
   */
  private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

  private Paint paint = new Paint();
  private Path path = new Path();

  private int progress;
  private int radius = FilmConstants.CORNER_RADIUS;

  public ProgressView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // The SRC_IN pass has to combine with the path drawn just before it, and a software layer is
    // set for that.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Treated as a percentage: onDraw divides by 100, a value above 100 ends in the full-loop
   * branch, and 0 or less draws nothing.
   */
  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (progress > 0) {

      radius = 0;
      paint.reset();
      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);
      paint.setStrokeWidth(FilmConstants.CORNER_RADIUS);
      paint.setDither(true);
      paint.setStrokeCap(Paint.Cap.ROUND);

      path.reset();

      int width = getWidth();
      int height = getHeight();
      int percent = 100;
      // Length of border to cover. Example: width 100, height 50, progress 50 gives (200 + 100) *
      // 50 / 100 = 150.
      int perimeter = (width * 2 + height * 2) * progress / percent;

      int offsetX = 0;
      int offsetY = 0;

      int center = width / 2;
      int vertical = width / 2;
      int gap = height;
      int vertical2 = width;
      // The segments in order are: half the top (width / 2), the right side (height), the bottom
      // (width), the left side (height), and the other half of the top. With width 100, height 50
      // and perimeter 150: 150 > 50 + 50 and 150 <= 50 + 100 + 50, so the bottom-edge branch runs.
      // There xpercent = 150 - 50 - 50 = 50, and the line stops at x = 100 - 50 = 50 on the
      // bottom.
      if (perimeter <= vertical) {
        // 顶边
        path.moveTo(center + offsetX, 0 + offsetY);
        path.lineTo(center + perimeter + offsetX, 0 + offsetY);
      } else if (perimeter > vertical && perimeter <= vertical + gap) {
        // 右边
        path.moveTo(center + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, 0 + offsetY);

        // The control point and end point equal the current point, so this adds no visible curve
        // and the corner stays square.
        path.quadTo(width + offsetX, 0 + offsetY, width + offsetX, 0 + offsetY);
        path.lineTo(vertical2 + offsetX, (perimeter - vertical) + offsetY);
      } else if (perimeter > vertical + gap && perimeter <= vertical + width + gap) {
        // 底边
        int xpercent = (perimeter - vertical - gap);
        path.moveTo(center + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, 0 + offsetY);

        path.quadTo(width + offsetX, 0 + offsetY, width + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, gap + offsetY);

        path.quadTo(width + offsetX, gap + offsetY, width + offsetX, gap + offsetY);
        path.lineTo(width - xpercent + offsetX, gap + offsetY);
      } else if (perimeter > vertical + width + gap && perimeter <= vertical + width + gap * 2) {
        // 左边
        int xpercent = (perimeter - vertical - width - gap);
        path.moveTo(center + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, 0 + offsetY);

        path.quadTo(width + offsetX, 0 + offsetY, width + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, gap + offsetY);

        path.quadTo(width + offsetX, gap + offsetY, width + offsetX, gap + offsetY);
        path.lineTo(0 + offsetX, gap + offsetY);

        path.quadTo(0 + offsetX, gap + offsetY, 0 + offsetX, gap + offsetY);
        // On the left side xpercent counts upward from the bottom, so y = height - xpercent.
        path.lineTo(0 + offsetX, gap - xpercent + offsetY);
      } else {
        // 完整一圈
        path.moveTo(center + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, 0 + offsetY);

        path.quadTo(width + offsetX, 0 + offsetY, width + offsetX, 0 + offsetY);
        path.lineTo(width + offsetX, gap + offsetY);

        path.quadTo(width + offsetX, gap + offsetY, width + offsetX, gap + offsetY);
        path.lineTo(0 + offsetX, gap + offsetY);

        path.quadTo(0 + offsetX, gap + offsetY, 0 + offsetX, gap + offsetY);
        path.lineTo(0 + offsetX, 0 + offsetY);

        path.quadTo(0 + offsetX, 0 + offsetY, 0 + offsetX, 0 + offsetY);
        // The full loop ends back at width / 2 on the top edge, where it started.
        path.lineTo(vertical + offsetX, 0 + offsetY);
      }
      canvas.drawPath(path, paint);

      // 用圆角矩形裁剪并着色
      radius = FilmConstants.CORNER_RADIUS;
      // The second pass starts from a fresh paint so the black color and stroke settings of the
      // mask do not carry over, and the corners are rounded by CORNER_RADIUS.
      paint.reset();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setXfermode(xfermode);
      paint.setColor(ThemeColors.mainColor);
      RectF rect = new RectF(0, 0, width, height);
      canvas.drawRoundRect(rect, radius, radius, paint);
    }
  }
}
