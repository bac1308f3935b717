/*
 * Plays an opening reveal by raising a progress value by 0.04 on each draw and uploading it to the
 * shader. Progress reaches 1 after 25 draws and then stays there. A backward step in intensity
 * resets it to 0, so the reveal plays again.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

/**
 * @desc 开幕
 */
public class OpenSceneFilter extends BaseGlFilter {
    private int progressLocation;
    private float progress = 0f;

    public OpenSceneFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.libs_fragment_open_scene));
    }

    @Override
    public void setIntensity(float intensity) {
        // Compared before super.setIntensity overwrites the stored intensity.
        if (this.intensity > intensity) {
            progress = 0f;
        }
        super.setIntensity(intensity);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.OPEN_SCENE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        progress += .04f;
        // Clamped so the uniform never exceeds 1 once the reveal is complete.
        if (progress > 1) {
            progress = 1f;
        }
        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    protected void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
    }
}
