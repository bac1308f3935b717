/*
 * Base for transitions that decorate another AbsTransition. It borrows the inner transition's
 * context and forwards progress, draw listener, size, position and reset, so both objects stay in
 * step. It also asks the inner transition whether the next frame should be rendered. Subclasses
 * supply draw, usually drawing mTransition and post-processing the result.
 */
package cn.garmevio.video.render2.transition;

import android.support.annotation.NonNull;

//提供包装模式
public abstract class TransitionWrapper extends AbsTransition{
    protected AbsTransition mTransition;

    public TransitionWrapper(@NonNull AbsTransition transition) {
        // The wrapped transition must be non-null here, because its mContext is read before
        // anything else.
        super(transition.mContext);
        mTransition = transition;
    }

    @Override
    public boolean shouldRenderNext() {
        // The decision is left entirely to the inner transition.
        return mTransition.shouldRenderNext();
    }

    @Override
    public abstract void draw(int w, int h);

    @Override
    public void onProgressChanged(float progress) {
        // Both objects get the same raw value, so a subclass can read either mProgress.
        super.onProgressChanged(progress);
        mTransition.onProgressChanged(progress);
    }

    @Override
    public void setOnDrawListener(OnDrawListener listener) {
        super.setOnDrawListener(listener);
        mTransition.setOnDrawListener(listener);
    }

    @Override
    public void setLeftAndTop(float left, float top) {
        // Position goes only to the inner transition; the wrapper's own super is not called.
        mTransition.setLeftAndTop(left, top);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        mTransition.setSize(width, height);
    }

    @Override
    public void reset() {
        super.reset();
        mTransition.reset();
    }
}
