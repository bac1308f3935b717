/*
 * Pixelates the picture into a grid of tiles, each coloured by the texture sampled at the tile's
 * centre. onInit looks up the tiles uniform from programId after the superclass setup, and
 * onDrawStart uploads the tile counts before each draw. The counts are scaled by the inherited
 * size so that tiles come out square in pixels.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Mosaic of square tiles.
 */
public class MosaicEffectFilter extends BaseGlFilter {

    /**
     * Each tile takes one sample: with 40 tiles across, x = 0.51 gives floor(20.4) = 20, so uv.x =
     * 20.5 / 40 = 0.5125.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 tiles;\n" +
            "void main() {\n" +
            "    vec2 uv = (floor(textureCoordinate * tiles) + 0.5) / tiles;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    private int tilesLocation;

    public MosaicEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MOSAIC;
    }

    @Override
    protected void onInit() {
        super.onInit();
        tilesLocation = GLES20.glGetUniformLocation(programId, "tiles");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // 40 tiles across and 40·h/w down; for 720×1280 that is 40 by about 71.1, roughly 18 px
        // each way. The max(…, 1) keeps a zero size from dividing by zero, which gives 40 by 40.
        GLES20.glUniform2f(tilesLocation, 40f, 40f * Math.max(height, 1) / Math.max(width, 1));
    }
}
