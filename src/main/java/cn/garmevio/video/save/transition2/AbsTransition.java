/*
 * Drives a transition between two videos. update is fed each frame's timestamp and decides when
 * the transition window opens. It turns elapsed time into a progress in [0, 1], passed through an
 * optional Interpolator, and reports when the first video should end. draw renders both textures
 * with a GL program whose locations are cached by onGetUniformLocation, so createProgram or
 * setProgram must run before draw. Subclasses hook in through the protected on* methods. The
 * OnDrawListener supplies the target buffer, and the OnTransitionListener is told when the next
 * video must start decoding.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.CallSuper;
import android.support.annotation.RawRes;
import android.support.v4.math.MathUtils;
import android.view.animation.Interpolator;

import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

/**
 * 转场
 */

public abstract class AbsTransition
{
	/**
	 * GL program handle; 0 means no program, which release checks before deleting.
	 */
	private int mProgram;

	private int aPositionLoc;
	private int aTextureCoordLoc;
	private int uMVPMatrixLoc;
	private int uTexMatrixLoc;
	private int uFirstImageLoc;
	private int uSecondImageLoc;

	private long mStartPosition;
	private long mTransitionTime;
	protected boolean isStartTransition; // 是或否是开始转场。
	protected boolean isStart; // 是否开始
	/**
	 * Eased and clamped progress that subclasses and uniforms read; it can differ from the raw
	 * value calculateProgress returns.
	 */
	protected float mProgress = 0f;
	private Drawable2d mDrawable2d;
	private OnDrawListener mOnDrawListener;
	private OnTransitionListener mOnTransitionListener;
	private Interpolator mInterpolator;

	protected Context mContext;

	public AbsTransition(Context context)
	{
		mProgram = 0;
		mDrawable2d = new Drawable2d();
		mContext = context;
	}

	/**
	 * @return 是否需要渲染下一个视频。
	 */
	public boolean shouldRenderNext()
	{
		return false;
	}

	/**
	 * 转场显示时是否混合2个视频(2个视频快填充, 淡入淡出等)
	 *
	 * @return
	 */
	public boolean isBlendTransition()
	{
		return false;
	}


	public int getBlurType()
	{
		return 0;
	}

	public void setStartTransition(boolean startTransition)
	{
		isStartTransition = startTransition;
		// A start transition counts down from 1 to 0, so its progress is seeded at 1 to show the
		// full effect before the first frame arrives.
		mProgress = startTransition ? 1.0f : 0.0f;
	}

	public void setTransitionTime(long transitionTime)
	{
		mTransitionTime = transitionTime;
	}

	public void setOnDrawListener(OnDrawListener onDrawListener)
	{
		mOnDrawListener = onDrawListener;
	}

	public void setOnTransitionListener(OnTransitionListener onTransitionListener)
	{
		mOnTransitionListener = onTransitionListener;
	}

	public void setInterpolator(Interpolator interpolator)
	{
		mInterpolator = interpolator;
	}

	@CallSuper
	public void reset()
	{
		isStart = false;
	}

