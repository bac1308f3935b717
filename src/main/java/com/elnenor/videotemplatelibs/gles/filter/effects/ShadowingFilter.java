/*
 * Sets two uniforms for the shadowing_fragment shader before each draw: iTime from intensity
 * divided by 10, and a constant vFactor. Both shaders come from resources through GlUtil2. onInit
 * resolves both locations after super.onInit.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class ShadowingFilter extends BaseGlFilter {
    private int timeLocation;
    private int factorLocation;

    public ShadowingFilter(Context context) {
        this(context, GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.shadowing_fragment));
    }

    public ShadowingFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SHADOWING;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The divisor is 10, not 1000 as in most sibling filters, so intensity 1000 gives iTime
        // 100.
        GLES20.glUniform1f(timeLocation, intensity / 10.0f);
        // vFactor is fixed at 3 here. The V2 filter sends the same constant but drives iTime
        // differently.
        GLES20.glUniform1f(factorLocation, 3.f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        factorLocation = GLES20.glGetUniformLocation(programId, "vFactor");
    }
}
