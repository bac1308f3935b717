package com.elnenor.videosupportlibs.gl.base;

/**
 * Column-major 4x4 matrix operations, as OpenGL takes its matrices.
 */
public class MatrixUtils {

    /** result = lhs x rhs; result may be lhs or rhs. */
    public static void multiplyMM(float[] result, int resultOffset, float[] lhs, int lhsOffset, float[] rhs, int rhsOffset) {
        float[] tmp = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += lhs[lhsOffset + k * 4 + row] * rhs[rhsOffset + col * 4 + k];
                }
                tmp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(tmp, 0, result, resultOffset, 16);
    }

    /** m = m x translate(x, y, z). */
    public static void translateM(float[] m, int offset, float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            m[offset + 12 + i] += m[offset + i] * x + m[offset + 4 + i] * y + m[offset + 8 + i] * z;
        }
    }

    /** m = m x scale(x, y, z). */
    public static void scaleM(float[] m, int offset, float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            m[offset + i] *= x;
            m[offset + 4 + i] *= y;
            m[offset + 8 + i] *= z;
        }
    }
}
