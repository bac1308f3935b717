/*
 * Base class for transitions that feed progress, alpha and a fixed ratio of 1 into their shader.
 * The constructor first tries getProgram and falls back to compiling the two shader resources, so
 * each subclass overrides one of these. onProgressChanged keeps the raw progress as alpha, while
 * the base class shapes mProgress.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.RawRes;

public abstract class BlendTransition extends AbsTransition {

    private int uProgressLoc;
    private int uAlphaLoc;
    private int uRatioLoc;

    protected float mAlpha;

    public BlendTransition(Context context) {
        super(context);
        // getProgram runs before the subclass constructor body has run, so an override must not
        // depend on the subclass's own fields.
        int program = getProgram();
        if (program != 0) {
            setProgram(program);
        } else {
            createProgram(getVertexShaderRes(), getFragmentShaderRes());
        }
    }

    @Override
    protected void onGetUniformLocation(int program) {
        super.onGetUniformLocation(program);
        uProgressLoc = GLES20.glGetUniformLocation(program, "progress");
        uAlphaLoc = GLES20.glGetUniformLocation(program, "alpha");
        uRatioLoc = GLES20.glGetUniformLocation(program, "ratio");
    }

    @Override
    protected void onSetUniformData() {
        super.onSetUniformData();
        // Progress is written unconditionally. Alpha and ratio are skipped when the shader lacks
        // them.
        GLES20.glUniform1f(uProgressLoc, mProgress);
        if (uAlphaLoc >= 0) {
            GLES20.glUniform1f(uAlphaLoc, mAlpha);
        }
        if (uRatioLoc >= 0) {
            GLES20.glUniform1f(uRatioLoc, 1f);
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        // Alpha keeps the value from before interpolation and clamping.
        mAlpha = progress;
        super.onProgressChanged(progress);
    }

    @Override public void reset() {
        super.reset();
        mProgress = 0;
        mAlpha = 0;
    }

    @RawRes
    protected int getFragmentShaderRes() {
        return 0;
    }

    @RawRes
    protected int getVertexShaderRes() {
        return 0;
    }

    protected int getProgram() {
        return 0;
    }

    @Override public boolean shouldRenderNext() {
        return true;
    }
}
