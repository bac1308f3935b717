/*
 * Renders one frame of a transition where the incoming clip, unrotated, grows from a fifth of the
 * frame to full size in the middle of the screen. It fades in over the outgoing picture during the
 * first 40% of progress. Outside the growing clip the outgoing picture shows.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * The new clip zooms in from far away. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class ZoomInTransitionFilter extends BaseTransitionFilter {

    /**
     * At progress 0, z = 0.2, but smoothstep is 0, so only vTexture2 shows. At progress 0.25, z =
     * 0.4, so the clip covers uv 0.3 to 0.7 and is mixed in at about 0.68. From progress 0.4 on
     * the fade is complete and only the size keeps changing until z reaches 1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "uniform float zoomFrom;\n" +
            "uniform float zoomTo;\n" +
            "uniform float turn;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    float z = mix(zoomFrom, zoomTo, progress);\n" +
            "    float a = turn * progress;\n" +
            "    vec2 p = mat2(cos(a), -sin(a), sin(a), cos(a)) * (aCoordinate - 0.5) / z + 0.5;\n" +
            "    vec4 t = texture2D(vTexture, p);\n" +
            "    float inside = step(0.0, p.x) * step(p.x, 1.0) * step(0.0, p.y) * step(p.y, 1.0);\n" +
            "    gl_FragColor = mix(from, t, inside * smoothstep(0.0, 0.4, progress));\n" +
            "}\n";
    private int zoomFromLocation;
    private int zoomToLocation;
    private int turnLocation;

    public ZoomInTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        zoomFromLocation = GLES20.glGetUniformLocation(getProgram(), "zoomFrom");
        zoomToLocation = GLES20.glGetUniformLocation(getProgram(), "zoomTo");
        turnLocation = GLES20.glGetUniformLocation(getProgram(), "turn");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        GLES20.glUniform1f(zoomFromLocation, 0.2f);
        GLES20.glUniform1f(zoomToLocation, 1f);
        // A zero turn makes the rotation matrix the identity, leaving a pure zoom.
        GLES20.glUniform1f(turnLocation, 0f);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
