package com.velrivex.common.iamgeclip.gl;

import android.opengl.Matrix;

/**
 * Matrices and coordinates of the clip renderer. A quad covers [-1, 1] on both axes; fitting an
 * image of one aspect ratio into a view of another scales that quad on one axis.
 */
public class MatrixUtils {
	/** The image covers the whole view; the overflow on one axis is cut off. */
	public static final int TYPE_CENTER_CROP = 1;
	/** The whole image is shown inside the view, with empty bands on one axis. */
	public static final int TYPE_CENTER_INSIDE = 2;

	public static float[] getOriginalMatrix() {
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		return m;
	}

	/** Triangle strip: bottom-left, top-left, bottom-right, top-right. */
	public static float[] getOriginalVertexCoord() {
		return new float[]{-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};
	}

	/** Texture coordinates of the vertices above, t=0 at the bottom. */
	public static float[] getOriginalTextureCoord() {
		return new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
	}

	// 图片（宽高比 imgRatio）在控件（宽高比 viewRatio）中的 x、y 缩放
	private static float[] fitScale(int type, float imgRatio, float viewRatio) {
		boolean wider = imgRatio > viewRatio;
		if (type == TYPE_CENTER_CROP) {
			return wider ? new float[]{imgRatio / viewRatio, 1f} : new float[]{1f, viewRatio / imgRatio};
		}
		return wider ? new float[]{1f, viewRatio / imgRatio} : new float[]{imgRatio / viewRatio, 1f};
	}

	/**
	 * Returns a copy of m scaled so that an image of ratio imgRatio is shown in a view of ratio
	 * viewRatio by type (TYPE_CENTER_CROP or TYPE_CENTER_INSIDE).
	 */
	public static float[] getMatrix(float[] m, int type, float imgRatio, float viewRatio) {
		float[] s = fitScale(type, imgRatio, viewRatio);
		float[] result = m.clone();
		Matrix.scaleM(result, 0, s[0], s[1], 1f);
		return result;
	}

	/**
	 * The image is fitted by type into a frame of ratio frameRatio, and the frame is shown whole
	 * in the middle of a view of ratio viewRatio.
	 */
	public static float[] getMatrix(float[] m, int type, float imgRatio, float frameRatio, float viewRatio) {
		float[] inFrame = fitScale(type, imgRatio, frameRatio);
		float[] frameInView = fitScale(TYPE_CENTER_INSIDE, frameRatio, viewRatio);
		float[] result = m.clone();
		Matrix.scaleM(result, 0, inFrame[0] * frameInView[0], inFrame[1] * frameInView[1], 1f);
		return result;
	}

	public static float[] flip(float[] m, boolean x, boolean y) {
		if (x || y) {
			Matrix.scaleM(m, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
		}
		return m;
	}

	public static float[] translation(float[] m, float x, float y) {
		Matrix.translateM(m, 0, x, y, 0f);
		return m;
	}

	public static float[] scale(float[] m, float x, float y) {
		Matrix.scaleM(m, 0, x, y, 1f);
		return m;
	}
}
