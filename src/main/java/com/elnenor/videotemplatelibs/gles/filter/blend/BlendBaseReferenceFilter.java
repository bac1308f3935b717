/*
 * Blends the base and blend textures with the fragment_blend_base_reference shader, which also
 * samples a third reference texture on unit 2. The reference texture id comes from setBlendLevel,
 * so set it before drawing. The sampler's uniform location is looked up after the program is
 * built.
 */
package com.elnenor.videotemplatelibs.gles.filter.blend;

import android.content.Context;
import android.opengl.GLES20;
import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class BlendBaseReferenceFilter extends MaskBlendFilter {
    private int referenceTexture;
    private int referenceLocation;

    public BlendBaseReferenceFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture), GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_base_reference));
    }

    @Override
    public void setBlendLevel(int blendLevel) {
        super.setBlendLevel(blendLevel);
        // The blend level is also used as the reference texture id that bindTextures binds.
        referenceTexture = blendLevel;
    }

    @Override
    protected void bindTextures(int baseTextureId, int blendTextureId) {
        super.bindTextures(baseTextureId, blendTextureId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), referenceTexture);
        GLES20.glUniform1i(referenceLocation, 2);
    }

    @Override
    protected void onAfterBuild() {
        super.onAfterBuild();
        referenceLocation = GLES20.glGetUniformLocation(getProgram(), "referenceTexture");
    }
}
