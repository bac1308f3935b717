/*
 * Runs the dizzy_fragment shader, read through RawResourceLoader, with two uniforms set before
 * each draw. iTime comes from intensity divided by 1000, and vOffset is a constant. onInit
 * resolves both locations after super.onInit, and onDrawStart depends on that order.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawResourceLoader;

public class DizzyFilter extends BaseGlFilter {
    private int timeLocation;
    private int offsetLocation;

    public DizzyFilter(Context context) {
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", RawResourceLoader.loadRawResource(context, ShaderRes.dizzy_fragment));
    }

    public DizzyFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DIZZY;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Example: intensity 800 gives iTime 0.8.
        GLES20.glUniform1f(timeLocation, intensity / 1000.0F);
        // vOffset stays fixed at 0.04 no matter which shader source the second constructor was
        // given.
        GLES20.glUniform1f(offsetLocation, 0.04f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        // A name that does not match the shader's uniform yields -1, and the matching glUniform1f
        // call then has no effect.
        offsetLocation = GLES20.glGetUniformLocation(programId, "vOffset");
    }
}
