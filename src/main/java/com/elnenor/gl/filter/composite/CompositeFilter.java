package com.elnenor.gl.filter.composite;

import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;

import java.nio.FloatBuffer;

/**
 * Draws one layer (CompositeData) blended onto a canvas texture into a framebuffer, through the
 * blend filter of the layer's blend mode. The blend filter draws its own full-frame rectangle.
 */
public class CompositeFilter
{
	private final MaskBlendFilter blendFilter;
	private CompositeData data;
	private GLFramebuffer framebuffer;

	CompositeFilter(MaskBlendFilter blendFilter)
	{
		this.blendFilter = blendFilter;
	}

	void setData(CompositeData data)
	{
		this.data = data;
		blendFilter.setMaskOpacity(data.opacity);
	}

	public void setFramebuffer(GLFramebuffer framebuffer)
	{
		this.framebuffer = framebuffer;
		blendFilter.setFrameBuffer(framebuffer);
	}

	/** Blends the layer onto textureId (the canvas) into the framebuffer. */
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride,
			float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride)
	{
		if(data == null || framebuffer == null)
		{
			return;
		}
		blendFilter.process(textureId, data.textureId);
	}

	void setViewSize(int width, int height)
	{
		blendFilter.setInputSize(width, height);
		blendFilter.setOutputSize(width, height);
		blendFilter.setSize(width, height);
	}

	void release()
	{
		blendFilter.release();
	}
}
