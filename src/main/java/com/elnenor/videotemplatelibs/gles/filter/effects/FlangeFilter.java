/*
 * Renders an animated colour-fringe effect on a texture. The fragment shader samples the input at
 * each pixel and again, per colour channel, at a small offset driven by the iTime uniform. It then
 * sums the two samples around mid-grey. onInit looks up iTime once, and onDrawStart uploads the
 * inherited intensity value into it before each draw, so that value sets the phase of the
 * oscillation.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

public class FlangeFilter extends BaseGlFilter {
    /**
     * Location of the iTime uniform. It is filled in onInit and read in onDrawStart, so init has
     * to happen before any draw.
     */
    private int iTimeLocation;
    public FlangeFilter(Context context) {
        // Default shaders. Per axis the offset is (sin(iTime*f)*0.5+0.5)*depth/512, which ranges
        // from 0 to 9/512 (about 0.0176) in x and from 0 to 2/512 in y; at iTime 0 it is half of
        // that. Red, green and blue are read at uv+offset, uv+offset.yx and
        // uv+(offset.y,-offset.x), and fract wraps coordinates that pass the edge. Mapping both
        // samples to -1..1, adding them and mapping back gives a+b-0.5: 0.5 and 0.5 stay 0.5,
        // while 0.8 and 0.9 give 1.2, which is clamped to 1.0.
        this(context, "attribute vec4 position;\n" +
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
                "\n"+
                "\n" +
                " float c_depthX = 9.0;  // in pixels, how far on the x axis the flange moves\n" +
                " float c_depthY = 2.0;  // in pixels, how far on the y axis the flange moves\n" +
                " float c_frequencyX = 4.3; // in Hz, the frequency of the sine wave controling the x axis flange\n" +
                " float c_frequencyY = 7.14; // in Hz, the frequency of the sine wave controling the x axis flange\n" +
                " float c_textureSize = 512.0;\n" +
                "\n" +
                " void main() {\n" +
                "\n" +
                "     float c_pixelSize = (1.0 / c_textureSize);\n" +
                "     // interactive mode settings\n" +
                "     //     if (iMouse.z > 0.0)\n" +
                "     //     {\n" +
                "     //         c_frequencyX = 100.0 * iMouse.x / iResolution.x;\n" +
                "     //         c_depthX = 25.0 * iMouse.y / iResolution.y;\n" +
                "     //         c_frequencyY = 0.0;\n" +
                "     //         c_depthY = 0.0;\n" +
                "     //     }\n" +
                "\n" +
                "     // calculate the uv and offset for our uv\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "\n" +
                "     highp vec2 offset = vec2(\n" +
                "                              (sin(iTime*c_frequencyX) * 0.5 + 0.5) * c_pixelSize*c_depthX,\n" +
                "                              (sin(iTime*c_frequencyY) * 0.5 + 0.5) * c_pixelSize*c_depthY\n" +
                "                              );\n" +
                "\n" +
                "     // get our value and our offset value\n" +
                "\n" +
                "     highp vec3 a = texture2D(inputImageTexture, fract(uv)).rgb;\n" +
                "     highp vec3 b = vec3(\n" +
                "                         texture2D(inputImageTexture, fract(uv + offset.xy)).r,\n" +
                "                         texture2D(inputImageTexture, fract(uv + offset.yx)).g,\n" +
                "                         texture2D(inputImageTexture, fract(uv + vec2(offset.y, -offset.x))).b\n" +
                "                         );\n" +
                "\n" +
                "     //     vec3 a = texture2D(inputImageTexture, fract(uv)).rgb;\n" +
                "     //     vec3 b = texture2D(inputImageTexture, fract(uv + offset)).rgb;\n" +
                "\n" +
                "     // convert from 0-1 space to -1 to 1 space so we can have cancelation when doing addition\n" +
                "     a = a * 2.0 - 1.0;\n" +
                "     b = b * 2.0 - 1.0;\n" +
                "\n" +
                "     // add (mix)\n" +
                "     highp vec3 color = a + b;\n" +
                "\n" +
                "     // convert from -1 to 1 space to 0 to 1 space again\n" +
                "     color = color * 0.5 + 0.5;\n" +
                "\n" +
                "     // set the color\n" +
                "     gl_FragColor = vec4(clamp(color, 0.0, 1.0), 1.0);\n" +
                " }");
    }
    /**
     * Accepts a caller's shader pair. iTime is still looked up by name, so a replacement fragment
     * shader needs a float uniform called iTime. Without it the location is -1 and the upload in
     * onDrawStart has no effect.
     */
    public FlangeFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.ZOOM;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Uploads intensity, not a clock, as iTime. The offset depends only on this value, so it
        // stays fixed unless intensity changes between frames.
        GLES20.glUniform1f(iTimeLocation,intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Runs after super.onInit(), so the lookup reads programId once the base initialization
        // has finished.
        iTimeLocation=GLES20.glGetUniformLocation(programId,"iTime");
    }
}
