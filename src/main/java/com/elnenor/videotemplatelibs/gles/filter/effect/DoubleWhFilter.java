/*
 * Renders the frame in grayscale with a different gray formula on each side of the vertical center
 * line, using an inline vertex and fragment shader pair. onInit looks up the iTime uniform once
 * after the base setup, and onDrawStart uploads the inherited intensity value to it before each
 * draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Desc: 左右两种黑白
 */
public class DoubleWhFilter extends BaseGlFilter {
    
    private int timeHandle;
    
    public DoubleWhFilter(Context context) {
        // Left of uv.x 0.5 the gray is the clamped sum of the squared channels, and right of it
        // the channel average; for rgb (0.5, 0.5, 0.5) that gives 0.75 on the left versus 0.5 on
        // the right, and the same value also fills alpha.
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\n\n varying highp vec2 textureCoordinate;\n\n uniform sampler2D inputImageTexture;\n\n uniform highp float iTime;\n float c_textureSize = 512.0;\n\n void main() {\n\n     highp vec2 uv = textureCoordinate;\n\n     highp vec3 tex = texture2D(inputImageTexture, fract(uv)).xyz;\n\n     float bounds = .5;\n\n     gl_FragColor = vec4(uv.x < bounds ? clamp(dot(tex, tex), 0., 1.) : (tex.x + tex.y + tex.z) / 3.);\n }");
    }
    
    public DoubleWhFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOUBLEWH;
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
