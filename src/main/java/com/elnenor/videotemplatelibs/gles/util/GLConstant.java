package com.elnenor.videotemplatelibs.gles.util;

/**
 * Geometry of the full-screen quad drawn by the filters: four x,y corners, two triangles by
 * index, and texture coordinates matching the corners.
 */
public final class GLConstant {

    /** Corners: bottom-left, bottom-right, top-right, top-left. */
    public static final float[] VERTEX_SQUARE = {
            -1f, -1f,
            1f, -1f,
            1f, 1f,
            -1f, 1f,
    };

    /** Two triangles over VERTEX_SQUARE. */
    public static final short[] VERTEX_INDEX = {0, 1, 2, 0, 2, 3};

    /** Texture coordinates of the corners, with y pointing up as in GL textures. */
    public static final float[] TEXTURE_INDEX_V2 = {
            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    private GLConstant() {
    }
}
