/*
 * Base for the time-driven effect filters: it binds one input texture to unit 0 under the
 * inputImageTexture uniform. Subclasses add uniforms by overriding bindLocations and setUniforms
 * while calling super. drawTexture draws with identity matrices for both transforms.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.CallSuper;

import cn.garmevio.video.render.GlFilter;
import graphics.gl.util.GlUtil2;

public abstract class AnimatedFilter extends GlFilter {
    private int textureLocation;

    public AnimatedFilter(Context context) {
        super(context);
    }

    @Override
    @CallSuper
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }

    @CallSuper
    @Override
    protected void bindLocations(int program) {
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public void drawTexture(int textureId) {
        super.draw(textureId, GlUtil2.identityMatrix, GlUtil2.identityMatrix);
    }

    /**
     * Blends linearly from factor at progress 0 to endValue at progress 1; nothing clamps
     * progress, so values outside 0..1 extrapolate.
     */
    protected float lerp(float factor, float endValue, float progress) {
        return factor + progress * (endValue - factor);
    }
}
