/*
 * Draws a layer texture and a mask texture onto one quad in an offscreen frame buffer, and passes
 * the mask opacity to the fragment shader. onBeforeBuild fills the vertex, index and
 * texture-coordinate buffers, and onAfterBuild looks up the shader locations; drawMasked reads
 * both. process binds the frame buffer, then drawMasked runs a fixed order: use the program, set
 * attributes, bind textures, set the projection, upload the opacity and draw. process then returns
 * the frame buffer's texture in place of the input.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 输入纹理与 mask 纹理按 mask 不透明度混合绘制。
 */
public abstract class MaskBlendFilter extends GPUFilter<GPUBlendFilterType> {

    /**
     * Sent as the mask_opacity uniform on every draw. It defaults to 1.0, and setMaskOpacity
     * stores any value without clamping.
     */
    protected float maskOpacity = 1.0f;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected ShortBuffer indexBuffer;

    protected int positionAttrib;
    protected int coordAttrib;
    protected int matrixUniform;
    protected int textureUniform;
    protected int maskTextureUniform;
    protected int maskOpacityUniform;

    public MaskBlendFilter(Context context) {
        this(context,
                GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_default));
    }

    public MaskBlendFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    public void setMaskOpacity(float opacity) {
        this.maskOpacity = opacity;
    }

    public void setBlendLevel(int level) {
    }


    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    @Override
    protected void onAfterBuild() {
        // Locations are looked up by name after the program is linked. A uniform the shader lacks
        // gives -1, and GL ignores uploads to -1.
        positionAttrib = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        maskTextureUniform = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        maskOpacityUniform = GLES20.glGetUniformLocation(getProgram(), "mask_opacity");
    }

    @Override
    public void setSize(int width, int height) {
        super.prepareFrameBuffer(width, height, true, false, false);
    }

    /**
     * Works only after both build hooks have run, since it reads the stored buffers and locations.
     * The six unsigned-short indices draw two triangles from indexBuffer.
     */
    protected final void drawMasked(int layerTexture, int maskedBlendTexture, boolean isOutPut) {
        GLES20.glUseProgram(getProgram());
        setVertexAttribs();
        bindTextures(layerTexture, maskedBlendTexture);
        applyProjection(isOutPut);
        uploadMaskOpacity(isOutPut);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        unbind();
    }

    public int process(int layerTexture, int maskedBlendTexture) {
        // glIsProgram is false for 0 or a deleted program. In that case, or with no frame buffer,
        // the input texture is returned untouched.
        if (frameBuffer != null && GLES20.glIsProgram(getProgram())) {
            frameBuffer.bind();
            frameBuffer.setClearColor(params[0], params[1], params[2], params[3]);
            frameBuffer.setColorMask(true, true, true, true, true);
            frameBuffer.setDepthState(true, true);
            frameBuffer.setStencilState(true, true);
            // Always drawn in output mode, so the projection uses the output size.
            drawMasked(layerTexture, maskedBlendTexture, true);
            frameBuffer.unbind();
            // The texture is read after unbind, so callers get the frame buffer's colour texture
            // as the new layer.
            layerTexture = frameBuffer.getTextureId();
        }
        return layerTexture;
    }

    /**
     * A size is usable only if both of its dimensions are non-zero. Otherwise applyProjection
     * skips the viewport and matrix, and the values set before stay in effect.
     */
    protected boolean hasValidSize(boolean isOutPut) {
        return (isOutPut && getOutputWidth() != 0 && getOutputHeight() != 0)
                || (!isOutPut && getInputWidth() != 0 && getInputHeight() != 0);
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void setVertexAttribs() {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(coordAttrib);
    }

    /**
     * The layer goes on unit 0 (vTexture) and the mask on unit 1 (maskTexture). Afterwards unit 1
     * stays the active unit.
     */
    protected void bindTextures(int base, int blend) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), base);
        GLES20.glUniform1i(textureUniform, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), blend);
        GLES20.glUniform1i(maskTextureUniform, 1);
    }

    protected void applyProjection(boolean isOutPut) {
        if (!hasValidSize(isOutPut)) {
            return;
        }
        int width = isOutPut ? getOutputWidth() : getInputWidth();
        int height = isOutPut ? getOutputHeight() : getInputHeight();

        GLES20.glViewport(0, 0, width, height);

        float near = 3.0f;

        MatrixStack stack = getBufferPool();

        stack.setLookAt(0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // The frustum spans ±1 horizontally and ±ratio vertically, matching the viewport aspect.
        float ratio = (float) height / (float) width;
        stack.frustum(-1.0f, 1.0f, -ratio, ratio, near, 5.0f);
        float outputRatio = (float) getOutputHeight() / (float) getOutputWidth();
        // Example: input 1920x1080 with output 1080x1920 gives ratio 0.5625 and outputRatio 1.778.
        // So scale = min(1, 0.316) = 0.316, and y ends up scaled by 0.316·1.778 = 0.5625. When the
        // ratios are equal, scale is 1.
        float scale = Math.min(1.0f, ratio / outputRatio);
        stack.push();
        stack.scale(scale, scale, 1.0f);
        stack.scale(1.0f, outputRatio, 1.0f);

        // The matrix is uploaded before pop, while the scaled matrix is on top of the stack.
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, stack.getMvpMatrix(), 0);
        stack.pop();
    }

    /**
     * isOutPut does not affect the value sent.
     */
    protected void uploadMaskOpacity(boolean isOutPut) {
        GLES20.glUniform1f(maskOpacityUniform, maskOpacity);
    }

    protected void unbind() {
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(coordAttrib);
        // Only the active unit is reset, which is unit 1 after bindTextures. The layer texture
        // stays bound on unit 0.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }
}
