/*
 * Applies one axis of a blur per draw. Pass 1 sets a horizontal sample offset of blurRadius
 * divided by the width, and any other pass value sets a vertical offset of blurRadius divided by
 * the height. Blurring both axes takes one draw with pass 1 and another draw after setPass has
 * changed the pass.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

public class GaussianBlurFilter extends BaseGlFilter {
    private int widthOffsetLocation;
    private int heightOffsetLocation;
    /**
     * Blur distance in pixels. The uniform receives it as a fraction of the size, e.g. 2 / 720 ≈
     * 0.0028 for a 720-pixel width.
     */
    protected float blurRadius = 2.0f;
    private int pass = 1;

    public GaussianBlurFilter(Context context) {
        this(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                FilterGlUtil.loadRawResource(context, ShaderRes.libs_fragment_gaussian10_top_btm));
    }

    /**
     * Lets subclasses supply their own shaders while keeping the offset handling.
     */
    public GaussianBlurFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.NONE;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Only one of the two offsets is uploaded per draw; the other keeps whatever value the
        // program last held.
        if (pass == 1) {
            int width = getWidth();
            // A zero size would make the division infinite, so the offset falls back to 0.
            if (width != 0) {
                setFloat(widthOffsetLocation, blurRadius / width);
            } else {
                setFloat(widthOffsetLocation, 0);
            }
        } else {
            int height = getHeight();
            if (height != 0) {
                setFloat(heightOffsetLocation, blurRadius / height);
            } else {
                setFloat(heightOffsetLocation, 0);
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        widthOffsetLocation = GLES20.glGetUniformLocation(programId, "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(programId, "heightOffset");
    }
}
