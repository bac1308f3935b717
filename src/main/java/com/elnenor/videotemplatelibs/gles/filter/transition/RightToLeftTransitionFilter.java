/*
 * Slides the incoming picture in along the x axis and moves the outgoing one with it, with a sharp
 * edge and no blur.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * The new clip pushes in from the right. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class RightToLeftTransitionFilter extends BaseTransitionFilter {

    /**
     * uvTo.x = x + (1 - progress). At progress 0.5 pixels with x ≤ 0.5 show the incoming picture's
     * columns 0.5 to 1.0. The rest show the outgoing picture sampled at x - 0.5, which covers its
     * columns 0 to 0.5. At progress 1 the mapping is the identity for the incoming picture.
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
            "    vec2 d = vec2(-1.0, 0.0);\n" +
            "    float k = sin(progress * 3.14159265) * 0.012;\n" +
            "    vec2 uvTo = aCoordinate - d * (1.0 - progress);\n" +
            "    vec2 uvFrom = aCoordinate + d * progress;\n" +
            "    vec4 t = texture2D(vTexture, uvTo);\n" +
            "    vec4 f = texture2D(vTexture2, uvFrom);\n" +
            "    float inTo = step(0.0, uvTo.x) * step(uvTo.x, 1.0) * step(0.0, uvTo.y) * step(uvTo.y, 1.0);\n" +
            "    gl_FragColor = mix(f, t, inTo);\n" +
            "}\n";

    public RightToLeftTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected boolean isBlendEnabled() {
        // Returns false because the two pictures are already merged in the shader.
        return false;
    }
}
