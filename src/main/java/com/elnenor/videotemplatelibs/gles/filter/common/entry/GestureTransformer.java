/*
 * Turns a frame's stored transform into the scale, translation and degree used to draw content of
 * a given size inside a view that has a target aspect ratio. apply holds the lock and runs one of
 * three paths. The animated path interpolates from the stored transform to a centred target that
 * adds the extra degree and the scale type override. The gesture path adds the live scale override
 * and pan. The static path uses only the stored values. The helpers clamp their results and leave
 * the clamped gesture values in fields, which applyGestureScale, applyGestureTranslation and
 * endGesture write back into the frame. startGesture or startAnimation must be called first.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.entry;

import android.graphics.Matrix;

import androidx.annotation.FloatRange;

/**
 * Gesture transformer
 */

public class GestureTransformer {
    /**
     * Default and lower bound for maxZoom, the factor by which a gesture may exceed the larger
     * fit.
     */
    private static final float MAX_ZOOM = 2.0f;
    /**
     * Fraction of the sum of the larger and smaller fits at which a live gesture switches the
     * frame's real scale type.
     */
    private static final float SCALE_THRESHOLD = 0.6f;
    /**
     * 1000 raises the smaller fit to the larger one. 1001 lowers the larger fit to the smaller one
     * and removes the zoom allowance. Any other value leaves both fits as computed.
     */
    public int scaleMode;
    /**
     * While set, apply runs the gesture path and skips the static one.
     */
    private volatile boolean gesturing;
    private volatile boolean animating;
    /**
     * 0 gives the stored transform, 1 gives the animation target, and values in between
     * interpolate linearly.
     */
    private volatile float animationProgress;
    /**
     * Result of the last apply. applyGesture reads the previous scale here to detect when it
     * crosses the threshold.
     */
    private float scale;
    private float translationX;
    private float translationY;
    private final Object lock = new Object();
    // scale/translation constraint gesture
    private float gestureScale;
    private float gestureTranslationX;
    private float gestureTranslationY;
    /**
     * Live pinch multiplier applied on top of the frame's stored gesture scale. It returns to 1
     * once that product has been stored in the frame.
     */
    private volatile float scaleOverride;
    /**
     * Live pan added to the frame's stored translation. It returns to 0 once the sum has been
     * stored.
     */
    private volatile float panX;
    private volatile float panY;
    /**
     * 0 means no override. Otherwise it replaces the frame's scale type as the animation target.
     */
    private volatile int scaleTypeOverride;
    private volatile float extraDegree;
    private Size2 sizeCalc;
    private AspectRatio ratioCalc;
    private float maxZoom;
    private float degree;
    private volatile TransformListener listener;
    private Matrix matrix;

    public GestureTransformer() {
        scale = 1;
        gestureScale = 1;
        scaleOverride = 1;
        degree = 0;
        sizeCalc = new Size2();
        ratioCalc = new AspectRatio();
        matrix = new Matrix();
        maxZoom = MAX_ZOOM;
    }

