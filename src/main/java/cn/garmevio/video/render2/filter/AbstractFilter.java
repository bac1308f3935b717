package cn.garmevio.video.render2.filter;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

import cn.garmevio.video.render.GlFilter;

import lib.gl.util.GlUtil2;

/**
 * A filter pass of the camera, player and saver: draws a texture through the filter of its Params,
 * over the part of the picture set by setRange (all of it by default).
 */
public abstract class AbstractFilter extends GlFilter
{
	/** What a filter pass draws with: the chosen filter's pictures and its strength. */
	public static class Params
	{
		public int type;
		public float alpha;
		public android.graphics.Bitmap lookupTable;
		public android.graphics.Bitmap[] layers;
		public int[] modes;
		public float[] opacities;

		public Params(FilterItem item)
		{
			type = item.type;
			alpha = item.alpha;
			lookupTable = item.lookupTable;
			layers = item.layers;
			modes = item.modes;
			opacities = item.opacities;
		}
	}

	protected Params mParams;
	private int sourceImageLocation;
	private int rangeLocation;
	private int rotatedLocation;
	private float mTop = 0f;
	private float mBottom = 1f;
	private boolean mRotation;

	public AbstractFilter(Context context, @RawRes int fragmentShader)
	{
		super(context);
		initProgram(cn.garmevio.interphoto2.R.raw.vertex_shader, fragmentShader);
	}

	public void setParams(Params params)
	{
		mParams = params;
	}

	/** Whether the picture is drawn turned, so the range runs across it. */
	public void setRotation(boolean rotation)
	{
		mRotation = rotation;
	}

	/** The part of the picture the filter covers, as fractions of its height from the top. */
	public void setRange(float top, float bottom)
	{
		mTop = top;
		mBottom = bottom;
	}

	public void draw(int textureId)
	{
		draw(textureId, GlUtil2.IDENTITY_MATRIX, GlUtil2.IDENTITY_MATRIX);
	}

	@Override
	protected void bindLocations(int programId)
	{
		sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
		rangeLocation = GLES20.glGetUniformLocation(programId, "range");
		rotatedLocation = GLES20.glGetUniformLocation(programId, "rotated");
	}

	@Override
	protected void setUniforms()
	{
		GLES20.glUniform2f(rangeLocation, mTop, mBottom);
		GLES20.glUniform1f(rotatedLocation, mRotation ? 1f : 0f);
	}

	@Override
	protected void bindTexture(int textureId)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(sourceImageLocation, 0);
	}
}
