/*
 * Sends a slowed clock to the soulstuff_fragment shader: before each draw, iTime is set to
 * intensity divided by 1.5 and then by 1000. The location is looked up once in onInit, after
 * super.onInit, from programId.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawResourceLoader;

public class SoulstuffFilter extends BaseGlFilter {
    private int timeLocation;

    public SoulstuffFilter(Context context) {
        // The vertex source is inline, and the fragment source is read through RawResourceLoader.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", RawResourceLoader.loadRawResource(context, ShaderRes.soulstuff_fragment));
    }

    public SoulstuffFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SOULSTUFF;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Example: intensity 3000 gives 3000 / 1.5 = 2000, then 2.0. The same intensity gives 3.0
        // in the beat filters.
        GLES20.glUniform1f(timeLocation, intensity / 1.5f / 1000.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // If iTime is absent from the shader, the stored -1 makes the upload in onDrawStart a
        // no-op.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
