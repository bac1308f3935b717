/*
 * Renders the native TopToBottom blur program with fixed "repeat" and "zoom" uniforms and sets
 * mAlpha from a second, clamped curve. For progress strictly inside 0 to 1, draw renders into an
 * offscreen buffer, then blurs it with the DirectionBlur given to setBlur, set to direction value
 * 1. A mid-progress draw needs that blur to have been set first.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;
import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class TopToBottomBlurTransition extends BlendTransition {

	/**
	 * Used only for mAlpha; the base interpolator handles progress.
	 */
	private Interpolator mInterpolator;
	private DirectionBlur mBlur;

	private int uRepeatLoc;
	private float[] mRepeats = new float[2];
	private int uZoomLoc;
	private float[] mZooms = new float[2];

	public TopToBottomBlurTransition(Context context) {
		super(context);

		Path path = new Path();
		path.moveTo(0, 0);
		path
				.cubicTo(1, 0, 0, 1, 1, 1);
		setInterpolator(PathInterpolatorCompat.create(path));

		path = new Path();
		path.moveTo(0, 0);
		path
				.cubicTo(0.76f, -0.5f, 0, 1, 1, 1);
		mInterpolator = PathInterpolatorCompat.create(path);

		mRepeats[1] = mRepeats[0] = 18;
		// Both axes use 18 repeats and 0.5 zoom, constant after construction.
		mZooms[1] = mZooms[0] = 0.5f;
	}

	@Override
	protected int getProgram() {
		return EditProcessNative.loadTransition_TopToBottom_Blur_Program();
	}

	@Override
	protected void onGetUniformLocation(int shader) {
		super.onGetUniformLocation(shader);
		uRepeatLoc = GLES20.glGetUniformLocation(shader, "repeat");
		uZoomLoc = GLES20.glGetUniformLocation(shader, "zoom");
	}

	@Override
	protected void onSetUniformData() {
		super.onSetUniformData();

		GLES20.glUniform2f(uRepeatLoc, mRepeats[0], mRepeats[1]);
		GLES20.glUniform2f(uZoomLoc, mZooms[0], mZooms[1]);
	}

	@Override
	public void onProgressChanged(float progress) {
		super.onProgressChanged(progress);
		// The raw curve value falls below 0 near the start because of its -0.5 control y; the
		// clamp fixes mAlpha at 0 there.
		mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);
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
		// Direction value 1, the same as the bottom-to-top variant.
		mBlur.setDirection(1);
	}

	@Override
	public void draw(int fbo, int texture) {
		final float progress = mProgress;

		// Endpoints bypass the buffer and blur, and the frame is drawn straight to fbo.
		if (progress >= 1f || progress <= 0f) {
			super.draw(fbo, texture);
			return;
		}

		OffscreenBuffer buffer = getBuffer();
		buffer.bind();
		super.draw(fbo, texture);
		buffer.unbind();

		texture = buffer.getTextureId();

		// Triangle over progress: 0.4 gives 0.8 and 0.6 gives 0.8, both divided down to 0.16; the
		// peak is 0.2 at progress 0.5.
		float blurRadius = (progress < 0.5f) ? progress * 2 : (1 - progress) * 2;

		mBlur.setSize(buffer.getWidth(), buffer.getHeight());
		mBlur.setBlurRadius(blurRadius / 5);
		mBlur.draw(texture);

		// The offscreen texture id is passed to resetBuffer after the blur has read it.
		resetBuffer(texture);
	}
}
