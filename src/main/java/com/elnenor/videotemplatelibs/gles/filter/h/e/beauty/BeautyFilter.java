/*
 * Edge-preserving smoothing built from seven child filters, chained by rendering each into a
 * texture. A prep pass feeds a vertical and a horizontal blur, and their result serves as the
 * local mean. A diff pass squares the gap between that mean and the prep image, and a second blur
 * pair averages it into a variance texture. The mix pass then draws the prep image pulled toward
 * the mean where variance is low. setSize creates each child's framebuffer at its working size,
 * and onDestroy tears the children down and nulls them.
 */
package com.elnenor.videotemplatelibs.gles.filter.h.e.beauty;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

import java.nio.FloatBuffer;

/**
 * 美颜滤镜
 */
public class BeautyFilter extends BaseGlFilter {
    /**
     * Stages in pipeline order. Each is created in the constructor and becomes null only in
     * onDestroy, which is why most later methods check for null.
     */
    private PrepFilter prepFilter;
    private BlurPassFilter verticalBlurFilter1;
    private BlurPassFilter horizontalBlurFilter1;
    private BlurDiffFilter diffFilter;
    private BlurPassFilter verticalBlurFilter2;
    private BlurPassFilter horizontalBlurFilter2;
    private BlurMixFilter mixFilter;

    public BeautyFilter(Context context) {
        this(context, null, null);
    }


