/*
 * Draws a masked blend into the inherited frame buffer after clearing it to the color in params.
 * It also gives the shader a per-axis inset worked out from scale and the output aspect ratio.
 * setScale only stores the value; uploadMaskOpacity recomputes the iPix factors and maskScale on
 * every draw from the current output size.
 */
package com.elnenor.videotemplatelibs.gles.filter.blend;

import android.content.Context;
import android.opengl.GLES20;
import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class BlendScaleAreaFilter extends MaskBlendFilter {

    private int iPixLocation;
    private int maskScaleLocation;
    /**
     * Per-axis factors, x then y, rebuilt on each draw and uploaded as iPix.
     */
    private float[] scaleFactors = new float[]{0, 0};
    /**
     * The default of 1 makes both factors 0 and maskScale 1.
     */
    private float scale = 1;

    public BlendScaleAreaFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture), GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_scale_area));
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int process(int baseTextureId, int blendTextureId) {

        if (frameBuffer == null || !GLES20.glIsProgram(getProgram())) {
            return baseTextureId;
        }
        frameBuffer.bind();
        frameBuffer.setColorMask(true, true, true, true, true);
        frameBuffer.setDepthState(true, true);
        frameBuffer.setStencilState(true, true);
        // Clears to the first four params entries, read as RGBA.
        GLES20.glClearColor(params[0], params[1], params[2], params[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawMasked(baseTextureId, blendTextureId, true);
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    protected void uploadMaskOpacity(boolean isBigTexture) {
        int width = getOutputWidth();
        int height = getOutputHeight();

        // the longer side gets the full border, the shorter one is scaled by the aspect ratio
        if (width > height) {
            scaleFactors[1] = 1f - scale;
            scaleFactors[0] = (float) height / width * scaleFactors[1];
        } else {
            // Square outputs also take this branch, which gives both factors the value 1 - scale.
            scaleFactors[0] = 1f - scale;
            scaleFactors[1] = (float) width / height * scaleFactors[0];
        }

        // Example: a 1920x1080 output with scale 0.8 gives a y factor of 0.2 and an x factor of
        // 1080/1920*0.2 = 0.1125, so maskScale is 1 - 0.1125 = 0.8875.
        float maskScale = 1f - Math.min(scaleFactors[0], scaleFactors[1]);

        GLES20.glUniform2fv(iPixLocation, 1, scaleFactors, 0);
        GLES20.glUniform1f(maskScaleLocation, maskScale);
    }

    @Override
    protected void onAfterBuild() {
        // Looks up all locations directly instead of through super, and adds the iPix and
        // maskScale uniforms.
        positionAttrib = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        maskTextureUniform = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        iPixLocation = GLES20.glGetUniformLocation(getProgram(), "iPix");
        maskScaleLocation = GLES20.glGetUniformLocation(getProgram(), "maskScale");
    }
}
