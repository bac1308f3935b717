package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.OriginFilter;
import cn.garmevio.video.filter.blur.Releasable;

import gl.buffer.cache.TextureSource;

import lib.gl.util.GlUtil2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A transition between two clips: draws the outgoing clip's texture (bg) and the incoming one's (fg)
 * at a progress from 0 to 1, by default with its shader program reading "firstImage",
 * "secondImage" and "progress". Passes that need an offscreen texture take one from a pool shared
 * by all transitions, sized to the render size.
 */
public abstract class BaseTransition
{
	private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

	private static int sRenderWidth;
	private static int sRenderHeight;
	private static final ArrayList<TextureSource> sFree = new ArrayList<>();
	private static final ArrayList<TextureSource> sAll = new ArrayList<>();
	private static final TextureSource.Pool sPool = new TextureSource.Pool()
	{
		@Override
		public void recycle(TextureSource source)
		{
			if(sAll.contains(source) && !sFree.contains(source)) sFree.add(source);
		}
	};

	@NonNull protected final Context context;
	/** the progress after the interpolator */
	protected float progress;
	/** the progress as set */
	protected float currentProgress;
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	/** false while a wrapping transition draws this one into its own buffer */
	public boolean directOutput = true;
	@Nullable protected BaseFilter noneFilter;

	private Interpolator interpolator;
	private int programId;
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int firstImageLocation = -1;
	private int secondImageLocation = -1;
	private int progressLocation = -1;
	private int index;
	private int type;
	private final FloatBuffer quad = buffer(QUAD);
	private final FloatBuffer quadTex = buffer(QUAD_TEX);

	public BaseTransition(@NonNull Context context)
	{
		this.context = context;
	}

	private static FloatBuffer buffer(float[] data)
	{
		FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(data).position(0);
		return b;
	}

	/** The size of the picture all transitions draw; the pooled textures take it. */
	public static void setRenderSize(int width, int height)
	{
		if(width != sRenderWidth || height != sRenderHeight)
		{
			releaseShared();
			sRenderWidth = width;
			sRenderHeight = height;
		}
	}

	public static void setOutputSize(int width, int height)
	{
		setRenderSize(width, height);
	}

	/** Frees the pooled textures (on the GL thread). */
	public static void releaseShared()
	{
		for(TextureSource source : sAll)
		{
			source.release();
		}
		sAll.clear();
		sFree.clear();
	}

	/** A pooled offscreen texture of the render size (of this transition's size before one is set). */
	protected TextureSource obtainTextureSource()
	{
		int w = sRenderWidth > 0 ? sRenderWidth : width;
		int h = sRenderHeight > 0 ? sRenderHeight : height;
		for(int i = 0; i < sFree.size(); i++)
		{
			TextureSource source = sFree.get(i);
			if(source.getWidth() == w && source.getHeight() == h)
			{
				sFree.remove(i);
				return source;
			}
		}
		TextureSource source = new TextureSource(w, h, sPool);
		sAll.add(source);
		return source;
	}

	protected void loadShaders(@RawRes int vertexRes, @RawRes int fragmentRes)
	{
		setProgramId(GlUtil2.createProgram(context, vertexRes, fragmentRes));
	}

	protected void setProgramId(int programId)
	{
		this.programId = programId;
		if(programId != 0)
		{
			onProgramLinked(programId);
		}
	}

	protected void onProgramLinked(int programId)
	{
		positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
		texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
		firstImageLocation = GLES20.glGetUniformLocation(programId, "firstImage");
		secondImageLocation = GLES20.glGetUniformLocation(programId, "secondImage");
		progressLocation = GLES20.glGetUniformLocation(programId, "progress");
	}

	protected void onBindUniforms()
	{
		if(progressLocation >= 0)
		{
			GLES20.glUniform1f(progressLocation, progress);
		}
	}

	/** Sets the transition's own area as the place to draw, when it draws to the output. */
	protected void beginDraw()
	{
		if(directOutput && width > 0 && height > 0)
		{
			GLES20.glViewport(left, top, width, height);
		}
	}

	/** The work of a transition that renders through a filter of its own before the copy out. */
	protected void renderFilter()
	{
	}

	protected void prepare()
	{
	}

	/** Draws the two clips at the current progress with the transition's program. */
	public void drawFrame(int bg, int fg)
	{
		if(programId == 0) return;
		beginDraw();
		GLES20.glUseProgram(programId);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bg);
		if(firstImageLocation >= 0) GLES20.glUniform1i(firstImageLocation, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fg);
		if(secondImageLocation >= 0) GLES20.glUniform1i(secondImageLocation, 1);
		onBindUniforms();
		if(positionLocation >= 0)
		{
			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, quad);
		}
		if(texCoordLocation >= 0)
		{
			GLES20.glEnableVertexAttribArray(texCoordLocation);
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, quadTex);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		if(positionLocation >= 0) GLES20.glDisableVertexAttribArray(positionLocation);
		if(texCoordLocation >= 0) GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
	}

	public void draw(int bg, int fg)
	{
		drawFrame(bg, fg);
	}

	/** Progress from 0 (all bg) to 1 (all fg), through the interpolator when one is set. */
	public void setProgress(float progress)
	{
		currentProgress = progress;
		this.progress = interpolator != null ? interpolator.getInterpolation(progress) : progress;
	}

	public void advance(float step)
	{
		setProgress(Math.min(1f, currentProgress + step));
	}

	public boolean isFinished()
	{
		return currentProgress >= 1f;
	}

	public void setInterpolator(@Nullable Interpolator interpolator)
	{
		this.interpolator = interpolator;
	}

	public void setAlpha(float alpha)
	{
	}

	public void setBounds(int left, int top, int right, int bottom)
	{
		setRenderSize(left, top, right - left, bottom - top);
	}

	public void setRenderSize(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		boolean changed = this.width != width || this.height != height;
		this.width = width;
		this.height = height;
		if(changed)
		{
			onSizeChanged(width, height);
			onResize(width, height);
		}
	}

	public void setViewport(int x, int y, int width, int height)
	{
		setRenderSize(x, y, width, height);
	}

	public void setViewSize(int width, int height)
	{
		setRenderSize(0, 0, width, height);
	}

	public void setSize(int width, int height)
	{
		setRenderSize(0, 0, width, height);
	}

	protected void onSizeChanged(int width, int height)
	{
	}

	/** Which variant of the transition to draw (a direction or a mask); most have one. */
	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public boolean isReady()
	{
		return programId != 0;
	}

	/** 0 for a transition drawn in one pass; a transition that needs an extra pass says which. */
	public int getTransitionType()
	{
		return 0;
	}

	/** The extra pass a transition of getTransitionType() draws with; plain transitions take none. */
	public void setPass(@NonNull Releasable pass)
	{
	}

	/** The extra pass this transition draws with, as the effect pipeline names getTransitionType(). */
	public int getRendererType()
	{
		return getTransitionType();
	}

	/** The effect pipeline's extra pass for getRendererType(); null for a one-pass transition. */
	public void setRenderer(@Nullable Releasable renderer)
	{
		if(renderer != null) setPass(renderer);
	}

	protected void onResize(int width, int height)
	{
	}

	/** Whether the transition draws both clips itself. */
	public boolean isDualTexture()
	{
		return true;
	}

	/** The pass-through filter a transition copies its buffer out with. */
	public void setOriginFilter(OriginFilter filter)
	{
		noneFilter = filter;
	}

	public void release()
	{
		if(programId != 0)
		{
			GLES20.glDeleteProgram(programId);
			programId = 0;
		}
	}
}
