/*
 * Renders video frames through a chain of offscreen passes backed by a pool of framebuffer
 * textures. setFrameSize must run before any drawing method, because it creates the pool and both
 * built-in filters. Each pass obtains a pooled texture, draws its input into it, recycles the
 * input and returns the new texture id, so callers thread one id through drawScene, applyFilter,
 * applyEffect and applyLut. frameBuffers maps ids back to pooled textures, which lets releaseFrame
 * ignore ids it never handed out. Overlay and sticker draws are wrapped in premultiplied-alpha
 * blending.
 */
package cn.garmevio.video.export;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.filter.ShaderParamFilter;
import cn.garmevio.video.filter.blur.GaussianBlurFilter;
import cn.garmevio.video.filter.blur.Releasable;
import cn.garmevio.video.filter.blur.TransitionBlurFilter;
import cn.garmevio.video.filter.curve.CurveFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.render.TextureDraw;
import cn.garmevio.video.render2.transition2.BaseTransition;

import common.media.overlay.render.GlFilter;
import app.gl.render.SlotRenderer;

import gl.common.framebuffer.FrameBufferPool;
import gl.common.framebuffer.TextureSource;

public class FrameRenderer {
    private Context context;
    private FrameBufferPool offscreen;
    private TextureDraw baseFilter;
    private CurveFilter blendFilter;
    /**
     * Pooled textures currently handed out, keyed by texture id; an entry is removed once its
     * texture is recycled.
     */
    private SparseArray<TextureSource> frameBuffers = new SparseArray<>();
    /**
     * Transition renderers built on demand by getEffect and kept until releaseAll.
     */
    private SparseArray<Releasable> effects = new SparseArray<>();
    /**
     * Last blend state applied to GL; it starts false to match GL's default of blending off.
     */
    private boolean blendEnabled;

    public FrameRenderer(Context context) {
        this.context = context;
    }

    /**
     * Type 0 means no renderer and returns null. Types 1 and 2 build a blur renderer once and
     * cache it, and any other type throws.
     */
    private Releasable getEffect(int type) {
        Releasable effect = null;
        if (type != 0) {
            effect = effects.get(type);
            if (effect == null) {
                switch (type) {
                    case 1:
                        effect = new GaussianBlurFilter(context);
                        break;
                    case 2:
                        effect = new TransitionBlurFilter(context);
                        break;
                    default:
                        throw new RuntimeException();
                }
                effects.put(type, effect);
            }
        }
        return effect;
    }

    @NonNull
    private TextureSource obtainFrame() {
        TextureSource texture = offscreen.obtain();
        // Registering the texture by id is what later lets releaseFrame and the apply methods
        // recycle it.
        frameBuffers.put(texture.getTextureId(), texture);
        return texture;
    }

    private void releaseEffects() {
        for (int i = 0; i < effects.size(); i++) {
            effects.get(effects.keyAt(i)).release();
        }
        effects.clear();
    }

    private void releaseFrames() {
        // The map is emptied without recycling each entry, since the whole pool is released right
        // after.
        frameBuffers.clear();
        if (offscreen != null) {
            offscreen.release();
            offscreen = null;
        }
    }

    public int drawScene(int srcId, float[] overlayMatrix, float[] texMatrix) {
        TextureSource texture = obtainFrame();
        texture.bind();
        // Clears the pooled texture so nothing left from its earlier use shows through.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // srcId is not released here, because it is the caller's source texture and not a pooled
        // frame.
        baseFilter.draw(srcId, overlayMatrix, texMatrix);
        texture.unbind();
        return texture.getTextureId();
    }

    public int applyEffect(ShaderParamFilter effect, ShaderParamFilter.FilterParams params, int srcId) {
        // Params must be set before drawing, since drawTexture renders with whatever params are
        // current.
        effect.setParams(params);

        TextureSource texture = obtainFrame();
        texture.bind();
        effect.drawTexture(srcId);
        texture.unbind();

        // Recycles the input only if it came from the pool; the returned id takes its place in the
        // caller's chain.
        releaseFrame(srcId);

        return texture.getTextureId();
    }

    public int applyFilter(BaseFilter filter, int srcId) {
        TextureSource texture = obtainFrame();
        texture.bind();
        filter.drawTexture(srcId);
        texture.unbind();

        releaseFrame(srcId);

        return texture.getTextureId();
    }

    public int applyLut(byte[] lut, int srcId) {
        // The curve table is uploaded on every call, so each clip's table replaces the previous
        // one.
        blendFilter.uploadCurve(lut);

        TextureSource texture = obtainFrame();
        texture.bind();
        blendFilter.drawCurve(srcId);
        texture.unbind();

        releaseFrame(srcId);

        return texture.getTextureId();
    }

    /**
     * The null checks let a later call skip filters that are already released; setFrameSize is
     * needed again before any further drawing.
     */
    public void releaseAll() {
        releaseFrames();
        releaseEffects();
        if (baseFilter != null) {
            baseFilter.release();
            baseFilter = null;
        }
        if (blendFilter != null) {
            blendFilter.release();
            blendFilter = null;
        }
    }

    /**
     * Draws into whatever framebuffer is bound when called, since no pooled frame is bound here.
     * Both inputs are then recycled; -1 or a non-pooled id is not in frameBuffers and is skipped.
     */
    public void applyTransition(BaseTransition transition, int src, int dst, int x, int y, int width, int height) {
        transition.setRenderer(getEffect(transition.getRendererType()));
        transition.setViewport(x, y, width, height);
        transition.draw(src, dst);
        releaseFrame(src);
        releaseFrame(dst);
    }

    public void drawOverlay(SlotRenderer drawer) {
        setBlendEnabled(true);
        drawer.draw();
        setBlendEnabled(false);
    }

    public void drawSticker(GlFilter filter) {
        setBlendEnabled(true);
        filter.draw();
        setBlendEnabled(false);
    }

    /**
     * Ids this renderer did not hand out, or has already recycled, are ignored.
     */
    public void releaseFrame(int frameId) {
        TextureSource texture = frameBuffers.get(frameId);
        if (texture != null) {
            texture.recycle();
            frameBuffers.remove(frameId);
        }
    }

    /**
     * Drops every outstanding frame id and rebuilds the pool and both filters at the new size;
     * cached transition renderers in effects are kept.
     */
    public void setFrameSize(int width, int height) {
        frameBuffers.clear();
        if (offscreen != null) {
            offscreen.release();
            offscreen = null;
        }
        if (baseFilter != null) {
            baseFilter.release();
        }
        if (blendFilter != null) {
            blendFilter.release();
        }
        baseFilter = new TextureDraw(context);
        blendFilter = new CurveFilter(context);
        offscreen = new FrameBufferPool(width, height, 3);
    }

    public void setBlendEnabled(boolean enabled) {
        if (enabled == blendEnabled) {
            return;
        }
        blendEnabled = enabled;
        if (enabled) {
            // Depth writes stay off while blending and come back on when blending is disabled.
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Premultiplied-alpha blending: color = src + dst × (1 − srcAlpha), and alpha =
            // srcAlpha + dstAlpha, since 1 equals GL_ONE. Example: src 0.5 with alpha 0.5 over dst
            // 1.0 gives 0.5 + 1.0 × 0.5 = 1.0.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, 1, 1);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }
}
