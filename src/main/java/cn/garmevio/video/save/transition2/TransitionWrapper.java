/*
 * A base for transitions that wrap another transition and forward every call except drawing to it.
 * Timing, progress, lifecycle callbacks and settings all go to the wrapped transition, so its
 * timeline is the one that advances. A subclass supplies only draw, which reads progress back from
 * the wrapped transition.
 */
package cn.garmevio.video.save.transition2;

import android.view.animation.Interpolator;

/**
 * 代理模式实现过渡帧转场
 */
public abstract class TransitionWrapper extends AbsTransition {

    //被包装的动画
    protected AbsTransition mTransition;

    /**
     * Takes the wrapped transition's context, so passing null fails here with a
     * NullPointerException.
     */
    public TransitionWrapper(AbsTransition transition) {
        super(transition.mContext);
        mTransition = transition;
    }

    @Override
    public boolean update(long srcPts, long destPts) {
        return mTransition.update(srcPts, destPts);
    }

    @Override
    protected boolean shouldStart(long srcPts, long destPts) {
        return mTransition.shouldStart(srcPts, destPts);
    }

    @Override
    protected float calculateProgress(long srcPts) {
        return mTransition.calculateProgress(srcPts);
    }

    @Override
    protected void onProgressChanged(float progress) {
        mTransition.onProgressChanged(progress);
    }

    @Override
    public boolean isBlendTransition() {
        return mTransition.isBlendTransition();
    }

    @Override
    protected void onStartNextVideo() {
        mTransition.onStartNextVideo();
    }

    @Override
    public void onVideoStart(int index) {
        mTransition.onVideoStart(index);
    }

    @Override
    public void onVideoFinish(int index) {
        mTransition.onVideoFinish(index);
    }

    @Override
    public boolean shouldRenderNext() {
        return mTransition.shouldRenderNext();
    }

    /**
     * Reads the wrapped transition's field directly, so any getProgress override in the wrapped
     * class is bypassed.
     */
    @Override
    protected float getProgress() {
        return mTransition.mProgress;
    }

    /**
     * Declared abstract again so each wrapper must do its own drawing; the wrapped transition's
     * draw is never called from here.
     */
    @Override
    public abstract void draw(int height, int width);

    @Override
    public void setStartTransition(boolean startTransition) {
        mTransition.setStartTransition(startTransition);
    }

    @Override
    public void setTransitionTime(long transitionTime) {
        mTransition.setTransitionTime(transitionTime);
    }

    /**
     * The draw listener is kept by both the wrapper and the wrapped transition. The transition
     * listener and interpolator go only to the wrapped one.
     */
    @Override
    public void setOnDrawListener(OnDrawListener listener) {
        super.setOnDrawListener(listener);
        mTransition.setOnDrawListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransition.setOnTransitionListener(listener);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mTransition.setInterpolator(interpolator);
    }

    /**
     * Both the wrapper's own base state and the wrapped transition must be reset, or a reused
     * wrapper would start from stale state.
     */
    @Override
    public void reset() {
        super.reset();
        mTransition.reset();
    }
}
