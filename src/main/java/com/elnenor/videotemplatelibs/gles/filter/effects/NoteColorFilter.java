/*
 * Splits the red and blue channels sideways by a pseudo-random amount that changes with intensity,
 * using an inline fragment shader. onDrawStart writes intensity / 1000 into iTime. The shader uses
 * only fract(iTime), so values a whole unit apart, such as 1.25 and 3.25, produce the same shift.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

public class NoteColorFilter extends BaseGlFilter {
    private int timeLocation;

    public NoteColorFilter(Context context) {
        // The loop steps s by 0.1 × 0.02 = 0.002 up to 0.1, about 50 passes, each adding the same
        // rand value r. After scaling, the intensity is pow(50r × 0.02, 3) × 4 = 4r³, which lies
        // in [0, 4). Example: r = 0.5 gives 0.5, so red samples at uv.x + 0.01 and blue at uv.x -
        // 0.02. Green is unshifted, fract wraps coordinates past the edges, and alpha is forced to
        // 1.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                "\n" +
                " varying highp vec2 textureCoordinate;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "\n" +
                " uniform highp float iTime;\n" +
                "\n" +
                "#define freqStart -1.0\n" +
                "#define freqInterval 0.1\n" +
                "#define sampleSize 0.02           // How accurately to sample spectrum, must be a factor of 1.0\n" +
                "\n" +
                " float rand(highp vec2 co) {\n" +
                "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                " }\n" +
                "\n" +
                " void main() {\n" +
                "\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "\n" +
                "     // first texture row is frequency data\n" +
                "     // sample intensities in frequency interval.\n" +
                "\n" +
                "     float intensity = 0.0;\n" +
                "     for(float s = 0.0; s < freqInterval; s += freqInterval * sampleSize) {\n" +
                "         intensity += rand(vec2(fract(iTime)));\n" +
                "     }\n" +
                "     intensity = abs(intensity);\n" +
                "     intensity = pow((intensity*sampleSize),3.0)*4.0;\n" +
                "\n" +
                "\n" +
                "     //set offsets\n" +
                "     highp vec2 rOffset = vec2(-0.02,0.0)*intensity;\n" +
                "     highp vec2 gOffset = vec2(0.0,0.0)*intensity;\n" +
                "     highp vec2 bOffset = vec2(0.04,0.0)*intensity;\n" +
                "\n" +
                "     highp vec4 rValue = texture2D(inputImageTexture, fract(uv - rOffset));\n" +
                "     highp vec4 gValue = texture2D(inputImageTexture, fract(uv - gOffset));\n" +
                "     highp vec4 bValue = texture2D(inputImageTexture, fract(uv - bOffset));\n" +
                "\n" +
                "     gl_FragColor = vec4(rValue.r, gValue.g, bValue.b, 1.0);\n" +
                " }");
    }

    public NoteColorFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.NOTECOLOR;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Example: intensity 3700 gives iTime 3.7, of which the shader keeps only 0.7.
        GLES20.glUniform1f(timeLocation, intensity / 1000.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The inline shader declares iTime as highp float, so this lookup finds it as long as the
        // shader uses it.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
