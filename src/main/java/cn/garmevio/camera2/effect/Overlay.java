/*
 * Draws one texture into a target framebuffer while smoothing skin and whitening it on the GPU.
 * Callers first set the size, the strengths and the target, then call draw; these values persist
 * between draws. draw binds the target, clears it, and draws the given vertex strip through the
 * shader. release deletes the program, and every later draw then does nothing.
 */
package cn.garmevio.camera2.effect;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import lib.gl.util.GlUtil2;

/**
 * The beauty pass of the camera and video renderers: draws a texture into a target framebuffer
 * with its skin smoothed (an edge-keeping blur: neighbours count less the more their colour differs
 * from the pixel's) and whitened (a log curve that lifts the darker tones). The renderers hand in
 * the two strengths, 0 to 1, as their "offset" pair.
 */
public class Overlay {

    /**
     * Positions go through the MVP matrix and texture coordinates through uTexMatrix; the fragment
     * shader only uses the resulting xy.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    // 16 neighbours on two rings (2 and 4 texels out) in 8 directions.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec2 uTexelSize;\n" +
            "uniform float uSmooth;\n" +
            "uniform float uWhite;\n" +
            "void main() {\n" +
            "    vec4 centre = texture2D(sTexture, vTextureCoord);\n" +
            "    vec3 sum = centre.rgb;\n" +
            "    float total = 1.0;\n" +
            "    for (int i = 0; i < 8; i++) {\n" +
            "        float a = float(i) * 0.7853982;\n" +
            "        vec2 dir = vec2(cos(a), sin(a)) * uTexelSize;\n" +
            "        for (int r = 1; r <= 2; r++) {\n" +
            "            vec3 c = texture2D(sTexture, vTextureCoord + dir * float(r * 2)).rgb;\n" +
            "            float w = 1.0 - clamp(distance(c, centre.rgb) * 4.0, 0.0, 1.0);\n" +
            "            sum += c * w;\n" +
            "            total += w;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 colour = mix(centre.rgb, sum / total, uSmooth);\n" +
            "    if (uWhite > 0.0) {\n" +
            "        float beta = 1.0 + uWhite * 4.0;\n" +
            "        colour = log(colour * (beta - 1.0) + 1.0) / log(beta);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(colour, centre.a);\n" +
            "}\n";

    /**
     * draw returns at once while this is 0, which includes after release.
     */
    private int program;
    private int width;
    private int height;
    private float smooth;
    private float white;
    /**
     * Starts at 0, which GL treats as the default framebuffer.
     */
    private int target;

    public Overlay(Context context) {
        program = GlUtil2.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The skin smoothing and whitening strengths, 0 to 1. */
    public void setOffset(float smooth, float white) {
        this.smooth = smooth;
        this.white = white;
    }

    public void setTarget(int framebuffer) {
        target = framebuffer;
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride,
                     float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        if (program == 0) {
            return;
        }
        // The target is cleared to opaque black first, so areas the strip does not cover come out
        // black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // sTexture is never set, so it keeps GL's default of 0 and samples unit 0, where the
        // texture is bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        // One texel in texture coordinates, so the shader's samples land 2 and 4 pixels out. With
        // a size of 0 the offset is 0, every sample hits the pixel itself, and smoothing has no
        // effect.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uTexelSize"),
                width > 0 ? 1f / width : 0f, height > 0 ? 1f / height : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSmooth"), smooth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uWhite"), white);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // The vertices are drawn as a triangle strip, starting at firstVertex.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // The texture and program are unbound afterwards, but the target framebuffer stays bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
