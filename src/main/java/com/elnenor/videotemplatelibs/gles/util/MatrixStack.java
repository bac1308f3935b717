/*
 * Keeps separate model, view and projection matrices as 16-float column-major arrays and combines
 * them into one MVP matrix on demand. scale, rotate and translate change only the model matrix,
 * which push and pop save and restore on a stack. frustum overwrites the projection matrix and
 * setLookAt overwrites the view matrix.
 */
package com.elnenor.videotemplatelibs.gles.util;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

public class MatrixStack {


    private float[] viewMatrix;
    private float[] projectionMatrix;
    private float[] modelMatrix;

    /**
     * Holds copies of the model matrix only. View and projection are not saved by push.
     */
    private Stack<float[]> matrixStack = new Stack<>();//变换矩阵栈


    public MatrixStack() {
        viewMatrix = createIdentityMatrix();
        projectionMatrix = createIdentityMatrix();
        modelMatrix = createIdentityMatrix();
    }

    /**
     * scale, rotate and translate each post-multiply the model matrix, so the transform applied
     * last acts on vertices first.
     */
    public void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    /**
     * 模型视图矩阵进行绕指定轴的旋转变化
     *
     * @param angle 要转过的角度
     * @param x     旋转轴为x分量
     * @param y     y
     * @param z     z
     */
    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    /**
     * 透视投影
     */
    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * 设置摄像机
     */
    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }


    public float[] getMvpMatrix() {
        float[] mvpMatrix = new float[16];
        float[] vMatrix = new float[16];
        // Computes projection × view × model in that order, since matrix products do not commute.
        // Fresh arrays are returned on each call, so callers may keep them.
        Matrix.multiplyMM(vMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, vMatrix, 0);
        return mvpMatrix;
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    public float[] createIdentityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * 出栈
     */
    public void pop() {
        // Throws EmptyStackException if there was no matching push.
        modelMatrix = matrixStack.pop();
    }

    /**
     * 进栈
     */
    public void push() {
        // A copy is pushed so that later edits to modelMatrix leave the saved state unchanged.
        matrixStack.push(Arrays.copyOf(modelMatrix, 16));
    }

    public void reset() {
        // Resets the three matrices but leaves any pushed entries on the stack.
        viewMatrix = createIdentityMatrix();
        projectionMatrix = createIdentityMatrix();
        modelMatrix = createIdentityMatrix();
    }

}
