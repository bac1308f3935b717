/*
 * Wraps a transition and, between its end points, blurs the output with a zoom blur centred on the
 * frame. The target renders into one pooled texture, the blur writes into a second, and noneFilter
 * copies that texture to the output. Release drops the pass and releases the target.
 */
package cn.garmevio.video.render2.transition2;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gl.buffer.cache.TextureSource;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.blur.Releasable;
import cn.garmevio.video.filter.blur.TransitionBlurFilter;

public class ZoomBlurWrapperTransition extends DelegatingTransition {

    @Nullable private TransitionBlurFilter zoomPass;

    protected ZoomBlurWrapperTransition(@NonNull BaseTransition target) {
        super(target);
    }

    @Override public int getTransitionType() {
        return 2;
    }

    @Override public void setPass(@NonNull Releasable pass) {
        if (!(pass instanceof TransitionBlurFilter)) throw new IllegalArgumentException();
        zoomPass = (TransitionBlurFilter) pass;
        // Set once when the pass is attached: sample count 0 and centre (0.5, 0.5) stay in place
        // for every later frame.
        zoomPass.setSampleCount(0);
        zoomPass.setCenter(0.5f, 0.5f);
    }

    @Override protected void renderTransition(int bg, int fg) {
        final float progress = this.target.progress;
        final TransitionBlurFilter zoomPass = this.zoomPass;
        final BaseFilter filter = noneFilter;
        // At progress 0 or 1, or when the blur pass or copy filter is missing, the target draws
        // directly to the output.
        if (progress >= 1f || progress <= 0f || zoomPass == null || filter == null) {
            this.target.directOutput = true;
            this.target.drawFrame(bg, fg);
        } else {
            final TextureSource tmpSource = obtainTextureSource();
            // The viewport is sized to the pooled texture, so the target draws at that size.
            GLES20.glViewport(0, 0, tmpSource.getWidth(), tmpSource.getHeight());
            tmpSource.bind();
            this.target.drawFrame(bg, fg);
            tmpSource.unbind();
            fg = tmpSource.getTextureId();
            //越接近中点模糊越强
            final float radius = progress < 0.5f ? progress * 2f : (1f - progress) * 2f;
            final TextureSource nextSource = obtainTextureSource();
            nextSource.bind();
            zoomPass.setSource(nextSource);
            zoomPass.setSize(tmpSource.getWidth(), tmpSource.getHeight());
            // Intensity peaks at 0.2 when progress is 0.5. For example, progress 0.25 gives a
            // radius of 0.5 and an intensity of 0.1.
            zoomPass.setIntensity(radius / 5.0f);
            zoomPass.render(fg);
            nextSource.unbind();
            tmpSource.recycle();
            beginDraw();
            filter.drawTexture(nextSource.getTextureId());
            nextSource.recycle();
        }
    }

    @Override public void release() {
        zoomPass = null;
        this.target.release();
        super.release();
    }
}
