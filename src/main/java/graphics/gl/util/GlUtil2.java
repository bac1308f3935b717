package graphics.gl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * GL helpers of the video effect filters: the identity matrix and a texture from a picture.
 */
public class GlUtil2
{
	public static final float[] identityMatrix = new float[16];

	static
	{
		Matrix.setIdentityM(identityMatrix, 0);
	}

	/** A new 2D texture holding the bitmap; 0 for no bitmap. */
	public static int loadTexture(Bitmap bitmap)
	{
		if(bitmap == null || bitmap.isRecycled()) return 0;
		return lib.gl.util.GlUtil2.loadTexture(0, bitmap);
	}
}
