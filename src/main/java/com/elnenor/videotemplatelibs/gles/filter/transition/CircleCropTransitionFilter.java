/*
 * Circle-crop transition that sends its fragment shader two extra uniforms: the output aspect
 * ratio and a background colour. bindLocations looks up both locations on the linked program, and
 * applyUniforms writes them on every apply, so bindLocations has to run first. The colour array is
 * filled by the initBackgroundColor override, which must also run before the first apply.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class CircleCropTransitionFilter extends BaseTransitionFilter {

    private int ratioLocation;
    private int bgColorLocation;
    /**
     * RGBA background colour, set to opaque black; it stays null until initBackgroundColor runs.
     */
    private float[] bgColor;

    public CircleCropTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_circle_crop));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // Width over height as floats, e.g. 1080x1920 gives 0.5625, where integer division would
        // give 0; a zero outputHeight gives Infinity or NaN.
        GLES20.glUniform1f(ratioLocation, (float) outputWidth / (float) outputHeight);
        GLES20.glUniform4fv(bgColorLocation, 1, bgColor, 0);
    }

    @Override
    protected void initBackgroundColor() {
        // The base setup runs first, then this class's own colour array is allocated.
        super.initBackgroundColor();
        bgColor = new float[4];
        bgColor[0] = 0f;
        bgColor[1] = 0f;
        bgColor[2] = 0f;
        bgColor[3] = 1f;
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        bgColorLocation = GLES20.glGetUniformLocation(getProgram(), "bgColor");
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    @Override
    protected boolean usesExternalTexture() {
        return false;
    }
}