    public BeautyFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
        initFilters();
    }

    /**
     * Creates the stages. Both blur pairs get the same offsets: the vertical passes step only in y
     * and the horizontal passes only in x.
     */
    private void initFilters() {
        prepFilter = new PrepFilter(context);
        verticalBlurFilter1 = new BlurPassFilter(context);
        verticalBlurFilter1.setOffset(0.0f, 0.002604167f);
        horizontalBlurFilter1 = new BlurPassFilter(context);
        horizontalBlurFilter1.setOffset(0.00462963f, 0.0f);
        diffFilter = new BlurDiffFilter(context);
        verticalBlurFilter2 = new BlurPassFilter(context);
        verticalBlurFilter2.setOffset(0.0f, 0.002604167f);
        horizontalBlurFilter2 = new BlurPassFilter(context);
        horizontalBlurFilter2.setOffset(0.00462963f, 0.0f);
        mixFilter = new BlurMixFilter(context);
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer vertexCoordinateBuffer, FloatBuffer textureCoordinateBuffer) {
        // -1 marks a missing input; nothing is drawn and false is returned.
        if (textureId == -1) {
            return false;
        }
        // The prep output is used three ways: as the first blur input, as the diff filter's second
        // texture, and as the image the mix pass draws.
        int prepTexture = prepFilter.renderToTexture(textureId, vertexCoordinateBuffer, textureCoordinateBuffer);
        int blurredTexture = prepTexture;

        if (verticalBlurFilter1 != null) {
            blurredTexture = verticalBlurFilter1
                    .renderToTexture(prepTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        // Falls back to the prep output if the horizontal pass is absent; otherwise it is the
        // result of both blur passes.
        int meanTexture = prepTexture;
        if (horizontalBlurFilter1 != null) {
            blurredTexture = horizontalBlurFilter1.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
            meanTexture = blurredTexture;
        }
        if (diffFilter != null) {
            // The diff pass compares the blurred mean (its main input) with the prep image. Its
            // shader squares the difference, so swapping the two would not change the result.
            diffFilter.setMeanTexture(prepTexture);
            blurredTexture = diffFilter.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        // Ends up as the scaled squared difference after the second vertical and horizontal blur,
        // which is the local average of the squared deviation.
        int varTexture = prepTexture;
        if (verticalBlurFilter2 != null) {
            blurredTexture = verticalBlurFilter2.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);

        }

        if (horizontalBlurFilter2 != null) {
            blurredTexture = horizontalBlurFilter2.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
            varTexture = blurredTexture;
        }

        if (mixFilter != null) {
            mixFilter.setMeanAndVarTextures(meanTexture, varTexture);
            // The mix pass draws to whatever target is currently bound rather than into a texture,
            // and its return value is passed back.
            return mixFilter.drawTexture(prepTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        return false;
    }

    /**
     * Runs the same chain as drawTexture, except that the mix pass renders into its own
     * framebuffer texture and that texture id is returned. An input of -1 is returned unchanged.
     */
    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexCoordinateBuffer, FloatBuffer textureCoordinateBuffer) {
        if (textureId == -1) {
            return textureId;
        }
        int prepTexture = prepFilter.renderToTexture(textureId, vertexCoordinateBuffer, textureCoordinateBuffer);
        int blurredTexture = prepTexture;

        if (verticalBlurFilter1 != null) {
            blurredTexture = verticalBlurFilter1
                    .renderToTexture(prepTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        int meanTexture = prepTexture;
        if (horizontalBlurFilter1 != null) {
            blurredTexture = horizontalBlurFilter1.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
            meanTexture = blurredTexture;
        }
        if (diffFilter != null) {
            diffFilter.setMeanTexture(prepTexture);
            blurredTexture = diffFilter.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        int varTexture = prepTexture;
        if (verticalBlurFilter2 != null) {
            blurredTexture = verticalBlurFilter2.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }

        if (horizontalBlurFilter2 != null) {
            blurredTexture = horizontalBlurFilter2.renderToTexture(blurredTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
            varTexture = blurredTexture;
        }

        if (mixFilter != null) {
            mixFilter.setMeanAndVarTextures(meanTexture, varTexture);
            blurredTexture = mixFilter.renderToTexture(prepTexture, vertexCoordinateBuffer, textureCoordinateBuffer);
        }
        return blurredTexture;
    }

    @Override
    public void releaseFrameBuffers() {
        // Frees the parent's buffers and then each child's. setSize re-creates the children's
        // buffers through initFrameBuffer.
        super.releaseFrameBuffers();
        if (prepFilter != null) {
            prepFilter.releaseFrameBuffers();
        }
        if (verticalBlurFilter1 != null) {
            verticalBlurFilter1.releaseFrameBuffers();
        }
        if (horizontalBlurFilter1 != null) {
            horizontalBlurFilter1.releaseFrameBuffers();
        }
        if (diffFilter != null) {
            diffFilter.releaseFrameBuffers();
        }
        if (verticalBlurFilter2 != null) {
            verticalBlurFilter2.releaseFrameBuffers();
        }
        if (horizontalBlurFilter2 != null) {
            horizontalBlurFilter2.releaseFrameBuffers();
        }
        if (mixFilter != null) {
            mixFilter.releaseFrameBuffers();
        }
    }

    @Override
    public void setSize(int SurfaceWidth, int SurfaceHeight) {
        super.setSize(SurfaceWidth, SurfaceHeight);
        if (prepFilter != null) {
            prepFilter.initFrameBuffer(SurfaceWidth, SurfaceHeight);
            prepFilter.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (verticalBlurFilter1 != null) {
            verticalBlurFilter1.initFrameBuffer((int) (SurfaceWidth * 0.45), (int) (SurfaceHeight * 0.45));
            verticalBlurFilter1.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (horizontalBlurFilter1 != null) {
            horizontalBlurFilter1.initFrameBuffer((int) (SurfaceWidth * 0.45), (int) (SurfaceHeight * 0.45));
            horizontalBlurFilter1.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (diffFilter != null) {
            //diff滤镜绘制图像是用于计算均方差
            diffFilter.initFrameBuffer((int) (SurfaceWidth * 0.45), (int) (SurfaceHeight * 0.45));
            diffFilter.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (verticalBlurFilter2 != null) {
            verticalBlurFilter2.initFrameBuffer((int) (SurfaceWidth * 0.45), (int) (SurfaceHeight * 0.45));
            verticalBlurFilter2.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (horizontalBlurFilter2 != null) {
            horizontalBlurFilter2.initFrameBuffer((int) (SurfaceWidth * 0.45), (int) (SurfaceHeight * 0.45));
            horizontalBlurFilter2.setSize(SurfaceWidth, SurfaceHeight);
        }
        if (mixFilter != null) {
            mixFilter.initFrameBuffer(SurfaceWidth, SurfaceHeight);
            mixFilter.setSize(SurfaceWidth, SurfaceHeight);
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.BEAUTY;
    }

    @Override
    public void init() {
        super.init();
        prepFilter.init();
        verticalBlurFilter1.init();
        horizontalBlurFilter1.init();
        diffFilter.init();
        verticalBlurFilter2.init();
        horizontalBlurFilter2.init();
        mixFilter.init();
    }

    @Override
    protected void onDestroy() {
        // Destroys each child and nulls its field, so a second call skips stages that are already
        // released.
        super.onDestroy();
        if (prepFilter != null) {
            prepFilter.destroy();
            prepFilter = null;
        }
        if (verticalBlurFilter1 != null) {
            verticalBlurFilter1.destroy();
            verticalBlurFilter1 = null;
        }
        if (horizontalBlurFilter1 != null) {
            horizontalBlurFilter1.destroy();
            horizontalBlurFilter1 = null;
        }
        if (diffFilter != null) {
            diffFilter.destroy();
            diffFilter = null;
        }
        if (verticalBlurFilter2 != null) {
            verticalBlurFilter2.destroy();
            verticalBlurFilter2 = null;
        }
        if (horizontalBlurFilter2 != null) {
            horizontalBlurFilter2.destroy();
            horizontalBlurFilter2 = null;
        }
        if (mixFilter != null) {
            mixFilter.destroy();
            mixFilter = null;
        }
    }
}