	@CallSuper
	public void release()
	{
		// The listener is dropped first, so onStartNextVideo makes no further callbacks after
		// release.
		mOnTransitionListener = null;
		if (mProgram != 0)
		{
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	// 创建 program 。
	protected void createProgram(@RawRes int vertexShaderRes, @RawRes int fragmentShaderRes)
	{
		mProgram = GlUtil.createProgram(mContext, vertexShaderRes, fragmentShaderRes);
		// Locations are looked up as soon as the program exists, because draw uses them.
		onGetUniformLocation(mProgram);
	}

	protected void setProgram(int program)
	{
		mProgram = program;
		onGetUniformLocation(mProgram);
	}

	/**
	 * Overrides must call super; otherwise the shared attribute, matrix and image locations keep
	 * their default 0 and draw binds the wrong slots.
	 */
	@CallSuper
	protected void onGetUniformLocation(int program)
	{
		aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
		aTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
		uMVPMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		uTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
		uFirstImageLoc = GLES20.glGetUniformLocation(program, "firstImage");
		uSecondImageLoc = GLES20.glGetUniformLocation(program, "secondImage");
	}

	/**
	 * 更新转场进度
	 *
	 * @param presentationTimeUs 第二个视频当前显示的时间；
	 * @param duration 第二个视频时长
	 * @return {@code true} 第一个视频应该结束。
	 */
	public boolean update(long presentationTimeUs, long duration)
	{
		// Once started, or for a start transition, progress is recomputed on every frame until it
		// leaves [0, 1]; before that, only shouldStart is checked.
		if ((isStart || isStartTransition))
		{
			// 开始转场，不再判断转场时间。因为最后一帧可能不满足转场时间。
			float progress = calculateProgress(presentationTimeUs);
			// Example: with mStartPosition 9,000,000 us and mTransitionTime 1,000,000 us, a frame
			// at 9,500,000 gives 0.5; a frame at 10,100,000 gives 1.1, so onEnd runs and true
			// tells the caller to finish the first video.
			if (progress >= 0f && progress <= 1f)
			{
				onProgressChanged(progress);
			}
			else
			{
				onEnd();
				return true;
			}
		}
		else if (shouldStart(presentationTimeUs, duration))
		{
			// isStart is set only after shouldStart has recorded the start position and pushed the
			// first progress, so the next frame takes the branch above.
			onStart();
		}
		return false;
	}

	/**
	 * 布尔值是否应该开始转场
	 *
	 * @param presentationTimeUs 微妙
	 * @param duration 微妙
	 * @return 是否应该开始转场
	 */
	protected boolean shouldStart(long presentationTimeUs, long duration)
	{
		// The window opens when no more than mTransitionTime microseconds remain. For example, a
		// 10 s duration with a 1 s transition opens at 9 s. Recording the actual frame time as the
		// start makes the first progress exactly 0.
		if (presentationTimeUs >= duration - mTransitionTime)
		{
			mStartPosition = presentationTimeUs;
			if (isBlendTransition())
			{
				// Blend transitions need the next video's frames during the overlap, so its
				// decoding is requested here.
				onStartNextVideo();
			}
			onProgressChanged(calculateProgress(presentationTimeUs));
			return true;
		}
		return false;
	}

	/**
	 * 转场开始
	 */
	protected void onStart()
	{
		isStart = true;
	}

	/**
	 * 视频结束
	 */
	public void onVideoFinish(int index)
	{

	}

	/**
	 * 转场进度更新
	 *
	 * @param progress 转场进度 [0, 1]
	 */
	protected void onProgressChanged(float progress)
	{
		if (mInterpolator != null)
		{
			mProgress = mInterpolator.getInterpolation(progress);
		}
		else
		{
			mProgress = progress;
		}
		// The interpolator may return values outside the range, so the result is clamped to [0, 1]
		// afterwards.
		mProgress = MathUtils.clamp(mProgress, 0f, 1f);
	}

	/**
	 * 转场结束
	 */
	protected void onEnd()
	{
		isStart = false;
		// On end, progress is left at the far end of its direction: 0 for a start transition,
		// which counts down, and 1 otherwise.
		onProgressChanged(isStartTransition ? 0f : 1f);
	}

	/**
	 * 提示解码和渲染下一个视频
	 */
	protected void onStartNextVideo()
	{
		if (mOnTransitionListener != null)
		{
			mOnTransitionListener.onStartNextVideo();
		}
	}

	/**
	 * 视频开始
	 *
	 * @param index 视频位置。
	 */
	public void onVideoStart(int index)
	{
		// For a start transition the window opens on the video's first frame. The start position
		// is 0, progress is full, and isStart is set so update begins counting down.
		if (isStartTransition)
		{
			mStartPosition = 0;
			onProgressChanged(1f);
			onStart();
		}
	}

	/**
	 * 计算当前转场进度
	 *
	 * @param presentationTimeUs 当前帧时间戳
	 * @return 转场进度 [0, 1]
	 */
	protected float calculateProgress(long presentationTimeUs)
	{
		// Elapsed time divided by the window length. For example, 250,000 us into a 1,000,000 us
		// window gives 0.25, or 0.75 for a start transition.
		float progress = (presentationTimeUs - mStartPosition) * 1f / mTransitionTime;
		return isStartTransition ? (1f - progress) : progress;
	}

	protected float getProgress()
	{
		return mProgress;
	}

	public void setBlur(IBlur blur)
	{

	}

	/**
	 * 渲染转场到{@link OnDrawListener#getBuffer()}
	 *
	 * @param firstTexture 上一个视频的纹理。
	 * @param secondTexture 下一个视频的纹理。
	 */
	public void draw(int firstTexture, int secondTexture)
	{
		// The order matters: the program is in use before uniforms are set, textures are bound
		// before drawing, and buffers are reset only after the draw is done with them.
		onUseProgram();
		onSetUniformData();
		onBindTexture(firstTexture, secondTexture);
		onDraw(GlUtil.IDENTITY_MATRIX, GlUtil.IDENTITY_MATRIX);
		onResetTexture(firstTexture, secondTexture);
	}

	protected void onUseProgram()
	{
		GLES20.glUseProgram(mProgram);
	}

	protected void onSetUniformData()
	{

	}

	protected void onBindTexture(int firstTexture, int secondTexture)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
		GLES20.glUniform1i(uFirstImageLoc, 0);
		// A shader with no secondImage uniform gets location -1, so texture unit 1 is left
		// untouched.
		if (uSecondImageLoc >= 0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
			GLES20.glUniform1i(uSecondImageLoc, 1);
		}
	}

	protected void onDraw(float[] matrix, float[] texMatrix)
	{
		GLES20.glUniformMatrix4fv(uMVPMatrixLoc, 1, false, matrix, 0);
		GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0);
		GLES20.glEnableVertexAttribArray(aPositionLoc);
		GLES20.glVertexAttribPointer(aPositionLoc, mDrawable2d.getCoordsPerVertex(),
				GLES20.GL_FLOAT, false, mDrawable2d.getVertexStride(), mDrawable2d
						.getVertexArray());
		GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
		GLES20.glVertexAttribPointer(aTextureCoordLoc, 2,
				GLES20.GL_FLOAT, false, mDrawable2d.getTexCoordStride(), mDrawable2d
						.getTexCoordArray());
		// Draws the Drawable2d vertices as a triangle strip. Afterwards the attributes are
		// disabled and glUseProgram(0) is set, so every later draw must select its program again.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());
		GLES20.glDisableVertexAttribArray(aPositionLoc);
		GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
	}

	private void onResetTexture(int firstTexture, int secondTexture)
	{
		resetBuffer(firstTexture);
		resetBuffer(secondTexture);
	}

	protected final void resetBuffer(int textureId)
	{
		// Without a listener there is nothing to reset, and the call does nothing.
		if (mOnDrawListener != null)
		{
			mOnDrawListener.resetBuffer(textureId);
		}
	}

	protected final OffscreenBuffer getBuffer()
	{
		// Subclasses that draw offscreen have no target without the listener, so this fails fast.
		if (mOnDrawListener == null)
		{
			throw new RuntimeException("the mOnDrawListener is null.");
		}
		return mOnDrawListener.getBuffer();
	}

	public interface OnTransitionListener
	{
		/**
		 * 转场开始,解码和渲染下一个视频
		 */
		void onStartNextVideo();

	}

	public interface OnDrawListener
	{
		/**
		 * @return 返回当前的 OffscreenBuffer
		 */
		OffscreenBuffer getBuffer();

		/**
		 * 如果该 textureID 对应多个 OffscreenBuffer, 必须调用这个方法重置当前 buffer 。
		 *
		 * @param textureId
		 */
		void resetBuffer(int textureId);
	}
}
