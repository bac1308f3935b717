/*
 * Holds the vertex and texture coordinates of a rectangle covering the whole viewport as direct
 * buffers, with the counts and strides a draw call needs.
 */
package com.elnenor.gles;

import java.nio.FloatBuffer;

/**
 * The full-frame rectangle a texture is drawn on (two triangles as a strip).
 */
public class Drawable2d
{
	private static final int SIZEOF_FLOAT = 4;
	private static final float[] RECT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	/**
	 * Each texture corner matches the vertex corner at the same index, so texture (0,0) lands on
	 * the lower-left vertex (-1,-1).
	 */
	private static final float[] RECT_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

	private final FloatBuffer vertexArray = GlUtil.createFloatBuffer(RECT);
	private final FloatBuffer texCoordArray = GlUtil.createFloatBuffer(RECT_TEX);
	private final int coordsPerVertex = 2;

	public FloatBuffer getVertexArray() { return vertexArray; }
	public FloatBuffer getTexCoordArray() { return texCoordArray; }
	/**
	 * Eight floats at two per vertex give four vertices, and the stride is 2 × 4 = 8 bytes.
	 */
	public int getVertexCount() { return RECT.length / coordsPerVertex; }
	public int getCoordsPerVertex() { return coordsPerVertex; }
	public int getVertexStride() { return coordsPerVertex * SIZEOF_FLOAT; }
	public int getTexCoordStride() { return 2 * SIZEOF_FLOAT; }
}