    /**
     * Takes the fit for the scale type (1 is the larger fit, 2 the smaller), multiplies it by
     * gestureScale * scaleOverride, and clamps the result between the smaller fit and maxZoom
     * times the larger fit. It then applies the canvas factor. The field gestureScale ends up
     * holding the clamped multiplier, so the last call in a path decides what is later stored.
     * Example: square content with fits 1 and 0.562, type 1 and multiplier 3 gives 3, which
     * exceeds 2, so the multiplier becomes 2 and the result 2.
     */
    private float computeScale(int viewWidth, int viewHeight, int externalWidth,
                               int externalHeight, float ratio, int scaleType,
                               float degree, float gestureScale, float scaleOverride) {
        sizeCalc.setSize(externalWidth, externalHeight);
        float srcRatio = sizeCalc.getRatio();
        float targetRatio = (float) viewHeight / viewWidth;
        // Only exact quarter turns swap the axes: -90 and 450 both give 90, while 45 keeps the
        // unrotated case.
        float degreeAbs = Math.abs(degree) % 360;
        float widthScale, heightScale;
        //如果是横变竖或者竖编横
        if (degreeAbs == 90.0f || degreeAbs == 270.0f) {
            widthScale = srcRatio;
            heightScale = 1;
        } else {
            widthScale = 1;
            heightScale = srcRatio;
        }
        // base scale on target canvas
        ratioCalc.setRatio(viewWidth, viewHeight, ratio);
        float targetRectRatio = ratioCalc.getRatio();// target height / target width
        // Shrinks the result when the canvas is relatively taller than the view. Example: a
        // 1080x1080 view with ratio 9/16 gives a canvas ratio of 1920/1080 = 1.778, so the factor
        // is 1/1.778 = 0.5625. A view taller than the canvas keeps a factor of 1.
        float scale = ((targetRatio / targetRectRatio) > 1) ? 1 : (targetRatio / targetRectRatio);

        // These fits are measured in units where the canvas half-width is 1. Example: 1080x1080
        // content on a 16:9 canvas gives 1 and 607/1080 = 0.562.
        float widthFit = 1.0f / widthScale;
        float heightFit = targetRectRatio / heightScale;
        float min = Math.min(widthFit, heightFit);
        float max = Math.max(widthFit, heightFit);
        boolean needCheckMax = true;
        switch (scaleMode) {
            case 1000:
                min *= max / min;
                break;
            case 1001:
                max *= min / max;
                needCheckMax = false;
                break;
            default:
                break;
        }
        // Written to the field before clamping, so the clamp below can rescale it in place.
        this.gestureScale = gestureScale * scaleOverride;
        // scale type 1 takes the larger fit, 2 the smaller one
        float result = (scaleType == 1 ? max : scaleType == 2 ? min : 0) * this.gestureScale;
        float maxScaleTmp = max * (needCheckMax ? maxZoom : 1);
        if (result > maxScaleTmp) {
            this.gestureScale *= (maxScaleTmp / result);
            result = maxScaleTmp;
        } else if (result < min) {
            this.gestureScale *= (min / result);
            result = min;
        }
        return result * scale;
    }

    /**
     * Places the content's corners at the combined translation, using half-size weightScale by
     * heightScale scaled by scale/ratioDep, and then clamps. On an axis where the content
     * overflows the canvas, the translation is cut back so that no edge moves inside the canvas
     * border. On an axis where it fits, the content is centred. The clamped values are kept in
     * gestureTranslationX/Y before they are multiplied by ratioDep.
     */
    private float[] computeTranslation(int viewWidth, int viewHeight, int externalWidth,
                                       int externalHeight, float ratio, float degree, float scale,
                                       float gestureTranslationX, float panX, float gestureTranslationY, float panY) {
        float[] result = new float[2];
        ratioCalc.setRatio(viewWidth, viewHeight, ratio);
        float srcRatio = ratioCalc.getRatio();
        float targetRatio = (float) viewHeight / viewWidth;
        // Same canvas factor as in computeScale. Dividing scale by it undoes the factor, so the
        // corners land in canvas units.
        float sratio = ((targetRatio / srcRatio) > 1) ? 1 : (targetRatio / srcRatio);
        float ratioDep = sratio;
        sizeCalc.setSize(externalWidth, externalHeight);
        float ratioContent = sizeCalc.getRatio();
        float degreeAbs = Math.abs(degree) % 360;
        float heightScale = ratioContent;
        float weightScale = 1;
        if (degreeAbs == 90.0f || degreeAbs == 270.0f) {
            weightScale = ratioContent;
            heightScale = 1;
        }

        float[] leftTop = {-weightScale, heightScale};
        float[] rightBottom = {weightScale, -heightScale};
        float translateX = gestureTranslationX + panX;
        float translateY = gestureTranslationY + panY;
        final float dependencyScale = scale / ratioDep;
        matrix.reset();
        matrix.postScale(dependencyScale, dependencyScale);
        matrix.postTranslate(translateX, translateY);

        matrix.mapPoints(leftTop);
        matrix.mapPoints(rightBottom);
        float ltX = leftTop[0];
        float ltY = leftTop[1];
        float rbX = rightBottom[0];
        float rbY = rightBottom[1];
        float subYBase = (ltY - rbY) / 2;
        float subXBase = (rbX - ltX) / 2;
        // Example: a half-width of 2 with translateX 1.5 puts the left edge at -0.5, which is
        // inside -1, so the result is 1.5 - 0.5 = 1 and the edge sits on -1. With translateX 0.5
        // the edge is at -1.5 and the value is kept.
        if (subXBase > 1) {
            if (translateX > 0 && ltX > -1) {
                result[0] = translateX - (ltX + 1);
            } else if (translateX < 0 && rbX < 1) {
                result[0] = translateX - (rbX - 1);
            } else {
                result[0] = translateX;
            }
        } else {
            // Scaling is about the origin, so the midpoint equals translateX and the result is 0,
            // which centres the content.
            result[0] = translateX - (ltX + rbX) / 2;
        }

        // The vertical bound is the canvas half-height srcRatio, and y grows upward, so leftTop is
        // the top edge.
        if (subYBase > srcRatio) {
            if (translateY < 0 && ltY < srcRatio) {
                result[1] = translateY - (ltY - srcRatio);
            } else if (translateY > 0 && rbY > -srcRatio) {
                result[1] = translateY - (rbY + srcRatio);
            } else {
                result[1] = translateY;
            }
        } else {
            result[1] = translateY - (ltY + rbY) / 2;
        }
        this.gestureTranslationX = result[0];
        this.gestureTranslationY = result[1];
        result[0] *= ratioDep;
        result[1] *= ratioDep;
        return result;
    }

