/*
 * Base for wrappers that add passes around another transition. Readiness, bounds, interpolator,
 * progress and index are forwarded to the wrapped target. Drawing turns off the target's
 * directOutput for the length of the subclass's renderTransition call.
 */
package cn.garmevio.video.render2.transition2;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class DelegatingTransition extends BaseTransition {

    @NonNull
    protected final BaseTransition target;

    protected DelegatingTransition(@NonNull BaseTransition target) {
        super(target.context);
        this.target = target;
    }

    @Override public boolean isReady() {
        return target.isReady();
    }

    @Override public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        target.setBounds(left, top, right, bottom);
    }

    @Override public void setInterpolator(@Nullable Interpolator interpolator) {
        target.setInterpolator(interpolator);
    }

    @Override public final void drawFrame(int bg, int fg) {
        //渲染期间目标不直接输出
        target.directOutput = false;
        renderTransition(bg, fg);
        // Set back to true afterwards, whatever renderTransition left it as, so a later direct
        // draw on the target goes to the output.
        target.directOutput = true;
    }

    protected abstract void renderTransition(int bg, int fg);

    @Override public final void setProgress(float progress) {
        target.setProgress(progress);
    }

    @Override public void setIndex(int index) {
        target.setIndex(index);
    }

}
