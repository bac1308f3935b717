/*
 * Wraps another transition, reads its progress and, mid-transition, draws it offscreen and applies
 * a radial-style DirectionBlur centred at (0.5, 0.5). The blur strength follows the same triangle
 * as the directional blur transitions. release tears down the wrapped transition before the
 * wrapper itself.
 */
package cn.garmevio.video.save.transition2;

import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class RadialBlurTransition extends TransitionWrapper {

	private DirectionBlur mBlur;

	public RadialBlurTransition(AbsTransition transition) {
		super(transition);
	}

	@Override
	public void draw(int fbo, int texture) {

		// Progress comes from the wrapped transition, so the blur follows whatever easing it
		// applies.
		final float progress = mTransition.getProgress();

		if (progress >= 1f || progress <= 0f) {
			mTransition.draw(fbo, texture);
			return;
		}

		OffscreenBuffer buffer = getBuffer();
		buffer.bind();
		mTransition.draw(fbo, texture);
		buffer.unbind();

		texture = buffer.getTextureId();

		// Progress 0.5 gives radius 1, which becomes 0.2 after the division; 0.1 or 0.9 gives 0.2,
		// which becomes 0.04.
		float blurRadius = (progress < 0.5f) ? progress * 2 : (1 - progress) * 2;

		mBlur.setSize(buffer.getWidth(), buffer.getHeight());
		mBlur.setBlurRadius(blurRadius / 5);
		mBlur.draw(texture);

		resetBuffer(texture);
	}

	@Override
	public int getBlurType() {
		return 2;
	}

	@Override
	public void setBlur(IBlur blur) {
		if (!(blur instanceof DirectionBlur)) {
			throw new IllegalArgumentException();
		}
		mBlur = (DirectionBlur) blur;
		// Direction value 0 with a blur centre of (0.5, 0.5), in contrast to
		// SectorBlurTransition's (0.5, 0).
		mBlur.setDirection(0);
		mBlur.setRadialBlurCenter(0.5f, 0.5f);
	}

	@Override
	public void release() {
		if (mTransition != null) {
			// mTransition is nulled once released, so a repeated release call does not release it
			// twice.
			mTransition.release();
			mTransition = null;
		}
		super.release();
	}
}