    /**
     * The start point is the stored transform with no live input. The target uses the stored
     * degree plus extraDegree, the override scale type if one is set, a multiplier of 1, and a pan
     * that cancels the stored translation, which gives the plain fit centred. Progress is read
     * once, so all three values interpolate with the same fraction.
     */
    private void applyAnimation(final int viewWidth, final int viewHeight, final int externalWidth,
                                final int externalHeight, final float ratio, final FrameBase frame) {
        if (!animating)
            return;
        final int frameScaleType = frame.getScaleType();
        final float frameDegree = frame.getDegree();
        final float frameGestureScale = frame.getGestureScale();
        final float frameGestureTranslationX = frame.getGestureTranslationX();
        final float frameGestureTranslationY = frame.getGestureTranslationY();

        final float fromScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameScaleType, frameDegree, frameGestureScale, 1);
        final float[] fromTranslation = computeTranslation(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameDegree, fromScale, frameGestureTranslationX, 0, frameGestureTranslationY, 0);

        final float toDegree = frameDegree + extraDegree;
        final int scaleType = scaleTypeOverride == 0 ? frame.getScaleType() : scaleTypeOverride;
        float panX = -frameGestureTranslationX;
        float panY = -frameGestureTranslationY;
        final float toScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, scaleType, toDegree, 1, 1);
        final float[] toTranslation = computeTranslation(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, toDegree, toScale, frameGestureTranslationX, panX, frameGestureTranslationY, panY);

        final float progress = animationProgress;
        float scaleDiff = toScale - fromScale;
        float translationXDiff = toTranslation[0] - fromTranslation[0];
        float translationYDiff = toTranslation[1] - fromTranslation[1];
        scale = fromScale + scaleDiff * progress;
        translationX = fromTranslation[0] + translationXDiff * progress;
        translationY = fromTranslation[1] + translationYDiff * progress;

        float degreeDiff = toDegree - frameDegree;
        degree = frameDegree + degreeDiff * progress;

    }

    /**
     * The two no-gesture fits are computed before the current scale because every computeScale
     * call overwrites gestureScale. The current call must come last so that the field keeps the
     * live clamped multiplier.
     */
    private void applyGesture(int viewWidth, int viewHeight, int externalWidth, int externalHeight,
                              float ratio, final FrameBase frame) {
        if (!gesturing) return;
        float scaleOverride = this.scaleOverride;
        float panX = this.panX;
        float panY = this.panY;
        final int frameScaleType = frame.getScaleType();
        final float frameDegree = frame.getDegree();
        final float frameGestureScale = frame.getGestureScale();
        final float frameGestureTranslationX = frame.getGestureTranslationX();
        final float frameGestureTranslationY = frame.getGestureTranslationY();

        // min/max
        final float maxScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, 1, frameDegree, 1, 1);
        final float minScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, 2, frameDegree, 1, 1);

        // current
        final float currentScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameScaleType, frameDegree,
                frameGestureScale, scaleOverride);
        final float[] translation = computeTranslation(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameDegree, currentScale,
                frameGestureTranslationX, panX, frameGestureTranslationY, panY);

        // Example: fits of 1 and 0.562 give (1 + 0.562) * 0.6 = 0.937.
        final float threshold = (maxScale + minScale) * SCALE_THRESHOLD;

        // Compares the previous frame's scale with the current one. Rising past the threshold
        // marks the larger fit and falling past it marks the smaller fit, and the listener is told
        // each time. Equal fits never switch.
        if (maxScale != minScale && scale != currentScale) {
            if (scale < threshold && currentScale >= threshold) {
                // into max scale mode
                frame.setRealScaleType(1);
                if (listener != null) {
                    listener.onTransitionChanged(true);
                }
            } else if (scale > threshold && currentScale <= threshold) {
                // into min scale mode
                frame.setRealScaleType(2);
                if (listener != null) {
                    listener.onTransitionChanged(false);
                }
            }
        }
        // Degree is not updated on this path, so it keeps its value from the last static or
        // animated apply.
        scale = currentScale;
        translationX = translation[0];
        translationY = translation[1];
    }

    private void applyStatic(int viewWidth, int viewHeight, int externalWidth, int externalHeight,
                             float ratio, final FrameBase frame) {
        if (gesturing || animating)
            return;
        final float frameDegree = frame.getDegree();
        final int frameScaleType = frame.getScaleType();
        final float frameGestureScale = frame.getGestureScale();
        final float frameGestureTranslationX = frame.getGestureTranslationX();
        final float frameGestureTranslationY = frame.getGestureTranslationY();

        // Without override or pan, the result shows exactly what is stored in the frame.
        float currentScale = computeScale(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameScaleType, frameDegree,
                frameGestureScale, 1);
        final float[] translation = computeTranslation(viewWidth, viewHeight, externalWidth, externalHeight,
                ratio, frameDegree, currentScale,
                frameGestureTranslationX, 0, frameGestureTranslationY, 0);
        scale = currentScale;
        translationX = translation[0];
        translationY = translation[1];
        degree = frameDegree;
    }

    public void clearListener() {
        this.listener = null;
    }

    public float getDegree() {
        return degree;
    }

    public void setExtraDegree(@FloatRange(from = 0.0) float extraDegree) {
        this.extraDegree = extraDegree;
    }

    /**
     * Apply gesture scale
     */
    public void applyGestureScale(FrameBase frameFull) {
        // Stores the clamped multiplier and resets the override to 1. The next computeScale
        // multiplies the stored value by the override again, so leaving it would apply the pinch
        // twice.
        if (!this.gesturing) return;
        synchronized (lock) {
            if (frameFull != null) {
                frameFull.setGestureScale(gestureScale);
            }
            scaleOverride = 1;
        }
    }

    /**
     * Get scale
     *
     * @return scale
     */
    public float getScale() {
        return scale;
    }

    /**
     * set animation progress param
     *
     * @param progress animation progress
     */
    public void setAnimationProgress(float progress) {
        animationProgress = progress;
    }

    public void applyGestureTranslation(FrameBase frameFull) {
        if (!this.gesturing) return;
        synchronized (lock) {
            if (frameFull != null) {
                frameFull.setGestureTranslation(gestureTranslationX, gestureTranslationY);
            }
            // The stored translation already includes the pan, so the pan returns to 0 for the
            // same reason.
            panX = 0;
            panY = 0;
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    /**
     * Set scale override
     *
     * @param override base scale
     */
    public void setScaleOverride(float override) {
        this.scaleOverride = override;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void startAnimation() {
        this.animating = true;
    }

    public void startGesture() {
        this.gesturing = true;
    }

    public void setMaxZoom(float maxZoom) {
        // Values below 2 fall back to 2.
        this.maxZoom = maxZoom < 2.0f ? MAX_ZOOM : maxZoom;
    }

    public void setPanOffset(float gesturePanX, float gesturePanY) {
        this.panX = gesturePanX;
        // Y is stored negated because positive y is the top in computeTranslation's coordinates.
        this.panY = -gesturePanY;
    }

    /**
     * Set scale type override
     *
     * @param scaleTypeOverride override scale type
     */
    public void setScaleTypeOverride(int scaleTypeOverride) {
        this.scaleTypeOverride = scaleTypeOverride;
    }

    /**
     * Apply transform to frame
     *
     * @param viewWidth      view width
     * @param viewHeight     view height
     * @param externalWidth  external width
     * @param externalHeight external height
     * @param ratio          aspect ratio
     * @param frame          frame to be applied
     */
    public void apply(int viewWidth, int viewHeight, int externalWidth, int externalHeight,
                      float ratio, FrameBase frame) {
        // Each path returns at once unless its flags match. When both flags are set, the animated
        // and gesture paths both run and the later one wins.
        synchronized (lock) {
            // apply animation
            applyAnimation(viewWidth, viewHeight, externalWidth, externalHeight, ratio, frame);

            // apply gesture
            applyGesture(viewWidth, viewHeight, externalWidth, externalHeight, ratio, frame);

            // apply static transform
            applyStatic(viewWidth, viewHeight, externalWidth, externalHeight, ratio, frame);
        }
    }

    /**
     * End animation
     *
     * @param frameFull if not null and animating, its gesture params are reset and it takes
     *                  the extra degree and the scale type override
     */
    public void endAnimation(FrameBase frameFull) {
        if (animating) {
            animating = false;
            if (frameFull != null) {
                // Clears the stored gesture values to match the centred target the animation ended
                // at.
                frameFull.resetGestureParams();
                if (this.extraDegree != 0) {
                    frameFull.setDegree(frameFull.getDegree() + extraDegree);
                }
                if (scaleTypeOverride != 0) {
                    frameFull.setScaleType(scaleTypeOverride);
                    frameFull.setRealScaleType(scaleTypeOverride);
                }
            }
        }
        // Cleared even when no animation was running.
        extraDegree = 0;
        scaleTypeOverride = 0;
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    /**
     * End gesture
     *
     * @param store     whether will store the gesture transform params to frame
     * @param frameFull full frame
     */
    public void endGesture(boolean store, FrameBase frameFull) {
        synchronized (lock) {
            // With store false only gesturing is cleared. Override, pan and gesture fields keep
            // their values, and the static path returns to the frame's unchanged transform.
            if (store) {
                if (frameFull != null) {
                    frameFull.setGestureTranslation(gestureTranslationX, gestureTranslationY);
                    frameFull.setGestureScale(gestureScale);
                }
                scaleOverride = 1;
                panX = 0;
                panY = 0;
                gestureScale = 1;
                gestureTranslationX = 0;
                gestureTranslationY = 0;
            }
            gesturing = false;
        }
    }

    public interface TransformListener {
        void onTransitionChanged(boolean isMax);
    }

    /**
     * Canvas size built from a view width and an optional width/height ratio, where the field
     * named ratio holds the width. Example: width 1080 and ratio 16/9 give height (int) 607.5 =
     * 607 and getRatio 0.562. A ratio of 0 keeps the view height.
     */
    private static class AspectRatio {
        int ratio;
        int height;

        float getRatio() {
            return (ratio == 0 || height == 0) ? 0 : (float) height / ratio;
        }

        void setRatio(int width, int height, float ratio) {
            this.ratio = width;
            this.height = height;
            if (ratio != 0) {
                this.height = (int) (width / ratio);
            }
        }
    }

    /**
     * Content height over width, or 0 when either side is 0. Example: 1920x1080 gives 0.5625.
     */
    private static class Size2 {
        int width;
        int height;

        float getRatio() {
            return (width == 0 || height == 0) ? 0 : (float) height / width;
        }

        void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
