/*
 * Produces a green, scanlined, flickering monochrome image that darkens toward the edges, from an
 * inline shader pair. onInit looks up the iTime and iResolution uniforms. setSize forwards the
 * frame size to iResolution, and onDrawStart uploads the inherited intensity as iTime on each
 * draw, which changes the per-pixel noise.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Desc: 监控
 */
public class MonitorFilter extends BaseGlFilter {
    
    private int timeHandle, resolutionHandle;
    
    public MonitorFilter(Context context) {
        // Brightness is cos squared of uv.y times the height, divided by 3, plus 0.6 and up to 1/6
        // of noise, so it ranges from about 0.6 to 1.1. The weighted luminance lands only in
        // green, and smoothstep(0.9, 0, distance) scales the whole color from 1 at the center to 0
        // at distance 0.9.
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\n\n varying highp vec2 textureCoordinate;\n\n uniform sampler2D inputImageTexture;\n\n uniform highp float iTime;\n\n uniform highp vec2 iResolution;\n\n float rand(highp vec2 co) {\n     return fract(sin(mod(dot(co.xy ,vec2(12.9898,78.233)),3.14))*43758.5453);\n }\n\n void main() {\n     highp vec2 uv = textureCoordinate;\n\n     float lum = cos(uv.y * iResolution.y);\n     lum*=lum;\n     lum/=3.;\n     lum+=0.6+rand(uv*iTime)/6.;\n\n     float col = dot(texture2D(inputImageTexture, fract(uv)).rgb,vec3(0.65,0.3,0.1)*lum);\n\n     gl_FragColor = vec4(0,col,0,1.) * smoothstep(0.9,0.,distance(uv,vec2(0.5)));\n }");
    }
    
    public MonitorFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        setVec2Uniform(resolutionHandle, new float[]{width, height});
    }
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MONITOR;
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
        resolutionHandle = GLES20.glGetUniformLocation(programId, "iResolution");
    }
}
