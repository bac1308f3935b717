/*
 * Wraps another transition and blurs its output, most strongly at mid-transition. The wrapped
 * transition draws into a private buffer, and a first Gaussian pass writes that into the
 * listener's buffer. A second pass then draws the result to the currently bound target. setBlur
 * must supply a GaussianBlur before draw reaches the blur passes.
 */
package cn.garmevio.video.save.transition2;

import cn.garmevio.video.render2.blur.GaussianBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

/**
 * 毛玻璃(两张图,先模糊再清晰)
 */

public class BlurTransition extends TransitionWrapper
{
	private OffscreenBuffer mBuffer;
	private GaussianBlur mGaussianBlur;

	public BlurTransition(AbsTransition transition)
	{
		super(transition);
	}

	@Override
	public int getBlurType()
	{
		return 1;
	}

	@Override
	public void draw(int firstTexture, int secondTexture)
	{
		float progress = mTransition.mProgress;
		// At either end of the transition there is no blur, so the wrapped transition draws
		// directly.
		if (progress >= 1f || progress <= 0f)
		{
			mTransition.draw(firstTexture, secondTexture);
			return;
		}

		OffscreenBuffer buffer = getBuffer();

		// transition 绘制到 mBuffer
		if (mBuffer == null)
		{
			// The private buffer is created lazily at the listener buffer's size and reused;
			// release frees it.
			mBuffer = new OffscreenBuffer(
					buffer.getWidth(),
					buffer.getHeight());
		}
		mBuffer.bind();
		mTransition.draw(firstTexture, secondTexture);
		mBuffer.unbind();
		int texture = mBuffer.getTextureId();

		// mBuffer 绘制到 buffer
		buffer.bind();
		// The radius peaks at 1.2 at progress 0.5 and falls to 0 at both ends; for example,
		// progress 0.25 or 0.75 gives 0.6.
		float radius = progress < 0.5f ? progress * 2.4f : (1f - progress) * 2.4f;
		mGaussianBlur.setSize(buffer.getWidth(), buffer.getHeight());
		mGaussianBlur.setRadius(radius);
		mGaussianBlur.setNext(false);
		mGaussianBlur.draw(texture);
		buffer.unbind();

		// buffer 绘制到当前 buffer
		texture = buffer.getTextureId();
		mGaussianBlur.setNext(true);
		mGaussianBlur.draw(texture);

		// 重置发生模糊的 buffer 纹理。
		resetBuffer(texture);
	}

	@Override
	public void setBlur(IBlur blur)
	{
		if (blur instanceof GaussianBlur)
		{
			mGaussianBlur = (GaussianBlur) blur;
		}
		else
		{
			// Other blur types are rejected, because draw calls setters specific to GaussianBlur.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void release()
	{
		super.release();
		if (mBuffer != null)
		{
			mBuffer.release();
			mBuffer = null;
		}
	}
}
