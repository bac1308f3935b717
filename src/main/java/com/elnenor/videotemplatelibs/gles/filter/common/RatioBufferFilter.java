/*
 * Draws an input texture into a frame buffer with a gesture transform applied and, when copy is
 * enabled, redraws that result into a second frame buffer whose size matches a requested aspect
 * ratio. process runs the passes in order: the first sets transformPass so applyProjection builds
 * the gesture matrix, the second leaves it false so applyProjection fits the picture to the out
 * size. The ratio is read from the RatioProvider at the start of each process call and kept across
 * frames, and updateOutSize derives outWidth and outHeight from it. setTransformer must be called
 * before drawing, since the transform pass calls the transformer unconditionally.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import graphics.framebuffer.FrameBuffer;

/**
 * 显示图片所在区域的宽高比基础滤镜
 */
public class RatioBufferFilter extends TextureEffectFilter {
    /**
     * Queried once per process call; without a provider the previous ratio stays in use.
     */
    public interface RatioProvider {
        float getRatio();
    }

    /**
     * Created on the first copy pass with the frame buffer's texture count and depth, multisample
     * and stencil settings, then only resized.
     */
    private FrameBuffer scaledBuffer;
    private boolean transformPass;                              //手势调整是否使用
    private float ratio;                                        //显示的宽高比
    private int outWidth, outHeight;                            //最终显示的尺寸

    private FrameBase frame;                                    //帧信息
    private GestureTransformer transformer;                     //手势调整器

    private RatioProvider ratioProvider;                        //宽高比提供器
    /**
     * Volatile, so a value set from another thread is seen by the next process call.
     */
    private volatile boolean copyEnabled;                       //拷贝是否生效

    public RatioBufferFilter(Context context) {
        super(context);
    }

    /**
     * 设置最终显示的尺寸
     */
    private void setOutSize(int width, int height) {
        this.outWidth = width;
        this.outHeight = height;
    }

    /**
     * 获取最终显示的尺寸
     */
    private int getOutHeight() {
        return outHeight;
    }

    /**
     * 获取最终显示的尺寸
     */
    private int getOutWidth() {
        return outWidth;
    }

    /**
     * 根据宽高比更新输出窗口的尺寸
     */
    private void updateOutSize() {
        // Fits the ratio inside the output size, keeping full width when possible: for 1080x1920
        // and ratio 2 the height is 540, so the size is 1080x540; for ratio 0.5 the height would
        // be 2160, exceeding 1920, so it becomes 1920 and the width 960. A ratio of 0 gives width
        // 0.
        if (frameBuffer == null) {
            return;
        }
        float ratio = this.ratio;
        int fw = getOutputWidth(), fh = getOutputHeight();
        int width = fw;
        int height;
        height = (int) (fw / ratio + 0.5f);
        if (height > fh) {
            height = fh;
            width = (int) (height * ratio + 0.5f);
        }
        setOutSize(width, height);
    }

    public void setFrame(FrameBase frame) {
        this.frame = frame;
    }

    public void setTransformer(GestureTransformer transformer) {
        this.transformer = transformer;
    }

    public void setRatioProvider(RatioProvider ratioProvider) {
        this.ratioProvider = ratioProvider;
    }

