/*
 * Drives a tilt-mirror fragment shader, loaded from a raw resource, through five uniforms. onInit
 * looks each one up by name after the base setup. onDrawStart then uploads all five every frame:
 * three as fixed constants and two from the filter's current size. Unlike the other mirror filters
 * here, neither iTime nor intensity is passed to this shader.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;

import app.resources.ShaderRes;

//斜对称 效果
public class MirrorTiltFilter extends BaseGlFilter {
    public MirrorTiltFilter(Context context) {
        this(context, VERTEX_SHADER, GlUtil2.loadRawResource(context, ShaderRes.libs_fragment_mirror_tilt));
    }

    public MirrorTiltFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +

            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MIRROR_TILT;
    }

    @Override
    protected void onInit() {
        super.onInit();
        opacityLocation=GLES20.glGetUniformLocation(programId,"opacity");
        tiltStrengthLocation=GLES20.glGetUniformLocation(programId,"TiltStrength");
        anchorLocation=GLES20.glGetUniformLocation(programId,"Anchor");
        bufferWidthLocation=GLES20.glGetUniformLocation(programId,"BufferWidth");
        bufferHeightLocation=GLES20.glGetUniformLocation(programId,"BufferHeight");
    }

    /**
     * Uniform handles filled by onInit; onDrawStart reads them, so it must not run before onInit.
     */
    private int opacityLocation,tiltStrengthLocation,anchorLocation,bufferWidthLocation,bufferHeightLocation;

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Opacity 1.0, tilt strength 0.59 and anchor 0.61 are hard-coded, so changing the look
        // means editing these values.
        GLES20.glUniform1f(opacityLocation, 1.0f);
        GLES20.glUniform1f(tiltStrengthLocation, 0.59f);
        GLES20.glUniform1f(anchorLocation, 0.61f);
        // Width and height are read afresh on every draw and sent as floats, so a size change
        // reaches the shader on the next frame.
        GLES20.glUniform1f(bufferWidthLocation,getWidth());
        GLES20.glUniform1f(bufferHeightLocation,getHeight());
    }
}
