/*
 * Rotating blend transition from a native program that also gets the frame aspect ratio. The ratio
 * is fixed at construction from the given size and sent with each uniform upload.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LowerRotateLeftTransition extends BlendTransition {

	private float mRatio;
	private int uRatioLoc;

	public LowerRotateLeftTransition(Context context, int width, int height) {
		super(context);

		Path path = new Path();
		path.moveTo(0, 0);
		// The second control point has y 1.12, so the eased value briefly passes 1, to about 1.001
		// near t = 0.9, before settling at 1.
		path.cubicTo(0.87f, 0, 0, 1.12f, 1, 1);
		setInterpolator(PathInterpolatorCompat.create(path));

		// Float division: 1920 by 1080 gives about 1.778. A height of 0 yields Infinity, or NaN if
		// width is also 0.
		mRatio = width / (float) height;
	}

	@Override
	protected int getProgram() {
		return EditProcessNative.loadTransition_LowerRotate_Left_Program();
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
}
