package com.elnenor.gl.filter.base;

import java.nio.FloatBuffer;

/**
 * The full-frame rectangle of com.elnenor.gles.Drawable2d, with its texture coordinates flipped
 * upside down when asked (a texture read back from a framebuffer is stored bottom-up).
 */
public class Drawable2d extends com.elnenor.gles.Drawable2d
{
	private static final float[] RECT_TEX_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

	private final FloatBuffer flippedTexCoordArray;

	public Drawable2d(boolean flipTexture)
	{
		flippedTexCoordArray = flipTexture ? GlUtil.createFloatBuffer(RECT_TEX_FLIPPED) : null;
	}

	@Override
	public FloatBuffer getTexCoordArray()
	{
		return flippedTexCoordArray != null ? flippedTexCoordArray : super.getTexCoordArray();
	}
}
