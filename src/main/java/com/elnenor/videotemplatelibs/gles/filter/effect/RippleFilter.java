/*
 * Distorts the frame with circular ripples spreading from the center, using an inline shader pair.
 * onInit looks up iTime, and onDrawStart writes the inherited intensity to it on each draw, so a
 * growing value animates the waves.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Desc: 水波
 */
public class RippleFilter extends BaseGlFilter {
    
    private int timeHandle;
    
    public RippleFilter(Context context) {
        // Each pixel is pushed along the direction from the center by 0.03 times cos(12r - 4t),
        // with r measured in the [-1, 1] space. A crest of fixed phase sits where r = (4t + c) /
        // 12, so it moves outward by 1/3 per unit of time, and fract wraps shifted coordinates
        // back into the texture.
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\n\n varying highp vec2 textureCoordinate;\n\n uniform sampler2D inputImageTexture;\n\n uniform highp float iTime;\n\n void main() {\n\n     //highp vec2 uv = textureCoordinate;\n\n     // pixel position normalised to [-1, 1]\n     highp vec2 cPos = -1.0 + 2.0 * textureCoordinate;\n\n     // distance of current pixel from center\n     float cLength = length(cPos);\n\n     highp vec2 uv = textureCoordinate+(cPos/cLength)*cos(cLength*12.0-iTime*4.0) * 0.03;\n\n\n     highp vec3 col = texture2D(inputImageTexture, fract(uv)).xyz;\n\n     gl_FragColor = vec4(col, 1.0);\n\n }");
    }
    
    public RippleFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.RIPPLE;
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
