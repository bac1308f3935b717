/*
 * Builds the speed-blur transition from two filters drawn in sequence, the first pass's result
 * feeding the second. Every setter forwards the same values to both children. setProgress,
 * setTimestamp, setInputSize, setStartTime, setOutputSize, setEndTime and release also update this
 * object's base state; setSize, setFrameBuffer and buildProgram go to the children only. The base
 * is constructed without shader sources, and draw never calls it, so all rendering is done by the
 * two children.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import graphics.framebuffer.BaseFrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * 速度模糊转场，依次经过S1和S2两个滤镜绘制
 */
public class MoveBlurTransitionFilter extends BaseTransitionFilter {

    private MoveBlurS1TransitionFilter moveBlurS1Filter;
    private MoveBlurS2TransitionFilter moveBlurS2Filter;

    /**
     * Both children get the same width and height: the first uses them as its direction vector,
     * the second as the scale of its blur span.
     */
    public MoveBlurTransitionFilter(Context context, int width, int height) {
        super(context);
        moveBlurS1Filter = new MoveBlurS1TransitionFilter(context, width, height);
        moveBlurS2Filter = new MoveBlurS2TransitionFilter(context, width, height);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        moveBlurS1Filter.setProgress(progress);
        moveBlurS2Filter.setProgress(progress);
    }

    @Override
    public void setSize(int width, int height) {
        moveBlurS1Filter.setSize(width, height);
        moveBlurS2Filter.setSize(width, height);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        moveBlurS1Filter.setTimestamp(timestamp);
        moveBlurS2Filter.setTimestamp(timestamp);
    }

    @Override
    public void setFrameBuffer(BaseFrameBuffer frameBuffer) {
        // Both passes share the same frame buffer object.
        moveBlurS1Filter.setFrameBuffer(frameBuffer);
        moveBlurS2Filter.setFrameBuffer(frameBuffer);
    }

    @Override
    public void buildProgram(EGLConfig eglConfig) {
        // Only the children's programs are built here, and they must exist before draw.
        moveBlurS1Filter.buildProgram(eglConfig);
        moveBlurS2Filter.buildProgram(eglConfig);
    }

    @Override
    public void release() {
        super.release();
        if (moveBlurS1Filter != null) {
            moveBlurS1Filter.release();
        }
        if (moveBlurS2Filter != null) {
            moveBlurS2Filter.release();
        }
    }

    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
        moveBlurS1Filter.setInputSize(width, height);
        moveBlurS2Filter.setInputSize(width, height);
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        moveBlurS1Filter.setStartTime(startTime);
        moveBlurS2Filter.setStartTime(startTime);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        moveBlurS1Filter.setOutputSize(width, height);
        moveBlurS2Filter.setOutputSize(width, height);
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        moveBlurS1Filter.setEndTime(endTime);
        moveBlurS2Filter.setEndTime(endTime);
    }

    @Override
    public int draw(int inputTexture, int outFboId) {
        // The first pass draws toward outFboId; the id it returns is handed to the second pass as
        // both its input texture and its target, and the second pass's return value becomes this
        // filter's result.
        int tempId = moveBlurS1Filter.draw(inputTexture, outFboId);
        return moveBlurS2Filter.draw(tempId, tempId);
    }

    @Override
    protected boolean isClearEnabled() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
