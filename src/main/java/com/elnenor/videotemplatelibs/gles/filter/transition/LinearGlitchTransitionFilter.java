/*
 * Linear-glitch transition that feeds three constant float uniforms to its fragment shader on top
 * of the base ones. bindLocations must resolve all three locations on the current program before
 * applyUniforms writes the values. Those values match the defaults listed in the class doc.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * param(filter):vVignetteStrength:DOUBLE 0.6;vAberrationStrength:DOUBLE 5;vGlitchSize:DOUBLE 0.050
 */
public class LinearGlitchTransitionFilter extends BaseTransitionFilter {

    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    public LinearGlitchTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_linearglitch));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // Values follow the class doc: vignette 0.6, aberration 5 and glitch size 0.05; all three
        // are resent on every apply.
        GLES20.glUniform1f(vignetteStrengthLocation, 0.6f);
        GLES20.glUniform1f(aberrationStrengthLocation, 5.0f);
        GLES20.glUniform1f(glitchSizeLocation, 0.05f);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // The uniform names keep the v prefix from the shader, and the Java fields drop it.
        vignetteStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "vVignetteStrength");
        aberrationStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "vAberrationStrength");
        glitchSizeLocation = GLES20.glGetUniformLocation(getProgram(), "vGlitchSize");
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
