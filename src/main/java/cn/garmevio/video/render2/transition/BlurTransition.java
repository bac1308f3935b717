/*
 * Wraps another transition and blurs its output with a Gaussian blur that is strongest at the
 * middle of the transition. Mid-transition it renders the wrapped transition offscreen and runs a
 * first blur pass into a second buffer. It then runs a final pass to the current target and hands
 * each buffer back after its texture has been used.
 */
package cn.garmevio.video.render2.transition;

import android.support.annotation.NonNull;

import cn.garmevio.video.render2.blur.GaussianBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

/**
 * 模糊转场效果
 */
public class BlurTransition extends TransitionWrapper {

    private GaussianBlur mGaussianBlur;

    public BlurTransition(@NonNull AbsTransition transition) {
        super(transition);
    }

    @Override
    public void draw(int first, int second) {
        float progress = mTransition.mProgress;
        // At progress 0 or 1 there is no blur, so the wrapped transition draws straight to the
        // target.
        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            mTransition.draw(first, second);
            return;
        }

        // 绘制第一次到离屏缓冲器
        OffscreenBuffer buffer1 = getBuffer();
        buffer1.bind();
        mTransition.draw(first, second);
        buffer1.unbind();

        int textureId1 = buffer1.getTextureId();

        // 使用离屏缓冲器2进行第二次模糊
        OffscreenBuffer buffer2 = getBuffer();
        buffer2.bind();

        // 模糊半径
        float radius = progress < 0.5 ? progress * 2.4f : (1 - progress) * 2.4f;
        mGaussianBlur.setSize(buffer2.getWidth(), buffer2.getHeight());
        mGaussianBlur.setRadius(radius);
        mGaussianBlur.setNext(false);
        mGaussianBlur.draw(textureId1);

        buffer2.unbind();

        // The blur pass has already drawn from this texture, so the first buffer can be returned
        // before the final pass.
        resetBuffer(textureId1);

        int textureId2 = buffer2.getTextureId();
        onGlViewport();
        mGaussianBlur.setNext(true);
        mGaussianBlur.draw(textureId2);
        resetBuffer(textureId2);
    }

    @Override
    public void setBlur(IBlur blur) {
        // Only a GaussianBlur is accepted. It must be set before any mid-transition draw.
        if (!(blur instanceof GaussianBlur)) throw new IllegalArgumentException();
        mGaussianBlur = (GaussianBlur) blur;
    }

    @Override public int getBlurType() {
        return 1;
    }

}
