/*
 * Renders a blend of two textures into the inherited frame buffer, using the vertex_image_texture
 * shader and the fragment_blend_alpha shader. It clears to opaque black, does one masked draw and
 * returns the frame buffer's texture id.
 */
package com.elnenor.videotemplatelibs.gles.filter.blend;

import android.content.Context;
import android.opengl.GLES20;
import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class BlendAlphaFilter extends MaskBlendFilter {

    public BlendAlphaFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture), GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_alpha));
    }

    @Override
    public int process(int baseTextureId, int blendTextureId) {
        // With no frame buffer or no valid program, the base texture is returned unchanged.
        if (frameBuffer == null || !GLES20.glIsProgram(getProgram())) {
            return baseTextureId;
        }
        frameBuffer.bind();
        frameBuffer.setColorMask(true, true, true, true, true);
        frameBuffer.setDepthState(true, true);
        frameBuffer.setStencilState(true, true);
        // Alpha 1 means any pixel the draw leaves alone comes out opaque black.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawMasked(baseTextureId, blendTextureId, true);
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }
}
