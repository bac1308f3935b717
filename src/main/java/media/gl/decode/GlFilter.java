package media.gl.decode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The external (OES) texture a decoder draws its frames into, through its SurfaceTexture. Made on
 * the GL thread, with a context current.
 */
public class GlFilter
{
	private int textureId;
	private SurfaceTexture surfaceTexture;
	private final Object frameLock = new Object();
	private boolean frameAvailable;

	public GlFilter()
	{
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
		{
			@Override
			public void onFrameAvailable(SurfaceTexture st)
			{
				synchronized(frameLock)
				{
					frameAvailable = true;
					frameLock.notifyAll();
				}
			}
		});
	}

	public int getTextureId()
	{
		return textureId;
	}

	public int getTextureTarget()
	{
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}

	public SurfaceTexture getSurfaceTexture()
	{
		return surfaceTexture;
	}

	/** Latches the newest frame into the texture, waiting a little for one that is on its way. */
	public void updateTexImage()
	{
		synchronized(frameLock)
		{
			long end = System.currentTimeMillis() + 500;
			while(!frameAvailable && System.currentTimeMillis() < end)
			{
				try
				{
					frameLock.wait(50);
				}
				catch(InterruptedException e)
				{
					break;
				}
			}
			frameAvailable = false;
		}
		if(surfaceTexture != null) surfaceTexture.updateTexImage();
	}

	/** The texture transform of the latched frame. */
	public void getTransformMatrix(float[] matrix)
	{
		if(surfaceTexture != null) surfaceTexture.getTransformMatrix(matrix);
	}

	/** The vertex transform to draw the frame with: the caller's, as the texture needs none of its own. */
	public float[] getVertexMatrix(float[] mvpMatrix)
	{
		return mvpMatrix;
	}

	public void release()
	{
		if(surfaceTexture != null)
		{
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if(textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
	}
}
