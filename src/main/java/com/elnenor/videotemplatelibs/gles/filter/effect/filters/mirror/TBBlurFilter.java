/*
 * Keeps a horizontal middle band sharp and blends toward a vertical blur above and below it. It
 * has no uniforms, so onInit and onDrawStart only run the superclass steps.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters.mirror;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Sharp middle band with blurred top and bottom.
 */
public class TBBlurFilter extends BaseGlFilter {

    /**
     * Nine samples 0.008 apart cover ±0.032 vertically and are averaged equally. The blend weight
     * is smoothstep(0.3, 0.2, |y − 0.5|), which compares the distance from the middle line against
     * 0.2 and 0.3. Taps near the top and bottom can fall outside 0..1, where the texture's wrap
     * mode decides what is sampled.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = -4; i <= 4; i++) {\n" +
            "        sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, float(i) * 0.008));\n" +
            "    }\n" +
            "    float edge = smoothstep(0.3, 0.2, abs(textureCoordinate.y - 0.5));\n" +
            "    gl_FragColor = mix(sum / 9.0, c, edge);\n" +
            "}\n";


    public TBBlurFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.TBBLUR;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
    }
}
