/*
 * Rotates every pixel's hue in a fragment shader by an angle in degrees, using a 3×3 colour matrix
 * built from the sine and cosine of that angle, and keeps alpha. onInit fetches the uniform
 * location once, and onDrawStart uploads the angle before every draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.multi;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Hue: rotates the hue by the level, in degrees.
 */
public class HueEffectFilter extends BaseGlFilter {

    /**
     * GLSL fills mat3 column by column, so the output is r × column 1 + g × column 2 + b × column
     * 3. At level 0 (s = 0, k = 1) the columns become (1, 0, -0.001), (0, 1, -0.001) and (0, 0,
     * 1), which is almost the identity. The result is clamped to 0..1 because the matrix can push
     * channels out of range.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float level;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float a = radians(level);\n" +
            "    float s = sin(a), k = cos(a);\n" +
            "    mat3 m = mat3(0.299 + 0.701 * k + 0.168 * s, 0.299 - 0.299 * k - 0.328 * s, 0.299 - 0.3 * k + 1.25 * s,\n" +
            "                  0.587 - 0.587 * k + 0.330 * s, 0.587 + 0.413 * k + 0.035 * s, 0.587 - 0.588 * k - 1.05 * s,\n" +
            "                  0.114 - 0.114 * k - 0.497 * s, 0.114 - 0.114 * k + 0.292 * s, 0.114 + 0.886 * k - 0.203 * s);\n" +
            "    gl_FragColor = vec4(clamp(m * c.rgb, 0.0, 1.0), c.a);\n" +
            "}\n";

    /**
     * The angle is in degrees and is turned into radians in the shader. 360 builds the same matrix
     * as 0, because sine and cosine repeat.
     */
    private float level = 0f;
    private int levelLocation;

    public HueEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.HUE;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The location is looked up once here, and onDrawStart reuses it on every frame.
        levelLocation = GLES20.glGetUniformLocation(programId, "level");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The uniform is re-sent on every draw, so any change to level shows up on the next frame.
        GLES20.glUniform1f(levelLocation, level);
    }
}
