/*
 * Sends the raw intensity as iTime to the lighting_fragment shader before each draw. The location
 * is resolved once in onInit, after super.onInit.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class LightingFilter extends BaseGlFilter {
    private int timeLocation;

    public LightingFilter(Context context) {
        // The pass-through vertex shader leaves any scaling or cropping to the vertex and texture
        // buffers the base filter supplies.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", GlUtil2.readResourceAsString(context, ShaderRes.lighting_fragment));
    }

    public LightingFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.LIGHTING;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Unlike the beat filters, this uses no 1000 divisor: intensity 2.5 arrives as 2.5, and
        // intensity 2500 as 2500.0.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A missing iTime gives -1, which GL treats as a no-op target.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
