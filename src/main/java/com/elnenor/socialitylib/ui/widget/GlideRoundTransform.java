/*
 * Rounds chosen corners of a bitmap as a Glide transformation. transform copies the source into a
 * bitmap of the same size by painting it through a BitmapShader. drawRoundRect then picks a helper
 * by the CornerType given at construction. Each helper paints the output shape as a union of round
 * rects, which supply the curved corners, and plain rects, which fill the square parts. Pixels
 * outside that union are never painted from the source. Radius, margin and corner type are fixed
 * in the constructor and also feed the disk cache key.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, passed as both the x and y radius, so every rounded corner is a
     * circular arc.
     */
    private int radius;
    /**
     * A round rect only diameter wide and tall has four quarter arcs of the full radius. For
     * example, radius 12 gives a 24x24 piece. The helpers place it flush with one corner and cover
     * its unwanted arcs with plain rects.
     */
    private int diameter;
    /**
     * Inset applied on every side. For example, a margin of 10 on a 100x80 bitmap confines drawing
     * to (10,10)-(90,70).
     */
    private int margin;
    /**
     * Selects which helper drawRoundRect runs.
     */
    private CornerType cornerType;

    /**
     * Shorthand for no margin with all four corners rounded.
     */
    public GlideRoundTransform(Context context, int radius) {
        this(context, radius, 0, CornerType.ALL);
    }

    public GlideRoundTransform(Context context, int radius, int margin, CornerType cornerType) {
        super();
        this.radius = radius;
        // Derived once here; radius is private and set only in the constructor, so the two values
        // stay consistent.
        diameter = this.radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled ARGB_8888 bitmap of matching size when the pool has one, and creates one
        // otherwise.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Alpha is enabled so the areas outside the drawn shape can stay transparent instead of
        // being treated as opaque.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps each source pixel to the same canvas coordinate, so every shape drawn
        // with this paint shows exactly the part of the image it covers. Anti-aliasing smooths the
        // arc edges.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        drawRoundRect(canvas, paint, width, height);
        return bitmap;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        // From here on, width and height are the right and bottom edges of the inset area, not
        // sizes. With margin 10 on a 100-wide bitmap, the right edge becomes 90.
        width -= margin;
        height -= margin;
        switch (cornerType) {
            case ALL:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeftRoundRect(canvas, paint, width, height);
                break;
            case TOP_RIGHT:
                drawTopRightRoundRect(canvas, paint, width, height);
                break;
            case BOTTOM_LEFT:
                drawBottomLeftRoundRect(canvas, paint, width, height);
                break;
            case BOTTOM_RIGHT:
                drawBottomRightRoundRect(canvas, paint, width, height);
                break;
            case TOP:
                drawTopRoundRect(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomRoundRect(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftRoundRect(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightRoundRect(canvas, paint, width, height);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeftRoundRect(canvas, paint, width, height);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRightRoundRect(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeftRoundRect(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRightRoundRect(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeftRoundRect(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRightRoundRect(canvas, paint, width, height);
                break;
            // Every current constant has its own case; this fallback rounds all corners like ALL.
            default:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
        }
    }

    /**
     * Trace with radius 8, margin 0 on 100x80. The round rect (0,0,16,16) gives the curved
     * top-left corner. The rect (0,8,8,80) fills the left strip below it, and (8,0,100,80) fills
     * everything to the right, leaving the other three corners square.
     */
    private void drawTopLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, margin + radius, height), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * Mirror of the top-left case: the small round rect sits at the right edge, and the two plain
     * rects cover everything except its top-right arc.
     */
    private void drawTopRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin + radius, width, height), paint);
    }

    /**
     * The small round rect sits at the bottom-left. The plain rects fill above it and to its
     * right, so only that arc stays curved.
     */
    private void drawBottomLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, margin + diameter, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * The small round rect sits at the bottom-right. The plain rects fill to its left and above
     * it, leaving only that corner curved.
     */
    private void drawBottomRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin, width, height - radius), paint);
    }

    /**
     * A round rect only diameter tall across the full width rounds both top corners. The plain
     * rect from margin+radius down covers that round rect's bottom arcs, so the bottom corners
     * stay square.
     */
    private void drawTopRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width, height), paint);
    }

    /**
     * Same idea flipped vertically: the full-width strip at the bottom rounds both bottom corners,
     * and the plain rect squares off the top.
     */
    private void drawBottomRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width, height - radius), paint);
    }

    /**
     * A full-height strip diameter wide rounds both left corners; the plain rect starting radius
     * in from the left squares off the right side.
     */
    private void drawLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * A full-height strip at the right edge rounds both right corners; the plain rect ending
     * radius short of the right edge squares off the left side.
     */
    private void drawRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
    }

    /**
     * Rounds every corner except top-left. The bottom strip supplies both bottom arcs and the
     * right strip supplies the top-right arc. The plain rect fills the top-left region up to
     * radius short of the right and bottom edges.
     */
    private void drawOtherTopLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
    }

    /**
     * Rounds every corner except top-right. The left strip and bottom strip give three arcs, and
     * the plain rect squares off the top-right region.
     */
    private void drawOtherTopRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height - radius), paint);
    }

    /**
     * Rounds every corner except bottom-left, which the plain rect squares off.
     */
    private void drawOtherBottomLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint); //top
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint); //right
        canvas.drawRect(new RectF(margin, margin + radius, width - radius, height), paint);
    }

    /**
     * Rounds every corner except bottom-right. The top and left strips give the other three arcs,
     * and the plain rect from (margin+radius, margin+radius) squares off the bottom-right.
     */
    private void drawOtherBottomRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    /**
     * Rounds the top-left and bottom-right corners only. Two diameter-sized round rects supply
     * those arcs, and the two plain rects cover the remaining area so the other two corners stay
     * square.
     */
    private void drawDiagonalFromTopLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);//左上角
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);//右下角
        canvas.drawRect(new RectF(margin, margin + radius, width - diameter, height), paint);
        canvas.drawRect(new RectF(margin + diameter, margin, width, height - radius), paint);
    }

    /**
     * Rounds the top-right and bottom-left corners only. The two plain rects overlap in the middle
     * and square off the top-left and bottom-right.
     */
    private void drawDiagonalFromTopRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);//右上角
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);//左下角
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // The key joins the class name, radius, margin and corner type. Instances that agree on
        // all three share cached results, and changing any of them yields a separate entry.
        // CHARSET is the charset constant Glide provides for cache keys.
        messageDigest.update((getClass().getName() + Math.round(radius) + "_" + margin + "_" + cornerType).getBytes(CHARSET));
    }

    /**
     * Each constant names the rounded corners. The OTHER_ constants round every corner except the
     * one named, and the DIAGONAL_ constants round the named corner and its opposite.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }
}
