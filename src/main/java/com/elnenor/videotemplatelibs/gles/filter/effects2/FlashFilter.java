/*
 * Produces a flashing side-strip effect: the middle half of the frame shows the input untouched,
 * while both outer quarters blink between a colour-inverted copy of the centre and transparent
 * black. The blink is driven by the iTime uniform. onInit locates that uniform once, after
 * super.onInit, and onDrawStart refreshes it from the inherited intensity field before each draw,
 * so onInit must have run before any draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;

//快闪 效果
public class FlashFilter extends BaseGlFilter {

    public FlashFilter(Context context) {
        this(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public FlashFilter(Context context, String vertexShader, String fragmentShader) {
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
     * The side strips blink on a 0.10 cycle of iTime. In the first 0.05, the left strip (x<0.25)
     * samples x+0.375 and the right strip (x>0.75) samples x-0.125, both with RGB inverted and
     * alpha kept; for the rest of the cycle they are vec4(0). Example: iTime 1.23 leaves mod 0.03,
     * so the strips are inverted; 1.27 leaves 0.07, so they are black.
     */
    private static final String FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            "\n" +
            " uniform highp float iTime; // 秒数，精确到后面的小数点\n" +
            "\n" +
            " void main() {\n" +
            "\n" +
            "     highp vec2 uv = textureCoordinate;\n" +
            "\n" +
            "     if (uv.x >= 0.25 && uv.x <= 0.75) {\n" +
            "         gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "     } else {\n" +
            "         if (mod(iTime, 0.10) < 0.05) {\n" +
            "             if (uv.x >= 0.75) {\n" +
            "                 uv.x -= 0.5;\n" +
            "             }\n" +
            "             uv.x += 0.375;\n" +
            "             gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "             gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
            "         } else {\n" +
            "             gl_FragColor = vec4(0.0);\n" +
            "         }\n" +
            "     }\n" +
            " }";

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.FLASH;
    }
    @Override
    protected void onInit() {
        super.onInit();
        timeLocation=GLES20.glGetUniformLocation(programId,"iTime");
    }
    private int timeLocation;
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Whatever intensity holds at draw time becomes the shader's time value.
        GLES20.glUniform1f(timeLocation,intensity);
    }
}
