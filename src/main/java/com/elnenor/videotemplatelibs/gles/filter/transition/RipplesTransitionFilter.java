/*
 * Fades from the outgoing picture to the incoming one while a ring-shaped wave distorts both
 * around the middle. The wave is strongest at mid-transition and gone at either end.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Ripples spread from the middle and carry the new clip in. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class RipplesTransitionFilter extends BaseTransitionFilter {

    /**
     * The 0.0001 keeps normalize from getting a zero vector at the exact centre. Offsets are
     * scaled by 0.02 × sin(π × progress), so at progress 0 and 1 there is no distortion. The phase
     * r × 50 - progress × 20 makes the rings move outward as progress rises. Both pictures are
     * read at the same displaced uv and faded linearly.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    vec2 d = aCoordinate - 0.5;\n" +
            "    float r = length(d);\n" +
            "    vec2 uv = aCoordinate + normalize(d + 0.0001) * sin(r * 50.0 - progress * 20.0) * 0.02 * sin(progress * 3.14159265);\n" +
            "    gl_FragColor = mix(texture2D(vTexture2, uv), texture2D(vTexture, uv), progress);\n" +
            "}\n";

    public RipplesTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected boolean isBlendEnabled() {
        // Blending is not requested, because the shader already mixes both pictures.
        return false;
    }
}
