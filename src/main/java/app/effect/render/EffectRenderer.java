/*
 * Draws a sequence or extended effect onto a Canvas and places its target rectangle on a 1024-unit
 * square. The draw methods read the info object's bounds, which computeRect and
 * computeExtendedRect fill in. Each draw method gets the content, builds a Matrix that moves it to
 * bounds, then applies the info's offset, scale and rotation around the content's centre. A Bitmap
 * is drawn through the caller's Paint and a Picture through the canvas transform. The extended
 * variant can also show a single frame region of a bitmap, using getCurrentFrame.
 */
package app.effect.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import app.cache.EffectOffset;
import cn.garmevio.character.special_effect.info.SequenceInfo;
import cn.garmevio.character.special_effect.info.SvgaInfo;

/**
 * 特效渲染
 */

public class EffectRenderer {
    //色值渲染
    protected PorterDuffColorFilter colorFilter;

    //绘制位图或Picture特效
    public void drawEffect(Context context, Canvas canvas, Paint paint, SequenceInfo sequence) {

        // Nothing is drawn when getBitmap returns null; content that is neither Bitmap nor Picture
        // passes the outer save and restore but draws nothing.
        Object bitmap = sequence.getBitmap(context);
        if (bitmap != null) {
            int w = 0;
            int h = 0;
            float[] src = new float[8];
            float[] dst = new float[8];
            // Index 0 is read as the content width and index 1 as its height.
            int[] size = sequence.getSize(context);

            w = size[0];
            h = size[1];
            Matrix matrix = new Matrix();
            RectF bounds = sequence.bounds;
            // Balanced by the restore at the end, so the caller's canvas state is unchanged after
            // the call.
            canvas.save();
            //bitmap
            if (bitmap instanceof Bitmap) {
                // The Paint belongs to the caller and may carry state from earlier draws, so it is
                // reset before alpha and filter are set.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setAlpha(sequence.alpha);
                if (sequence.color > 0) {
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        // SRC_IN keeps the bitmap's own alpha but fills each visible pixel with
                        // sequence.color; the filter is kept in the field and set on the paint
                        // below.
                        this.colorFilter = new PorterDuffColorFilter(sequence.color, PorterDuff.Mode.SRC_IN);
                    }
                    paint.setColorFilter(colorFilter);
                }
                matrix.reset();
                // The bitmap sits at bounds' top-left at natural size; the unit scale leaves a
                // pure translation, unlike the Picture branch, which stretches to bounds.
                matrix.postTranslate(bounds.left, bounds.top);
                matrix.postScale(1, 1, bounds.left, bounds.top);
                src[0] = 0;
                src[1] = 0;
                src[2] = w;
                src[3] = 0;
                src[4] = w;
                src[5] = h;
                src[6] = 0;
                src[7] = h;
                matrix.mapPoints(dst, src);
                // Corners 0 and 2 are opposite, so their midpoint is the centre: bounds at (100,
                // 50) with w 200 and h 100 gives (200, 100).
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;
                float scaleX = sequence.scaleX;
                float scaleY = sequence.scaleY;
                matrix.postTranslate(sequence.offsetX, sequence.offsetY);
                // Scale and rotation pivot on the centre found before the offset, so the offset is
                // scaled too: offsetX 10 with scaleX 2 moves the centre 20 units right.
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(sequence.rotation, centerX, centerY);
                canvas.drawBitmap((Bitmap) bitmap, matrix, paint);
            } else if (bitmap instanceof Picture) {
                // Drawn through the canvas transform rather than a Paint, so alpha and color do
                // not apply here.
                canvas.save();
                matrix.reset();
                matrix.postTranslate(bounds.left, bounds.top);
                // Float division stretches the picture to fill bounds, e.g. width 512 over w 256
                // gives 2; a zero w or h gives an infinite or NaN scale, not an exception.
                float scaleWidth = bounds.width() / (float) w;
                float scaleHeight = bounds.height() / (float) h;
                matrix.postScale(scaleWidth, scaleHeight, bounds.left, bounds.top);
                src[0] = 0;
                src[1] = 0;
                src[2] = w;
                src[3] = 0;
                src[4] = w;
                src[5] = h;
                src[6] = 0;
                src[7] = h;
                matrix.mapPoints(dst, src);
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;
                float scaleX = sequence.scaleX;
                float scaleY = sequence.scaleY;
                matrix.postTranslate(sequence.offsetX, sequence.offsetY);
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(sequence.rotation, centerX, centerY);
                canvas.concat(matrix);
                ((Picture) bitmap).draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    /**
     * Same placement as drawEffect for SvgaInfo, but in the Bitmap branch the matrix is
     * concatenated onto the canvas and the bitmap, or one frame of it, is drawn at the local
     * origin.
     */
    public void drawExtendedEffect(Context context, Canvas canvas, Paint paint, SvgaInfo svga) {

        Object content = svga.getContent(context);
        if (content != null) {
            int w = 0;
            int h = 0;
            float[] src = new float[8];
            float[] dst = new float[8];
            int[] size = svga.getSize(context);

            w = size[0];
            h = size[1];
            Matrix matrix = new Matrix();
            RectF bounds = svga.bounds;
            canvas.save();
            if (content instanceof Bitmap) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setAlpha(svga.alpha);
                if (svga.color > 0) {
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        this.colorFilter = new PorterDuffColorFilter(svga.color, PorterDuff.Mode.SRC_IN);
                    }
                    paint.setColorFilter(colorFilter);
                }
                matrix.reset();
                matrix.postTranslate(bounds.left, bounds.top);
                matrix.postScale(1, 1, bounds.left, bounds.top);
                src[0] = 0;
                src[1] = 0;
                src[2] = w;
                src[3] = 0;
                src[4] = w;
                src[5] = h;
                src[6] = 0;
                src[7] = h;
                matrix.mapPoints(dst, src);
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;
                float scaleX = svga.scaleX;
                float scaleY = svga.scaleY;
                matrix.postTranslate(svga.offsetX, svga.offsetY);
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(svga.rotation, centerX, centerY);
                canvas.concat(matrix);
                // With no current frame the whole bitmap is drawn; with one, only a w by h window
                // shows.
                EffectOffset offset = svga.getCurrentFrame();
                if (offset != null) {
                    //在图层中按当前帧偏移绘制
                    int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
                    // The negative offset brings the frame's region to the origin: offsetX 300
                    // with w 100 shows bitmap columns 300 to 400.
                    canvas.translate(-offset.offsetX, -offset.offsetY);
                    canvas.drawBitmap((Bitmap) content, 0, 0, paint);
                    canvas.restoreToCount(count);
                } else {
                    canvas.drawBitmap((Bitmap) content, 0, 0, paint);
                }
            } else if (content instanceof Picture) {
                canvas.save();
                matrix.reset();
                matrix.postTranslate(bounds.left, bounds.top);
                float scaleWidth = bounds.width() / (float) w;
                float scaleHeight = bounds.height() / ((float) h);
                matrix.postScale(scaleWidth, scaleHeight, bounds.left, bounds.top);
                src[0] = 0;
                src[1] = 0;
                src[2] = w;
                src[3] = 0;
                src[4] = w;
                src[5] = h;
                src[6] = 0;
                src[7] = h;
                matrix.mapPoints(dst, src);
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;
                float scaleX = svga.scaleX;
                float scaleY = svga.scaleY;
                matrix.postTranslate(svga.offsetX, svga.offsetY);
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(svga.rotation, centerX, centerY);
                canvas.concat(matrix);
                ((Picture) content).draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    //按对齐标记在1024画布上计算位置
    public void computeRect(SequenceInfo seq, int w, int h) {
        // Null seq or a zero size leaves seq.bounds untouched.
        if (seq != null && w != 0 && h != 0) {
            float dx = 0;
            float dy = 0;
            // Tags a to i pick a cell of a three by three grid, row by row: a b c top, d e f
            // middle, g h i bottom, each left, centre, right; any other tag, null included, acts
            // like a.
            if ("a".equals(seq.tag)) {
                dx = 0;
                dy = 0;
            } else if ("b".equals(seq.tag)) {
                // The int difference is halved as a float, so w 201 gives 411.5; sizes above 1024
                // give negative positions.
                dx = (1024 - w) / 2.0f;
                dy = 0;
            } else if ("c".equals(seq.tag)) {
                dx = 1024 - w;
                dy = 0;
            } else if ("e".equals(seq.tag)) {
                dx = (1024 - w) / 2.0f;
                dy = (1024 - h) / 2.0f;
            } else if ("d".equals(seq.tag)) {
                dx = 0;
                dy = (1024 - h) / 2.0f;
            } else if ("f".equals(seq.tag)) {
                dx = 1024 - w;
                dy = (1024 - h) / 2.0f;
            } else if ("g".equals(seq.tag)) {
                dx = 0;
                dy = 1024 - h;
            } else if ("h".equals(seq.tag)) {
                dx = (1024 - w) / 2.0f;
                dy = 1024 - h;
            } else if ("i".equals(seq.tag)) {
                dx = 1024 - w;
                dy = 1024 - h;
            }
            // A new RectF replaces earlier bounds; x adds seq.baseScale and y adds seq.pivotX.
            // Example: tag e, w 200, h 100, both extras 0 gives left 412, top 462, right 612,
            // bottom 562.
            seq.bounds = new RectF();
            seq.bounds.left = dx + seq.baseScale;
            seq.bounds.top = dy + seq.pivotX;
            seq.bounds.right = seq.bounds.left + w;
            seq.bounds.bottom = seq.bounds.top + h;
        }
    }

    public void computeExtendedRect(SvgaInfo seq, int w, int h) {
        if (seq != null && w != 0 && h != 0) {
            // The null and zero-size guard lives here because computeAlignedRect has none.
            computeAlignedRect(seq, w, h);
        }
    }

    //按对齐标记在1024画布上计算位置
    protected void computeAlignedRect(SvgaInfo seq, int w, int h) {
        // Same grid as computeRect for SvgaInfo; a null seq throws NullPointerException at the tag
        // read.
        float dx = 0;
        float dy = 0;
        if ("a".equals(seq.tag)) {
            dx = 0;
            dy = 0;
        } else if ("b".equals(seq.tag)) {
            dx = (1024 - w) / 2.0f;
            dy = 0;
        } else if ("c".equals(seq.tag)) {
            dx = 1024 - w;
            dy = 0;
        } else if ("e".equals(seq.tag)) {
            dx = (1024 - w) / 2.0f;
            dy = (1024 - h) / 2.0f;
        } else if ("d".equals(seq.tag)) {
            dx = 0;
            dy = (1024 - h) / 2.0f;
        } else if ("f".equals(seq.tag)) {
            dx = 1024 - w;
            dy = (1024 - h) / 2.0f;
        } else if ("g".equals(seq.tag)) {
            dx = 0;
            dy = 1024 - h;
        } else if ("h".equals(seq.tag)) {
            dx = (1024 - w) / 2.0f;
            dy = 1024 - h;
        } else if ("i".equals(seq.tag)) {
            dx = 1024 - w;
            dy = 1024 - h;
        }
        seq.bounds = new RectF();
        seq.bounds.left = dx + seq.baseScale;
        seq.bounds.top = dy + seq.pivotX;
        seq.bounds.right = seq.bounds.left + w;
        seq.bounds.bottom = seq.bounds.top + h;
    }
}
