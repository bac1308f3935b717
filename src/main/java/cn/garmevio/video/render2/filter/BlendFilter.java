/*
 * Loads up to four layer bitmaps from the current Params into textures on units 1 to 4, then sends
 * each layer's mode and opacity, the layer count and the strength. A texture is created when first
 * needed and reloaded only when its slot's bitmap object changes. release deletes the textures and
 * forgets what was loaded, so a later draw loads them again.
 */
package cn.garmevio.video.render2.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

import lib.gl.util.GlUtil2;

/**
 * The layer pass: up to four pictures of the filter laid over the image, each with its blend mode
 * and opacity, mixed with the original by the filter's strength.
 */
public class BlendFilter extends AbstractFilter
{
	public static final int MAX_LAYERS = 4;

	private final int[] layerLocations = new int[MAX_LAYERS];
	/**
	 * The value -1 marks a slot without a texture, and bindTexture binds 0 for that slot.
	 */
	private final int[] layerTextures = {-1, -1, -1, -1};
	/**
	 * Holds the bitmap last loaded into each slot, compared by reference, so an unchanged Params
	 * is not reloaded on each frame.
	 */
	private final Bitmap[] uploaded = new Bitmap[MAX_LAYERS];
	private int modesLocation;
	private int opacitiesLocation;
	private int layerCountLocation;
	private int alphaLocation;

	public BlendFilter(Context context)
	{
		super(context, R.raw.fragment_filter_blend);
	}

	@Override
	protected void bindLocations(int programId)
	{
		super.bindLocations(programId);
		for(int i = 0; i < MAX_LAYERS; i++)
		{
			layerLocations[i] = GLES20.glGetUniformLocation(programId, "layer" + i);
		}
		modesLocation = GLES20.glGetUniformLocation(programId, "modes");
		opacitiesLocation = GLES20.glGetUniformLocation(programId, "opacities");
		layerCountLocation = GLES20.glGetUniformLocation(programId, "layerCount");
		alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
	}

	@Override
	protected void setUniforms()
	{
		super.setUniforms();
		Bitmap[] layers = mParams != null ? mParams.layers : null;
		// Layers past the fourth are ignored, and a null Params or null layers gives a count of 0.
		int count = layers == null ? 0 : Math.min(layers.length, MAX_LAYERS);
		int[] modes = new int[MAX_LAYERS];
		float[] opacities = new float[MAX_LAYERS];
		for(int i = 0; i < MAX_LAYERS; i++)
		{
			// A missing mode defaults to 1 and a missing opacity to 1f, so a Params with two modes
			// sends [m0, m1, 1, 1].
			modes[i] = mParams != null && mParams.modes != null && i < mParams.modes.length ? mParams.modes[i] : 1;
			opacities[i] = mParams != null && mParams.opacities != null && i < mParams.opacities.length ? mParams.opacities[i] : 1f;
			// A null layer, or a slot at or past count, keeps whatever texture the slot already
			// holds.
			if(i < count && layers[i] != null && layers[i] != uploaded[i])
			{
				if(layerTextures[i] == -1)
				{
					layerTextures[i] = GlUtil2.createTexture(GLES20.GL_TEXTURE_2D);
				}
				GlUtil2.loadTexture(layerTextures[i], layers[i]);
				uploaded[i] = layers[i];
			}
		}
		// All four entries are sent every time, whatever count is.
		GLES20.glUniform1iv(modesLocation, MAX_LAYERS, modes, 0);
		GLES20.glUniform1fv(opacitiesLocation, MAX_LAYERS, opacities, 0);
		GLES20.glUniform1i(layerCountLocation, count);
		// A null Params sends strength 0.
		GLES20.glUniform1f(alphaLocation, mParams != null ? mParams.alpha : 0f);
	}

	@Override
	protected void bindTexture(int textureId)
	{
		super.bindTexture(textureId);
		for(int i = 0; i < MAX_LAYERS; i++)
		{
			// Layer i goes to unit 1+i, which leaves unit 0 for the source image.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layerTextures[i] == -1 ? 0 : layerTextures[i]);
			GLES20.glUniform1i(layerLocations[i], 1 + i);
		}
		// Ends with unit 0 active again, the unit the source image was bound to.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	@Override
	public void release()
	{
		super.release();
		for(int i = 0; i < MAX_LAYERS; i++)
		{
			if(layerTextures[i] != -1)
			{
				GLES20.glDeleteTextures(1, new int[]{layerTextures[i]}, 0);
				layerTextures[i] = -1;
			}
			// Clearing this makes the next draw load every layer into fresh textures.
			uploaded[i] = null;
		}
	}
}
