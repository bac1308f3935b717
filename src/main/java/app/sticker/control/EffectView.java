/*
 * Renders one CompositeEffect into a bitmap and forwards its timing. measureBounds has each
 * layer's renderer lay it out, then unions the layer rectangles and the background into
 * contentBounds and sets sourceWidth, sourceHeight and the pivot. renderBitmap scales that size,
 * allocates a bitmap and replays drawElements under a matrix that moves the top-left of
 * contentBounds to the origin. updateFrame first advances the effect to a time and then
 * re-renders. setTextAt changes one text layer's label and re-renders.
 */
package app.sticker.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.effect.render.EffectRenderer;
import app.effect.render.TextRenderer;
import cn.garmevio.character.special_effect.info.CompositeEffect;
import cn.garmevio.character.special_effect.info.SequenceInfo;
import cn.garmevio.character.special_effect.info.StyledInfo;
import cn.garmevio.character.special_effect.info.SvgaInfo;
import cn.garmevio.character.special_effect.info.TextInfo;
import cn.garmevio.graphics.ZoomShape;

import java.util.Iterator;

public class EffectView
        extends ZoomShape {
    protected Context context;
    protected boolean dirty = false;
    protected boolean playing = false;
    protected boolean visible = true;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean looping = false;
    /**
     * Pivot saved by setTextAt just before a text change resizes the view.
     */
    protected float centerX;
    protected float centerY;
    public float posX;
    public float posY;
    public float sizeX;
    public float sizeY;
    /** Set while the view still has to be placed from its effect's layout (TextEffectView.snapItem). */
    public boolean needLayout;
    /** Placing keeps the scale the view had instead of the layout's one. */
    public boolean keepScale;
    /** The text changed the view's size since its center (centerX/centerY) was last taken. */
    public boolean sizeChanged;
    public boolean hasText;
    /** Position the layout gives; the user's offset is added to it. */
    public float anchorX;
    public float anchorY;
    public float offsetX;
    public float offsetY;
    protected Paint paint;
    protected RectF contentBounds;
    public CompositeEffect effectInfo;
    /**
     * elementRenderer draws text layers and the background decor; spriteRenderer draws image and
     * sequence layers.
     */
    public TextRenderer elementRenderer = new TextRenderer();
    public EffectRenderer spriteRenderer = new EffectRenderer();

    /**
     * Reused by every renderBitmap call instead of allocating a new Matrix each frame.
     */
    protected Matrix drawMatrix;

    /**
     * w and h are the view size that renderBitmap scales against. Nothing is measured or drawn
     * until renderBitmap or updateFrame runs.
     */
    public EffectView(Context context, CompositeEffect info, int w, int h) {
        this.context = context;
        this.viewHeight = h;
        this.viewWidth = w;
        this.effectInfo = info;
        this.contentBounds = new RectF();
        this.paint = new Paint();
        this.drawMatrix = new Matrix();
    }

    /**
     * idx counts only TextInfo layers. With subEffects [image, text, sequence, text], idx 1
     * selects the fourth entry. The pivot is saved and sizeChanged set first, because renderBitmap
     * moves the pivot to the center of the new size. An empty string becomes a single space. When
     * idx is past the last text layer, it returns null without re-rendering.
     */
    public Bitmap setTextAt(String content, int idx) {
        int cnt = 0;
        this.centerX = this.pivotX;
        this.centerY = this.pivotY;
        this.sizeChanged = true;
        for (StyledInfo element : this.effectInfo.subEffects) {
            if (element instanceof TextInfo) {
                if (cnt == idx) {
                    TextInfo render = (TextInfo) element;
                    content = content.isEmpty() ? " " : content;
                    render.label = content;
                    return this.renderBitmap();
                }
                ++cnt;
            }
        }
        return null;
    }

    /**
     * Only stores the size; the next measureBounds and renderBitmap use it.
     */
    public void setSize(int width, int height) {
        this.viewHeight = height;
        this.viewWidth = width;
    }

    /**
     * Draws the background decor first, then each sub-effect in list order, so later entries paint
     * over earlier ones. The SequenceInfo branch runs only for elements that are neither SvgaInfo
     * nor TextInfo, and any other StyledInfo is skipped.
     */
    public void drawElements(Canvas canvas) {
        if (this.effectInfo == null) {
            return;
        }
        this.elementRenderer
                .drawDecor(this.context, canvas,
                        this.effectInfo, this.effectInfo.mainEffect);
        Iterator<StyledInfo> iterator = this.effectInfo.subEffects.iterator();
        while (iterator.hasNext()) {
            StyledInfo element = iterator.next();
            if (element instanceof SvgaInfo) {
                this.spriteRenderer
                        .drawExtendedEffect(this.context,
                                canvas, this.paint, (SvgaInfo) element);
                continue;
            }
            if (element instanceof TextInfo) {
                TextInfo render = (TextInfo) element;
                Paint pt = render.getPaint(this.context);
                this.elementRenderer
                        .renderText(context, canvas, pt, render);
                continue;
            }
            if (!(element instanceof SequenceInfo)) {
                continue;
            }
            this.spriteRenderer
                    .drawEffect(this.context, canvas, this.paint, (SequenceInfo) element);

        }
    }

    /**
     * Copies the view's matrix, then adds the effect's offset, scale and rotation, and sets the
     * paint's alpha. The pivot is the midpoint of the mapped top-left and bottom-right source
     * corners, taken before the offset. For example, an identity view matrix and a 200 by 100
     * source give a pivot of (100, 50). It does nothing when effectInfo is null.
     */
    protected void applyTransform(Paint paint, Matrix matrix) {
        float dy;
        if (this.effectInfo == null) {
            return;
        }
        paint.setAlpha(this.effectInfo.alpha);
        matrix.reset();
        matrix.set(this.matrix);
        float[] corners = new float[8];
        float[] mapped = new float[8];
        corners[0] = 0.0f;
        corners[1] = 0.0f;
        corners[2] = this.sourceWidth;
        corners[3] = 0.0f;
        corners[4] = corners[2];
        corners[5] = this.sourceHeight;
        corners[6] = 0.0f;
        corners[7] = this.sourceHeight;
        matrix.mapPoints(mapped, corners);
        // center of the mapped shape, used as pivot for scale and rotation
        float dx = (mapped[0] + mapped[4]) / 2.0f;
        matrix.postTranslate(this.effectInfo.offsetX,
                this.effectInfo.offsetY);
        matrix.postScale(this.effectInfo.scaleX,
                this.effectInfo.scaleY, dx, dy = (mapped[1] + mapped[5]) / 2.0f);
        matrix.postRotate(this.effectInfo.rotation,
                dx, dy);
    }

    /**
     * Both bounds are inclusive: a time equal to the start or end counts as active. With no effect
     * it is never active.
     */
    public boolean isActiveAt(long time) {
        if (this.effectInfo != null
                && time >= this.effectInfo.getStartTime()
                && time <= this.effectInfo.getEndTime()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that two updateFrame calls on this view cannot interleave. The effect first
     * computes its state for the given time at the view size, then the bitmap is rebuilt.
     * this.bitmap becomes null when the effect is hidden or its scaled size truncates to zero.
     */
    public synchronized void updateFrame(long time) {
        if (this.effectInfo != null) {
            this.effectInfo
                    .render(this.context, time, this.viewWidth, this.viewHeight);
        }
        this.bitmap = this.renderBitmap();
    }

    /**
     * Measures first, then scales by the smaller of viewWidth/1024 and viewHeight/1024. For
     * example, a 720 by 1280 view gives 0.703 and 1.25, so 0.703. Its ratio of 0.5625 is within
     * 0.01 of 9:16, which makes the scale 0.5625, and 200 by 100 content then becomes a 112 by 56
     * bitmap. An active effect forces the scale to 1.
     */
    public Bitmap renderBitmap() {
        int width;
        boolean visible = this.effectInfo.isVisible();
        this.measureBounds();
        float scaleX = this.viewWidth / 1024.0f;
        float scaleY = this.viewHeight / 1024.0f;
        float scale = scaleX < scaleY ? scaleX : scaleY;
        float ofs = (float) this.viewWidth / this.viewHeight;
        float ml = Math.abs(0.5625f - ofs);
        // shrink for 9:16 and square views
        if (ml < 0.01f || ofs == 1.0f) {
            scale *= 0.8f;
        }
        if (this.effectInfo.hasActiveEffect()) {
            scale = 1.0f;
        }
        width = (int) (this.sourceWidth * scale);
        int height = (int) (this.sourceHeight * scale);
        // Truncation to int can give zero for tiny content or a tiny view; then no bitmap is made
        // and the measured source size is kept.
        if (width == 0 || height == 0) {
            return null;
        }
        // The scaled size and centered pivot are stored even when the effect is hidden, so the
        // shape's size matches what would be drawn.
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.pivotY = height / 2.0f;
        this.pivotX = width / 2.0f;
        if (!visible) {
            return null;
        }
        Bitmap pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pic);
        canvas.save();
        this.drawMatrix.reset();
        // Translating before scaling maps the top-left of contentBounds to the bitmap origin. For
        // example, bounds starting at (-20, 10) draw from (0, 0).
        this.drawMatrix.postTranslate(-this.contentBounds.left, -this.contentBounds.top);
        this.drawMatrix.postScale(scale, scale);
        canvas.setMatrix(this.drawMatrix);
        this.drawElements(canvas);
        canvas.restore();
        this.bitmap = pic;
        return pic;
    }

    /**
     * Moves the effect's end time, which isActiveAt and getEndTime then read.
     */
    public void seek(long time) {
        if (this.effectInfo != null) {
            this.effectInfo.setEndTime(time);
        }
    }

    /**
     * Returns the effect's current time, or 0 when there is no effect.
     */
    public long getOffset() {
        if (this.effectInfo != null) {
            return this.effectInfo.getCurrentTime();
        }
        return 0;
    }

    /**
     * Sets the effect's start time, the lower bound that isActiveAt checks.
     */
    public void setPlaybackPosition(long time) {
        if (this.effectInfo != null) {
            this.effectInfo.setStartTime(time);
        }
    }

    public long getTotalDuration() {
        if (this.effectInfo != null) {
            return this.effectInfo.getDuration();
        }
        return 0;
    }

    public long getEndTime() {
        if (this.effectInfo != null) {
            return this.effectInfo.getEndTime();
        }
        return 0;
    }

    public long getStartTime() {
        if (this.effectInfo != null) {
            return this.effectInfo.getStartTime();
        }
        return 0;
    }

    /**
     * Resets contentBounds, then unions each layer's bounds after its renderer lays it out at the
     * current view size. A sequence without bounds is skipped. Because contentBounds starts empty,
     * the first union takes that layer's rectangle instead of stretching from the origin. Width
     * and height round to the nearest pixel: 120.4 gives 120 and 120.5 gives 121. With no effect
     * or no sub-effect list, the bounds stay empty and the old source size is kept.
     */
    public void measureBounds() {
        this.contentBounds.set(0, 0, 0, 0);
        if (this.effectInfo == null
                || this.effectInfo.subEffects == null) {
            return;
        }
        int[] size = null;
        for (StyledInfo element : this.effectInfo.subEffects) {
            if (element instanceof SvgaInfo) {
                SvgaInfo render = (SvgaInfo) element;
                size = render.getSize(this.context);
                spriteRenderer.computeExtendedRect(render, size[0], size[1]);
                contentBounds.union(element.bounds);

            } else if (element instanceof TextInfo) {
                TextInfo textInfo = (TextInfo) element;
                elementRenderer
                        .render(this.context, textInfo, this.viewWidth, this.viewHeight);
                contentBounds.union(element.bounds);
            } else if (element instanceof SequenceInfo) {
                SequenceInfo seqInfo = (SequenceInfo) element;
                size = seqInfo.getSize(this.context);
                spriteRenderer.computeRect(seqInfo, size[0], size[1]);
                if (element.bounds == null) {
                    continue;
                }
                contentBounds.union(element.bounds);
            }
        }
        // The background may extend past its layers; expandBounds receives the current union and
        // the view size, and its result is merged in.
        if (this.effectInfo.mainEffect != null) {
            this.contentBounds.union(this.elementRenderer
                    .expandBounds(this.contentBounds, this.viewWidth,
                            this.viewHeight, this.effectInfo.mainEffect));
        }
        this.sourceWidth = (int) (this.contentBounds.width() + 0.5f);
        this.sourceHeight = (int) (this.contentBounds.height() + 0.5f);
        this.pivotY = this.sourceHeight / 2.0f;
        this.pivotX = this.sourceWidth / 2.0f;
    }

    /**
     * Resets the effect's own state and drops this view's bitmap reference.
     */
    public void release() {
        if (this.effectInfo != null) {
            this.effectInfo.reset();
        }
        this.bitmap = null;
    }
}
