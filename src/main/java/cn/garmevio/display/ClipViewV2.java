/*
 * Rotates a bitmap by the rotation field and crops it before handing it to the inherited clip.
 * clip draws the source, rotated, into a temporary bitmap whose size is the source scaled by
 * getFitScale. It then passes that bitmap to ClipView.clip and recycles it. For the same size and
 * angle, getFitScale and getFillScale are exact reciprocals. drawRotatedBitmap scales by the fill
 * factor times the target-to-source width ratio, so it draws the source at roughly its own size.
 * The temporary bitmap therefore holds the largest upright rectangle with the source's aspect
 * ratio that lies inside the rotated image.
 */
package cn.garmevio.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;

public class ClipViewV2 extends ClipView {
    /**
     * Angle in degrees used by clip; any multiple of 360, including 0 and negative multiples,
     * skips the rotation path.
     */
    protected int rotation;

    @Override
    public Bitmap clip(Bitmap src) {
        Bitmap bitmap = null;

        if(src != null) {
            // Multiples of 180 that are not multiples of 360 still take this path; getFitScale
            // returns 1 for them, so the image is turned upside down at full size.
            if(Math.abs(rotation % 360) != 0) {
                float scale = getFitScale(src.getWidth(), src.getHeight(), rotation);
                int w = (int)(src.getWidth() * scale);
                // The int casts truncate, so a tiny fitted size can reach 0, which createBitmap
                // rejects; both sides are clamped to at least 1.
                if(w < 1) {
                    w = 1;
                }
                int h = (int)(src.getHeight() * scale);
                if(h < 1) {
                    h = 1;
                }
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawRotatedBitmap(b, src, rotation);

                bitmap = super.clip(b);
                // The temporary bitmap is recycled right after the super call, so it is only
                // usable during that call.
                b.recycle();
            }
            else {
                bitmap = super.clip(src);
            }
        }

        return bitmap;
    }

    /**
     * Returns the factor that shrinks a w by h rectangle to the largest rectangle of the same
     * shape that fits inside the rectangle rotated by degrees; non-positive sizes and multiples of
     * 180 give 1.
     */
    static public float getFitScale(int w, int h, int degrees) {
        float scale = 1.0f;
        if(w > 0 && h > 0) {
            int d = Math.abs(degrees % 180);
            if(d != 0) {
                // At 90 degrees the sides swap, so the scale is short over long, e.g. 200 by 100
                // gives 0.5.
                if(d == 90) {
                    if(w < h) {
                        scale = w / (float)h;
                    }
                    else {
                        scale = h / (float)w;
                    }
                }
                else {
                    // Angles past 90 are mirrored, since 120 and 60 degrees give the same fitted
                    // size.
                    if(d > 90) {
                        d = 180 - d;
                    }
                    double angleA = d * Math.PI / 180;        //弧度

                    //最大内框
                    double a = 0;
                    double b = 0;
                    if(w > h) {
                        a = w;
                        b = h;
                    }
                    else {
                        a = h;
                        b = w;
                    }
                    double angleB = Math.atan(a / b);

                    double c = Math.sqrt(Math.pow(w / 2f, 2) + Math.pow(h / 2f, 2));
                    double angleA2 = Math.abs(angleA - angleB);
                    // c is the half-diagonal and angleB the diagonal's angle from the short side;
                    // e.g. a 100 by 100 square at 45 degrees has angleA2 0 and c about 70.71,
                    // giving 100 / 141.42, about 0.707.
                    scale = (float)(b / (2 * Math.cos(angleA2) * c));
                }
            }
        }

        return scale;
    }

    /**
     * Returns the factor that enlarges a w by h rectangle so that, rotated by degrees, it covers
     * the unrotated rectangle; it is the reciprocal of getFitScale for the same arguments, e.g. 2
     * at 90 degrees for 200 by 100, and about 1.414 for a square at 45 degrees.
     */
    static public float getFillScale(int w, int h, int degrees) {
        float scale = 1.0f;
        if(w > 0 && h > 0) {       //最小外框
            int d = Math.abs(degrees % 180);
            if(d != 0) {
                if(d == 90) {
                    if(w > h) {
                        scale = w / (float)h;
                    }
                    else {
                        scale = h / (float)w;
                    }
                }
                else {
                    if(d > 90) {
                        d = 180 - d;
                    }
                    double angleA = d * Math.PI / 180;        //弧度

                    double a = 0;
                    double b = 0;
                    if(w > h) {
                        a = w;
                        b = h;
                    }
                    else {
                        a = h;
                        b = w;
                    }
                    double angleB = Math.atan(a / b);

                    double c = Math.sqrt(Math.pow(w / 2f, 2) + Math.pow(h / 2f, 2));
                    double angleA2 = Math.abs(angleA - angleB);
                    scale = (float)(2 * Math.cos(angleA2) * c / b);
                }
            }
        }

        return scale;
    }

    static public void drawRotatedBitmap(Bitmap bitmap, Bitmap src, int degrees) {
        if(bitmap != null && src != null) {
            // The width ratio maps the source onto the target's size, and the fill factor enlarges
            // it so the rotated source leaves no empty corners; in clip the ratio is about the fit
            // scale, so the product is near 1.
            float scale = getFillScale(src.getWidth(), src.getHeight(), degrees) * bitmap.getWidth() / src.getWidth();

            Matrix matrix = new Matrix();
            matrix.reset();
            // Post operations apply in order: center the source in the target, scale about the
            // target center, then rotate about that same center.
            matrix.postTranslate((bitmap.getWidth() - src.getWidth()) / 2f, (bitmap.getHeight() - src.getHeight()) / 2f);
            matrix.postScale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            matrix.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

            Canvas canvas = new Canvas(bitmap);
            // Clears the target to transparent first so earlier pixels never show through the
            // corners.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(src, matrix, paint);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    protected ClipViewV2() {
        super(null, 0, 0, null);
    }
}
