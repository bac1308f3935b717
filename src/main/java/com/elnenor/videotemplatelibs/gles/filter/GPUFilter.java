/*
 * Base for an OpenGL ES 2.0 filter stage: it holds shader sources, builds and rebuilds the GL
 * program, owns an output framebuffer and a queue of deferred load tasks. Subclasses hook in
 * through onInit at construction and onBeforeBuild/onAfterBuild around compile and link. setSize
 * and reapplySize go through prepareFrameBuffer to createFrameBuffer, which creates, resizes or
 * frees the framebuffer from the current mode and size. addCommand fills the queue under a lock,
 * flushCommands drains it, and release tears down program, framebuffer and queue; the GL calls
 * need a current context on the calling thread.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.common.async.BaseLoadTask;
import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;
import com.elnenor.videotemplatelibs.template.utils.FilterTaskQueue;
import graphics.framebuffer.BaseFrameBuffer;
import graphics.framebuffer.FrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;

public abstract class GPUFilter<T extends FilterType> {

    /**
     * Volatile: writes from setFrameBuffer or createFrameBuffer become visible to other threads.
     */
    protected volatile BaseFrameBuffer frameBuffer;
    protected int outputWidth, outputHeight;
    /**
     * Four values set by setParams; this class only stores them for subclasses.
     */
    protected float params[] = new float[]{0, 0, 0, 0};
    private volatile Context context;
    private final String vertexShaderSource, fragmentShaderSource;
    private int vertexShaderId, fragmentShaderId, programId;
    /**
     * Mode handed to FrameBuffer on creation and update; starts at 1.
     */
    private volatile int mode;
    private int inputWidth, inputHeight;
    private final MatrixStack bufferPool;

    private final Object lock;
    private FilterTaskQueue commandQueue;

    public GPUFilter(Context context, String vertexShaderSource, String fragmentShaderSource) {
        this.context = context;
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        bufferPool = new MatrixStack();
        lock = new Object();
        mode = 1;
        // usesCommandQueue and onInit run inside this constructor, before a subclass's own field
        // initializers and constructor body, so overrides must not depend on subclass fields.
        if (usesCommandQueue()) {
            commandQueue = new FilterTaskQueue();
        }
        onInit();
    }

    protected boolean usesCommandQueue() {
        return true;
    }

    public void setParams(float param1, float param2, float param3, float param4) {
        params[0] = param1;
        params[1] = param2;
        params[2] = param3;
        params[3] = param4;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSize(int width, int height) {
        prepareFrameBuffer(width, height, true, false, true);
    }

    public void setModeAndSize(int mode, int width, int height) {
        setMode(mode);
        setSize(width, height);
    }

    private void notifyOutput(int mode, int width, int height) {
        if (frameBuffer != null) {
            frameBuffer.update(mode, width, height);
        }
    }

    /**
     * Uses the mode field, not a parameter, so setMode must come first for a new mode to apply.
     */
    protected void prepareFrameBuffer(int width, int height, boolean depth, boolean stencil, boolean offScreen) {
        createFrameBuffer(mode, width, height, depth, stencil, offScreen);
    }

    protected final void createFrameBuffer(int mode, int width, int height, boolean depth,
                                           boolean stencil, boolean offScreen) {
        // Order matters: a not-ready filter is left untouched; a zero width or height frees any
        // buffer; an existing buffer is resized in place, keeping its original depth, stencil and
        // offScreen flags; only when none exists is a new one built. For example setSize(0, 720)
        // releases the buffer and getOutputTextureId then returns 0.
        if (!isReady()) {
            return;
        } else if (width == 0 || height == 0) {
            if (frameBuffer == null) {
                return;
            }
            frameBuffer.release();
            frameBuffer = null;
            return;
        } else if (frameBuffer != null) {
            notifyOutput(mode, width, height);
            return;
        } else {
            frameBuffer = new FrameBuffer(getContext(), width, height, mode, false, depth, stencil, offScreen, isEnabled());
        }
    }

    /**
     * Requires usesCommandQueue() to have returned true; otherwise commandQueue is null.
     */
    protected void addCommand(BaseLoadTask command) {
        synchronized (lock) {
            commandQueue.add(command);
        }
    }

    public void setFrameBuffer(BaseFrameBuffer buffer) {
        frameBuffer = buffer;
    }

    /**
     * Any previous program and its shaders are detached and deleted first, so calling this twice
     * leaves one fresh program rather than two.
     */
    public void buildProgram(EGLConfig eglConfig) {
        if (GLES20.glIsProgram(programId)) {
            if (GLES20.glIsShader(vertexShaderId)) {
                GLES20.glDetachShader(programId, vertexShaderId);
                GLES20.glDeleteShader(vertexShaderId);
                vertexShaderId = 0;
            }
            if (GLES20.glIsShader(fragmentShaderId)) {
                GLES20.glDetachShader(programId, fragmentShaderId);
                GLES20.glDeleteShader(fragmentShaderId);
                fragmentShaderId = 0;
            }
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        onBeforeBuild();
        vertexShaderId = GlUtil2.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShaderId = GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        programId = GlUtil2.linkProgram(vertexShaderId, fragmentShaderId);
        onAfterBuild();
    }

    public void setBlendEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Premultiplied-alpha blending: colour = src + dst * (1 - srcAlpha), alpha = srcAlpha
            // + dstAlpha. Half-transparent red (0.5, 0, 0, 0.5) over opaque blue (0, 0, 1, 1)
            // gives (0.5, 0, 0.5, 1.5), with alpha clamped to 1 in a fixed-point target.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    protected boolean isReady() {
        return true;
    }

    public void release() {
        // Clears the context, deletes shaders and program, then releases framebuffer and queue;
        // the filter's GL context must be current.
        context = null;
        if (GLES20.glIsProgram(programId)) {
            if (GLES20.glIsShader(vertexShaderId)) {
                GLES20.glDetachShader(programId, vertexShaderId);
                GLES20.glDeleteShader(vertexShaderId);
                vertexShaderId = 0;
            }
            if (GLES20.glIsShader(fragmentShaderId)) {
                GLES20.glDetachShader(programId, fragmentShaderId);
                GLES20.glDeleteShader(fragmentShaderId);
                fragmentShaderId = 0;
            }
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
        }
        if (commandQueue != null) {
            commandQueue.release();
        }
    }

    /**
     * 执行队列中的下一个任务，isDrawInt 为 true 时执行完队列中的全部任务
     */
    protected void flushCommands(boolean isDrawInt) {
        if (commandQueue == null || commandQueue.isReleased()) {
            return;
        }
        if (isDrawInt) {
            // isReleased is rechecked on each pass, so a task that releases the queue ends the
            // drain.
            while (!commandQueue.isReleased() && commandQueue.size() != 0) {
                commandQueue.runNext();
            }
        } else {
            commandQueue.runNext();
        }
    }

    public Context getContext() {
        return context;
    }

    protected boolean isEnabled() {
        return true;
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputTextureId() {
        // 0 when no framebuffer exists, e.g. before setSize with a non-zero size.
        return frameBuffer != null ? frameBuffer.getTextureId() : 0;
    }

    public int getMode() {
        return mode;
    }

    public int getOutputTarget() {
        return frameBuffer != null ? frameBuffer.getTarget() : 0;
    }

    public MatrixStack getBufferPool() {
        return bufferPool;
    }

    public int getProgram() {
        return programId;
    }

    protected void onInit() {

    }

    /**
     * 编译着色器之前调用
     */
    protected abstract void onBeforeBuild();

    /**
     * 链接程序之后调用
     */
    protected abstract void onAfterBuild();

    public int getInputHeight() {
        return inputHeight;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * 重新刷新输出大小，用于动态创建framebuffer
     */
    public final void reapplySize() {
        // Re-runs setSize with the stored output size; if setOutputSize was never called both are
        // 0 and any framebuffer is freed.
        setSize(outputWidth, outputHeight);
    }
}
