/*
 * Transitions that show both videos at once. Reporting itself as a blend makes shouldStart request
 * the next video early, and the next video is rendered only while started. Progress and alpha are
 * fed to the shader as uniforms. The program is either supplied by getProgram or compiled from the
 * two raw shader resources a subclass names.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.RawRes;

/**
 * 淡入淡出等混合2个视频的转场
 */

public abstract class BlendTransition extends AbsTransition
{
	protected float mAlpha;

	private int uProgressLoc;
	private int uAlphaLoc;

	public BlendTransition(Context context)
	{
		super(context);
		int program = getProgram();
		if (program != 0)
		{
			setProgram(program);

		}
		else
		{
			createProgram(getVertexShaderRes(), getFragmentShaderRes());
		}
	}

	protected int getProgram()
	{
		return 0;
	}

	@Override
	protected void onGetUniformLocation(int program)
	{
		super.onGetUniformLocation(program);
		uProgressLoc = GLES20.glGetUniformLocation(program, "progress");
		uAlphaLoc = GLES20.glGetUniformLocation(program, "alpha");
	}

	@Override
	public void onProgressChanged(float progress)
	{
		// alpha keeps the raw progress while mProgress receives the interpolated, clamped value,
		// so the shader can use both.
		mAlpha = progress;
		super.onProgressChanged(progress);
	}

	@Override
	public void onVideoFinish(int index)
	{
		super.onVideoFinish(index);
		// When the first video finishes, the blend ends at once, even if its time window has not
		// run out.
		onEnd();
	}

	@Override
	public boolean isBlendTransition()
	{
		return true;
	}

	@Override
	public boolean shouldRenderNext()
	{
		return isStart;
	}

	@Override
	protected void onSetUniformData()
	{
		super.onSetUniformData();
		GLES20.glUniform1f(uProgressLoc, mProgress);
		// The alpha uniform is optional; shaders without it report location -1 and are skipped.
		if (uAlphaLoc >= 0)
		{
			GLES20.glUniform1f(uAlphaLoc, mAlpha);
		}
	}

	@RawRes
	protected int getVertexShaderRes()
	{
		return 0;
	}

	@RawRes
	protected int getFragmentShaderRes()
	{
		return 0;
	}

	@Override
	public void reset()
	{
		super.reset();
		mProgress = 0f;
		mAlpha = 0f;
	}
}
