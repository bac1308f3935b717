/*
 * Shows a bitmap inside a clip frame that the user pans with one finger and zooms with two, then
 * renders the framed region into a new bitmap. layoutImage sizes the frame (clipWidth/clipHeight)
 * from the view size and from either the image's own aspect (mode 1) or the target aspect from
 * setImageSize, and stores a base fit scale and centring offsets in imageInfo. Touch handling
 * changes clipParams (user scale plus x/y pan in view pixels). onDraw and renderClip both apply a
 * translate, scale-about-centre, translate matrix built from those values. onMeasure supplies
 * viewWidth/viewHeight, so the frame is only meaningful after the first measure.
 */
package com.velrivex.common.iamgeclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;

public class OpusClipView extends View {
    private Bitmap sourceBitmap;
    private ImageInfo imageInfo;
    private int targetWidth;
    private int targetHeight;
    /**
     * The user scale from a pinch is clamped to this range, and 1 means the base fit scale
     * computed in layoutImage.
     */
    private float maxScale = 10;
    private float minScale = 1f;
    private int viewWidth;
    private int viewHeight;
    private int clipWidth;
    private int clipHeight;
    /**
     * In mode 1 these start equal to the frame size and grow with zoom, capped at the view size;
     * they bound panning and give renderClip its output aspect. In the other mode only layoutImage
     * sets them, so they stay equal to the frame.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Snapshot set only by setClipParams; isClipChanged compares the live params against it.
     */
    private ClipParams initialParams;
    private ClipParams clipParams;
    private Matrix matrix;
    private Paint paint;
    private boolean canScale;
    /**
     * The pointer positions, their midpoint and the scale and pan at the moment the second finger
     * went down; a pinch is measured relative to these.
     */
    float firstX, firstY;
    float secondX, secondY;
    float midX, midY;
    float startScale;
    int startX, startY;
    boolean dragging;
    /**
     * Previous single-pointer position, so each move pans by the delta since the last event.
     */
    float lastX, lastY;

    private PorterDuffXfermode mOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private PorterDuffXfermode mOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private PorterDuffXfermode mOverOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

    private DashPathEffect dash = new DashPathEffect(new float[]{10, 10}, 1);

    private OnStateChangedListener stateListener;

    /**
     * Produces a bitmap whose larger side is about imageSize and draws the source with the
     * on-screen transform, rescaled from view pixels to output pixels. Returns null if the bitmap
     * is gone or no allocation succeeds. The result depends on imageInfo and clip sizes from
     * layoutImage.
     */
    private Bitmap renderClip(int imageSize) {
        if (imageInfo.bitmap == null || imageInfo.bitmap.isRecycled())
            return null;
        Bitmap output = null;
        Canvas canvas = null;
        // Mode 1 output follows the scaled frame aspect. For example, imageSize 1000 with
        // scaledWidth 600 and scaledHeight 800 and a portrait image gives w = 600*1000/800 = 750
        // and h = 1000.
        if (clipParams.mode == 1) {
            int w = imageSize, h = imageSize;
            if (imageInfo.width < imageInfo.height) {
                w = scaledWidth * h / scaledHeight;
            } else {
                h = scaledHeight * w / scaledWidth;
            }
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);
            int offX = (int) Math.ceil((w - imageInfo.width) / 2f);
            int offY = (int) Math.ceil((h - imageInfo.height) / 2f);
            // Takes the smaller of the two ratios so the whole image fits the output, matching the
            // fit scale layoutImage uses in this mode.
            float scale = 1f * w / imageInfo.width;
            float scaleY = 1f * h / imageInfo.height;
            if (scale >= scaleY)
                scale = scaleY;
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            matrix.reset();
            matrix.postTranslate(offX, offY);
            matrix.postScale(scale * clipParams.scale, scale * clipParams.scale, w / 2, h / 2);
            // The pan is stored in view pixels, so it is multiplied by output size over
            // scaledWidth/scaledHeight to land at the same relative spot.
            matrix.postTranslate(1f * clipParams.x * w / scaledWidth, 1f * clipParams.y * h / scaledHeight);
        } else {
            boolean success = false;
            int w = imageSize;
            int h = imageSize;
            // The output takes the target aspect. For target 1080x1920 the ratio is 0.5625, so for
            // imageSize 1000 this gives w = 562 and h = 1000.
            float ratio = targetWidth * 1f / targetHeight;
            if (ratio > 1) {
                h = (int) (w / ratio);
            } else {
                w = (int) (h * ratio);
            }
            // halve the size until the bitmap fits in memory
            do {
                try {
                    output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    success = true;
                } catch (OutOfMemoryError e) {
                    w = w / 2;
                    h = h / 2;
                    e.printStackTrace();
                }
            } while (!success && w > 0 && h > 0);
            // If w or h reached 0 before an allocation succeeded, no bitmap exists and the caller
            // gets null.
            if (output == null)
                return null;
            canvas = new Canvas(output);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int offX = (w - imageInfo.width) / 2;
            int offY = (h - imageInfo.height) / 2;
            // Takes the larger ratio so the image covers the output. The +2 makes it extend
            // slightly past every edge.
            float scale = (w + 2) * 1f / imageInfo.width;
            float scaleY = (h + 2) * 1f / imageInfo.height;
            if (scale < scaleY) {
                scale = scaleY;
            }
            matrix.reset();
            matrix.postTranslate(offX, offY);
            matrix.postScale(scale * clipParams.scale, scale * clipParams.scale, w / 2, h / 2);
            // The pan is mapped by output size over frame size, because in this mode the frame is
            // what the user sees.
            matrix.postTranslate(1f * clipParams.x * w / clipWidth, 1f * clipParams.y * h / clipHeight);
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(imageInfo.bitmap, matrix, paint);
        return output;
    }

