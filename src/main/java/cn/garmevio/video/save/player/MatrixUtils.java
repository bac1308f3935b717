package cn.garmevio.video.save.player;

import android.opengl.Matrix;

public class MatrixUtils
{
	/**
	 * Scratch space shared by every call: slots 0-15 hold the rotation and 16-31 the product, so
	 * calls must not overlap.
	 */
	private static float[] sTempMatrix = new float[32];

	/**
	 * 旋转
	 *
	 * @param rm 旋转矩阵
	 * @param rmOffset 旋转矩阵开始位置
	 * @param angle 旋转角度
	 */
	public static void rotateM(float[] rm, int rmOffset, int angle)
	{
		// Folds angles into range, e.g. -90 becomes 270 and 450 becomes 90. Any value that does
		// not land on 0, 90, 180 or 270 matches no case and multiplies by identity.
		angle = (angle + 360) % 360;
		//不需要旋转
		if (angle == 0)
		{
			return;
		}
		Matrix.setIdentityM(sTempMatrix, 0);
		switch (angle)
		{
			// Rotating alone would move the unit square out of [0,1]. The translation maps it back
			// onto itself: x' = 1 - y, y' = x, so (0,0) goes to (1,0).
			case 90:
				sTempMatrix[0] = 0f;
				sTempMatrix[1] = 1f;
				sTempMatrix[4] = -1f;
				sTempMatrix[5] = 0f;
				sTempMatrix[12] = 1f;
				sTempMatrix[13] = 0f;
				break;
			case 180:
				sTempMatrix[0] = -1f;
				sTempMatrix[1] = 0f;
				sTempMatrix[4] = 0f;
				sTempMatrix[5] = -1f;
				sTempMatrix[12] = 1f;
				sTempMatrix[13] = 1f;
				break;
			case 270:
				sTempMatrix[0] = 0f;
				sTempMatrix[1] = -1f;
				sTempMatrix[4] = 1f;
				sTempMatrix[5] = 0f;
				sTempMatrix[12] = 0f;
				sTempMatrix[13] = 1f;
				break;
		}
		// Computes rm * R, so the rotation acts on coordinates before rm. multiplyMM needs a
		// result that does not overlap its inputs, so the product goes to slot 16 and is copied
		// back.
		Matrix.multiplyMM(sTempMatrix, 16, rm, rmOffset, sTempMatrix, 0);
		System.arraycopy(sTempMatrix, 16, rm, rmOffset, 16);
	}

	/**
	 * 平移
	 *
	 * @param rm 平移矩阵
	 * @param rmOffset 平移矩阵开始位置
	 * @param x x变化量
	 * @param y y变化量
	 * @param z z变化量
	 */
	public static void translateM(float[] rm, int rmOffset, float x, float y, float z)
	{
		// This adds straight to the translation column, so the shift is applied after rm and is
		// not scaled by it.
		rm[rmOffset + 12] += x;
		rm[rmOffset + 12 + 1] += y;
		rm[rmOffset + 12 + 2] += z;
	}

	/**
	 * 缩放
	 *
	 * @param rm 缩放矩阵
	 * @param rmOffset 缩放矩阵开始位置
	 * @param sx x缩放比例
	 * @param sy y缩放比例
	 * @param sz z缩放比例
	 */
	public static void scaleM(float[] rm, int rmOffset, float sx, float sy, float sz)
	{
		// Only the diagonal and translation are scaled. This equals scaling after rm only while rm
		// has no rotation terms; for example, a translation of 0.5 with sx 2 becomes 1.
		rm[rmOffset] *= sx;
		rm[rmOffset + 5] *= sy;
		rm[rmOffset + 10] *= sz;
		rm[rmOffset + 12] *= sx;
		rm[rmOffset + 13] *= sy;
		rm[rmOffset + 14] *= sz;
	}
}
