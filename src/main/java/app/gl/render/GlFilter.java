/*
 * Draws one bitmap as a textured quad with a GLES 2.0 shader program. The constructor links the
 * shaders and looks up the attribute and uniform locations. uploadBitmap stores a texture id, and
 * setTransform fills the MVP matrix. draw then activates the program, runs the onDraw hook, binds
 * the texture and issues the quad draw. drawQuad unbinds the texture and program when it finishes,
 * so every frame must go through draw again, and all calls need a GL context current on the
 * calling thread.
 */
package app.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.RawRes;

import app.res.ShaderRes;
import lib.gl.util.GlUtil2;
import lib.gl.util.VertexBuffer;

public class GlFilter {

    protected Context context;
    /**
     * 0 (GL_NONE) means no program, and release checks for this value.
     */
    private int programId = GLES20.GL_NONE;
    private VertexBuffer quad = new VertexBuffer(); // 使用VertexBuffer


    private int positionHandle;
    private int texCoordHandle;
    private int mvpHandle;


    /**
     * -1 means no texture exists yet, and release deletes only other values.
     */
    private int textureId = -1;           // 纹理ID
    private float[] mvpMatrix;          // 模型视图投影矩阵
    private float[] texMatrix; // 定义实例变量来保存变换矩阵

    private int sourceImageHandle; // 源纹理句柄


    private int texMatrixHandle;

    public GlFilter(Context ctx) {
        this.context = ctx;
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0); // 初始化为单位矩阵

        texMatrix = new float[16]; // 纹理矩阵：在单位矩阵基础上垂直翻转
        Matrix.setIdentityM(texMatrix, 0); // 确保它是单位矩阵
        // In column-major layout these two entries give v' = -v + 1, so texture v 0 maps to 1 and
        // 1 maps to 0, which flips the image vertically.
        texMatrix[5] = -1.0f;
        texMatrix[13] = 1.0f;


        // Linking here means the object must be created while a GL context is current.
        createProgram(ShaderRes.vertex_shader, ShaderRes.fragment_origin_shader);  // 使用适当的Shader
    }


    public void draw() {
        // The program must be active first, because glUniform calls apply to the current program.
        useProgram();
        onDraw(); // 完成自定义操作
        bindSourceTexture(0);
        drawQuad(mvpMatrix, texMatrix); // 传递纹理矩阵
    }


    /**
     * left and top become the translation, and right and bottom become the x and y scale. A vertex
     * is scaled and then moved, so (1,1) with left 0.2, top 0.3, right 0.5 and bottom 0.5 lands at
     * (0.7, 0.8).
     */
    public void setTransform(float left, float top, float right, float bottom) {
        Matrix.setIdentityM(mvpMatrix, 0); // 每次设置新的变换前重置矩阵
        Matrix.translateM(mvpMatrix, 0, left, top, 0); // 偏移值
        Matrix.scaleM(mvpMatrix, 0, right, bottom, 1); // 缩放


    }


    // 带旋转的变换
    public void setTransformWithRotation(float left, float top, float right, float bottom, int rotation) {
        Matrix.setIdentityM(mvpMatrix, 0); // 重置矩阵
        Matrix.translateM(mvpMatrix, 0, left, top, 0); // 平移
        Matrix.scaleM(mvpMatrix, 0, right, bottom, 1); // 缩放
        // This is applied to the vertex before the scale and translation, and the angle is in
        // degrees about the z axis.
        Matrix.rotateM(mvpMatrix, 0, rotation, 0, 0, 1); // 旋转
    }


    protected void bindSourceTexture(int i) {
        // Texture unit 1 is used whatever the argument is, which matches the sampler value set
        // below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId); // 绑定纹理

        // 设置sourceImage变量
        GLES20.glUniform1i(sourceImageHandle, 1); // 1代表GL_TEXTURE1
    }


    protected void createProgram(@RawRes int vertexShaderRes, @RawRes int fragmentShaderRes) {
        programId = GlUtil2.createProgram(context, vertexShaderRes, fragmentShaderRes);
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(programId, "uTexMatrix");


        findSourceImageHandle(programId);
    }


    /**
     * 上传图片纹理
     *
     * @param bitmap 图片
     */
    public void uploadBitmap(Bitmap bitmap) {
        textureId = GlUtil2.loadTexture(textureId, bitmap);
    }


    protected void drawQuad(float[] mvpMatrix, float[] texMatrix) {

        // A location of -1 means the linked program has no such active variable, so that step is
        // skipped.
        if (mvpHandle != -1) {
            GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        }
        if (texMatrixHandle != -1) {
            GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
        }

        if (positionHandle != -1) {
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, quad.getCoordsPerVertex(), GLES20.GL_FLOAT, false, quad.getVertexStride(), quad.getVertexArray());
        }
        if (texCoordHandle != -1) {
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, quad.getTexCoordStride(), quad.getTexCoordArray());
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.getVertexCount());

        // Disabling the arrays stops a later program from reading these vertex pointers.
        if (positionHandle != -1) {
            GLES20.glDisableVertexAttribArray(positionHandle);
        }
        if (texCoordHandle != -1) {
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }

        // This leaves no texture or program bound, which is why draw calls useProgram every time.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }


    // 绘制前的扩展点，子类可在此进行自定义处理
    protected void onDraw() {
    }


    protected void findSourceImageHandle(int programHandle) {
        sourceImageHandle = GLES20.glGetUniformLocation(programHandle, "sourceImage"); // 获取Uniform位置
    }


    protected void useProgram() {
        GLES20.glUseProgram(programId);
    }


    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        // Once the context is dropped, createProgram can no longer load shaders.
        context = null;
    }






}
