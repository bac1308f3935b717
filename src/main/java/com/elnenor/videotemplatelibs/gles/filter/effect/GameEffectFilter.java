/*
 * Pixelates the frame onto a 96 x 96 grid of texture cells and cuts each colour channel to steps
 * of 0.2, keeping alpha. With no uniforms of its own, onInit and onDrawStart only defer to the
 * base.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * 8-bit game look: coarse pixels and a reduced palette.
 */
public class GameEffectFilter extends BaseGlFilter {

    /**
     * floor(c * 5.0) / 5.0 maps 0.55 to 0.4, and only a full 1.0 stays 1.0; the grid has 96 cells
     * per axis whatever the output size, so cells are not square on non-square frames.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec2 uv = floor(textureCoordinate * 96.0) / 96.0;\n" +
            "    vec4 c = texture2D(inputImageTexture, uv);\n" +
            "    gl_FragColor = vec4(floor(c.rgb * 5.0) / 5.0, c.a);\n" +
            "}\n";


    public GameEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GAME;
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
