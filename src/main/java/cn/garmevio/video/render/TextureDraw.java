/*
 * Draws one external (OES) texture as a triangle strip from a VertexBuffer using a fixed program.
 * The constructor builds the program and looks up its attribute and uniform locations. draw binds
 * the texture, matrices and vertex data, clears, renders and then unbinds. release deletes the
 * program. All calls need a current GL context.
 */
package cn.garmevio.video.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import lib.gl.util.GlUtil2;
import lib.gl.util.VertexBuffer;
import cn.garmevio.interphoto2.R;

//绘制外部纹理（OES）
public class TextureDraw {
    /**
     * A value of 0 means there is no program. release checks it and resets it to 0, so a second
     * release does nothing.
     */
    private int program = 0;

    private VertexBuffer buffer = new VertexBuffer();

    private int positionHandle;

    private int textureCoordHandle;

    private int mvpMatrixHandle;

    private int texMatrixHandle;

    private int textureHandle;

    public TextureDraw(Context context) {
        program = GlUtil2.createProgram(context, R.raw.vertex_shader,
                R.raw.fragment_shader_ext);

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void draw(int textureId, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // An OES texture has to be bound to GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D on
        // unit 0, which the sampler uniform below points to.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, buffer.getCoordsPerVertex(), GLES20.GL_FLOAT, false,
                buffer.getVertexStride(), buffer.getVertexArray());

        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                buffer.getTexCoordStride(), buffer.getTexCoordArray());

        // Clears the color buffer of the current target before every draw, so anything drawn there
        // earlier is lost.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, buffer.getVertexCount());

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);

        // Unbinds the texture and program so that later GL code does not inherit them from this
        // draw.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }
}
