package cache.opengl.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * GL helpers of the photo filters: a bitmap uploaded as a texture, the largest texture side.
 */
public class GlUtil2
{
	/** the bitmap as a new 2D texture (linear, clamped); its id */
	public static int loadTexture(Bitmap bitmap)
	{
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		if(bitmap != null && !bitmap.isRecycled())
		{
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return ids[0];
	}

	/** GL_MAX_TEXTURE_SIZE of the current context (0 without one) */
	public static int getMaxTextureSize()
	{
		int[] size = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
		return size[0];
	}
}
