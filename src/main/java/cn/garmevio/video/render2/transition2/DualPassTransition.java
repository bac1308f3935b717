/*
 * Wraps a transition and, while it is between its end points, blurs the output with a two-pass
 * Gaussian blur. The target renders into one pooled texture, a horizontal pass writes into a
 * second, and a vertical pass draws to the output. The blur filter comes from setPass, and release
 * only drops the reference to it.
 */
package cn.garmevio.video.render2.transition2;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gl.buffer.cache.TextureSource;
import cn.garmevio.video.filter.blur.GaussianBlurFilter;
import cn.garmevio.video.filter.blur.Releasable;

public class DualPassTransition extends DelegatingTransition {

    @Nullable private GaussianBlurFilter transitionPass;

    protected DualPassTransition(@NonNull BaseTransition target) {
        super(target);
    }

    @Override public int getTransitionType() {
        return 1;
    }

    @Override public void setPass(@NonNull Releasable pass) {
        if (!(pass instanceof GaussianBlurFilter)) throw new IllegalArgumentException();
        this.transitionPass = (GaussianBlurFilter) pass;
    }

    @Override protected void renderTransition(int bg, int fg) {
        final float progress = this.target.progress;
        final GaussianBlurFilter transitionPass = this.transitionPass;
        // At progress 0 or 1, or with no pass set, the target draws straight to the output with no
        // blur.
        if (progress >= 1f || progress <= 0f || transitionPass == null) {
            this.target.directOutput = true;
            this.target.drawFrame(bg, fg);
        } else {
            final TextureSource tmpSource = obtainTextureSource();
            tmpSource.bind();
            GLES20.glViewport(0, 0, tmpSource.getWidth(), tmpSource.getHeight());
            this.target.drawFrame(bg, fg);
            tmpSource.unbind();

            //先横向模糊到第二个buffer，再纵向模糊输出
            final TextureSource nextSource = obtainTextureSource();
            nextSource.bind();
            // The radius rises linearly to 1.2 at progress 0.5 and falls back to 0; for example,
            // progress 0.25 and progress 0.75 both give 0.6.
            float radius = progress < 0.5f ? progress * 2.4f : (1f - progress) * 2.4f;
            transitionPass.setSize(nextSource.getWidth(), nextSource.getHeight());
            transitionPass.setRadius(radius);
            transitionPass.setVertical(false);
            transitionPass.renderPass(tmpSource.getTextureId());
            nextSource.unbind();
            // tmpSource goes back to the pool once the horizontal pass has read it. nextSource is
            // kept until the vertical pass has drawn from it.
            tmpSource.recycle();
            beginDraw();
            transitionPass.setVertical(true);
            transitionPass.renderPass(nextSource.getTextureId());
            nextSource.recycle();
        }
    }

    @Override public void release() {
        super.release();
        transitionPass = null;
    }
}
