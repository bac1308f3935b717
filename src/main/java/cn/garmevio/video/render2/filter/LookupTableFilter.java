/*
 * Keeps the filter's lookup table in a texture on unit 1, beside the source image on unit 0, and
 * sends the strength. The table is loaded on first use and reloaded only when Params carries a
 * different bitmap object. release deletes the texture and forgets the bitmap, so a later draw
 * loads it again.
 */
package cn.garmevio.video.render2.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

import lib.gl.util.GlUtil2;

/**
 * The colour pass: each colour is looked up in the filter's 512x512 table and mixed with the
 * original by the filter's strength.
 */
public class LookupTableFilter extends AbstractFilter
{
	private int lookupTableLocation;
	private int alphaLocation;
	private int tableTexture = -1;
	/**
	 * Compared by reference with the table in Params.
	 */
	private Bitmap uploaded;

	public LookupTableFilter(Context context)
	{
		super(context, R.raw.fragment_filter_lookup);
	}

	@Override
	protected void bindLocations(int programId)
	{
		super.bindLocations(programId);
		lookupTableLocation = GLES20.glGetUniformLocation(programId, "lookupTable");
		alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
	}

	@Override
	protected void setUniforms()
	{
		super.setUniforms();
		Bitmap table = mParams != null ? mParams.lookupTable : null;
		if(table != null && table != uploaded)
		{
			if(tableTexture == -1)
			{
				tableTexture = GlUtil2.createTexture(GLES20.GL_TEXTURE_2D);
			}
			GlUtil2.loadTexture(tableTexture, table);
			uploaded = table;
		}
		// Without a table the strength is 0. A non-null table implies a non-null Params, so alpha
		// is read only when it is set.
		GLES20.glUniform1f(alphaLocation, table != null ? mParams.alpha : 0f);
	}

	@Override
	protected void bindTexture(int textureId)
	{
		super.bindTexture(textureId);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// Until a table is loaded, texture 0 is bound to unit 1.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTexture == -1 ? 0 : tableTexture);
		GLES20.glUniform1i(lookupTableLocation, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	@Override
	public void release()
	{
		super.release();
		if(tableTexture != -1)
		{
			GLES20.glDeleteTextures(1, new int[]{tableTexture}, 0);
			tableTexture = -1;
		}
		uploaded = null;
	}
}
