/*
 * Wraps another transition and overlays a directional blur centred at (0.5, 0). Progress comes
 * from the wrapped transition's mProgress, which TransitionWrapper keeps in step. Mid-transition,
 * the child is drawn into sBuffer and mBlur then draws that texture to the viewport. setBlur must
 * be called before such a draw.
 */
package cn.garmevio.video.render2.transition;

import android.opengl.GLES20;
import android.support.annotation.NonNull;

import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class SectorBlurTransition extends TransitionWrapper{

    private DirectionBlur mBlur;

    public SectorBlurTransition(@NonNull AbsTransition transition) {
        super(transition);
    }

    @Override
    public void draw(int w, int h) {
        // Read from the child, not this wrapper, because the child is the one whose frame is
        // drawn.
        float progress = mTransition.mProgress;
        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            mTransition.draw(w, h);
        } else {
            OffscreenBuffer buffer = sBuffer;
            GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
            buffer.bind();
            mTransition.draw(w, h);
            buffer.unbind();
            int id = buffer.getTextureId();

            // Same peak-at-half ramp as the blend blurs: progress 0.2 gives 0.4, so the radius is
            // 0.08.
            float blur = progress < 0.5 ? (progress * 2) : (1 - progress) * 2;

            onGlViewport();
            mBlur.setSize(mWidth, mHeight);
            mBlur.setBlurRadius(blur / 5);
            mBlur.draw(id);
        }
    }

    @Override
    public void release() {
        // The blur is only dropped here, not released, while the child is released and nulled
        // before the base cleanup.
        mBlur = null;
        if (mTransition != null) {
            mTransition.release();
            mTransition = null;
        }
        super.release();
    }

    @Override
    public void setBlur(IBlur blur) {
        if (blur instanceof DirectionBlur)
            mBlur = (DirectionBlur) blur;
        else
            throw new IllegalArgumentException();
        mBlur.setDirection(0);
        // Direction 0 with this centre; the top-to-bottom and right-to-left blur classes use 1 and
        // 2 instead.
        mBlur.setRadialBlurCenter(0.5f, 0);
    }

    @Override
    public int getBlurType() {
        return 2;
    }
}
