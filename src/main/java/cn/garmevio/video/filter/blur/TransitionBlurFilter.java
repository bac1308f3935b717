/*
 * Wraps a native transition blur. The constructor creates a native handle, and the setters store
 * intensity, sample count, center, size and an optional output source. render pushes those
 * parameters, fills the framebuffer and texture descriptors, then has native code draw. release
 * hands the handle back to native code.
 */
package cn.garmevio.video.filter.blur;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import gl.buffer.cache.TextureSource;

/**
 * Transition用的模糊滤镜
 */
public class TransitionBlurFilter implements Releasable {
    private float intensity = 0;
    private int sampleCount = 2;
    /**
     * Normalized center, (0.5, 0.5) by default; setCenter writes into this same array, which
     * render passes on.
     */
    private float[] center = new float[]{0.5f, 0.5f};
    private TextureSource source;
    private int width;
    private int height;
    private long nativeHandle = 0;
    private CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();
    private CRenderHelper.PORSCGLTexture texture = new CRenderHelper.PORSCGLTexture();

    public TransitionBlurFilter(Context context) {
        nativeHandle = EditProcessNative.initTransitionBlurFilter();
    }

    /**
     * texture describes the input at the setSize size, so setSize must come before render;
     * framebuffer describes the target.
     */
    private void bindInput(TextureSource source,int intext) {
        texture.textureid = intext;
        texture.width = width;
        texture.height = height;

        // Without a source, the target is framebuffer 0 at the setSize size, with the input
        // texture as its texture.
        if (source == null) {
            framebuffer.bufferid = 0;
            framebuffer.texture.width = width;
            framebuffer.texture.height = height;
            framebuffer.texture.textureid = intext;
            framebuffer.full_view_width = width;
            framebuffer.full_view_height = height;
        } else {
            framebuffer.bufferid = source.getFramebufferId();
            // The chained assignment gives the full view and the target texture the same source
            // size.
            framebuffer.full_view_width = framebuffer.texture.width = source.getWidth();
            framebuffer.full_view_height = framebuffer.texture.height = source.getHeight();
            framebuffer.texture.textureid = source.getTextureId();
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setCenter(float x, float y) {
        this.center[0] = x;
        this.center[1] = y;
    }

    public void render(int intext) {
        // Parameters are resent on every render, so setter changes apply on the next frame.
        EditProcessNative.updateTransitionBlurParams(nativeHandle, sampleCount, intensity, center);
        bindInput(source,intext);
        EditProcessNative.RenderTransitionBlur(nativeHandle, framebuffer, texture);
    }

    public void setSource(TextureSource source) {
        this.source = source;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void release() {
        EditProcessNative.releaseTransitionBlurFilter(nativeHandle);
    }
}
