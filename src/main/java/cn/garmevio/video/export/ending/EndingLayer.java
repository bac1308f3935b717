package cn.garmevio.video.export.ending;

import gl.common.framebuffer.TextureSource;

/**
 * An offscreen picture the closing frames blend from, freed by release.
 */
public class EndingLayer
{
	private TextureSource buffer;

	public EndingLayer(int width, int height)
	{
		buffer = new TextureSource(width, height, null);
	}

	public int getTextureId()
	{
		return buffer != null ? buffer.getTextureId() : 0;
	}

	public void release()
	{
		if(buffer != null)
		{
			buffer.destroy();
			buffer = null;
		}
	}
}
