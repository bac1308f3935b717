/*
 * Bends the picture with circular waves around its centre, with a strength that fades with
 * distance. onInit fetches the iTime location once programId exists. onDrawStart uploads the time
 * value each frame so the rings move.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Ripples spreading from the centre.
 */
public class MicroRippleFilter extends BaseGlFilter {

    /**
     * At fixed r the phase r·60 − iTime·8 falls as iTime grows, so the crests travel outward.
     * Displacement is at most 0.006, scaled by smoothstep(0.6, 0.0, r). Adding 0.0001 before
     * normalize avoids normalizing a zero vector at the exact centre.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec2 d = textureCoordinate - 0.5;\n" +
            "    float r = length(d);\n" +
            "    float wave = sin(r * 60.0 - iTime * 8.0) * 0.006 * smoothstep(0.6, 0.0, r);\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate + normalize(d + 0.0001) * wave);\n" +
            "}\n";

    private int iTimeLocation;

    public MicroRippleFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_RIPPLE;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Uses the same time value as the other effects: (intensity − time) / 1000.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
