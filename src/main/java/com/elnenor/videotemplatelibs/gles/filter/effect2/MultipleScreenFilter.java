/*
 * Splits the frame into several copies by giving a screen count to the fragment shader as the
 * integer uniform multiple on every draw. setEffectType picks the count from the type: 2, 3 or 4.
 * setScreenCount can also set the count directly.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

/**
 * @desc MultipleScreenFilter 特效2滤镜多分屏滤镜
 */
public class MultipleScreenFilter extends BaseGlFilter {
    private int multipleLocation;
    private int screenCount = 2;
    private GPUEffectFilterType screenType = GPUEffectFilterType.MULTIPLE_SCREEN;

    public MultipleScreenFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.libs_fragment_mutiple_screen));
    }

    public MultipleScreenFilter setEffectType(GPUEffectFilterType type) {
        // Starts from the current count, so an unrecognised type leaves the count unchanged.
        int count = this.screenCount;
        this.screenType = type;
        switch (screenType) {
            case MULTIPLE_SCREEN: {
                count = 2;
                break;
            }
            case MULTIPLE_SCREEN_3: {
                count = 3;
                break;
            }
            case MULTIPLE_SCREEN_4: {
                count = 4;
                break;
            }
            // Any type other than the three split types is replaced by MULTIPLE_SCREEN, so
            // getFilterType reports MULTIPLE_SCREEN even though the count stays as it was.
            default: {
                screenType = GPUEffectFilterType.MULTIPLE_SCREEN;
                break;
            }
        }
        setScreenCount(count);
        return this;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return screenType;
    }

    /**
     * The count is stored unchecked and stays until the next setEffectType or setScreenCount call.
     */
    public MultipleScreenFilter setScreenCount(int count) {
        this.screenCount = count;
        return this;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Uploaded on each draw, so a count changed between frames takes effect on the next frame.
        GLES20.glUniform1i(multipleLocation, screenCount);
    }

    @Override
    protected void onInit() {
        super.onInit();
        multipleLocation = GLES20.glGetUniformLocation(programId, "multiple");
    }
}
