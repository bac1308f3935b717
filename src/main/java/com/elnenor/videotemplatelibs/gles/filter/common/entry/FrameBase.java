package com.elnenor.videotemplatelibs.gles.filter.common.entry;

import java.io.Serializable;

/**
 * Where a picture sits in its frame: rotation, gesture scale and pan, and how it is fitted
 * (scale type 1: cover the frame, 2: fit inside it), with one saved copy to go back to.
 */
public interface FrameBase extends Serializable, Cloneable {

    FrameBase clone();

    float getDegree();

    void setDegree(float degree);

    float getGestureScale();

    void setGestureScale(float gestureScale);

    float getGestureTranslationX();

    float getGestureTranslationY();

    void setGestureTranslation(float translationX, float translationY);

    /** The fit in use. */
    int getScaleType();

    void setScaleType(int scaleType);

    /** The fit the user picked. */
    int getRealScaleType();

    void setRealScaleType(int realScaleType);

    /** Back to no rotation, no gesture and the default fit, saved copy included. */
    void reset();

    /** Drops the gesture scale and pan only. */
    void resetGestureParams();

    /** Keeps a copy of the current state. */
    void save();

    /** Goes back to the state kept by save, if any. */
    void restore();
}
