package com.elnenor.gl.filter.composite;

import java.nio.FloatBuffer;

/**
 * One layer to composite onto a canvas: its texture, blend mode and opacity, its texture
 * coordinates, and an optional mask texture (-1 for none) with its coordinates.
 */
public class CompositeData
{
	public int textureId;
	public int blendMode;
	public float opacity;
	public FloatBuffer texCoords;
	public int maskTextureId = -1;
	public FloatBuffer maskTexCoords;

	public void setData(int textureId, int blendMode, float opacity, FloatBuffer texCoords, int maskTextureId, FloatBuffer maskTexCoords)
	{
		this.textureId = textureId;
		this.blendMode = blendMode;
		this.opacity = opacity;
		this.texCoords = texCoords;
		this.maskTextureId = maskTextureId;
		this.maskTexCoords = maskTexCoords;
	}
}
