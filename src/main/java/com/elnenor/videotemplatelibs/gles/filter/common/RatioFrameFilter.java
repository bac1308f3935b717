/*
 * Draws an input texture into a frame buffer with a gesture transform applied and, when copy is
 * enabled, copies a centred rectangle of the requested aspect ratio out of that frame buffer into
 * one of a ring of textures. setSize sizes the frame buffer and allocates getMode() textures;
 * process must come after it, since it indexes that array. Each frame advances textureIndex, so
 * successive frames write different textures when there are two or more. The ratio comes from the
 * RatioProvider at the start of each process call, and applyProjection always needs a transformer.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLCheckUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

/**
 * 强制满足指定宽高比的矩形在帧缓冲区中显示，如果输出尺寸的宽高比和给定的宽高比不同，会裁切矩形。
 */
public class RatioFrameFilter extends TextureEffectFilter {
    public interface RatioProvider {
        float getRatio();
    }

    /**
     * Ring of copy targets, reallocated in setSize whenever its length no longer equals getMode().
     */
    private int[] textures;
    private float ratio;                                        //显示的宽高比
    private int outWidth, outHeight;                            //最终显示的尺寸

    private FrameBase frame;                                    //帧信息
    private GestureTransformer transformer;                     //手势调整器

    private RatioProvider ratioProvider;                        //宽高比提供器
    private volatile boolean copyEnabled;                       //拷贝是否生效
    private int textureIndex;

    public RatioFrameFilter(Context context) {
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
        if (frameBuffer == null) {
            return;
        }
        float ratio = this.ratio;
        int fw = getOutputWidth(), fh = getOutputHeight();
        int width = fw, height;
        float sourceRatio = (float) fw / fh;
        // An exact ratio match keeps the full output size and skips rounding; otherwise the ratio
        // is fitted inside: for 1920x1080 and ratio 1, height 1920 exceeds 1080, so the out size
        // becomes 1080x1080.
        if (sourceRatio != ratio) {
            height = (int) (fw / ratio + 0.5f);
            if (height > fh) {
                height = fh;
                width = (int) (height * ratio + 0.5f);
            }
        } else {
            height = fh;
        }
        setOutSize(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (textures != null && textures.length != getMode()) {
            releaseTextures();
        }
        if (textures == null) {
            textures = new int[getMode()];
            GLES20.glGenTextures(textures.length, textures, 0);
            // Binding each generated name once creates the texture object; GL errors are checked
            // after every bind.
            for (int i = 0; i < textures.length; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLCheckUtil.check();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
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
        if (!GLES20.glIsProgram(getProgram())) {
            return texture;
        }
        RatioProvider ratioProvider = this.ratioProvider;
        if (ratioProvider != null) {
            ratio = ratioProvider.getRatio();
        }
        if (frameBuffer != null) {
            frameBuffer.bind();
            // With two textures the index alternates 1, 0, 1 and so on; with one it stays 0.
            textureIndex = (textureIndex + 1) % textures.length;

            frameBuffer.setClearColor(params[0], params[1], params[2], params[3]);
            frameBuffer.setColorMask(true, true, true, true, true);
            frameBuffer.setDepthState(true, true);
            frameBuffer.setStencilState(true, true);
            drawWithTexture(texture, true);
            // Without copy the frame buffer texture itself is returned at the full output size.
            if (!copyEnabled) {
                setOutputSize(getOutputWidth(), getOutputHeight());
                texture = frameBuffer.getTextureId();
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[textureIndex]);
                updateOutSize();
                int width = getOutWidth(), height = getOutHeight();
                // Copies from the frame buffer that is still bound, which is why unbinding waits
                // until afterwards; the rectangle is centred, so 1080x1080 out of 1920x1080 starts
                // at x 420, y 0, and storage is reallocated at width by height on every call.
                GLES20.glCopyTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, (getOutputWidth() - width) / 2, (getOutputHeight() - height) / 2, width, height, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // The reported output size becomes the cropped size, matching the returned
                // texture.
                setOutputSize(width, height);
                texture = textures[textureIndex];
            }
            frameBuffer.unbind();
        }
        return texture;
    }

    @Override
    public void release() {
        super.release();
        if (textures != null) {
            releaseTextures();
        }
        ratioProvider = null;
    }

    private void releaseTextures() {
        // Nulling the array lets the next setSize generate a new set.
        GLES20.glDeleteTextures(textures.length, textures, 0);
        textures = null;
    }

    @Override
    protected void applyProjection(boolean drawToFrame) {
        if (!hasValidSize(drawToFrame)) {
            return;
        }
        // The y range is plus or minus fh/fw so both axes share a pixel scale; calls apply in
        // reverse, so the quad is stretched to the input's aspect, then rotated, scaled and
        // translated by the transformer's values.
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
        matrixStack.translate(transformX, transformY, 0);
        matrixStack.scale(scale, scale, 1.0f);
        matrixStack.rotate(degree, 0.0f, 0.0f, 1.0f);
        matrixStack.scale(1f, 1f * height / width, 1.0f);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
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
