/*
 * Base for single-pass OpenGL ES 2.0 filters. A subclass constructor calls initProgram, which
 * builds the shader program, looks up the shared attribute and matrix locations, then calls
 * bindLocations for the subclass's own uniforms. draw runs a fixed order: program, subclass
 * uniforms, subclass textures, then the quad. drawQuad restores GL state afterwards, and release
 * deletes the program.
 */
package cn.garmevio.video.render;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

import lib.gl.util.GlUtil2;
import lib.gl.util.VertexBuffer;

public abstract class GlFilter {
    protected Context context;
    private int programId = 0;

    private int positionLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int texMatrixLocation;

    private VertexBuffer vertexData = new VertexBuffer();

    public GlFilter(Context context) {
        this.context = context;
    }

    protected abstract void bindLocations(int programId);

    protected abstract void setUniforms();

    protected abstract void bindTexture(int textureId);

    protected void initProgram(@RawRes int vertexShaderResId, @RawRes int fragmentShaderResId) {
        // Needs a current GL context. bindLocations runs last, so subclass lookups use the
        // finished program.
        programId =  GlUtil2.createProgram(context, vertexShaderResId, fragmentShaderResId);
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "uTexMatrix");

        bindLocations(programId);
    }

    /**
     * Final, so subclasses change behavior only through the three hooks. Uniforms come after
     * useProgram because glUniform targets the program in use.
     */
    public final void draw(int textureId, float[] mvpMatrix, float[] texMatrix) {
        useProgram();

        setUniforms();
        bindTexture(textureId);
        drawQuad(mvpMatrix, texMatrix);
    }

    protected void drawQuad(float[] mvpMatrix, float[] texMatrix) {
        // A location is −1 when the shader lacks that name, and each −1 is skipped.
        if (mvpMatrixLocation != -1) {
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        }
        if (texMatrixLocation != -1) {
            GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        }

        if (positionLocation != -1) {
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, vertexData.getCoordsPerVertex(), GLES20.GL_FLOAT, false,
                    vertexData.getVertexStride(), vertexData.getVertexBuffer());
        }
        if (texCoordLocation != -1) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                    vertexData.getTexCoordStride(), vertexData.getTexCoordBuffer());
        }

        // Positions and texture coordinates come from VertexBuffer and are drawn as one triangle
        // strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexData.getVertexCount());

        if (positionLocation != -1) {
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation != -1) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
        // Unbinds only the active texture unit, then the program, so no program stays in use after
        // the draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    protected void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void release() {
        // Resetting to 0 makes repeated release calls harmless.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
