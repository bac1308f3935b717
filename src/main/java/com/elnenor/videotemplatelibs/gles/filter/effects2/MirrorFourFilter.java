/*
 * Wraps a four-way mirror fragment shader loaded from a raw resource, paired with the shared
 * pass-through vertex shader. Its only per-frame input is iTime. onInit looks that uniform up
 * after super.onInit, and onDrawStart uploads the inherited intensity field to it before each
 * draw. getFilterType reports MIRROR4.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;

import app.resources.ShaderRes;

//四方对称 效果
public class MirrorFourFilter extends BaseGlFilter {
    public MirrorFourFilter(Context context) {
        this(context, VERTEX_SHADER, GlUtil2.loadRawResource(context, ShaderRes.libs_fragment_mirror_four));
    }

    public MirrorFourFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +

            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation=GLES20.glGetUniformLocation(programId,"iTime");
    }

    private int timeLocation;
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Sends intensity rather than a clock, so the time the shader sees is whatever value was
        // last stored in that field.
        GLES20.glUniform1f(timeLocation,intensity);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MIRROR4;
    }
}
