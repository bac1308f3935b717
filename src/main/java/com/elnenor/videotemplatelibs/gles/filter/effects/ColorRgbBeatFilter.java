/*
 * Runs the color_rgb_beat_fragment shader with a single iTime uniform, rewritten before every draw
 * from the current intensity scaled down by 1000. The uniform location is looked up once in
 * onInit, after super.onInit, and reused by each onDrawStart.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class ColorRgbBeatFilter extends BaseGlFilter {
    private int timeLocation;

    public ColorRgbBeatFilter(Context context) {
        // Vertex stage is a pass-through: no matrix is applied, so the quad coordinates given to
        // the base filter are drawn as-is.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                GlUtil2.readResourceAsString(context, ShaderRes.color_rgb_beat_fragment));
    }

    public ColorRgbBeatFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.COLOR_RGB_BEAT;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Example: intensity 1250 becomes iTime 1.25; nothing here wraps or clamps the value.
        GLES20.glUniform1f(timeLocation, intensity / 1000.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // onDrawStart relies on this lookup having run first; until then timeLocation is 0.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
