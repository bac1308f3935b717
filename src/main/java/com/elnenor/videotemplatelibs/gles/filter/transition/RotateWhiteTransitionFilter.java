/*
 * Rotate-and-whiten transition on the default vertex shader. It sends a fixed rotation and scale
 * plus the output width and height as floats, after the base uniforms. bindLocations must resolve
 * the four locations before applyUniforms writes them.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 *
 * param(filter):rotation:DOUBLE 6;scale:DOUBLE 1.2
 */
public class RotateWhiteTransitionFilter extends BaseTransitionFilter {

    private int rotationLocation;
    private int scaleLocation;
    private int textureWLocation;
    private int textureHLocation;

    public RotateWhiteTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_transition_rotate_white));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // Constants match the class doc: rotation 6 and scale 1.2.
        GLES20.glUniform1f(rotationLocation, 6.0f);
        GLES20.glUniform1f(scaleLocation, 1.2f);
        // textureW and textureH get the output size in pixels, converted to float.
        GLES20.glUniform1f(textureWLocation, getOutputWidth());
        GLES20.glUniform1f(textureHLocation, getOutputHeight());
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // The lookups go through GLES30, which extends GLES20, so this is the same call as the
        // GLES20 one used elsewhere.
        rotationLocation = GLES30.glGetUniformLocation(getProgram(), "rotation");
        scaleLocation = GLES30.glGetUniformLocation(getProgram(), "scale");
        textureWLocation = GLES30.glGetUniformLocation(getProgram(), "textureW");
        textureHLocation = GLES30.glGetUniformLocation(getProgram(), "textureH");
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
