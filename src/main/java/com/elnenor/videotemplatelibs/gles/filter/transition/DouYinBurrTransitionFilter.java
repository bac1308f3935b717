/*
 * Glitch-style transition that sends two fixed float uniforms to its fragment shader alongside the
 * base uniforms. bindLocations resolves both names after the base locations, and applyUniforms
 * writes them on every apply. The values used match those listed in the class doc.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * param(filter):glitchFactor:DOUBLE 1.2;rgbGlitchFactor:DOUBLE 0.02
 *
 */
public class DouYinBurrTransitionFilter extends BaseTransitionFilter {
    /**
     * Location of the glitchFactor uniform; it is -1 if the shader does not declare it, in which
     * case the glUniform call is ignored.
     */
    private int glitchFactorLocation;
    private int rgbGlitchFactorLocation;

    public DouYinBurrTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_dou_yin_burr));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // Constants match the class doc: glitchFactor 1.2 and rgbGlitchFactor 0.02; both are sent
        // regardless of isProgramUpdated.
        GLES20.glUniform1f(glitchFactorLocation, 1.2f);
        GLES20.glUniform1f(rgbGlitchFactorLocation, 0.02f);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        glitchFactorLocation = GLES20.glGetUniformLocation(getProgram(), "glitchFactor");
        rgbGlitchFactorLocation = GLES20.glGetUniformLocation(getProgram(), "rgbGlitchFactor");
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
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
