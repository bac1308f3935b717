/*
 * Draws one input texture onto a quad, into an offscreen frame buffer when one exists, and returns
 * the resulting texture id. The draw follows this order: use the program, set attributes, bind the
 * texture, set the projection, call the onPreDraw hook, draw and unbind. onAfterBuild supplies the
 * attribute and uniform locations, which the draw depends on.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 普通的纹理绘制
 */
public abstract class TextureEffectFilter extends GPUFilter<GPUEffectFilterType> {

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected ShortBuffer indexBuffer;

    protected int positionAttrib;
    protected int coordAttrib;
    protected int matrixUniform;
    protected int textureUniform;

    public TextureEffectFilter(Context context) {
        this(context,
                GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.image_default_fragment));
    }

    public TextureEffectFilter(Context context, final String vertex, final String fragment) {
        super(context, vertex, fragment);
    }

    /**
     * Needs the program locations from onAfterBuild and non-null vertex, coordinate and index
     * buffers. The six indices form two triangles.
     */
    protected final void drawWithTexture(int imagineTextureId, boolean isOutPut) {
        GLES20.glUseProgram(getProgram());
        setVertexAttribs();
        bindTexture(imagineTextureId);
        applyProjection(isOutPut);
        onPreDraw(isOutPut);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        unbind();
    }

    /**
     * An invalid program returns the input id unchanged, before the frame buffer is touched.
     */
    public int process(int imagineTextureId) {
        if (!GLES20.glIsProgram(getProgram())) {
            return imagineTextureId;
        }
        // With no frame buffer the input id is also returned, and nothing is drawn.
        if (frameBuffer != null) {
            frameBuffer.bind();
            frameBuffer.setClearColor(params[0], params[1], params[2], params[3]);
            frameBuffer.setColorMask(true, true, true, true, true);
            frameBuffer.setDepthState(true, true);
            frameBuffer.setStencilState(true, true);
            drawWithTexture(imagineTextureId, true);
            frameBuffer.unbind();
            // The id is read after unbind, so callers get the frame buffer's colour texture.
            imagineTextureId = frameBuffer.getTextureId();
        }
        return imagineTextureId;
    }

    @Override
    protected void onAfterBuild() {
        positionAttrib = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(getProgram(), "vTexture");
    }

    protected void setVertexAttribs() {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(coordAttrib);
    }

    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureUniform, 0);
    }

    protected void applyProjection(boolean isOutPut) {
        if (!hasValidSize(isOutPut)) {
            return;
        }
        // A zero width or height returns early, so the viewport and matrix set before stay in
        // effect.
        int width = isOutPut ? getOutputWidth() : getInputWidth();
        int height = isOutPut ? getOutputHeight() : getInputHeight();

        GLES20.glViewport(0, 0, width, height);

        float near = 3.0f;
        MatrixStack stack = getBufferPool();
        stack.setLookAt(0.0f, 0.0f, near, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // The eye is at z = near, so the z = 0 plane is the near plane. The frustum is a fixed ±1
        // in both axes, with no aspect correction, unlike the mask blend filter.
        stack.frustum(-1.0f, 1.0f, -1.0f, 1.0f, near, 7.0f);
        stack.push();
        // Nothing is changed between push and pop, so the uploaded matrix is the look-at and
        // frustum result.
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, stack.getMvpMatrix(), 0);
        stack.pop();
    }

    protected boolean hasValidSize(boolean isOutPut) {
        return (isOutPut && getOutputWidth() != 0 && getOutputHeight() != 0)
                || (!isOutPut && getInputWidth() != 0 && getInputHeight() != 0);
    }

    /**
     * Hook called after the projection and before the draw, while the program is in use, so
     * subclasses can upload extra uniforms here.
     */
    protected void onPreDraw(boolean isOutPut) {
    }

    protected void unbind() {
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(coordAttrib);
        // Resets the binding on GL_TEXTURE0, the unit bindTexture made active.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
