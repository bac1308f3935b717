/*
 * Shows a sharp copy of the frame squeezed to 70% of its height in a middle band and fills the
 * rows above and below with a box-blurred picture. With no uniforms of its own, onInit and
 * onDrawStart only defer to the base, and the result does not change over time.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * Blurred copy of the picture behind a smaller sharp one.
 */
public class DouyinBlurredFilter extends BaseGlFilter {

    /**
     * inner.y maps the band 0.15..0.85 onto 0..1 (e.g. y 0.15 gives 0.0), and inside is 1 only
     * there; the blur averages 49 taps spaced 0.006 apart, reaching 0.018 each way, and x is never
     * scaled.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec2 inner = (textureCoordinate - 0.5) / 0.7 + 0.5;\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = -3; i <= 3; i++) {\n" +
            "        for (int j = -3; j <= 3; j++) {\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * 0.006);\n" +
            "        }\n" +
            "    }\n" +
            "    vec4 blurred = sum / 49.0;\n" +
            "    float inside = step(0.0, inner.y) * step(inner.y, 1.0);\n" +
            "    gl_FragColor = mix(blurred, texture2D(inputImageTexture, vec2(textureCoordinate.x, inner.y)), inside);\n" +
            "}\n";


    public DouyinBlurredFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_BLURRED;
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
