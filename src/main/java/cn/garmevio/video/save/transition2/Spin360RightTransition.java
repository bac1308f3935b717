/*
 * Spinning blend transition from a native program that receives the frame aspect ratio. One cubic
 * curve eases progress, and a second curve, with overshoot on both ends, sets mAlpha, clamped into
 * 0 to 1 on each progress change.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

public class Spin360RightTransition extends BlendTransition {

	private float mRatio;
	private int uRatioLoc;
	private Interpolator mInterpolator;

	public Spin360RightTransition(Context context, int width, int height) {
		super(context);

		Path path = new Path();
		path.moveTo(0, 0);
		path.cubicTo(0.6f, 0, 0, 1, 1, 1);
		setInterpolator(PathInterpolatorCompat.create(path));

		path = new Path();
		path.moveTo(0, 0);
		// This curve's controls at y -0.26 and 1.5 take it below 0 early and up to about 1.09 near
		// t = 0.9, which the clamp in onProgressChanged flattens.
		path.cubicTo(0.69f, -0.26f, 0, 1.5f, 1, 1);
		mInterpolator = PathInterpolatorCompat.create(path);

		// Float aspect ratio, for example 1080 by 1920 gives 0.5625; a zero height yields Infinity
		// or NaN.
		mRatio = width / (float) height;
	}

	@Override
	protected int getProgram() {
		return EditProcessNative.loadTransition_Spin360_Right_Program();
	}

	@Override
	protected void onGetUniformLocation(int shader) {
		super.onGetUniformLocation(shader);
		uRatioLoc = GLES20.glGetUniformLocation(shader, "ratio");
	}

	@Override
	protected void onSetUniformData() {
		super.onSetUniformData();
		GLES20.glUniform1f(uRatioLoc, mRatio);
	}

	@Override
	public void onProgressChanged(float progress) {
		super.onProgressChanged(progress);
		mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);
	}
}