    @Override
    public int process(int texture) {
        // Returns the input untouched until the shader program exists.
        if (!GLES20.glIsProgram(getProgram())) {
            return texture;
        }
        RatioProvider ratioProvider = this.ratioProvider;
        if (ratioProvider != null) {
            ratio = ratioProvider.getRatio();
        }
        if (frameBuffer != null) {
            frameBuffer.bind();
            frameBuffer.setClearColor(params[0], params[1], params[2], params[3]);
            frameBuffer.setColorMask(true, true, true, true, true);
            frameBuffer.setDepthState(true, true);
            frameBuffer.setStencilState(true, true);
            // transformPass is true only for this draw, so applyProjection chooses the gesture
            // branch here and the copy branch in the second draw.
            transformPass = true;
            drawWithTexture(texture, true);
            transformPass = false;

            setOutputSize(getOutputWidth(), getOutputHeight());
            texture = frameBuffer.getTextureId();
            frameBuffer.unbind();

            // The copy pass draws the transformed texture again into scaledBuffer at the out size
            // and reports that size as the output size, matching the returned texture.
            if (copyEnabled) {
                updateOutSize();
                int width = getOutWidth(), height = getOutHeight();
                if (scaledBuffer == null) {
                    scaledBuffer = new FrameBuffer(getContext(), width, height, frameBuffer.getTextureCount(), frameBuffer.hasDepth(), frameBuffer.hasMultisample(), frameBuffer.hasStencil(), false);
                } else {
                    scaledBuffer.resize(frameBuffer.getTextureCount(), width, height);
                }
                scaledBuffer.bind();
                scaledBuffer.setColorMask(true, true, true, true, true);
                scaledBuffer.setDepthState(true, true);
                scaledBuffer.setStencilState(true, true);
                drawWithTexture(texture, true);
                setOutputSize(width, height);
                texture = scaledBuffer.getTextureId();
                scaledBuffer.unbind();
            }
        }
        return texture;
    }

    @Override
    public void release() {
        super.release();
        // Also releases the scaled buffer and drops the provider so it is no longer referenced.
        if (scaledBuffer != null) {
            scaledBuffer.release();
        }
        ratioProvider = null;
    }

    @Override
    protected void applyProjection(boolean drawToFrame) {
        if (!hasValidSize(drawToFrame)) {
            return;
        }
        if (transformPass) {
            // The frustum keeps x in -1..1 and stretches y to plus or minus fh/fw, so one unit
            // covers the same number of pixels in both axes; for 1080x1920 y spans plus or minus
            // 1.778.
            GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
            MatrixStack matrixStack = getBufferPool();
            matrixStack.setLookAt(0.0f, 0, 3f, 0, 0, 0, 0, 1f, 0);
            int fw = getOutputWidth(), fh = getOutputHeight();
            float ratio = 1f * fh / fw;
            matrixStack.frustum(-1f, 1f, -ratio, ratio, 3f, 7f);

            updateOutSize();
            int width = getInputWidth();
            int height = getInputHeight();
            matrixStack.push();
            transformer.apply(getOutputWidth(), getOutputHeight(), width, height, this.ratio, frame);
            float scale = transformer.getScale();
            float transformX = transformer.getTranslationX();
            float transformY = transformer.getTranslationY();
            float degree = -transformer.getDegree();
            // Matrix calls apply to vertices in reverse order: the quad is first stretched to the
            // input's height/width ratio, then rotated, scaled and finally translated by the
            // gesture values.
            matrixStack.translate(transformX, transformY, 0);
            matrixStack.scale(scale, scale, 1.0f);
            matrixStack.rotate(degree, 0.0f, 0.0f, 1.0f);
            matrixStack.scale(1f, 1f * height / width, 1.0f);
            GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
        } else {
            // Outside the transform pass a matrix is set only when copy is enabled, the only case
            // in which process draws a second time.
            if (copyEnabled) {
                int width = getOutWidth(), height = getOutHeight();
                GLES20.glViewport(0, 0, width, height);

                float sx = 1f, sy = 1f;
                MatrixStack matrixStack = getBufferPool();
                matrixStack.setLookAt(0.0f, 0, 3f, 0, 0, 0, 0, 1f, 0);
                // Landscape or square ratios keep x at -1..1 and size y to the out size; narrower
                // ratios keep y at -1..1 and widen x instead. For an out size of 1080x540 the y
                // range is plus or minus 0.5.
                if (ratio >= 1f) {
                    float aspectRatio = (float) (height) / width;
                    sy = (float) getInputHeight() / getInputWidth();
                    matrixStack.frustum(-1, 1, -aspectRatio, aspectRatio, 3.0f, 7);
                } else {
                    float aspectRatio = (float) width / height;
                    sx = (float) getInputWidth() / getInputHeight();
                    matrixStack.frustum(-aspectRatio, aspectRatio, -1, 1, 3.0f, 7);
                }
                matrixStack.push();
                matrixStack.scale(sx, sy, 1f);
                GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrixStack.getMvpMatrix(), 0);
                matrixStack.pop();
            }
        }
    }

    /**
     * 是否生效
     */
    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }
}
