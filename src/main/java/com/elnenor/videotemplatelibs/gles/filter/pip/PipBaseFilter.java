/*
 * Shared base for the picture-in-picture filters. In onInit, subclasses look up a material
 * sampler, and optionally a mask sampler, by name. onDrawStart then binds the stored textures to
 * the texture units after the input. nextFrameIndex supplies a fixed period of 1000 that
 * subclasses use to turn intensity into a repeating phase.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;

public abstract class PipBaseFilter extends BaseGlFilter {

    private int[] textureIds;
    private int[] maskTextureIds;
    /**
     * A location of -1 means the sampler was never looked up, and its binding is skipped.
     */
    private int textureLocation2 = -1;
    private int maskLocation = -1;
    private int duration = 1000; ///持续时间

    public PipBaseFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    /**
     * 获取素材纹理的 uniform 位置
     */
    protected void loadTextureLocation(String variableName) {
        textureLocation2 = GLES20.glGetUniformLocation(programId, variableName);
    }

    /**
     * 获取遮罩纹理的 uniform 位置
     */
    protected void loadMaskLocation(String variableName) {
        maskLocation = GLES20.glGetUniformLocation(programId, variableName);
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        int index = GLES20.GL_TEXTURE1;
        int textureIndex = 1;
        // When a mask is present it takes unit 1 and pushes the material to unit 2. Without a
        // mask, the material uses unit 1.
        if (maskLocation >= 0 && maskTextureIds != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(getTextureTarget(), maskTextureIds[0]);
            GLES20.glUniform1i(maskLocation, 1);
            index = GLES20.GL_TEXTURE2;
            textureIndex = 2;
        }
        if (textureLocation2 >= 0 && textureIds != null) {
            GLES20.glActiveTexture(index);
            GLES20.glBindTexture(getTextureTarget(), textureIds[0]);
            GLES20.glUniform1i(textureLocation2, textureIndex);
        }
    }

    /**
     * Period that subclasses use as the divisor when they derive a phase from intensity.
     */
    protected int nextFrameIndex() {
        return duration;
    }
}
