/*
 * Draws a template page of image slots and text boxes laid out in design coordinates, scaled into
 * the view by baseMatrix, and lets the user pan and pinch the image in a touched slot.
 * onSizeChanged builds baseMatrix. onDraw draws unfocused images clipped to their slots, then the
 * texts, then the focused image on top, unclipped and translucent. onTouchEvent picks the focused
 * image or text on ACTION_DOWN and feeds events to the gesture detectors; on release, a
 * ReturnToBoundsAnimator eases the image back until it fills and is centered in its slot.
 * tempMatrix, tempRect and matrixValues are scratch objects shared by drawing, hit testing and
 * centering, so each helper overwrites what the previous one left there.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.elnenor.videotemplatelibs.R;
import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.edit.gesture.MultiTouchGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制是笛卡尔坐标系（x轴向右，y轴向下）
 */
public class EditCanvasView extends View {

    /**
     * Private copies of the caller's lists; setDrawData clears them and copies the elements in.
     */
    private List<DrawEditImage> imageList;
    private List<DrawTextData> textList;

    /**
     * Scratch matrix that each draw, hit-test and centering helper resets or overwrites before
     * use.
     */
    private final Matrix tempMatrix;
    /**
     * Maps design coordinates (designWidth x designHeight) to view pixels. It stays identity until
     * the first non-zero size arrives.
     */
    private final Matrix baseMatrix;
    /**
     * Shared buffer for Matrix.getValues. The animator constructor and getMatrixValue both
     * overwrite it.
     */
    private final float[] matrixValues = new float[9];

    /**
     * 178/255 is about 70% opacity. onDraw uses it only for the focused image while it is being
     * dragged.
     */
    private Paint imagePaint;
    /**
     * Translucent black used to dim an empty editable slot behind its add icon.
     */
    private Paint overlayPaint;
    private TextPaint textPaint;


    protected Bitmap addIconBitmap;

    public boolean editable = true;

    private final int designWidth;
    private final int designHeight;

    /**
     * In preview mode, add hints are hidden and onTouchEvent ignores all input.
     */
    protected boolean previewMode = false;

    public EditCanvasView(Context context, int designWidth, int designHeight) {
        super(context);
        imageList = new ArrayList<>();
        textList = new ArrayList<>();
        tempMatrix = new Matrix();
        baseMatrix = new Matrix();

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setAlpha(178);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(0xff000000);
        overlayPaint.setAlpha(178);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // All three detectors receive every event of a focused gesture. Only the scale and gesture
        // handlers change anything, because the multi-touch listener returns false.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleHandler());
        multiTouchDetector = new MultiTouchGestureDetector(getContext(), new NoOpScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        addIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.template_add);
    }

