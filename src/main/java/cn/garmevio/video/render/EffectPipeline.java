/*
 * Renders textures off-screen through a chain of steps. Each step draws its input into a fresh
 * framebuffer texture taken from a pool and returns that texture's id. Produced textures are
 * tracked by id, and the filter, effect and lut steps recycle their input once drawn, so a chain
 * keeps only its newest intermediate alive; drawWithMatrix leaves its input alone. drawTransition
 * draws the last two results to whatever target is bound and recycles both. setSize must run
 * before any step, because it is what creates the pool, and release3 frees everything.
 */
package cn.garmevio.video.render;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.filter.ShaderParamFilter;
import cn.garmevio.video.filter.blur.GaussianBlurFilter;
import cn.garmevio.video.filter.blur.Releasable;
import cn.garmevio.video.filter.blur.TransitionBlurFilter;
import cn.garmevio.video.filter.curve.CurveFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.render2.transition2.BaseTransition;
import gl.common.framebuffer.FrameBufferPool;
import gl.common.framebuffer.TextureSource;

/**
 * 视频效果渲染流水线
 */
public class EffectPipeline {
    /**
     * Off-screen textures handed out and not yet recycled, keyed by texture id so that a returned
     * id can be mapped back to its texture for recycling.
     */
    private SparseArray<TextureSource> passes = new SparseArray<>();
    private TextureDraw matrixRenderer;
    private CurveFilter curveFilter;
    /**
     * Blur renderers for transitions, built lazily per renderer type by getRenderer and kept until
     * release3.
     */
    private SparseArray<Releasable> renderers = new SparseArray<>();
    private FrameBufferPool frameBuffer;
    private Context context;
    private int fboWidth;
    private int fboHeight;

    public EffectPipeline(Context context) {
        this.context = context;
        matrixRenderer = new TextureDraw(context);
        curveFilter = new CurveFilter(this.context);
    }


    /**
     * Types 1 and 2 each give one cached blur renderer, created on first request. Type 0 returns
     * null because the transition needs no renderer, and any other type throws.
     */
    private Releasable getRenderer(int type) {
        Releasable renderer = null;
        switch (type) {
            case 1: {
                renderer = renderers.get(type);
                if (renderer == null) {
                    renderer = new GaussianBlurFilter(context);
                    renderers.put(type, renderer);
                }
                break;
            }
            case 2: {
                renderer = renderers.get(type);
                if (renderer == null) {
                    renderer = new TransitionBlurFilter(context);
                    renderers.put(type, renderer);
                }
                break;
            }
            case 0:
                break;
            default:
                throw new RuntimeException();
        }
        return renderer;
    }

    @NonNull
    private TextureSource obtainPass() {
        // frameBuffer is only created in setSize, so obtaining a pass before the first setSize
        // fails.
        final TextureSource tex = frameBuffer.obtain();
        passes.put(tex.getTextureId(), tex);
        return tex;
    }

    private void releaseRenderers() {
        for (int i = 0; i < renderers.size(); i++) {
            renderers.get(renderers.keyAt(i)).release();
        }
        renderers.clear();
    }

    private void releasePasses() {
        for (int i = 0; i < passes.size(); i++) {
            final TextureSource tex = passes.get(passes.keyAt(i), null);
            if (tex != null) {
                tex.destroy();
            }
        }
        passes.clear();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        // Resetting to 0x0 makes the next setSize rebuild the pool even when it is called with the
        // previous size.
        fboWidth = 0;
        fboHeight = 0;
    }

    /**
     * 使用正交矩阵应用到某个纹理并生成一张纹理
     *
     * @param texture   原始纹理
     * @param matrix    顶点变换矩阵
     * @param transform 纹理变换矩阵
     */
    public int drawWithMatrix(int texture, float[] matrix, float[] transform) {
        // The input is usually a texture not produced here, so it is not recycled; only the output
        // is tracked.
        final TextureSource result = obtainPass();
        result.bind();
        matrixRenderer.draw(texture, matrix, transform);
        result.unbind();
        return result.getTextureId();
    }

    /**
     * 使用滤镜处理原始纹理
     */
    public int drawFilter(ShaderParamFilter renderer, ShaderParamFilter.FilterParams p, int texture) {
        renderer.setParams(p);
        TextureSource target = obtainPass();
        target.bind();
        renderer.drawTexture(texture);
        target.unbind();
        // Recycling the input after the draw frees the previous step's texture when steps are
        // chained; for a texture not in passes this does nothing.
        removePass(texture);
        return target.getTextureId();
    }

    /**
     * 使用效果处理原始纹理
     */
    public int drawEffect(BaseFilter renderer, int texture) {
        TextureSource target = obtainPass();
        target.bind();
        renderer.drawTexture(texture);
        target.unbind();
        removePass(texture);
        return target.getTextureId();
    }

    /**
     * 使用 lut 处理原始纹理
     */
    public int drawLut(byte[] data, int texture) {
        // The curve data is uploaded again on every call, before drawing.
        curveFilter.uploadCurve(data);
        TextureSource target = obtainPass();
        target.bind();
        curveFilter.drawCurve(texture);
        target.unbind();
        removePass(texture);
        return target.getTextureId();
    }

    /**
     * 使用转场效果处理两个纹理
     */
    public void drawTransition(BaseTransition transition, int left, int right, int x, int y, int width, int height) {
        // Draws to the currently bound target, not to a pass. The transition's renderer type
        // selects the shared blur renderer, or null for type 0.
        transition.setRenderer(getRenderer(transition.getRendererType()));
        transition.setViewport(x, y, width, height);
        transition.draw(left, right);
        // Both inputs are consumed here, and a right value of -1 is ignored because it is never a
        // tracked id.
        removePass(left);
        removePass(right);
    }

    /**
     * Frees the passes and the pool, then the blur renderers, then the matrix and curve renderers.
     */
    public void release3() {
        releasePasses();
        releaseRenderers();
        if (matrixRenderer != null) {
            matrixRenderer.release();
            matrixRenderer = null;
        }
        if (curveFilter != null) {
            curveFilter.release();
            curveFilter = null;
        }
    }

    /**
     * 释放离屏纹理
     */
    public void removePass(int texture) {
        // Only ids handed out by obtainPass are found; any other id is left untouched.
        TextureSource tex = passes.get(texture);
        if (tex != null) {
            tex.recycle();
            passes.remove(texture);
        }
    }

    /**
     * 改变画面尺寸
     */
    public void setSize(int w, int h) {
        // An unchanged size keeps the existing pool and its textures.
        if (fboWidth == w && fboHeight == h) return;

        fboWidth = w;
        fboHeight = h;
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        frameBuffer = new FrameBufferPool(w, h, 3);
    }
}
