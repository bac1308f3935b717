/*
 * Drives a line-scan effect from a fragment shader loaded from a raw resource, moving its offset
 * through a per-frame state machine kept in instance fields. Each onDrawStart call advances the
 * machine by exactly one step, so the animation speed follows how often frames are drawn. It then
 * uploads the offset, a line width derived from the height, and fixed zero direction and random
 * values. The uniform handles are only meaningful once onInit has run.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gl.ShaderUtil;

/**
 * Desc: 线条扫描（停留 30 帧后 offset 升到 100 再降回 0）
 */
public class LineFilter extends BaseGlFilter {
    
    private int directionHandle;
    private int lineWidthHandle;
    private int offsetHandle;
    private float offset = 0f;
    private int randomHandle;
    private int videoWidthHandle;
    private int videoHeightHandle;
    
    // 做两次扫描
    private boolean rising = true;
    /**
     * holding, holdCount and step, together with rising, form the scan state; step grows by one on
     * each moving frame, so offset moves faster the longer a sweep lasts.
     */
    private boolean holding = true;
    private int holdCount = 0;
    private int step = 1;
    
    public LineFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtil.loadRawResource(context, ShaderRes.line_fragment));
    }
    
    public LineFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.WEI_SHI_LINE;
    }
    
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        
        if (holding) {
            offset = 0;
            ++holdCount;
            // The counter reaches 31 on the 31st held frame, so offset stays 0 for 31 frames
            // before the rise starts on the next frame.
            if (holdCount > 30) {
                holdCount = 0;
                holding = false;
            }
        } else {
            if (rising) {
                if (offset < 100) {
                    // offset climbs through triangular numbers, 1, 3, 6, 10 and so on; after 14
                    // rising frames it reaches 105, which passes 100 and ends the rise.
                    offset += (step++);
                }
                if (offset >= 100) {
                    rising = false;
                    step = 1;
                }
            } else {
                if (offset > 0) {
                    // Subtracting 1 through 14 from 105 lands exactly on 0 after 14 frames, at
                    // which point the machine returns to holding.
                    offset -= (step++);
                }
                if (offset <= 0) {
                    step = 1;
                    rising = true;
                    holding = true;
                }
            }
        }
        
        int videoWidth = getWidth();
        int videoHeight = getHeight();
        // Integer division: a height of 1080 gives a line width of 13, and any height under 80
        // gives 0.
        int lineWidth = videoHeight / 80;
        
        GLES20.glUniform1f(directionHandle, 0.0f);
        GLES20.glUniform1f(lineWidthHandle, lineWidth);
        GLES20.glUniform1f(offsetHandle, offset);
        GLES20.glUniform1f(randomHandle, 0.0f);
        GLES20.glUniform1f(videoWidthHandle, videoWidth);
        GLES20.glUniform1f(videoHeightHandle, videoHeight);
    }
    
    @Override
    protected void onInit() {
        super.onInit();
        
        directionHandle = GLES20.glGetUniformLocation(programId, "direction");
        lineWidthHandle = GLES20.glGetUniformLocation(programId, "lineWidth");
        offsetHandle = GLES20.glGetUniformLocation(programId, "offset");
        randomHandle = GLES20.glGetUniformLocation(programId, "random");
        videoWidthHandle = GLES20.glGetUniformLocation(programId, "videoWidth");
        videoHeightHandle = GLES20.glGetUniformLocation(programId, "videoHeight");
    }
}
