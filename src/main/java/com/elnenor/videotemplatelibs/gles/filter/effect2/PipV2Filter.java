/*
 * Draws an effect that samples a gray table image on texture unit 1 at full table intensity and
 * also uses an x size and a y size. Both sizes start at 0.075, and the one along the longer axis
 * is scaled down by the aspect ratio so both cover the same number of pixels. onInit creates the
 * table texture, onDrawStart binds it and uploads the sizes, and onDrawEnd unbinds units 1 and 2.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

public class PipV2Filter extends BaseGlFilter {
    private int xSizeLocation;
    private int ySizeLocation;
    private int tableLocation;
    /**
     * GL name of the table texture; it is 0 until onInit creates it.
     */
    private int tableTextureId;
    private int tableIntensityLocation;

    public PipV2Filter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.libs_fragment_pip_v2));

    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.NONE;
    }

    @Override
    protected void onDrawEnd() {
        super.onDrawEnd();
        // Both unit 1 and unit 2 are cleared and unit 0 is left active, so no later draw inherits
        // these bindings.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Width comes from getBufferId and height from getIndexBufferId when both are non-zero;
        // otherwise the filter's own size is used.
        int width = getBufferId();
        int height = getIndexBufferId();
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }

        int maxLength = Math.max(width, height);
        int minLength = Math.min(width, height);

        float xSize = 0.075f;
        float ySize = 0.075f;
        // Example for 1920x1080: xSize = 0.075 * 1080 / 1920 ≈ 0.042 and ySize stays 0.075, which
        // is about 81 pixels each way. A square frame keeps 0.075 on both axes.
        if (maxLength == width) {
            xSize = 0.075f * minLength / maxLength;
        } else {
            ySize = 0.075f * minLength / maxLength;
        }

        GLES20.glUniform1f(xSizeLocation, xSize);
        GLES20.glUniform1f(ySizeLocation, ySize);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTextureId);
        GLES20.glUniform1i(tableLocation, 1);
        GLES20.glUniform1f(tableIntensityLocation, 1.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        tableLocation = GLES20.glGetUniformLocation(getProgram(), "table");
        // A table texture left by an earlier onInit is deleted before a new one is loaded.
        if (tableTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{tableTextureId}, 0);
        }
        tableTextureId = FilterGlUtil.createAssetTextureUnchecked(context, "filter/video_lib_filter_gray.png");
        tableIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "table_intensity");
        xSizeLocation = GLES20.glGetUniformLocation(getProgram(), "x_size");
        ySizeLocation = GLES20.glGetUniformLocation(getProgram(), "y_size");
    }
}
