/*
 * Splits the frame into three vertical strips, each flashing between the input and an inverted
 * copy at a rate driven by iTime. onInit finds that uniform after the base setup, and onDrawStart
 * uploads the inherited intensity field into it on every draw, so that field acts as the shader's
 * clock.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;

//三重快闪 效果
public class TripleFlashFilter extends BaseGlFilter {
    public TripleFlashFilter(Context context) {
        this(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public TripleFlashFilter(Context context, String vertexShader, String fragmentShader) {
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
    /**
     * uv.y is flipped and then flipped back in the texture2D call, so each pixel samples its own
     * coordinate, wrapped by fract. The left strip (x<0.33) toggles every 0.25 of iTime. For
     * example, iTime 0.3 gives mod(1.2,2)=1.2>1, so the plain image shows; iTime 0.1 gives 0.4, so
     * the image is inverted. The other two strips toggle every 1/59.6 of iTime. The 1-txt branches
     * invert alpha as well, so opaque pixels turn transparent in that phase. The right strip
     * instead inverts in gamma space using exponent 2.2.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            " varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            "\n" +
            " uniform highp float iTime;\n" +
            "\n" +
            " float gamma = 2.2;  // different on windows, mac, linux, or old monitor, or tuned on monitor or preferences)\n" +
            "\n" +
            "#define togamma(x) pow(x,gamma);\n" +
            "#define ungamma(x) pow(x,1./gamma);\n" +
            "\n" +
            "\n" +
            " void main() {\n" +
            "     highp vec2 uv = textureCoordinate;\n" +
            "     uv.y = 1.0 - uv.y;\n" +
            "     float t = iTime;\n" +
            "     highp vec2 mouse = vec2(0.0);\n" +
            "     highp vec4 txt = texture2D(inputImageTexture, fract(vec2(uv.x,1.-uv.y)));\n" +
            "     if (uv.x<.33) {\n" +
            "         t = mod(4.*t,2.);        // left: for reference, slow time-alterning\n" +
            "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
            "     }\n" +
            "     else {\n" +
            "         t =  mod(59.6 * t, 2.);    // programm is 60fps on my computure\n" +
            "\n" +
            "         if (uv.x<.66)            // middle: time-dithering without gamma\n" +
            "             gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
            "         else                        // right: time-dithering without gamma\n" +
            "             gl_FragColor = (t>1.) ? txt : pow(1.- pow(txt, vec4(gamma)), vec4(1./gamma));\n" +
            "     }\n" +
            " }";

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.TRIPLEFLASH;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Called after super.onInit so that programId is set; onDrawStart depends on this handle.
        timeLocation= GLES20.glGetUniformLocation(programId,"iTime");
    }

    private int timeLocation;
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation,intensity);
    }
}
