/*
 * Measures and draws a styled text layer, with its image and animated decorations, onto a Canvas.
 * render runs first. It splits the label into rows, or one character per row for the vertical
 * caption, and unions each row's anchored box. It then pads the result, stores textBounds and the
 * overall bounds on the TextInfo, and may refit the font size and measure again. renderText reads
 * those stored bounds and draws the decor image and icons untransformed. It then draws each row
 * under an offset/scale/rotate matrix, layering shadow, outline strokes, fill, an optional SRC_IN
 * texture and an outer glow.
 */
package app.effect.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import app.view.ColorMath;
import cn.garmevio.character.special_effect.info.AnimatedInfo;
import cn.garmevio.character.special_effect.info.ImageInfo;
import cn.garmevio.character.special_effect.info.SvgaInfo;
import cn.garmevio.character.special_effect.info.TextInfo;

import java.util.ArrayList;

public class TextRenderer extends EffectRenderer {

    /**
     * Shared by every texture pass in drawLine.
     */
    protected PorterDuffXfermode srcInXfermode;

    public TextRenderer() {
        this.srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    // Shifts the first line up so that a block of lineCount lines is centred (d/e/f) or bottom-aligned (g/h/i).
    private float alignOffset(final String alignTag, final float y, final int lineSpacing, final int lineCount, final Paint paint) {
        float lineHeight = paint.descent() - paint.ascent();
        // Example: lineHeight 50, lineSpacing 10 and 3 lines give tem_height 120. A centred tag
        // (d/e/f) moves y 400 to 340, and a bottom tag (g/h/i) moves it to 280. Any other tag
        // returns y untouched and not truncated, while the two shifted cases are cut to an int.
        float tem_height = lineHeight * (lineCount - 1) + lineSpacing * (lineCount - 1);
        if (alignTag.equals("e") || alignTag.equals("d") || alignTag.equals("f")) {
            tem_height /= 2.0f;
        } else if (!alignTag.equals("i") && !alignTag.equals("h") && !alignTag.equals("g")) {
            return y;
        }
        return (int) (y - tem_height);
    }

    /**
     * Maps a bWidth x bHeight source onto info.bounds, then shifts it by the offset and scales and
     * rotates it about the centre of that mapped box. The pivot x0,y0 comes from corners 0 and 2
     * before the offset is applied, and the post* calls compose in call order.
     */
    private Matrix buildTransformMatrix(final int bWidth, final int bHeight, final AnimatedInfo info) {
        Matrix matrix = new Matrix();
        float[] src_vertex = new float[8];
        float[] dst_vertex = new float[8];
        RectF bound = info.bounds;
        matrix.reset();
        matrix.postTranslate(bound.left, bound.top);
        matrix.postScale(bound.width() / bWidth, bound.height() / bHeight, bound.left, bound.top);
        src_vertex[0] = 0;
        src_vertex[1] = 0;
        src_vertex[2] = bWidth;
        src_vertex[3] = 0;
        src_vertex[4] = bWidth;
        src_vertex[5] = bHeight;
        src_vertex[6] = 0;
        src_vertex[7] = bHeight;
        matrix.mapPoints(dst_vertex, src_vertex);
        float x0 = (dst_vertex[0] + dst_vertex[4]) / 2;
        float y0 = (dst_vertex[1] + dst_vertex[5]) / 2;
        float sx = info.scaleX;
        float sy = info.scaleY;
        matrix.postTranslate(info.offsetX, info.offsetY);
        matrix.postScale(sx, sy, x0, y0);
        matrix.postRotate(info.rotation, x0, y0);
        return matrix;
    }

    /**
     * Returns the box of one label placed by info.tag on a 3x3 grid in a 1024 frame: a/b/c top,
     * d/e/f middle, g/h/i bottom, each left, centre or right. Example for c with x 0 and a
     * 300-wide label: right 1024, left 724. An unknown tag leaves every edge at zero, and a null
     * text is measured as a single dash.
     */
    private RectF measureTextBounds(final String text, final TextInfo info, final float x, final float y, final Paint paint, final boolean is_multi_line) {
        RectF bound = new RectF();
        float l = 0.0f;
        float t = 0.0f;
        float r = 0.0f;
        float b = 0.0f;
        String content = (text == null) ? "-" : text;
        String anchor_mode = info.tag;
        float label_width = paint.measureText(content);
        float label_height = paint.descent() - paint.ascent();
        // Set once from the first line measured and kept on info. For example, a 300-wide label
        // with pivotY (refW) 600 gives 0.5, which then scales x for every horizontally centred mode.
        if (info.extraSpacing == 0.0f) {
            info.extraSpacing = label_width / info.pivotY;
        }
        if ("a".equals(anchor_mode)) {
            l = x;
            t = y;
            r = l + label_width;
            b = t + label_height;
        } else if ("b".equals(anchor_mode)) {
            l = x * info.extraSpacing + (512 - label_width / 2);
            r = l + label_width;
            t = y;
            b = t + label_height;
        } else if ("c".equals(anchor_mode)) {
            r = x + 1024;
            l = r - label_width;
            t = y;
            b = t + label_height;
        } else if ("d".equals(anchor_mode)) {
            l = x;
            r = x + label_width;
            t = y + 512 - label_height / 2;
            b = t + label_height;
        } else if ("e".equals(anchor_mode)) {
            l = x * info.extraSpacing + (512 - label_width / 2);
            r = l + label_width;
            t = y + 512 - label_height / 2;
            b = t + label_height;
        } else if ("f".equals(anchor_mode)) {
            r = x + 1024;
            l = r - label_width;
            t = y + 512 - label_height / 2;
            b = t + label_height;
        } else if ("g".equals(anchor_mode)) {
            l = x;
            r = l + label_width;
            b = y + 1024;
            t = b - label_height;
        } else if ("h".equals(anchor_mode)) {
            l = x * info.extraSpacing + (512 - label_width / 2);
            r = l + label_width;
            b = y + 1024;
            t = b - label_height;
        } else if ("i".equals(anchor_mode)) {
            r = x + 1024;
            l = r - label_width;
            b = y + 1024;
            t = b - label_height;
        }
        // For single-line measurement, the gap fontMetrics.top - ascent (e.g. -3 for top -40 and
        // ascent -37) moves the top up and the bottom down by that amount. Multi-line bounds, used
        // when drawing, keep the ascent-based box.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        bound.left = l;
        if (is_multi_line) {
            bound.top = t;
            bound.right = r;
        } else {
            bound.top = t + (fontMetrics.top - fontMetrics.ascent);
            bound.right = r;
            b -= fontMetrics.top - fontMetrics.ascent;
        }
        bound.bottom = b;
        return bound;
    }

    /**
     * Draws a decor bitmap with filtering and info.alpha through buildTransformMatrix; a null
     * bitmap draws nothing.
     */
    private void drawBitmapLayer(final Canvas mCanvas, final Bitmap bitmap, final AnimatedInfo info) {
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(info.alpha);
        Matrix matrix = buildTransformMatrix(bitmap.getWidth(), bitmap.getHeight(), info);
        mCanvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawPictureLayer(final Canvas mCanvas, final Picture picture, final AnimatedInfo info) {
        if (picture == null) {
            return;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // save/restore keeps the picture's matrix from carrying over to later drawing on the same
        // canvas.
        mCanvas.save();
        Matrix matrix = buildTransformMatrix(width, height, info);
        mCanvas.concat(matrix);
        picture.draw(mCanvas);
        mCanvas.restore();
    }

    /**
     * Adds a halo only when blurType is 1 and blurRadius is positive. The OUTER blur leaves the
     * glyph interior untouched, so this glow, drawn last by drawLine, does not cover the fill or
     * texture.
     */
    private void drawGlow(final Canvas c, final TextInfo info, final String text, final float[] positions, final Paint paint) {
        if (info.blurType == 1 && info.blurRadius > 0.0f) {
            Paint bgPaint = new Paint();
            bgPaint.set(paint);
            bgPaint.setColor(ColorMath.withAlpha(info.alpha, info.defaultColor));
            bgPaint.setMaskFilter(new BlurMaskFilter(info.blurRadius, BlurMaskFilter.Blur.OUTER));
            c.drawText(text, positions[0], positions[1], bgPaint);
        }
    }

    /**
     * Resets and rebuilds matrix as an offset shift, then scale and rotation about the centre of
     * bounds as measured before the shift. lineSpacing and rotation are both applied as angles, so
     * the total turn is their sum: 10 and 20 give 30 degrees.
     */
    private void applyTransform(final TextInfo info, final RectF bounds, final Matrix matrix) {
        final float cx = bounds.centerX();
        final float cy = bounds.centerY();
        matrix.reset();
        matrix.postTranslate(info.offsetX, info.offsetY);
        matrix.postScale(info.scaleX, info.scaleY, cx, cy);
        matrix.postRotate(info.lineSpacing, cx, cy);
        matrix.postRotate(info.rotation, cx, cy);
    }

    /**
     * The baseline sits descent above bounds.bottom, and x follows the paint's alignment because
     * drawText anchors x at the left, centre or right of the run.
     */
    private float[] computeTextOrigin(final RectF bounds, final Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        final float baselineY = bounds.bottom - fm.descent;
        final float[] origin = new float[2];
        origin[1] = baselineY;
        final Paint.Align align = paint.getTextAlign();
        switch (align) {
            case CENTER:
                origin[0] = bounds.centerX();
                break;
            case RIGHT:
                origin[0] = bounds.right;
                break;
            case LEFT:
                origin[0] = bounds.left;
                break;
        }
        return origin;
    }

    /**
     * Drawn first so it sits beneath outline and fill; skipped when shadowColor is 0. Shader and
     * mask filter are cleared so the shadow is one flat colour, computed by ColorMath.mix from
     * alpha, the complement and the shadow colour.
     */
    private void drawShadow(final Canvas c, final TextInfo info, final String text, final float[] pen, final Paint p) {
        if (info.shadowColor == 0) {
            return;
        }
        Paint shadowPaint = new Paint();
        shadowPaint.set(p);
        shadowPaint.setShader(null);
        shadowPaint.setMaskFilter(null);
        int comp = ColorMath.complement(info.shadowColor);
        int shadowColor = ColorMath.mix(info.alpha, comp, info.shadowColor);
        shadowPaint.setColor(shadowColor);
        float dx = 0.0f, dy = 0.0f;
        // With a positive radius, the paint's own shadow layer supplies offset and blur, so the
        // text is drawn at the pen. Otherwise a hard copy is drawn shifted by shadowDx/shadowDy.
        if (info.shadowRadius > 0) {
            shadowPaint.setColor(shadowColor);
            shadowPaint.setShadowLayer(info.shadowRadius, info.shadowDx, info.shadowDy, shadowColor);
            dx = 0.0f;
            dy = 0.0f;
        } else {
            shadowPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            shadowPaint.setColor(shadowColor);
            dx = info.shadowDx;
            dy = info.shadowDy;
        }
        c.drawText(text, pen[0] + dx, pen[1] + dy, shadowPaint);
    }

    /**
     * Strokes the glyphs once per gradientColors entry, using the entry as stroke width and
     * glyphIndices at the same index as colour, so glyphIndices needs at least as many entries.
     * Passes run in array order and later ones paint over earlier ones: widths 8 then 4 show the
     * first colour only outside the narrower second stroke.
     */
    private void drawOutline(final Canvas c, final TextInfo info, final String text, final float[] pen, final Paint p) {
        if (info.gradientColors == null || info.gradientColors.length <= 0) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.set(p);
        textPaint.setShader(null);
        textPaint.setMaskFilter(null);
        textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        for (int i = 0; i < info.gradientColors.length; ++i) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(info.gradientColors[i]);
            textPaint.setColor(info.glyphIndices[i]);
            textPaint.setAlpha(info.alpha);
            c.drawText(text, pen[0], pen[1], textPaint);
        }
    }

    /**
     * Measures the horizontal layout without drawing and stores the results on info for
     * drawHorizontal. w_bound starts inverted (left 1024 > right 0), which RectF.union treats as
     * empty, so the first row's box replaces it rather than merging with it.
     */
    protected RectF measureHorizontal(final Context cxt, final Paint paint, final String text, final TextInfo info, final int maxWidth, final int maxHeight) {
        RectF w_bound = new RectF(1024.0f, 1024.0f, 0.0f, 0.0f);
        ArrayList<String> c_text = this.splitLines(info, text);
        int tem_out_line = 0;
        // The paint is stroked at the widest outline so each row's measurement includes the
        // outline. Style and width are set to FILL and 0 afterwards, whatever they were before.
        if (info.gradientColors != null && info.gradientColors.length > 0) {
            for (int i = 0; i < info.gradientColors.length; ++i) {
                if (tem_out_line < info.gradientColors[i]) {
                    tem_out_line = info.gradientColors[i];
                }
            }
        }
        if (tem_out_line > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) tem_out_line);
        }
        float lineHeight = paint.descent() - paint.ascent();
        float y = info.pivotX;
        // Rows step by lineHeight plus alignMode, the same pitch drawHorizontal uses, and
        // alignMode is also passed as alignOffset's spacing.
        y = this.alignOffset(info.tag, y, info.alignMode, c_text.size(), paint);
        float tem_row_y = 0.0f;
        for (String line : c_text) {
            line = this.insertSpacing(line, paint, info.outlineWidth);
            // Each row is padded with insertSpacing before measuring so its width matches what
            // drawLine draws; baseScale is the anchor x.
            RectF t_bound = this.measureTextBounds(line, info, info.baseScale, y + tem_row_y, paint, false);
            w_bound.union(t_bound);
            tem_row_y += lineHeight + info.alignMode;
            // Effect id 1001 (kept in frameRate) adds 15 units of row gap and 10 units of bottom for every row.
            if (info.frameRate == 1001) {
                tem_row_y += 15.0f;
                w_bound.bottom += 10.0f;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        // Padding is spreadSize above and below and blurOffset left and right. textBounds keeps
        // this padded box for applyTransform, and bounds then grows to cover the image layer, the
        // left icon and the overlay placed to the right of the text.
        w_bound.top -= info.spreadSize;
        w_bound.bottom += info.spreadSize;
        w_bound.left -= info.blurOffset;
        w_bound.right += info.blurOffset;
        info.textBounds = new RectF(w_bound);
        info.bounds = new RectF(info.textBounds);
        if (info.imageLayer != null) {
            info.bounds.union(this.expandBounds(info.textBounds, maxWidth, maxHeight, info.imageLayer));
        }
        if (info.svgaLayer != null) {
            info.bounds.union(this.measureLeftDecor(cxt, w_bound, info.svgaLayer));
        }
        if (info.svgaOverlay != null) {
            info.bounds.union(this.measureDecor(cxt, w_bound, info.svgaOverlay, true));
        }
        return w_bound;
    }

    /**
     * Places an icon sized by getSize (width, height) layoutX to the left of the text, with its
     * top at the text top plus layoutY. Example: text left 100 and top 50, layoutX 10, layoutY 5,
     * size 40x30 give (50, 55, 90, 85). The box is stored on info.bounds for drawing.
     */
    protected RectF measureLeftDecor(final Context cxt, final RectF txt_bounds, final SvgaInfo info) {
        RectF bounds = new RectF();
        int[] tem_size = info.getSize(cxt);
        bounds.right = txt_bounds.left - info.layoutX;
        bounds.top = txt_bounds.top + info.layoutY;
        bounds.bottom = bounds.top + tem_size[1];
        bounds.left = bounds.right - tem_size[0];
        info.bounds = bounds;
        return bounds;
    }

    /**
     * With is_top, the icon starts layoutX to the right of the text, and its top is the text top
     * plus layoutY. Otherwise it hangs below the text, with its top layoutY under the text bottom
     * and its right edge at text left plus layoutX.
     */
    protected RectF measureDecor(final Context cxt, final RectF txt_bounds, final SvgaInfo info, final boolean is_top) {
        RectF bounds = new RectF();
        int[] tem_size = info.getSize(cxt);
        if (is_top) {
            bounds.top = txt_bounds.top + info.layoutY;
            bounds.bottom = bounds.top + tem_size[1];
            bounds.left = txt_bounds.right + info.layoutX;
            bounds.right = bounds.left + tem_size[0];
        } else {
            bounds.top = txt_bounds.bottom + info.layoutY;
            bounds.right = txt_bounds.left + info.layoutX;
            bounds.bottom = bounds.top + tem_size[1];
            bounds.left = bounds.right - tem_size[0];
        }
        info.bounds = bounds;
        return bounds;
    }

    /**
     * Grows a copy of bounds by four per-side paddings: left by scale, right by shadowDy, top by
     * shadowDx, bottom by shadowRadius. It then optionally spreads the box evenly to the full
     * width and/or height. Example: a 600-wide box with width 1024 widens by 212 on each side. A
     * box already wider shrinks instead, because dx goes negative. The result is kept on
     * info.bounds for drawDecor.
     */
    public RectF expandBounds(final RectF bounds, final int width, final int height, final ImageInfo info) {
        RectF b = new RectF(bounds);
        b.left -= info.scale;
        b.right += info.shadowDy;
        b.top -= info.shadowDx;
        b.bottom += info.shadowRadius;
        if (info.autoRecycle) {
            float dx = (width - b.width()) / 2.0f;
            b.left -= dx;
            b.right += dx;
        }
        if (info.disposed) {
            float dy = (height - b.height()) / 2.0f;
            b.top -= dy;
            b.bottom += dy;
        }
        info.bounds = b;
        return b;
    }

    /**
     * When label is null, the first entry of lines is stored on info as the label, so later calls
     * reuse it. A null label with no lines is returned as null.
     */
    protected String resolveText(final TextInfo info) {
        if (info != null && info.label == null && info.lines != null && !info.lines.isEmpty()) {
            info.label = info.lines.get(0);
        }
        return info.label;
    }

    // Inserts non-breaking spaces between characters to approximate the given letter spacing.
    protected String insertSpacing(String text, Paint paint, float spacing) {
        if (!TextUtils.isEmpty(text)) {
            // Example: spacing 10 with a non-breaking space 4 wide gives (int)(2.5 + 0.5) = 3
            // spaces between each pair of characters and none after the last. Spacing below half a
            // space width inserts nothing, and empty or null text is returned unchanged.
            int spacesCount = (int) (spacing / paint.measureText("\u00A0") + 0.5f);
            StringBuilder sb = new StringBuilder();
            for (int i = 0, length = text.length(); i < length; i++) {
                char c = text.charAt(i);
                sb.append(c);
                if (i < length - 1) {
                    for (int j = 0; j < spacesCount; j++) {
                        sb.append("\u00A0");
                    }
                }
            }
            text = sb.toString();
        }
        return text;
    }

    // Splits on '$' and wraps long segments, keeping at most maxWidth lines.
    protected ArrayList<String> splitLines(final TextInfo info, final String text) {
        ArrayList<String> c_text;
        // maxLines is the character limit per row and maxWidth the row limit. Example with
        // maxLines 3 and maxWidth 4: "abcdefg$hi" becomes abc, def, g, hi, and any fifth row would
        // be dropped. String.split drops trailing empty segments, but empty segments between two
        // '$' still become empty rows.
        String[] f_txt = text.split("[$]");
        c_text = new ArrayList<String>();
        for (int i = 0; i < f_txt.length; ++i) {
            if (f_txt[i].length() <= info.maxLines) {
                if (c_text.size() < info.maxWidth) {
                    c_text.add(f_txt[i]);
                }
            } else {
                String sub_txt = f_txt[i];
                while (sub_txt.length() > info.maxLines && c_text.size() < info.maxWidth) {
                    c_text.add(sub_txt.substring(0, info.maxLines));
                    sub_txt = sub_txt.substring(info.maxLines, sub_txt.length());
                }
                if (sub_txt != null && !sub_txt.equals("") && c_text.size() < info.maxWidth) {
                    c_text.add(sub_txt);
                }
            }
        }
        return c_text;
    }

    /**
     * Draws only when autoSize is set. One caption value routes to drawHorizontal and the other to
     * drawVertical; any other caption draws nothing. The draw paths read the textBounds and decor
     * bounds that render stores.
     */
    public void renderText(final Context context, final Canvas mCanvas, final Paint mPaint, final TextInfo textLayer) {
        if (!textLayer.autoSize) {
            return;
        }
        String txt = this.resolveText(textLayer);
        if (textLayer.caption.equals("\u6a2a\u6392")) {
            this.drawHorizontal(context, mCanvas, mPaint, txt, textLayer);
        } else if (textLayer.caption.equals("\u7ad6\u6392")) {
            this.drawVertical(context, mCanvas, mPaint, txt, textLayer);
        }
    }

    /**
     * Decor image and icons are drawn before save/concat, so they stay in untransformed canvas
     * space. The rows are drawn under the offset/scale/rotate matrix centred on textBounds.
     */
    protected void drawHorizontal(final Context cxt, final Canvas mCanvas, final Paint p, final String text, final TextInfo info) {
        ArrayList<String> c_text = this.splitLines(info, text);
        Matrix mx;
        float y;
        mx = new Matrix();
        this.drawDecor(cxt, mCanvas, info, info.imageLayer);
        this.drawIcon(cxt, mCanvas, info.svgaLayer);
        this.drawSideIcon(cxt, mCanvas, info.svgaOverlay);
        float lineHeight = p.descent() - p.ascent();
        this.applyTransform(info, info.textBounds, mx);
        mCanvas.save();
        mCanvas.concat(mx);
        // pivotX gives the first row's y and baseScale the anchor x, as in measureHorizontal.
        y = this.alignOffset(info.tag, info.pivotX, info.alignMode, c_text.size(), p);
        float tem_row_y = 0.0f;
        for (String line : c_text) {
            line = this.insertSpacing(line, p, info.outlineWidth);
            this.drawLine(mCanvas, cxt, info, line, new float[]{info.baseScale, y + tem_row_y}, p);
            tem_row_y += lineHeight + info.alignMode;
        }
        mCanvas.restore();
    }

    /**
     * loadImage may yield a nine-patch, a Picture or a Bitmap; other results are ignored. The
     * nine-patch is stretched to decor.bounds rounded to whole pixels. Pictures and bitmaps are
     * mapped onto those bounds with decor's offset, scale and rotation, and bitmaps also use its
     * alpha.
     */
    public void drawDecor(final Context cxt, final Canvas mCanvas, final AnimatedInfo animatedInfo, final ImageInfo decor) {
        if (decor != null) {
            Object obj = decor.loadImage(cxt, animatedInfo.dirPath);
            if (obj instanceof NinePatchDrawable) {
                Rect regin = new Rect();
                regin.left = Math.round(decor.bounds.left);
                regin.top = Math.round(decor.bounds.top);
                regin.right = Math.round(decor.bounds.right);
                regin.bottom = Math.round(decor.bounds.bottom);
                NinePatchDrawable ninePatch = (NinePatchDrawable) obj;
                ninePatch.setBounds(regin);
                ninePatch.draw(mCanvas);
            } else if (obj instanceof Picture) {
                this.drawPictureLayer(mCanvas, (Picture) obj, decor);
            } else if (obj instanceof Bitmap) {
                this.drawBitmapLayer(mCanvas, (Bitmap) obj, decor);
            }
        }
    }

    /**
     * Passes the icon to drawExtendedEffect with a new default Paint; a null icon draws nothing.
     */
    protected void drawIcon(final Context cxt, final Canvas mCanvas, final SvgaInfo icon) {
        if (icon != null) {
            final Paint paint = new Paint();
            drawExtendedEffect(cxt, mCanvas, paint, icon);
        }
    }

    /**
     * Measurement pass: fills info.textBounds and info.bounds for the chosen orientation. maxWidth
     * and maxHeight are used only to spread the image layer's box.
     */
    public void render(final Context context, final TextInfo info, final int maxWidth, final int maxHeight) {
        String txt = this.resolveText(info);
        if (info.caption.equals("\u6a2a\u6392")) {
            this.measureHorizontal(context, info.getPaint(context), txt, info, maxWidth, maxHeight);
        } else if (info.caption.equals("\u7ad6\u6392")) {
            this.measureVertical(context, info.getPaint(context), txt, info, maxWidth, maxHeight);
        }
        // Fits the font so the text box width matches pivotY (refW), capped at getFontSize. For
        // example, pivotY 600, size 40 and width 800 give 30. Changes under one unit are
        // ignored, and the text is measured again so bounds reflect the new size.
        if (info.textAlignMode == 1) {
            float tem_font_size = info.getPaint(context).getTextSize();
            float new_fontSize = info.pivotY * tem_font_size / info.textBounds.width();
            if (Math.abs(new_fontSize - tem_font_size) < 1.0f) {
                new_fontSize = tem_font_size;
            }
            float max_font_size = info.getFontSize();
            if (new_fontSize > max_font_size) {
                new_fontSize = max_font_size;
            }
            info.getPaint(context).setTextSize(new_fontSize);
            if (info.caption.equals("\u6a2a\u6392")) {
                this.measureHorizontal(context, info.getPaint(context), txt, info, maxWidth, maxHeight);
            } else if (info.caption.equals("\u7ad6\u6392")) {
                this.measureVertical(context, info.getPaint(context), txt, info, maxWidth, maxHeight);
            }
        }
    }

    /**
     * Draws one row back to front: shadow, outline strokes, fill, optional texture, then glow. The
     * box is measured in multi-line mode, so it and the baseline come from ascent and descent. The
     * fill goes into an offscreen layer 2048 units square from the box's top-left so the texture
     * can be clipped to it. restoreToCount pops that layer and the texture layer together.
     */
    protected void drawLine(final Canvas mCanvas, final Context cxt, final TextInfo info, final String text, final float[] bend, final Paint p) {
        final Paint debug_paint = new Paint();
        RectF b = this.measureTextBounds(text, info, bend[0], bend[1], p, true);
        float[] pen = this.computeTextOrigin(b, p);
        debug_paint.setColor(Color.LTGRAY);
        this.drawShadow(mCanvas, info, text, pen, p);
        this.drawOutline(mCanvas, info, text, pen, p);
        int saveId = mCanvas.saveLayer(b.left, b.top, b.left + 2048.0f, b.top + 2048.0f, null, Canvas.ALL_SAVE_FLAG);
        mCanvas.drawText(text, pen[0], pen[1], p);
        Bitmap btm = info.getImage(cxt);
        if (btm != null) {
            // The texture is composited SRC_IN so it only fills the glyphs drawn above.
            Paint xPaint = new Paint();
            xPaint.setXfermode(this.srcInXfermode);
            mCanvas.saveLayer(b.left, b.top, b.left + 2048.0f, b.top + 2048.0f, xPaint, Canvas.ALL_SAVE_FLAG);
            Rect imgSrc = new Rect(0, 0, btm.getWidth(), btm.getHeight());
            debug_paint.reset();
            debug_paint.setAntiAlias(true);
            // The texture is stretched over the whole row box regardless of its aspect ratio;
            // debug_paint is reset and reused as the bitmap paint.
            mCanvas.drawBitmap(btm, imgSrc, b, debug_paint);
            mCanvas.restore();
        }
        mCanvas.restoreToCount(saveId);
        this.drawGlow(mCanvas, info, text, pen, p);
    }

    /**
     * Measures one character per row, with the row count capped at the smaller of text length and
     * maxWidth; '$' is measured as a space. Example: "ab$cd" with maxWidth 3 gives rows a, b and a
     * space.
     */
    protected RectF measureVertical(final Context cxt, final Paint paint, final String text, final TextInfo info, final int maxWidth, final int maxHeight) {
        RectF w_bound = new RectF(1024.0f, 1024.0f, 0.0f, 0.0f);
        int tem_out_line = 0;
        if (info.gradientColors != null && info.gradientColors.length > 0) {
            for (int i = 0; i < info.gradientColors.length; ++i) {
                if (tem_out_line < info.gradientColors[i]) {
                    tem_out_line = info.gradientColors[i];
                }
            }
        }
        if (tem_out_line > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) tem_out_line);
        }
        float lineHeight = paint.descent() - paint.ascent();
        int max_w = text.length();
        if (info.maxWidth <= max_w) {
            max_w = info.maxWidth;
        }
        float y = info.pivotX;
        y = this.alignOffset(info.tag, y, info.alignMode, max_w, paint);
        float tem_row_y = 0.0f;
        for (int charIndex = 0; charIndex < max_w; ++charIndex) {
            String charText = "" + text.charAt(charIndex);
            if (charText.equals("$")) {
                charText = " ";
            }
            // Row y is truncated to an int here and in drawVertical, so measured and drawn rows
            // use the same positions.
            RectF t_bound = this.measureTextBounds(charText, info, info.baseScale, (int) (y + tem_row_y), paint, false);
            w_bound.union(t_bound);
            tem_row_y += lineHeight + info.alignMode;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        w_bound.top -= info.spreadSize;
        w_bound.bottom += info.spreadSize;
        w_bound.left -= info.blurOffset;
        w_bound.right += info.blurOffset;

        info.textBounds = new RectF(w_bound);
        info.bounds = new RectF(info.textBounds);
        if (info.imageLayer != null) {
            info.bounds.union(this.expandBounds(info.textBounds, maxWidth, maxHeight, info.imageLayer));
        }
        if (info.svgaLayer != null) {
            info.bounds.union(this.measureLeftDecor(cxt, w_bound, info.svgaLayer));
        }
        // Here the overlay hangs below the text, unlike the horizontal layout, where it sits to
        // the right.
        if (info.svgaOverlay != null) {
            info.bounds.union(this.measureDecor(cxt, w_bound, info.svgaOverlay, false));
        }
        return w_bound;
    }

    /**
     * Uses the same row count, start and pitch as measureVertical. Decor is drawn before the
     * transform, and each character goes through drawLine as a one-character row.
     */
    protected void drawVertical(final Context cxt, final Canvas mCanvas, final Paint p, final String text, final TextInfo info) {
        float lineHeight = p.descent() - p.ascent();
        int max_w = text.length();
        if (info.maxWidth <= max_w) {
            max_w = info.maxWidth;
        }
        float y = info.pivotX;
        y = this.alignOffset(info.tag, y, info.alignMode, max_w, p);
        Matrix mx = new Matrix();
        this.drawDecor(cxt, mCanvas, info, info.imageLayer);
        this.drawIcon(cxt, mCanvas, info.svgaLayer);
        this.drawSideIcon(cxt, mCanvas, info.svgaOverlay);
        this.applyTransform(info, info.textBounds, mx);
        mCanvas.save();
        mCanvas.concat(mx);
        float tem_row_y = 0.0f;
        for (int charIndex = 0; charIndex < max_w; ++charIndex) {
            String charText = "" + text.charAt(charIndex);
            if (charText.equals("$")) {
                charText = " ";
            }
            this.drawLine(mCanvas, cxt, info, charText, new float[]{info.baseScale, (int) (y + tem_row_y)}, p);
            tem_row_y += lineHeight + info.alignMode;
        }
        mCanvas.restore();
    }

    /**
     * Same as drawIcon, here for the overlay icon whose bounds the measure pass stored.
     */
    protected void drawSideIcon(final Context cxt, final Canvas mCanvas, final SvgaInfo icon) {
        if (icon != null) {
            final Paint paint = new Paint();
            drawExtendedEffect(cxt, mCanvas, paint, icon);
        }
    }
}
