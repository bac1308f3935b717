package cn.garmevio.imagecore;

import android.graphics.Matrix;
import android.util.Base64;

/**
 * Stand-in for the maker's native image processor (ProcessorV2 of its imaging library): the two
 * calls the app makes, done in Java.
 */
public class ProcessorV2
{
	/**
	 * Whether the point (x, y) falls on a picture of width x height drawn with the 3x3 matrix
	 * values (Matrix.getValues order).
	 */
	public static boolean IsSelectTarget(float[] values, float width, float height, float x, float y)
	{
		if(values == null || values.length < 9)
		{
			return false;
		}
		Matrix m = new Matrix();
		m.setValues(values);
		Matrix inverse = new Matrix();
		if(!m.invert(inverse))
		{
			return false;
		}
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		return pt[0] >= 0 && pt[0] <= width && pt[1] >= 0 && pt[1] <= height;
	}

	/** Base64 of the bytes, on one line; urlSafe: with '-' and '_' */
	public static byte[] Base64Encode(byte[] data, boolean urlSafe)
	{
		if(data == null)
		{
			return null;
		}
		return Base64.encode(data, Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0));
	}
}
