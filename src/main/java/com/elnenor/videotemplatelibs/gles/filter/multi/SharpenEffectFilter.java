/*
 * Sharpens a picture in a fragment shader by adding a level times the difference between a pixel
 * and its four direct neighbours, keeping alpha. The uniform location is fetched once in onInit,
 * and onDrawStart uploads the level before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.multi;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Sharpen: adds the level times the picture minus its neighbours.
 */
public class SharpenEffectFilter extends BaseGlFilter {

    /**
     * The neighbour offsets are fixed at 1/720 across and 1/1280 down, which is one texel only for
     * a 720×1280 texture whatever the real size is. The term 4c - n is zero in flat areas. For
     * example, with c = 0.5, four neighbours of 0.4 and level 0.5, the channel becomes 0.5 + 0.5 ×
     * (2.0 - 1.6) = 0.7 before clamping.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float level;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec2 t = vec2(1.0 / 720.0, 1.0 / 1280.0);\n" +
            "    vec4 n = texture2D(inputImageTexture, textureCoordinate + vec2(t.x, 0.0)) + texture2D(inputImageTexture, textureCoordinate - vec2(t.x, 0.0))\n" +
            "           + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, t.y)) + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, t.y));\n" +
            "    gl_FragColor = vec4(clamp(c.rgb + level * (4.0 * c.rgb - n.rgb), 0.0, 1.0), c.a);\n" +
            "}\n";

    /**
     * With the default of 0 the edge term is multiplied by zero, so the picture passes through
     * unchanged.
     */
    private float level = 0f;
    private int levelLocation;

    public SharpenEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SHARPEN;
    }

    @Override
    protected void onInit() {
        super.onInit();
        levelLocation = GLES20.glGetUniformLocation(programId, "level");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // If "level" is missing from the linked program, the stored location is -1, and GL ignores
        // this call.
        GLES20.glUniform1f(levelLocation, level);
    }
}