    /**
     * An EXACTLY spec returns its size. Otherwise the result is the bitmap height plus vertical
     * padding, capped at the spec size for AT_MOST. With no usable bitmap, only the padding is
     * counted.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int ret = 0;
        if (mode != MeasureSpec.EXACTLY) {
            Bitmap bitmap = sourceBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                ret = sourceBitmap.getHeight();
            }
            ret += getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST)
                ret = Math.min(ret, size);
        } else {
            ret = size;
        }
        return ret;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int ret = 0;
        if (mode != MeasureSpec.EXACTLY) {
            Bitmap bitmap = sourceBitmap;
            if (bitmap != null && !bitmap.isRecycled())
                ret = sourceBitmap.getWidth();
            ret += getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST)
                ret = Math.min(ret, size);
        } else {
            ret = size;
        }
        return ret;
    }

    public OpusClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        canScale = true;
        dragging = false;
        init();
    }

    public OpusClipView(Context context, int viewWidth, int viewHeight) {
        super(context);
        matrix = new Matrix();
        paint = new Paint();
        canScale = true;
        dragging = false;
        init();
    }

    /**
     * Fresh params give mode 1, no pan and scale 1 until setMode or setClipParams changes them.
     */
    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initialParams = new ClipParams();
        clipParams = new ClipParams();
    }

    /**
     * Rebuilds imageInfo and the frame from the current bitmap, mode, view size and target size.
     * It is called from measure, reset and setClipParams, so any of these discards the previous
     * layout.
     */
    private void layoutImage() {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
            return;

        if (clipParams.mode == 1) {
            imageInfo = new ImageInfo();

            imageInfo.bitmap = sourceBitmap;
            imageInfo.width = imageInfo.bitmap.getWidth();
            imageInfo.height = imageInfo.bitmap.getHeight();
            imageInfo.centerX = imageInfo.width / 2;
            imageInfo.centerY = imageInfo.height / 2;

            // Fits the image's aspect inside the view. For a 1080x1500 view and a 4000x3000 image,
            // clipWidth = 1080 and clipHeight = 810, which fits, so no second pass is needed.
            if (imageInfo.width >= imageInfo.height) {
                clipWidth = viewWidth;
                clipHeight = (int) (1f * clipWidth * imageInfo.height / imageInfo.width);
                if (clipHeight > viewHeight) {
                    clipHeight = viewHeight;
                    clipWidth = (int) (1f * clipHeight * imageInfo.width / imageInfo.height);
                }
            } else {
                clipHeight = viewHeight;
                clipWidth = (int) (1f * clipHeight * imageInfo.width / imageInfo.height);
                if (clipWidth > viewWidth) {
                    clipWidth = viewWidth;
                    clipHeight = (int) (1f * clipWidth * imageInfo.height / imageInfo.width);
                }
            }

            scaledWidth = clipWidth;
            scaledHeight = clipHeight;
            float scaleX = 1f * clipWidth / imageInfo.width;
            float scaleY = 1f * clipHeight / imageInfo.height;
            // The smaller ratio shows the whole image inside the frame at user scale 1.
            imageInfo.scale = scaleX < scaleY ? scaleX : scaleY;
            // Offsets that put the unscaled bitmap's centre on the frame's centre before scaling.
            // The y offset sits one pixel higher.
            imageInfo.offsetX = (int) ((clipWidth - imageInfo.width) / 2f);
            imageInfo.offsetY = (int) ((clipHeight - imageInfo.height - 2) / 2f);
        } else {
            imageInfo = new ImageInfo();

            imageInfo.bitmap = sourceBitmap;
            imageInfo.width = imageInfo.bitmap.getWidth();
            imageInfo.height = imageInfo.bitmap.getHeight();
            imageInfo.centerX = imageInfo.width / 2;
            imageInfo.centerY = imageInfo.height / 2;

            // Largest target-aspect rectangle that fits the view. For a 1080x1920 view and a
            // 1000x1000 target, the scale is 1.08 and the frame is 1080x1080.
            float scale = Math.min(viewWidth * 1f / targetWidth, viewHeight * 1f / targetHeight);
            clipWidth = (int) (targetWidth * scale);
            clipHeight = (int) (1f * clipWidth * targetHeight / targetWidth);
            scaledWidth = clipWidth;
            scaledHeight = clipHeight;
            float scaleX = 1f * clipWidth / imageInfo.width;
            float scaleY = 1f * clipHeight / imageInfo.height;
            // The larger ratio makes the image cover the frame, with no empty area at user scale
            // 1.
            imageInfo.scale = Math.max(scaleX, scaleY);
            imageInfo.offsetX = (int) ((clipWidth - imageInfo.width) / 2f);
            imageInfo.offsetY = (int) ((clipHeight - imageInfo.height - 2) / 2f);
        }
    }

    /**
     * The arguments shadow the fields. The fields hold the distance recorded at
     * ACTION_POINTER_DOWN, and the arguments hold the current one. For example, a start of 200 px
     * and a current distance of 300 px give 1.5.
     */
    public float distanceRatio(float firstX, float firstY, float secondX, float secondY) {
        float startDistance = (float) Math.sqrt((this.firstX - this.secondX) * (this.firstX - this.secondX) + (this.firstY - this.secondY) * (this.firstY - this.secondY));
        float currentDistance = (float) Math.sqrt((firstX - secondX) * (firstX - secondX) + (firstY - secondY) * (firstY - secondY));
        return currentDistance / startDistance;

    }

    /**
     * Chooses an output side so that the pixel area is about maxSize squared in the frame aspect,
     * and never asks for more pixels than the matching crop of the source has.
     */
    public Bitmap getScaledBitmap(int maxSize) {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
            return null;
        int w, h;
        // the source's own size is used when the requested area would be at least as large
        if (clipParams.mode == 1) {
            // For maxSize 1000 and a 1080x1920 target (the same formula in the other branch), the
            // factor is sqrt(1e6/(1080*1920)) ≈ 0.6945, so w = 750, h = 1333 and targetW = 1333.
            float ratioW = maxSize * 1f * maxSize / scaledWidth;
            ratioW /= scaledHeight;
            ratioW = (float) Math.sqrt(ratioW);
            w = (int) (scaledWidth * ratioW);
            h = (int) (scaledHeight * ratioW);

            int targetW = w > h ? w : h;

            int srcW, srcH;
            // The largest crop of the source in the frame aspect; a 3000x4000 image with that
            // target gives 3000x5333, which is larger than 750x1333, so 1333 goes to renderClip.
            if (imageInfo.width < imageInfo.height) {
                srcW = imageInfo.width;
                srcH = (int) (1f * srcW * scaledHeight / scaledWidth);
            } else {
                srcH = imageInfo.height;
                srcW = (int) (1f * srcH * scaledWidth / scaledHeight);
            }
            int maxSrcSize = srcW > srcH ? srcW : srcH;
            if (w * h >= srcW * srcH) {
                maxSize = maxSrcSize;
            } else {
                maxSize = targetW;
            }
        } else {
            float ratio = maxSize * 1f * maxSize / targetWidth / targetHeight;
            ratio = (float) Math.sqrt(ratio);
            w = (int) (targetWidth * ratio);
            h = (int) (targetHeight * ratio);

            int targetW = w > h ? w : h;
            int srcW, srcH;
            if (imageInfo.width < imageInfo.height) {
                srcW = imageInfo.width;
                srcH = (int) (1f * srcW * targetHeight / targetWidth);
            } else {
                srcH = imageInfo.height;
                srcW = (int) (1f * srcH * targetWidth / targetHeight);
            }
            int maxSrcSize = srcW > srcH ? srcW : srcH;
            if (w * h >= srcW * srcH)
                maxSize = maxSrcSize;
            else
                maxSize = targetW;
        }

        return renderClip(maxSize);
    }

    /**
     * Changing the target aspect clears pan and zoom and lays out a new frame.
     */
    public void setImageSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        reset();
    }


    public boolean isClipChanged() {
        // Uses exact float comparison of scale, so any pinch that leaves a different value counts
        // as a change.
        return !clipParams.myEquals(initialParams);
    }

    public void recycle() {
        if (imageInfo != null && imageInfo.bitmap != null) {
            // imageInfo.bitmap is the same object as sourceBitmap, so afterwards getProfileBmp and
            // getScaledBitmap return null.
            imageInfo.bitmap.recycle();
            imageInfo.bitmap = null;
            invalidate();
        }
    }

    /**
     * Keeps the mode but clears the user transform, then recomputes the frame for the current
     * bitmap.
     */
    public void reset() {
        clipParams.scale = 1f;
        clipParams.x = 0;
        clipParams.y = 0;
        layoutImage();
        invalidate();
    }


    public ClipParams getClipParams() {
        // Returns a copy, so callers cannot change the live transform.
        return clipParams.copyParams();
    }

    public Bitmap getProfileBmp() {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
            return null;
        // The shorter source side becomes the output's larger side.
        int maxsize = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        return renderClip(maxsize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Mode 1 paints a grey backdrop. The other mode clips drawing to the centred frame, so
        // image parts outside the frame are hidden.
        if (clipParams.mode == 1) {
            canvas.drawColor(0xfff0f0f0, PorterDuff.Mode.SRC_OVER);
        } else
            canvas.clipRect((viewWidth - clipWidth) / 2f, (viewHeight - clipHeight) / 2f, (viewWidth - clipWidth) / 2f + clipWidth, (viewHeight - clipHeight) / 2f + clipHeight);

        if (imageInfo != null && imageInfo.bitmap != null && !imageInfo.bitmap.isRecycled()) {
            matrix.reset();
            // Centres the bitmap on the frame, scales it about the frame centre by base times user
            // scale, then moves the frame to the view centre and adds the pan.
            matrix.postTranslate(imageInfo.offsetX, imageInfo.offsetY);
            matrix.postScale(clipParams.scale * imageInfo.scale, clipParams.scale * imageInfo.scale, clipWidth / 2f, clipHeight / 2f);
            matrix.postTranslate((viewWidth - clipWidth) / 2f + clipParams.x, (viewHeight - clipHeight) / 2f + clipParams.y);
            paint.reset();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(imageInfo.bitmap, matrix, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        // A zero target means no setImageSize call, so the other mode's frame takes the view's own
        // aspect.
        if (targetWidth == 0)
            targetWidth = viewWidth;
        if (targetHeight == 0)
            targetHeight = viewHeight;
        layoutImage();
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageInfo == null || imageInfo.bitmap == null || imageInfo.bitmap.isRecycled())
            return true;

        // Every event returns true, so the view keeps getting the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // Lifting any finger ends dragging, so the finger left after a pinch does not pan
                // until a new ACTION_DOWN.
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                firstX = event.getX(0);
                firstY = event.getY(0);
                secondX = event.getX(1);
                secondY = event.getY(1);
                midX = (firstX + secondX) / 2;
                midY = (firstY + secondY) / 2;
                startScale = clipParams.scale;
                startX = clipParams.x;
                startY = clipParams.y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1 && canScale) {
                    float mRatio = distanceRatio(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    clipParams.scale = mRatio * startScale;
                    if (clipParams.scale < minScale) {
                        clipParams.scale = minScale;
                    }
                    if (clipParams.scale > maxScale) {
                        clipParams.scale = maxScale;
                    }
                    Log.d("clipView", "scale--->" + clipParams.scale);
                    if (clipParams.mode == 1) {
                        scaledWidth = (int) (clipWidth * clipParams.scale > viewWidth ? viewWidth : clipWidth * clipParams.scale);
                        scaledHeight = (int) (clipHeight * clipParams.scale > viewHeight ? viewHeight : clipHeight * clipParams.scale);
                    }
                    // Pans by how far the pinch midpoint moved, plus a term that keeps the point
                    // under the starting midpoint in place. With startX 0, a 1080 view and midX
                    // 340, a ratio of 1.5 adds (540 - 340) * 0.5 = 100.
                    clipParams.x = (int) (startX + (event.getX(0) + event.getX(1)) / 2 - midX + (startX + viewWidth / 2f - midX) * (mRatio - 1));
                    clipParams.y = (int) (startY + (event.getY(0) + event.getY(1)) / 2 - midY + (startY + viewHeight / 2f - midY) * (mRatio - 1));
                    // The pan limit is half the gap between the bounding size and the displayed
                    // image size. With a 1080 frame, a 3000x4000 image, a base scale of 0.36 and a
                    // user scale of 1, this gives maxX 0 and maxY |1080 - 1440| / 2 = 180.
                    int maxXDeltaValue = (int) Math.abs((scaledWidth - imageInfo.width * imageInfo.scale * clipParams.scale) / 2f);
                    int maxYDeltaValue = (int) Math.abs((scaledHeight - imageInfo.height * imageInfo.scale * clipParams.scale) / 2f);
                    if (clipParams.x < -maxXDeltaValue)
                        clipParams.x = -maxXDeltaValue;

                    if (clipParams.x > maxXDeltaValue)
                        clipParams.x = maxXDeltaValue;

                    if (clipParams.y < -maxYDeltaValue)
                        clipParams.y = -maxYDeltaValue;

                    if (clipParams.y > maxYDeltaValue)
                        clipParams.y = maxYDeltaValue;


                    if (stateListener != null)
                        stateListener.onScaleChanged(clipParams.scale);
                } else if (dragging) {
                    clipParams.x += event.getX() - lastX;
                    clipParams.y += event.getY() - lastY;
                    int maxXDeltaValue = (int) Math.abs((scaledWidth - imageInfo.width * imageInfo.scale * clipParams.scale) / 2f);
                    int maxYDeltaValue = (int) Math.abs((scaledHeight - imageInfo.height * imageInfo.scale * clipParams.scale) / 2f);
                    if (clipParams.x < -maxXDeltaValue)
                        clipParams.x = -maxXDeltaValue;

                    if (clipParams.x > maxXDeltaValue)
                        clipParams.x = maxXDeltaValue;

                    if (clipParams.y < -maxYDeltaValue)
                        clipParams.y = -maxYDeltaValue;

                    if (clipParams.y > maxYDeltaValue)
                        clipParams.y = maxYDeltaValue;
                    lastX = event.getX();
                    lastY = event.getY();
                } else
                    return true;
                invalidate();
                break;
            }
        }
        return true;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setClipParams(ClipParams params) {
        // Writes both the live and the initial params, so isClipChanged is false until the user
        // edits. The mode is copied too, so the frame is laid out again.
        clipParams.setParams(params);
        initialParams.setParams(params);
        layoutImage();
        invalidate();
        if (stateListener != null)
            stateListener.onScaleChanged(clipParams.scale);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current image stays.
        if (bitmap != null) {
            sourceBitmap = bitmap;
            reset();
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMode(int mode) {
        // Switching mode clears pan and zoom, because the frame shape changes.
        clipParams.mode = mode;
        reset();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public class ImageInfo {
        private Bitmap bitmap;
        private int width;
        private int height;
        private int centerX, centerY;
        private int offsetX, offsetY;
        private float scale = 1;
    }

    /**
     * x and y are the pan of the image centre from the frame centre in view pixels, and scale
     * multiplies the base fit. In mode 1 the frame follows the image's aspect; in any other mode
     * it follows the target size.
     */
    public static class ClipParams implements Serializable {
        int x = 0;
        int y = 0;
        float scale = 1f;
        int mode = 1;

        public ClipParams copyParams() {
            ClipParams params = new ClipParams();
            params.x = this.x;
            params.y = this.y;
            params.scale = this.scale;
            params.mode = this.mode;
            return params;
        }

        public void setParams(ClipParams params) {
            this.x = params.x;
            this.y = params.y;
            this.scale = params.scale;
            this.mode = params.mode;
        }

        public boolean myEquals(ClipParams params) {
            return (x == params.x && y == params.y && scale == params.scale && mode == params.mode);
        }
    }

    public interface OnStateChangedListener {
        public void onScaleChanged(float scale);
    }
}
