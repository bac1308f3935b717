/*
 * Applies a colour curve lookup to each frame. The fragment shader loaded from the lut64 resource
 * samples a curve image bound on texture unit 1 and receives a float "intensity" uniform, and
 * subclasses supply both the image path and that float. onInit looks up both uniforms and creates
 * the texture from the asset path. onDrawStart uploads the float and binds the texture each frame,
 * onDrawEnd unbinds it, and onDestroy deletes it.
 */
package com.elnenor.videotemplatelibs.gles.filter.lut;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public abstract class CurveLutFilter extends BaseGlFilter {

    private int curveTextureLocation;
    private int intensityLocation;
    /**
     * Kept from the constructor because the texture is only created later, in onInit.
     */
    private Context context2;
    /**
     * GL name of the curve texture; it is -1 after onDestroy, which makes both draw hooks skip
     * texture unit 1.
     */
    private int textureId;

    public CurveLutFilter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.lut64_fragment));
        context2 = context;
    }

    // 传给 shader 的 intensity 值
    public abstract float nextFrameIndex();

    // 获取曲线纹理图片的路径
    public abstract String getTexturePath();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int[] textures = {textureId};
        GLES20.glDeleteTextures(1, textures, 0);
        textureId = -1;
    }

    @Override
    protected void onDrawEnd() {
        super.onDrawEnd();
        // Unbinds the curve texture from unit 1 and makes unit 0 the active unit again.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The uniform is set every frame, even when no curve texture is bound.
        GLES20.glUniform1f(intensityLocation, nextFrameIndex());
        if (textureId != -1) {
            // 激活并绑定纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // 将此纹理单元与shader中的采样器绑定
            GLES20.glUniform1i(curveTextureLocation, 1);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        curveTextureLocation = GLES20.glGetUniformLocation(getProgram(), "curveTexture");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");

        // Runs after the base initialisation, so getTexturePath must already return a loadable
        // asset path by the time onInit is called.
        textureId = GlUtil2.createAssetTexture(context2, getTexturePath());
    }

}
