/*
 * Plays a repeating memory-style sequence driven by time: the inherited intensity value goes to
 * iTime on every draw, and the inline fragment shader chooses a phase from iTime modulo 4.5.
 * onInit looks up the iTime handle once after the base setup.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Desc: 回忆
 */
public class NostalgiaFilter extends BaseGlFilter {

    private int timeHandle;

    public NostalgiaFilter(Context context) {
        // Phases of the 4.5 cycle: before 2.0 the frame passes through unchanged. From 2.0 to 2.5
        // it is blended half and half with a copy shifted by a random offset in [-0.05, 0.05) on
        // each axis. From 2.5 on, pixels with x above (time - 2.5) * 0.5 turn gray, so at iTime
        // 3.5 the right half is gray, and the colored region widens from the left edge until the
        // cycle restarts.
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\n\n varying vec2 textureCoordinate;\n\n uniform sampler2D inputImageTexture;\n\n uniform highp float iTime;\n\n highp float rand(highp vec2 co) {\n     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n }\n\n const highp vec3 W = vec3(0.3333);\n\n void main()\n {\n     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n     gl_FragColor = textureColor;\n\n     float time = mod(iTime, 4.5);\n     if (time >= 2.0) {\n         if (time < 2.5) {\n             float t = mod(time,2.0);\n             float x = rand(vec2(t));\n             float y = rand(vec2(x,t));\n             x = mod(x,0.1) - 0.05;\n             y = mod(y,0.1) - 0.05;\n             gl_FragColor = mix(gl_FragColor, texture2D(inputImageTexture, textureCoordinate + vec2(x,y)),0.5);\n         } else {\n             float t2 = (time - 2.5) * 0.5;\n             if (textureCoordinate.x > t2) {\n                 float luminance = dot(textureColor.rgb, W);\n                 gl_FragColor = vec4(vec3(luminance), textureColor.a);\n             }\n         }\n     }\n }");
    }

    public NostalgiaFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.NOSTALGIA;
    }
    
    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        GLES20.glUniform1f(timeHandle, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();

        timeHandle = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
