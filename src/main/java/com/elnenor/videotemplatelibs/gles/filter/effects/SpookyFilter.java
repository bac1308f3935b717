/*
 * Blends two horizontally shifted copies of the frame with an inline shader. The shift is stepped
 * by onDrawStart, which moves a stored offset by 0.1 per qualifying draw and reverses direction at
 * the bounds. The offset advances once per draw call, not by elapsed intensity, so the speed of
 * the swing follows the frame rate. The state lives in the offset and direction fields, which
 * persist across draws.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

public class SpookyFilter extends BaseGlFilter {
    private int timeLocation;
    private int distLocation;
    private int setLocation;
    private int alphaLocation;

    private float offset;
    /**
     * Blend weight sent as iAlpha; at 0.5 both shifted samples count equally.
     */
    private float alpha = 0.5f;
    /**
     * Starts false, so the first steps move the offset toward -0.2.
     */
    private boolean direction;

    public SpookyFilter(Context context) {
        // The shader shifts uv.x by iSet, then by a further iDist, and mixes the two samples by
        // iAlpha. Since both uniforms receive the same offset, an offset of 0.1 blends the pixels
        // at x + 0.1 and x + 0.2.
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
                " uniform highp float iDist;\n" +
                " uniform highp float iSet;\n" +
                " uniform highp float iAlpha;\n" +
                "\n" +
                " void main() {\n" +
                "\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "\n" +
                "     uv.x += iSet;\n" +
                "     gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "     uv.x += iDist;\n" +
                "     gl_FragColor = mix(gl_FragColor, texture2D(inputImageTexture, uv), iAlpha);\n" +
                " }");
    }

    public SpookyFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SPOOKY;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        float time = intensity / 1000.0f;
        // swing the offset back and forth between -0.2 and 0.2
        if (time % 0.1f > 0.001f) {
            if (direction) {
                offset += 0.1f;
                // The upper bound flips direction without clamping, whereas the lower bound below
                // is clamped to -0.2.
                if (offset >= 0.2f) {
                    direction = false;
                }
            } else {
                offset -= 0.1f;
                if (offset <= -0.2f) {
                    offset = -0.2f;
                    direction = true;
                }
            }
        }
        // iTime is uploaded, but the inline shader's main never reads it.
        GLES20.glUniform1f(timeLocation, time);
        // iDist and iSet get the same value, so the second sample always sits twice as far from
        // the original as the first.
        GLES20.glUniform1f(distLocation, this.offset);
        GLES20.glUniform1f(setLocation, this.offset);
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        distLocation = GLES20.glGetUniformLocation(programId, "iDist");
        setLocation = GLES20.glGetUniformLocation(programId, "iSet");
        alphaLocation = GLES20.glGetUniformLocation(programId, "iAlpha");
    }
}
