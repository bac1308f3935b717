/*
 * Blurs one texture with a 9x9 Gaussian kernel whose sample spacing grows with progress. It reuses
 * BaseTransitionFilter's draw path and overrides the location lookup, the uniform upload and the
 * blending.
 */
package com.elnenor.videotemplatelibs.gles.filter.blur;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Gaussian blur pass of the transitions: its strength follows progress (eased by the
 * interpolator), so a transition can blur in and out as it runs.
 */
public class GaussianBlurFilter extends BaseTransitionFilter {

    /**
     * Each weight is exp(-(i²+j²)/8). Dividing by their total keeps the overall brightness
     * unchanged.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int i = -4; i <= 4; i++) {\n" +
            "        for (int j = -4; j <= 4; j++) {\n" +
            "            float w = exp(-float(i * i + j * j) / 8.0);\n" +
            "            sum += texture2D(vTexture, aCoordinate + vec2(float(i), float(j)) * texelSize * strength) * w;\n" +
            "            total += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}\n";

    /** Largest blur step, in texels. */
    private static final float MAX_STRENGTH = 4f;

    private int texelSizeLocation;
    private int strengthLocation;

    public GaussianBlurFilter(Context context) {
        // Passing null for the vertex shader makes the base class use its pass-through vertex
        // shader.
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // Looked up after super.bindLocations, once the program is linked, so the base locations
        // are already set.
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        // Falls back to the input size until an output size has been set.
        int w = getOutputWidth() > 0 ? getOutputWidth() : getInputWidth();
        int h = getOutputHeight() > 0 ? getOutputHeight() : getInputHeight();
        // max(…,1) avoids dividing by zero when no size is known. For example, 1280x720 gives a
        // texel size of (1/1280, 1/720).
        GLES20.glUniform2f(texelSizeLocation, 1f / Math.max(w, 1), 1f / Math.max(h, 1));
        // At progress 0.5 the strength is 2, so the outermost tap lies 8 texels away. At 0 every
        // tap reads the same texel and the input passes through unchanged.
        GLES20.glUniform1f(strengthLocation, progress * MAX_STRENGTH);
    }

    /** Blurs the texture and returns the result. */
    public int process(int textureId) {
        return draw(textureId, 0);
    }

    @Override
    protected boolean isBlendEnabled() {
        // With blending off, draw writes the blurred result over the buffer's contents instead of
        // mixing it with them.
        return false;
    }
}
