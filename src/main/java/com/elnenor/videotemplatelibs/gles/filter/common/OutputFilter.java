package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;

/**
 * Draws a texture onto the window surface (the default framebuffer) at the output size, as the
 * last step of a render.
 */
public class OutputFilter extends TextureEffectFilter {

    public OutputFilter(Context context) {
        super(context);
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    /** Draws the texture onto the surface; nothing before the program is built. */
    public void draw(int textureId) {
        if (!GLES20.glIsProgram(getProgram())) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawWithTexture(textureId, true);
    }
}
