/*
 * Turns the frame into a blocky four-shade image: the inline fragment shader snaps coordinates to
 * a 0.01 grid and replaces each block's gray level with one of four fixed palette colors. The Java
 * side only looks up iTime in onInit and writes the inherited intensity to it on each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

public class PixelGameFilter extends BaseGlFilter {
    
    private int timeHandle;
    
    public PixelGameFilter(Context context) {
        // uv - mod(uv, 0.01) floors to the grid, so 0.237 samples at 0.23. Palette grays are
        // divided by the last entry's gray, which makes palgray[3] equal 1. The luminance weights
        // sum to 1, so a texel's gray never exceeds 1 and the loop always picks a color: the first
        // entry whose normalized gray is at least the texel's.
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\n\n  varying highp vec2 textureCoordinate;\n\n  uniform sampler2D inputImageTexture;\n\n  uniform highp float iTime;\n\n  highp vec3 palette[4];\n  float palgray[4];\n  highp vec3 lum = vec3(0.2126,0.7152,0.0722);\n\n  void main() {\n      palette[0] = vec3(15,56,15)/256.0;\n      palette[1] = vec3(48,98,48)/256.0;\n      palette[2] = vec3(140,173,15)/256.0;\n      palette[3] = vec3(156,189,15)/256.0;\n      for (int i = 0; i < 4; ++i)\n          palgray[i] = dot(palette[i], lum);\n      for (int i = 0; i < 4; ++i)\n          palgray[i] /= palgray[3];\n\n      highp vec2 uv = textureCoordinate;\n      uv = uv - mod(uv, 0.01);\n\n      float gray = dot(texture2D(inputImageTexture, fract(uv.xy)).rgb, lum);\n      highp vec3 color;\n      for (int i = 0; i < 4; ++i) {\n          if (gray <= palgray[i]) {\n              color = palette[i];\n              break;\n          }\n      }\n\n      gl_FragColor = vec4(color, 1);\n  }");
    }
    
    public PixelGameFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIXELGAME;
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
