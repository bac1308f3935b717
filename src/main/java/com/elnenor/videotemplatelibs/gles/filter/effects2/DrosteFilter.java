/*
 * Renders a Droste-style recursive picture in a single fragment shader pass. The input texture is
 * redrawn as nested, shrinking copies framed inside one another. Apart from the input texture, the
 * pass sets no uniforms. The Context-only constructor supplies the two inline shaders below, while
 * the three-argument constructor passes caller-supplied sources straight to BaseGlFilter.
 * getFilterType tags instances as DROSTE.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;

//droste 效果
public class DrosteFilter extends BaseGlFilter {
    public DrosteFilter(Context context) {
        this(context,VERTEX_SHADER,FRAGMENT_SHADER);
    }

    public DrosteFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    /**
     * Pass-through vertex stage: the position goes out unchanged, and only the xy of the texture
     * coordinate is forwarded to the fragment stage.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * The repeat count is fixed at 8.0 inside the shader, so each band is 1/16 of the image wide.
     * For each pixel, offset_mul counts the whole bands between it and the nearest edge. The pixel
     * is shifted inward by that many half-bands and then rescaled so the inner rectangle fills
     * 0..1 again. Example: uv=(0.3,0.5) gives fiter=(4,8), riter=(11,8), offset_mul=4,
     * offset=0.25, uv_mul=2, finaluv=(0.1,0.5). fract wraps any result outside 0..1 back into
     * range instead of clamping it.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            " varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " void main() {\n" +
            "     // Customizable Parameters\n" +
            "     float repeat = 8.0;            // How many times it should be repeated.\n" +
            "\n" +
            "     // UV in 0..1 space and also inverted UV (1..0).\n" +
            "     highp vec2 uv = textureCoordinate;\n" +
            "     highp vec2 uv_inverted = 1.0 - uv;\n" +
            "\n" +
            "     // Calculate the offset_multiplier using the current uv.\n" +
            "     // Since droste works by only repeating when both uv parts are above a threshold,\n" +
            "     // we can just use the min() operator twice on it to get the final multiplier.\n" +
            "     highp vec2 fiter = floor(uv * repeat * 2.0);            // Calculate forward UV multiplier.\n" +
            "     highp vec2 riter = floor(uv_inverted * repeat * 2.0);    // Calculate reverse UV multiplier.\n" +
            "     highp vec2 iter = min(fiter, riter);                    // iter = min(forward UV, reverse UV)\n" +
            "     float offset_mul = min(iter.x, iter.y);            // min(iter.x, iter.y) - Our Droste multiplier.\n" +
            "\n" +
            "     // Offset is calculated by taking half the view and dividing it by the amount of repeats,\n" +
            "     //  and then we multiply it by the multiplier above.\n" +
            "     highp vec2 offset = (vec2(0.5, 0.5) / repeat) * offset_mul;\n" +
            "\n" +
            "     // The final step is to fix the UVs that are inside a Droste offset back to 0..1 range.\n" +
            "     // You can do this by calculating the new drawable area and divide 1.0 by this area.\n" +
            "     highp vec2 uv_mul = 1.0 / (vec2(1.0, 1.0) - offset * 2.0);\n" +
            "\n" +
            "     // Calculate the final UV: Screen UV minus Offset, clamped to 0..1, times UV Multiplier.\n" +
            "     // The clamp could technically be skipped if out-of-bounds UVs are not a problem.\n" +
            "     //vec2 finaluv = clamp(uv - offset, 0.0, 1.0) * uv_mul;\n" +
            "     highp vec2 finaluv = (uv - offset) * uv_mul;\n" +
            "\n" +
            "     // And now just read the texture.\n" +
            "     gl_FragColor = texture2D(inputImageTexture, fract(finaluv));\n" +
            " }";


    /**
     * Identifies this filter as DROSTE to any caller that selects or compares filters by type.
     */
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DROSTE;
    }
}
