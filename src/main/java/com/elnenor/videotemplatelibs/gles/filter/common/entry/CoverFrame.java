/*
 * Holds one picture's rotation, gesture scale and pan, plus the fit in use and the fit the user
 * picked. The setters and getters only store and return these values. save copies the live fields
 * into a second CoverFrame kept in mTempFrame, and restore copies them back. reset returns both
 * the live and saved state to defaults, while resetGestureParams clears scale and pan only. clone
 * gives each copy its own saved state.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.entry;

/**
 * Gesture transform state of a picture that covers its frame (scale type 1), with a saved copy
 * for restore
 */

public final class CoverFrame implements FrameBase {
    private static final long serialVersionUID = 4384215839503470113L;
    /**
     * Null until the first save; the saved copy's own mTempFrame stays null, so only one level is
     * kept.
     */
    private CoverFrame mTempFrame;
    /**
     * 旋转角度
     */
    private float mDegree = 0.0f;
    private float mTranslationX = 0.0f;
    private float mTranslationY = 0.0f;
    private float mGestureScale = 1.0f;
    // cover the frame
    private int mScaleType = 1;
    // 用户实际选择的拉伸模式
    private int mRealScaleType = 1;

    @Override
    public CoverFrame clone() {
        CoverFrame copy = null;
        try {
            // super.clone copies fields shallowly, so without the next step both copies would
            // share and overwrite one saved state.
            copy = (CoverFrame) super.clone();
            if (copy.mTempFrame != null) {
                copy.mTempFrame = copy.mTempFrame.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    @Override
    public float getDegree() {
        return mDegree;
    }

    @Override
    public float getGestureScale() {
        return mGestureScale;
    }

    @Override
    public float getGestureTranslationX() {
        return mTranslationX;
    }

    @Override
    public float getGestureTranslationY() {
        return mTranslationY;
    }

    @Override
    public int getRealScaleType() {
        return mRealScaleType;
    }

    @Override
    public int getScaleType() {
        return mScaleType;
    }

    @Override
    public void reset() {
        mGestureScale = 1.0f;
        mTranslationX = 0.0f;
        mTranslationY = 0.0f;
        mDegree = 0.0f;
        mScaleType = 1;
        mRealScaleType = 1;
        // The saved copy is set to defaults but kept, so a later restore gives defaults, not the
        // earlier save.
        if (mTempFrame != null) {
            mTempFrame.reset();
        }
    }

    @Override
    public void resetGestureParams() {
        mGestureScale = 1.0f;
        mTranslationX = 0.0f;
        // Rotation and both scale types are kept.
        mTranslationY = 0.0f;
    }

    @Override
    public void restore() {
        // Before any save this does nothing.
        if (mTempFrame != null) {
            mDegree = mTempFrame.mDegree;
            mGestureScale = mTempFrame.mGestureScale;
            mTranslationX = mTempFrame.mTranslationX;
            mTranslationY = mTempFrame.mTranslationY;
            mScaleType = mTempFrame.mScaleType;
            mRealScaleType = mTempFrame.mRealScaleType;
        }
    }

    @Override
    public void save() {
        if (mTempFrame == null) {
            // Made once and reused, so each save overwrites the last one.
            mTempFrame = new CoverFrame();
        }
        mTempFrame.mDegree = mDegree;
        mTempFrame.mGestureScale = mGestureScale;
        mTempFrame.mTranslationX = mTranslationX;
        mTempFrame.mTranslationY = mTranslationY;
        mTempFrame.mScaleType = mScaleType;
        mTempFrame.mRealScaleType = mRealScaleType;
    }

    @Override
    public void setDegree(float degree) {
        mDegree = degree;
    }

    @Override
    public void setGestureScale(float gestureScale) {
        mGestureScale = gestureScale;
    }

    @Override
    public void setGestureTranslation(float translationX, float translationY) {
        mTranslationX = translationX;
        mTranslationY = translationY;
    }

    @Override
    public void setRealScaleType(int realScaleType) {
        mRealScaleType = realScaleType;
    }

    @Override
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
    }

}
