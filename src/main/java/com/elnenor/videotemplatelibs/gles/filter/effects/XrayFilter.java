/*
 * Inverts the frame's colors in regular on/off bands driven by iTime, using an inline fragment
 * shader. onDrawStart passes the raw intensity, unscaled, as iTime before every draw. onInit must
 * first resolve the uniform location from programId after super.onInit.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

public class XrayFilter extends BaseGlFilter {
    private int timeLocation;

    public XrayFilter(Context context) {
        // The shader inverts RGB and keeps alpha whenever mod(iTime, 0.25) < 0.125. Example: iTime
        // 1.1 leaves 0.1, so the pixel is inverted; iTime 1.2 leaves 0.2, so it is drawn normally.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "\n" +
                " uniform highp float iTime;\n" +
                "\n" +
                " void main() {\n" +
                "\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\n" +
                "     if (mod(iTime,0.25) < 0.125) {\n" +
                "         gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                "     }\n" +
                " }");
    }

    public XrayFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.XRAY;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // No 1000 divisor is applied, so with integer intensities mod(iTime, 0.25) is always 0 and
        // every frame is inverted.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
