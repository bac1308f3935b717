package com.elnenor.gl.filter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The GL helpers of com.elnenor.gles.GlUtil, plus texture upload of an image given as a bitmap,
 * a file path or a drawable resource id.
 */
public class GlUtil extends com.elnenor.gles.GlUtil
{
	/**
	 * Uploads the image into a new texture; answers {texture id, width, height}, or null when the
	 * image can't be decoded. A path or resource is decoded at 1/sampleSize of its size.
	 */
	public static int[] getBitmapTextureIdAndSize(Context context, Object image, int sampleSize)
	{
		Bitmap bitmap = null;
		boolean decoded = false;
		if(image instanceof Bitmap)
		{
			bitmap = (Bitmap)image;
		}
		else if(image instanceof String || image instanceof Integer)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = Math.max(1, sampleSize);
			if(image instanceof String)
			{
				bitmap = BitmapFactory.decodeFile((String)image, opts);
			}
			else if(context != null)
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer)image, opts);
			}
			decoded = true;
		}
		if(bitmap == null || bitmap.isRecycled())
		{
			return null;
		}
		int[] result = {createTexture(bitmap), bitmap.getWidth(), bitmap.getHeight()};
		if(decoded)
		{
			bitmap.recycle();
		}
		return result;
	}
}
