package media.gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import media.gl.decode.GlFilter;

/**
 * Draws still pixels (RGBA rows, top row first, as a Bitmap copies them out) into an EglSurface:
 * updatePixels hands the pixels over, EglSurface.prepareFrame uploads them into a 2D texture and
 * the draw fills the surface's draw area with it. Made on any thread; used on the surface's.
 */
public class RenderFilter implements EglSurface.SurfaceRenderer
{
	private final Context context;
	private GlDrawer drawer;
	private int textureId;
	private final float[] mvpMatrix = new float[16];
	private final float[] texMatrix = new float[16];

	private ByteBuffer pendingPixels;
	private int pendingWidth;
	private int pendingHeight;
	private int pendingOffset;

	public RenderFilter(Context context)
	{
		this.context = context;
		Matrix.setIdentityM(mvpMatrix, 0);
		setFlip(false, 0);
	}

	/** The pixels of the next frame: width x height RGBA, starting at the offset (in bytes). */
	public synchronized void updatePixels(ByteBuffer pixels, int width, int height, int offset)
	{
		pendingPixels = pixels;
		pendingWidth = width;
		pendingHeight = height;
		pendingOffset = offset;
	}

	/**
	 * How the texture is laid over the area: mirrored left to right, then turned by the degrees.
	 * The pixels' top row is shown at the top.
	 */
	public void setFlip(boolean mirror, int rotation)
	{
		Matrix.setIdentityM(texMatrix, 0);
		Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0f);
		Matrix.rotateM(texMatrix, 0, rotation, 0f, 0f, 1f);
		Matrix.scaleM(texMatrix, 0, mirror ? -1f : 1f, -1f, 1f);
		Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0f);
	}

	/** Uploads the pixels handed over since the last frame; called with the surface's context current. */
	synchronized void uploadPixels()
	{
		if(pendingPixels == null || textureId == 0) return;
		pendingPixels.position(pendingOffset);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, pendingWidth, pendingHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pendingPixels);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		pendingPixels.position(pendingOffset);
		pendingPixels = null;
	}

	@Override
	public void onSurfaceCreated()
	{
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		drawer = new GlDrawer(context, GLES20.GL_TEXTURE_2D);
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame()
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if(drawer != null && textureId != 0)
		{
			drawer.draw(textureId, mvpMatrix, texMatrix);
		}
	}

	@Override
	public void setTransform(float x, float y, float scaleX, float scaleY, float angle)
	{
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.translateM(mvpMatrix, 0, x, y, 0f);
		Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1f);
		Matrix.rotateM(mvpMatrix, 0, angle, 0f, 0f, 1f);
	}

	/** No decoder feeds this filter. */
	@Override
	public GlFilter getFilter()
	{
		return null;
	}

	@Override
	public void release()
	{
		if(textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
		if(drawer != null)
		{
			drawer.release();
			drawer = null;
		}
	}
}
