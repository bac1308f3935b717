package common.media.overlay.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import media.gl.render.GlDrawer;

/**
 * Draws a bitmap (a sticker, a logo) over the picture: centred at (x, y) in GL coordinates, its
 * half-width and half-height given as scales of the picture's.
 */
public class GlFilter
{
	private final Context context;
	private GlDrawer drawer;
	private int textureId;
	private final float[] mvpMatrix = new float[16];
	private final float[] texMatrix = new float[16];

	public GlFilter(Context context)
	{
		this.context = context;
		Matrix.setIdentityM(mvpMatrix, 0);
		// bitmaps are stored top row first; GL reads the bottom first
		Matrix.setIdentityM(texMatrix, 0);
		Matrix.translateM(texMatrix, 0, 0f, 1f, 0f);
		Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
	}

	public void setTransform(float x, float y, float scaleX, float scaleY)
	{
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.translateM(mvpMatrix, 0, x, y, 0f);
		Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1f);
	}

	/** Takes the bitmap into the filter's texture (on the GL thread). */
	public void uploadBitmap(Bitmap bitmap)
	{
		if(bitmap == null) return;
		if(textureId == 0)
		{
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public void draw()
	{
		if(textureId == 0) return;
		if(drawer == null) drawer = new GlDrawer(context, GLES20.GL_TEXTURE_2D);
		drawer.draw(textureId, mvpMatrix, texMatrix);
	}

	public void release()
	{
		if(drawer != null)
		{
			drawer.release();
			drawer = null;
		}
		if(textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
	}
}
