/*
 * Abstract base for transitions whose shader is steered by a four-float "mask" and a "progress"
 * uniform, eased linearly. The constructor builds the program from two raw resources and caches
 * the subclass mask once. Each onSetUniformData then uploads that mask and the current progress.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.RawRes;
import android.view.animation.LinearInterpolator;

import cn.garmevio.interphoto2.R;

/**
 * 由 mask 定义的线性转场，基类
 */

public abstract class LinearTransition extends AbsTransition {

	private float[] mMask;

	private int uMaskLoc;
	private int uProgressLoc;

	public LinearTransition(Context context) {
		super(context);
		// The shader getters and getMask run inside this constructor, before any subclass field
		// initializers, so overrides cannot rely on subclass fields.
		createProgram(getVertexShaderRes(), getFragmentShaderRes());
		mMask = getMask();
		setInterpolator(new LinearInterpolator());
	}

	protected abstract float[] getMask();

	@RawRes
	protected int getVertexShaderRes() {
		return R.raw.vertex_transition_shader;
	}

	@RawRes
	protected int getFragmentShaderRes() {
		return R.raw.fragment_transition_linear;
	}

	@Override
	protected void onGetUniformLocation(int shader) {
		super.onGetUniformLocation(shader);

		uMaskLoc = GLES20.glGetUniformLocation(shader, "mask");
		uProgressLoc = GLES20.glGetUniformLocation(shader, "progress");
	}

	@Override
	protected void onSetUniformData() {
		super.onSetUniformData();
		if (mMask != null) {
			// This uploads one vec4, so the mask array needs at least four floats; a null mask
			// skips the upload.
			GLES20.glUniform4fv(uMaskLoc, 1, mMask, 0);
		}
		GLES20.glUniform1f(uProgressLoc, mProgress);
	}

	@Override
	public void reset() {
		super.reset();
		// After the base reset, progress is forced to 1.
		mProgress = 1;
	}
}
