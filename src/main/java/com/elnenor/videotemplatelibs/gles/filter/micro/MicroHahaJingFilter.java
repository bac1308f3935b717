/*
 * Draws the haha jing fragment shader over each frame, using the shared pass-through vertex
 * shader, and the whole effect lives in that shader. Every override here only calls the base
 * implementation. The class therefore adds no uniforms, per-frame values or resources beyond what
 * the base filter handles, and its only behaviour of its own is reporting the MICRO_HAHA_JING
 * type.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class MicroHahaJingFilter extends BaseGlFilter {

    public MicroHahaJingFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_ha_ha_jing_fragment));
    }

    /**
     * Lets a caller supply other shader sources while keeping this filter type.
     */
    public MicroHahaJingFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_HAHA_JING;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

    }

    @Override
    protected void onInit() {
        super.onInit();

    }

}
