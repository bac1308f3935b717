/*
 * Drives a glitch shader with raw time. onInit resolves iTime, glitchFactor and rgbGlitchFactor,
 * and onDrawStart sends the unscaled intensity as iTime with glitchFactor fixed at 1.2 and
 * rgbGlitchFactor at 0.02 on every draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * 单向躁波Filter
 */

public class GlitchBurrFilter extends BaseGlFilter {

    private int timeLocation;
    private int glitchFactorLocation;
    private int rgbGlitchFactorLocation;

    public GlitchBurrFilter(Context context) {
        // This is the only constructor, so the inline pass-through vertex shader and the raw
        // fragment resource can't be replaced.
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.glitch_burr_fragment));
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GLITCHBURR;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // intensity is passed with no division, so the shader sees it in whatever unit the caller
        // uses.
        GLES20.glUniform1f(timeLocation, intensity);
        GLES20.glUniform1f(glitchFactorLocation, 1.2f);
        GLES20.glUniform1f(rgbGlitchFactorLocation, 0.02f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        glitchFactorLocation = GLES20.glGetUniformLocation(programId, "glitchFactor");
        // Locations need the linked program; if a name is missing from the shader its location is
        // -1 and the matching upload has no effect.
        rgbGlitchFactorLocation = GLES20.glGetUniformLocation(programId, "rgbGlitchFactor");
    }
}
