/*
 * Draws into the inherited frame buffer in two passes: the first with the shader's drawBg uniform
 * set to 1, the second with it set to 0 and GL blending on, so the second pass is composited over
 * the first. The shader reads three textures: the base on unit 0, the blend on unit 1, and on unit
 * 2 a mask whose id comes from setBlendLevel. The drawBg field carries the current pass from
 * process into uploadMaskOpacity and unbind, so those two hooks act differently in each pass.
 */
package com.elnenor.videotemplatelibs.gles.filter.blend;

import android.content.Context;
import android.opengl.GLES20;
import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class BlendMaskRFilter extends MaskBlendFilter {
    private boolean drawBg;
    private int maskTextureId;
    private int blendTextureLocation;
    private int drawBgLocation;

    public BlendMaskRFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture), GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_mask_r));
    }

    @Override
    public void setBlendLevel(int blendLevel) {
        super.setBlendLevel(blendLevel);
        // The blend level is also used as the mask texture id bound on unit 2.
        this.maskTextureId = blendLevel;
    }

    @Override
    public int process(int baseTextureId, int blendTextureId) {
        if (frameBuffer == null || !GLES20.glIsProgram(getProgram())) {
            return baseTextureId;
        }
        frameBuffer.bind();
        // The first four params entries serve as the RGBA clear color.
        frameBuffer.setClearColor(params[0], params[1], params[2], params[3]);
        frameBuffer.setColorMask(true, true, true, true, true);
        frameBuffer.setDepthState(true, true);
        frameBuffer.setStencilState(true, true);
        // first pass draws the background, second pass blends over it
        drawBg = true;
        drawMasked(baseTextureId, blendTextureId, true);

        drawBg = false;
        drawMasked(baseTextureId, blendTextureId, true);
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    protected void bindTextures(int baseTextureId, int blendTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), baseTextureId);
        GLES20.glUniform1i(textureUniform, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), blendTextureId);
        GLES20.glUniform1i(blendTextureLocation, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), maskTextureId);
        GLES20.glUniform1i(maskTextureUniform, 2);
    }

    @Override
    protected void uploadMaskOpacity(boolean isBigTexture) {
        // Overrides the base opacity upload; blending is switched on only in the second pass, so
        // that pass composites over the first pass's pixels.
        GLES20.glUniform1i(drawBgLocation, drawBg ? 1 : 0);
        if (!drawBg) setBlendEnabled(true);
    }

    @Override
    protected void onAfterBuild() {
        // Looks up every location here instead of calling super, including the extra blendTexture
        // and drawBg uniforms.
        positionAttrib = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        blendTextureLocation = GLES20.glGetUniformLocation(getProgram(), "blendTexture");
        maskTextureUniform = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        drawBgLocation = GLES20.glGetUniformLocation(getProgram(), "drawBg");
    }

    @Override
    protected void unbind() {
        // In the background pass, turning blending off and the base unbind are both skipped, so
        // they run only at the end of the second pass.
        if (!drawBg) {
            setBlendEnabled(false);
            super.unbind();
        }
    }
}
