/*
 * Runs one GPU effect, chosen by a numeric type and built through FilterFactory, over an input
 * texture and renders the result into this filter's own frame buffer. setSize prepares the frame
 * buffer, setEffect creates or swaps the inner BaseGlFilter and passes it size, progress and
 * intensity, and process draws through it. The inner effect is state shared by these calls and is
 * destroyed on release.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;

import javax.microedition.khronos.egl.EGLConfig;

public class EffectFilter extends TextureEffectFilter {
    private BaseGlFilter effectFilter;

    @Override
    protected boolean isEnabled() {
        return false;
    }

    public EffectFilter(Context context) {
        super(context);

    }

    /**
     * 设置输出窗口的尺寸
     */
    @Override
    public void setSize(int width, int height) {
        // Only prepares the frame buffer; the inner effect receives its size separately in
        // setEffect.
        super.prepareFrameBuffer(width, height, true, false, false);
    }

    public void setEffect(int type, int width, int height, float progres, float intensity) {
        this.setOutputSize(width, height);
        // A different type destroys the current effect first, so the block below builds a fresh
        // one; the same type keeps the existing instance.
        if (effectFilter != null && type != ((GPUEffectFilterType) effectFilter.getFilterType()).getValue()) {
            effectFilter.destroy();
            effectFilter = null;
        }
        if (effectFilter == null) {
            effectFilter = FilterFactory.createEffectFilter(this.getContext(), GPUEffectFilterType.getType(type));
            effectFilter.init();
        }
        effectFilter.setSize(width, height);
        effectFilter.setTime(progres);
        // Intensity arrives scaled by 1000, so 500 becomes 0.5.
        effectFilter.setIntensity(intensity / 1000.0f);
    }

    @Override
    public void buildProgram(EGLConfig config) {

    }


    @Override
    public int process(int texture) {
        // Without a frame buffer the input texture is returned unchanged; with one but no effect
        // yet, the frame buffer texture is returned although nothing was drawn into it.
        if (frameBuffer != null) {
            frameBuffer.bind();
            onPreDraw(true);
            if (effectFilter != null) {
                effectFilter.drawTexture(texture);
            }
            unbind();
            frameBuffer.unbind();
            texture = frameBuffer.getTextureId();
        }
        return texture;

    }

    @Override
    public void release() {
        super.release();
        if (effectFilter != null) {
            effectFilter.destroy();
        }
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    @Override
    protected void unbind() {
        super.unbind();

    }
}
