/*
 * Each draw goes through drawTexture, which setTexture and drawFrame also call: it picks a
 * viewport size, clears to the background colour, turns on constant-alpha blending when alpha is
 * below 1, then builds a matrix from a fixed camera, the clockwise rotation and an aspect-keeping
 * fit scale, and draws the quad. onSurfaceCreated must build the program first; until then, and
 * after destroy, drawTexture draws nothing.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Draws a texture to the bound target (the screen or an encoder surface) over a background
 * colour, rotated and faded by alpha, fitted into the view with its aspect ratio kept.
 */
public class CopyFilter extends TextureEffectFilter {

    private float alpha = 1f;
    private final float[] background = {0f, 0f, 0f};
    private float rotation;
    private int viewWidth;
    private int viewHeight;
    private int textureWidth;
    private int textureHeight;

    public CopyFilter(Context context) {
        super(context);
    }

    @Override
    protected void onBeforeBuild() {
        // The quad geometry has to exist before buildProgram, which runs this hook.
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    public void onSurfaceCreated(EGLConfig config) {
        buildProgram(config);
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public void setBackgroundColor(float r, float g, float b) {
        background[0] = r;
        background[1] = g;
        background[2] = b;
    }

    /** Degrees, clockwise. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Size of the target drawn into; the output size is used when none is set. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Size of the picture in the texture; the input size is used when none is set. */
    public void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
    }

    /** Draws the texture to the bound target. */
    public void setTexture(int textureId) {
        drawTexture(textureId);
    }

    public void drawFrame(int textureId) {
        drawTexture(textureId);
    }

    public void drawTexture(int textureId) {
        if (!GLES20.glIsProgram(getProgram())) {
            return;
        }
        // The viewport size is the view size, else the output size, else the input size.
        int width = viewWidth > 0 ? viewWidth : getOutputWidth();
        int height = viewHeight > 0 ? viewHeight : getOutputHeight();
        if (width <= 0 || height <= 0) {
            width = getInputWidth();
            height = getInputHeight();
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(background[0], background[1], background[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Blending mixes the texture with the cleared background colour by the constant alpha: at
        // alpha 0.5 each pixel is half texture, half background.
        boolean blend = alpha < 1f;
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, alpha);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }
        GLES20.glUseProgram(getProgram());
        setVertexAttribs();
        bindTexture(textureId);
        MatrixStack stack = getBufferPool();
        stack.push();
        // The quad at z = 0 lies 3 units from the eye, on the near plane of the frustum, so before
        // scaling it spans the whole viewport.
        stack.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
        stack.frustum(-1f, 1f, -1f, 1f, 3f, 7f);
        // Negated because a positive GL rotation about z turns counter-clockwise, while
        // setRotation takes clockwise degrees.
        stack.rotate(-rotation, 0f, 0f, 1f);
        float[] fit = fitScale(width, height);
        stack.scale(fit[0], fit[1], 1f);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, stack.getMvpMatrix(), 0);
        // The matrix is already uploaded, so popping restores the shared stack for other users.
        stack.pop();
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        unbind();
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /** x/y scale that fits the picture into the view, keeping its ratio (1,1 when unknown). */
    private float[] fitScale(int viewW, int viewH) {
        int w = textureWidth > 0 ? textureWidth : getInputWidth();
        int h = textureHeight > 0 ? textureHeight : getInputHeight();
        // Only exact quarter turns such as 90, 270 or -90 swap the sides; other angles keep them.
        if (((int) Math.abs(rotation)) % 180 == 90) {
            int t = w;
            w = h;
            h = t;
        }
        // When a size is unknown, the unit scale stretches the picture over the whole view.
        if (w <= 0 || h <= 0 || viewW <= 0 || viewH <= 0) {
            return new float[]{1f, 1f};
        }
        float pictureRatio = (float) w / h;
        float viewRatio = (float) viewW / viewH;
        // With a 1920x1080 picture (ratio 1.778) in a 1080x1920 view (0.5625), the picture is
        // wider, so x stays 1 and y becomes 0.5625 / 1.778 ≈ 0.316, leaving bands above and below.
        if (pictureRatio > viewRatio) {
            return new float[]{1f, viewRatio / pictureRatio};
        }
        return new float[]{pictureRatio / viewRatio, 1f};
    }

    public void destroy() {
        release();
    }
}