    /**
     * Overwrites the shared matrixValues buffer before reading one entry.
     */
    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Depth-first search in which an image's nested images are tested before the image itself, so
     * a child slot wins over its parent. The first match in list order is returned, and null if
     * none. Only slots with editable == 1 can match, through hitTestImage.
     */
    private DrawEditImage findImageAt(List<DrawEditImage> imageList, float x, float y) {
        DrawEditImage target = null;
        for (int i = 0; i < imageList.size(); i++) {
            DrawEditImage image = imageList.get(i);
            for (int j = 0; j < image.images.size(); j++) {
                target = findImageAt(image.images, x, y);
                if (target != null) {
                    break;
                }
            }
            if (target != null) {
                break;
            } else {
                if (hitTestImage(image, x, y)) {
                    target = image;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * ScaleToFit.CENTER keeps the design aspect ratio and centers it. Example: design 720x1280 in
     * a 1080x1080 view gives scale min(1081/720, 1081/1280) ≈ 0.8445, so the page is about 608 px
     * wide with a left offset of about 236 px. viewBounds then holds that mapped page rectangle.
     */
    private void updateBaseMatrix() {
        RectF src = new RectF(0, 0, designWidth, designHeight);
        RectF dst = new RectF(0, 0, getWidth() + 1, getHeight() + 1);
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        viewBounds.set(0, 0, designWidth, designHeight);
        baseMatrix.mapRect(viewBounds);
    }

    private RectF viewBounds = new RectF();

    /**
     * Draws only for an editable slot with no path, outside preview mode. Type 1 shows the image
     * tip, 0 the image/video tip, 2 the video tip, and any other type an empty tip. The dim
     * overlay uses tempRect, which the only caller passes in as bounds.
     */
    private void drawAddHint(Canvas canvas, RectF bounds, DrawEditImage drawEditImage) {
        EditImage editImage = drawEditImage.editImage;
        if (editImage.editable == 1 && !previewMode) {
            if (drawEditImage.path == null) {
                String tip = "";
                switch (editImage.type) {
                    case 1:
                        tip = "添加图片";
                        break;
                    case 0:
                        tip = "添加图片/视频";
                        break;
                    case 2:
                        tip = "添加视频";
                        break;
                }

                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float textHeight = (metrics.bottom - metrics.top);

                canvas.drawRect(tempRect, overlayPaint);

                // Centers the icon horizontally and the icon-plus-text block vertically. Example:
                // bounds 400x300, icon 80x80, text height 40 gives addX = 160 and addY =
                // round((300 - 80 - 40) * 0.5) = 90.
                int addX = Math.round((bounds.width() - addIconBitmap.getWidth()) * 0.5f);
                int addY = Math.round((bounds.height() - addIconBitmap.getHeight() - (int) textHeight) * 0.5f);

                canvas.save();
                canvas.translate(bounds.left, bounds.top);

                canvas.drawBitmap(addIconBitmap, addX, addY, null);

                // Moves the origin to the icon's bottom edge. The centered text baseline then sits
                // half a text height below it, at the slot's horizontal middle.
                canvas.translate(0, addY + addIconBitmap.getHeight());
                canvas.drawText(tip, bounds.width() / 2f, textHeight / 2f, textPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Skips an image with no bitmap entirely, add hint included. The first matrix maps the slot
     * (offX, offY, width, height) into view pixels in tempRect, for the clip and the hint. It is
     * then replaced by the image's draw matrix followed by baseMatrix to place the bitmap.
     */
    private void drawImage(Canvas canvas, DrawEditImage image, Paint paint) {
        if (image.bitmap != null) {
            tempMatrix.reset();
            tempMatrix.postTranslate(image.offX, image.offY);
            tempMatrix.postConcat(baseMatrix);

            tempRect.set(0, 0, image.editImage.width, image.editImage.height);
            tempMatrix.mapRect(tempRect);
            tempMatrix.set(image.getDrawMatrix());
            tempMatrix.postConcat(baseMatrix);
            canvas.save();
            // The focused image is left unclipped so the whole picture shows while it is dragged
            // or zoomed. Every other image is clipped to its slot, rounded outward to whole
            // pixels.
            if (image != focusedImage) {
                canvas.clipRect((int) Math.floor(tempRect.left), (int) Math.floor(tempRect.top), (int) Math.ceil(tempRect.right), (int) Math.ceil(tempRect.bottom));
            }
            canvas.drawBitmap(image.bitmap, tempMatrix, paint);
            canvas.restore();

            drawAddHint(canvas, tempRect, image);
        }
    }

    /**
     * Clips to the text slot in view pixels and moves the origin to its top-left corner. The
     * horizontal scale of baseMatrix is passed so the text can size itself in view pixels.
     */
    private void drawText(Canvas canvas, DrawTextData textData) {
        canvas.save();

        tempMatrix.reset();
        tempMatrix.postTranslate(textData.offX, textData.offY);
        tempMatrix.postConcat(baseMatrix);

        tempRect.set(0, 0, textData.textData.width, textData.textData.height);
        tempMatrix.mapRect(tempRect);

        canvas.clipRect(tempRect);
        canvas.translate(tempRect.left, tempRect.top);
        textData.onDraw(canvas, getMatrixValue(tempMatrix, Matrix.MSCALE_X));

        canvas.restore();
    }

    /**
     * Parents are drawn before their nested images, and those before the parent's texts, so later
     * items cover earlier ones. The focused image is skipped together with its nested images and
     * texts; onDraw draws it on its own last.
     */
    private void drawImages(Canvas canvas, List<DrawEditImage> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            DrawEditImage image = imageList.get(i);
            if (image != focusedImage) {
                canvas.save();

                drawImage(canvas, image, null);
                if (image.images.size() > 0) {
                    drawImages(canvas, image.images);
                }

                for (int j = 0; j < image.texts.size(); j++) {
                    drawText(canvas, image.texts.get(j));
                }

                canvas.restore();
            }
        }
    }

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so it is non-null only during
     * a gesture.
     */
    private DrawEditImage focusedImage;

    /**
     * Not cleared on release, because onSingleTapConfirmed fires after the up event and still
     * tests it.
     */
    private DrawTextData focusedText;
    /**
     * Keeps focusedImage from the moment it is cleared on release, for the delayed single-tap
     * check.
     */
    private DrawEditImage lastTouchedImage;

    /**
     * A null list is treated as empty, and each call replaces the previous content.
     */
    public void setDrawData(List<DrawEditImage> imageList, List<DrawTextData> textList) {
        this.imageList.clear();

        if (imageList != null) {
            this.imageList.addAll(imageList);
        }

        this.textList.clear();
        if (textList != null) {
            this.textList.addAll(textList);
        }

        invalidate();
    }

    private EditUpdateListener surfaceChangeListener;

    public void setOnSurfaceChange(EditUpdateListener l) {
        this.surfaceChangeListener = l;
    }

    private EditItemListener eventListener;

    public void setOnEventListener(EditItemListener l) {
        this.eventListener = l;
    }

    public void setPreViewMode(boolean en) {
        previewMode = en;
        invalidate();
    }

    /**
     * Draw order: unfocused images with their children and texts, then top-level texts, then the
     * focused image last so it sits above everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImages(canvas, imageList);
        for (int i = 0; i < textList.size(); i++) {
            drawText(canvas, textList.get(i));
        }
        if (focusedImage != null) {
            drawImage(canvas, focusedImage, imagePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is ignored, so baseMatrix keeps its previous mapping.
        if (w != 0 && h != 0) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // Returning false lets the parent receive the events when editing is off or preview is on.
        if (!editable || previewMode) {
            return false;
        }

        // getAction() is compared unmasked, so only primary-pointer down/up/cancel match here, not
        // a second finger's pointer events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            focusedImage = null;
            focusedText = null;
            // Images take priority, and a text is searched only when no image slot was hit.
            focusedImage = findImageAt(imageList, x, y);
            if (focusedImage == null) {
                focusedText = findTextAt(textList, x, y);
            }

            // Stops a still-running return animation when the same image is touched again, so it
            // does not fight the new gesture.
            if (pendingAnimation != null && pendingAnimation.getTargetImage() == focusedImage) {
                removeCallbacks(pendingAnimation);
            }

        }

        if (focusedImage != null || focusedText != null) {
            // The bitwise | makes every detector see the event; || would stop after the first
            // detector that returned true.
            handled = scaleDetector.onTouchEvent(event);
            handled = multiTouchDetector.onTouchEvent(event) | handled;
            handled = gestureDetector.onTouchEvent(event) | handled;

            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Only images are animated back into their slot, and focusedImage is cleared
                // afterwards so the next onDraw clips it again.
                if (focusedImage != null) {
                    pendingAnimation = new ReturnToBoundsAnimator(focusedImage);
                    post(pendingAnimation);
                }
                lastTouchedImage = focusedImage;
                focusedImage = null;
                invalidate();
            }

            return handled;
        }
        return false;
    }

    /**
     * Computes its end state by running centerImage on the live mSuppMatrix, reading the values,
     * then restoring the start matrix. Each run() interpolates scale (read from MSCALE_X only) and
     * translation over 100 ms and reposts itself. At progress 1 it calls centerImage for the exact
     * final position.
     */
    protected class ReturnToBoundsAnimator implements Runnable {
        private Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private int durationMs = 100;
        private final long startTime;

        private float startTransX;
        private float startTransY;
        private float startScale;

        private float endTransX;
        private float endTransY;
        private float endScale;

        private Matrix startMatrix = new Matrix();

        private final DrawEditImage targetImage;

        public ReturnToBoundsAnimator(DrawEditImage target) {
            startMatrix.set(target.mSuppMatrix);
            startTime = System.currentTimeMillis();
            targetImage = target;

            target.mSuppMatrix.getValues(matrixValues);
            startTransX = matrixValues[Matrix.MTRANS_X];
            startTransY = matrixValues[Matrix.MTRANS_Y];
            startScale = matrixValues[Matrix.MSCALE_X];

            centerImage(target);

            target.mSuppMatrix.getValues(matrixValues);
            endTransX = matrixValues[Matrix.MTRANS_X];
            endTransY = matrixValues[Matrix.MTRANS_Y];
            endScale = matrixValues[Matrix.MSCALE_X];

            target.mSuppMatrix.set(startMatrix);

        }

        /**
         * Elapsed time is clamped to the duration before easing. Example: 50 ms of 100 gives t =
         * 0.5, and AccelerateDecelerate maps 0.5 to 0.5.
         */
        private float calcProgress() {
            float t = Math.min(1, (System.currentTimeMillis() - startTime) * 1f / durationMs);
            return interpolator.getInterpolation(t);
        }

        public DrawEditImage getTargetImage() {
            return targetImage;
        }

        @Override
        public void run() {
            float progress = calcProgress();
            // A progress outside 0..1 ends the animation without reposting.
            if (progress < 0 || progress > 1) {
                return;
            }

            targetImage.mSuppMatrix.getValues(matrixValues);

            float targetScale = startScale + (endScale - startScale) * progress;
            // Scaling about the current translation point leaves the translation unchanged and
            // multiplies the scale, so the scale becomes exactly targetScale. Example: current 2,
            // target 1.5 gives reScale 0.75. The translation is then moved to its interpolated
            // target.
            float reScale = targetScale / matrixValues[Matrix.MSCALE_X];
            targetImage.mSuppMatrix.postScale(reScale, reScale, matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);

            float targetTransX = startTransX + (endTransX - startTransX) * progress;
            float targetTransY = startTransY + (endTransY - startTransY) * progress;

            float reTransX = targetTransX - matrixValues[Matrix.MTRANS_X];
            float reTransY = targetTransY - matrixValues[Matrix.MTRANS_Y];
            targetImage.mSuppMatrix.postTranslate(reTransX, reTransY);


            if (progress < 1f) {
                post(this);
            } else {
                centerImage(targetImage);
            }
            invalidate();
            if (surfaceChangeListener!=null){
                surfaceChangeListener.onUpdate();
            }
        }
    }

    /**
     * First upscales the image until it covers its slot, then maps the bitmap with
     * getInsideDrawMatrix and compares it to a slot spanning 0..width by 0..height. On each axis,
     * a smaller image is centered; a larger one is shifted only to close a gap at the top/left,
     * otherwise at the bottom/right. Example: slot height 300, image top 20, bottom 420 gives dy =
     * -20. It needs a non-null bitmap when image is non-null.
     */
    private void centerImage(DrawEditImage image) {
        float dx = 0;
        float dy = 0;
        if (image != null) {
            zoomImageToFill(image);

            RectF bounds = new RectF();
            bounds.set(0, 0, image.editImage.width, image.editImage.height);
            tempMatrix.set(image.getInsideDrawMatrix());
            tempRect.set(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
            tempMatrix.mapRect(tempRect);

            if (tempRect.height() <= bounds.height()) {
                dy = (bounds.height() - tempRect.height()) / 2f - tempRect.top;
            } else if (tempRect.top >= 0) {
                dy = -tempRect.top;
            } else if (tempRect.bottom <= bounds.height()) {
                dy = bounds.height() - tempRect.bottom;
            }

            if (tempRect.width() <= bounds.width()) {
                dx = (bounds.width() - tempRect.width()) / 2f - tempRect.left;
            } else if (tempRect.left >= 0) {
                dx = -tempRect.left;
            } else if (tempRect.right <= bounds.width()) {
                dx = bounds.width() - tempRect.right;
            }

            image.mSuppMatrix.postTranslate(dx, dy);
        }

        invalidate();
    }

    private RectF tempRect = new RectF();

    /**
     * Null or non-editable slots never hit, which also makes them untouchable and unclickable.
     */
    private boolean hitTestImage(DrawEditImage image, float x, float y) {
        if (image != null && image.editImage.editable == 1) {
            return hitTestSlot(image.offX, image.offY, image.editImage.width, image.editImage.height, x, y);
        } else {
            return false;
        }
    }

    private boolean hitTestText(DrawTextData text, float x, float y) {
        if (text != null && text.textData.editable == 1) {
            return hitTestSlot(text.offX, text.offY, text.textData.width, text.textData.height, x, y);
        } else {
            return false;
        }
    }

    /**
     * Maps the width x height slot at (offX, offY) through baseMatrix and tests the view-pixel
     * point against it.
     */
    private boolean hitTestSlot(int offX, int offY, int width, int height, float x, float y) {
        // Overwrites tempMatrix and tempRect.
        tempMatrix.reset();
        tempMatrix.postTranslate(offX, offY);
        tempMatrix.postConcat(baseMatrix);
        tempRect.set(0, 0, width, height);
        tempMatrix.mapRect(tempRect);
        return tempRect.contains(x, y);
    }

    /**
     * Searches only the top-level texts and returns the first hit in list order; texts nested in
     * images are never found here.
     */
    private DrawTextData findTextAt(List<DrawTextData> textList, float x, float y) {
        for (int i = 0; i < textList.size(); i++) {
            if (hitTestText(textList.get(i), x, y)) {
                return textList.get(i);
            }
        }
        return null;
    }

    /**
     * Scales by the larger factor needed to reach the slot's width or height, and only ever
     * upscales: each factor is 1 once that side already fits. Example: slot 400x300, mapped bitmap
     * 200x200 gives vScale 1.5 and hScale 2, so it scales by 2 to 400x400. The pivot is the mapped
     * center shifted by the slot offset, matching the design-coordinate pivots used in
     * ScaleHandler.
     */
    private void zoomImageToFill(DrawEditImage images) {
        RectF maxBounds = new RectF();
        maxBounds.set(0, 0, images.editImage.width, images.editImage.height);

        tempMatrix.set(images.getInsideDrawMatrix());

        tempRect.set(0, 0, images.bitmap.getWidth(), images.bitmap.getHeight());
        tempMatrix.mapRect(tempRect);

        float width = tempRect.width();
        float height = tempRect.height();

        float vScale = height < maxBounds.height() ? (maxBounds.height() * 1.f / height) : 1;
        float hScale = width < maxBounds.width() ? (maxBounds.width() * 1.f / width) : 1;

        float max = Math.max(hScale, vScale);

        float centerX = (tempRect.left + tempRect.right) / 2f;
        float centerY = (tempRect.top + tempRect.bottom) / 2f;

        centerX += images.offX;
        centerY += images.offY;
        images.mSuppMatrix.postScale(max, max, centerX, centerY);
    }

    private MultiTouchGestureDetector multiTouchDetector;
    private ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only images that have a path can zoom; empty slots and texts never do. The focus is
            // mapped from view pixels to design coordinates by inverting baseMatrix.
            if (focusedImage != null && focusedImage.path != null) {
                float scaleFactor = detector.getScaleFactor();
                float[] focus = {detector.getFocusX(), detector.getFocusY()};
                baseMatrix.invert(tempMatrix);
                tempMatrix.mapPoints(focus);

                focusedImage.mSuppMatrix.postScale(scaleFactor, scaleFactor, focus[0], focus[1]);

                invalidate();
                if (surfaceChangeListener != null) {
                    surfaceChangeListener.onUpdate();
                }
            }
            return true;
        }
    }

    /**
     * Returns false for begin and progress, so the multi-touch detector changes nothing in this
     * view.
     */
    private class NoOpScaleListener extends MultiTouchGestureDetector.SimpleGestureListener {
        @Override
        public boolean onBegin(MultiTouchGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onProgress(MultiTouchGestureDetector detector) {
            return false;
        }
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private long lastTapTime;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stops the parent from taking over the drag. Pixels are divided by the baseMatrix
            // scale to get design units. The sign is flipped because distance is the previous
            // position minus the current one: at scale 0.5, a 10 px move right gives dx = 20.
            if (focusedImage != null && focusedImage.path != null) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                float scale = getMatrixValue(baseMatrix, Matrix.MSCALE_X);
                float dx = -distanceX / scale;
                float dy = -distanceY / scale;

                focusedImage.mSuppMatrix.postTranslate(dx, dy);
                if (surfaceChangeListener != null) {
                    surfaceChangeListener.onUpdate();
                }
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //单击事件一秒内最多触发一次
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTapTime > 1000) {
                // An image click is checked first, and a text click only when no image is hit.
                // lastTapTime is updated even when nothing is hit.
                if (hitTestImage(lastTouchedImage, e.getX(), e.getY())) {
                    if(eventListener!=null) {
                        eventListener.onImageClick(EditCanvasView.this, lastTouchedImage);
                    }
                }else  if (hitTestText(focusedText, e.getX(), e.getY())) {
                    if(eventListener!=null) {
                        eventListener.onTextClick(EditCanvasView.this, focusedText);
                    }
                }
                lastTapTime = currentTime;
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * The most recently posted animator. onTouchEvent cancels it only when it targets the newly
     * touched image.
     */
    private ReturnToBoundsAnimator pendingAnimation;

    public void setEditable(boolean b) {
        this.editable = b;
    }
}
