/*
 * Produces new 4x4 identity matrices as 16-float arrays for android.opengl.Matrix calls.
 */
package com.velrivex.common.iamgeclip.gl;

import android.opengl.Matrix;

import java.util.Stack;

public class MatrixFactory {

	public MatrixFactory() {
		new Stack<float[]>();
		newIdentityMatrix();
		newIdentityMatrix();
		newIdentityMatrix();
	}

	/**
	 * Each call returns a new array that the caller owns.
	 */
	public float[] newIdentityMatrix() {
		float[] buffer = new float[16];
		Matrix.setIdentityM(buffer, 0);
		return buffer;
	}
}
