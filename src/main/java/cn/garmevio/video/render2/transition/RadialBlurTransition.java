/*
 * Wraps another transition and blurs its output with a direction-0 DirectionBlur centred at (0.5,
 * 0.5). The blur strength peaks mid-transition. Between the ends, the wrapped transition draws
 * into the shared sBuffer at the buffer's size, and the blur then draws that texture onto the
 * current target at this wrapper's size. At progress 0 or 1 the wrapped transition draws directly.
 */
package cn.garmevio.video.render2.transition;

import android.opengl.GLES20;
import android.support.annotation.NonNull;

import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class RadialBlurTransition extends TransitionWrapper {

    private DirectionBlur mBlur;

    public RadialBlurTransition(@NonNull AbsTransition transition) {
        super(transition);
    }

    @Override
    public void draw(int first, int second) {
        float progress = mTransition.mProgress;

        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            mTransition.draw(first, second);
            return;
        }

        OffscreenBuffer buffer = sBuffer;
        GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
        // 把转场图片绘制到离屏缓冲器
        buffer.bind();
        mTransition.draw(first, second);
        buffer.unbind();

        int textureId = buffer.getTextureId();

        // Progress 0.25 gives 0.5 here and a blur radius of 0.1 after the divide by 5.
        float radius = progress < 0.5 ? progress * 2 : (1 - progress) * 2;

        onGlViewport();
        mBlur.setSize(mWidth, mHeight);
        mBlur.setBlurRadius(radius / 5);
        mBlur.draw(textureId);
    }


    @Override
    public void release() {
        // The wrapped transition is released together with this wrapper and then cleared, before
        // the wrapper frees its own program.
        if (mTransition != null) {
            mTransition.release();
            mTransition = null;
        }
        super.release();
    }

    @Override
    public void setBlur(IBlur blur) {
        if (!(blur instanceof DirectionBlur)) throw new IllegalArgumentException();
        mBlur = (DirectionBlur) blur;
        mBlur.setDirection(0);
        mBlur.setRadialBlurCenter(0.5f, 0.5f);
    }

    @Override
    public int getBlurType() {
        return 2;
    }
}
