/*
 * Runs an image through a chain of native adjustment passes, drawing into GPU framebuffers taken
 * from a caller's provider. Construction creates a native handle and sends it default curve data.
 * Each adjustment setter stores its value, sometimes scaled, and pushes it to native code at once.
 * render runs a main pass, then optional noise and fade passes, each reading the previous pass's
 * texture and writing into a new target. setSize supplies the view size used to describe each
 * input texture.
 */
package cn.garmevio.beautify.filter;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import cache.opengl.gles.FrameBuffer;
import cache.opengl.gles.TextureSource;

public class ImpressionFilter {

    /**
     * Created when the field is initialised; release sets it to 0 so a second release call does
     * nothing.
     */
    private long nativeHandle = EditProcessNative.ImpressionFilterInit();

    private float shadow = 0f;
    private float highlight = 0f;
    private float contrast = 0f;
    private float saturation = 0f;
    private float sharpness = 0f;
    private float exposure = 0f;
    private float temperature = 0f;
    private float hue = 0f;
    private float skin = 0f;
    private float darken = 0f;
    private float noise = 0f;
    private float fade = 0f;
    protected CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();
    protected CRenderHelper.PORSCGLTexture outputTexture = new CRenderHelper.PORSCGLTexture();
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Its width and height record the size last sent to the native noise texture update, so the
     * noise texture is rebuilt only on a size change.
     */
    private CRenderHelper.PORSCGLTexture noiseTexture = new CRenderHelper.PORSCGLTexture();


    public ImpressionFilter() {
        // All four curves get the same values {0, 0, 255, 255}, which is the minimum length
        // setCurvePoints accepts.
        int points[] = new int[]{0, 0, 255, 255};
        int l[] = new int[]{0, 0, 255, 255};
        int a[] = new int[]{0, 0, 255, 255};
        int b[] = new int[]{0, 0, 255, 255};

        EditProcessNative.updateCurvePointsParam(nativeHandle, points, l, a, b);
    }

    /**
     * With a null provider nothing is drawn and the input id comes back unchanged. Otherwise each
     * pass reads the prior texture and writes a new target, and the texture it read is then
     * released if the map holds it.
     */
    public int render(FrameBuffer provider, SparseArray<TextureSource> framebuffers, int textureId) {
        if (provider != null) {
            int id = textureId;
            TextureSource t = createFramebuffer(provider, framebuffers);
            t.bind();
            bindTarget(t, id);
            EditProcessNative.RenderImpressionFilter(nativeHandle, framebuffer, outputTexture);
            t.unbind();
            releaseFramebuffer(framebuffers, textureId);
            // noise holds the slider times 60, so any positive slider value turns this pass on.
            if (noise > 0) {
                // Before binding, this is the main pass's output texture, which becomes this
                // pass's input and is released once the pass is done.
                int prevId = framebuffer.texture.textureid;
                t = createFramebuffer(provider, framebuffers);
                t.bind();
                bindTarget(t, framebuffer.texture.textureid);
                // Changing from 1080x1920 to 720x1280 triggers one update; later renders at
                // 720x1280 reuse the existing noise texture.
                if (noiseTexture.width != viewWidth || noiseTexture.height != viewHeight) {
                    noiseTexture.width = viewWidth;
                    noiseTexture.height = viewHeight;
                    EditProcessNative.updateImpressionNoiseTexture(nativeHandle, viewWidth, viewHeight);
                }
                EditProcessNative.RenderImpressionNoiseFilter(nativeHandle, framebuffer, outputTexture);
                t.unbind();
                releaseFramebuffer(framebuffers, prevId);
            }
            if (fade > 0) {
                int prevId = framebuffer.texture.textureid;
                t = createFramebuffer(provider, framebuffers);
                t.bind();
                bindTarget(t, framebuffer.texture.textureid);
                EditProcessNative.RenderImpressionFadeFilter(nativeHandle, framebuffer, outputTexture);
                t.unbind();
                releaseFramebuffer(framebuffers, prevId);
            }
            // This id names the last target written, which is still registered in framebuffers, so
            // releasing it is left to the caller.
            return framebuffer.texture.textureid;
        }
        return textureId;
    }

    @NonNull
    protected TextureSource createFramebuffer(FrameBuffer provider, SparseArray<TextureSource> framebuffers) {
        // Registered under its texture id so releaseFramebuffer can find it once a later pass has
        // read it.
        TextureSource t = provider.obtainTarget();
        framebuffers.put(t.getTextureId(), t);
        return t;
    }

    public void release() {
        if (nativeHandle != 0) {
            EditProcessNative.releaseImpressionFilter(nativeHandle);
            nativeHandle = 0;
        }
    }

    public void setExposure(float exposure) {
        // Doubled before sending, e.g. 0.5 becomes 1.0.
        this.exposure = exposure * 2;
        EditProcessNative.updateImpressionExposureParams(nativeHandle, this.exposure);
    }

    public void setSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setEnabled(boolean enabled) {
    }

    protected void releaseFramebuffer(SparseArray<TextureSource> framebuffers, int currentTextureId) {
        // Ids not in the map, such as a texture the caller passed in, are ignored, so repeating a
        // release is harmless.
        TextureSource s = framebuffers.get(currentTextureId);
        if (s != null) {
            s.release();
            framebuffers.remove(currentTextureId);
        }
    }

    protected void bindTarget(TextureSource t, int currentTextureId) {
        // 输入纹理使用当前纹理 id 和视图尺寸
        outputTexture.textureid = currentTextureId;
        outputTexture.width = viewWidth;
        outputTexture.height = viewHeight;
        if (t == null) {
            // fbo 为 null 表示输出到 default framebuffer
            framebuffer.bufferid = 0;
            // 和上面 outputTexture 保持相同尺寸
            framebuffer.texture.width = outputTexture.width;
            framebuffer.texture.height = outputTexture.height;
            framebuffer.full_view_width = outputTexture.width;
            framebuffer.full_view_height = outputTexture.height;
            framebuffer.texture.textureid = currentTextureId;
        } else {
            // Output uses the target's own size rather than the view size, so input and output
            // sizes can differ.
            framebuffer.bufferid = t.getFramebufferId();
            framebuffer.full_view_width = framebuffer.texture.width = t.getWidth();
            framebuffer.full_view_height = framebuffer.texture.height = t.getHeight();
            framebuffer.texture.textureid = t.getTextureId();
        }
    }

    public void setCurvePoints(int[] RGBAs, int[] Rs, int[] Gs, int[] Bs) {
        // If any array is null or shorter than 4, the call returns early and the native side keeps
        // its previous curves.
        if (RGBAs == null || RGBAs.length < 4 || Rs == null || Rs.length < 4 || Gs == null || Gs.length < 4 || Bs == null || Bs.length < 4) {
            return;
        }
        EditProcessNative.updateCurvePointsParam(nativeHandle, RGBAs, Rs, Gs, Bs);
    }

    public void setContrast(float contrast) {
        // Halved, e.g. 0.8 becomes 0.4.
        this.contrast = contrast * 0.5f;
        EditProcessNative.updateImpressionContrastParams(nativeHandle, this.contrast);
    }

    public void setDarken(float darken) {
        this.darken = darken;
        EditProcessNative.updateImpressionDarkenParams(nativeHandle, darken);

    }

    public void setFade(float fade) {
        // A positive fade enables the fade pass in render.
        this.fade = fade * 1.f;
        EditProcessNative.updateImpressionFadeParams(nativeHandle, this.fade);
    }

    public void setHighLight(float highlight) {
        this.highlight = highlight * 1.f;
        EditProcessNative.updateImpressionHighLightParams(nativeHandle, this.highlight);

    }

    public void setNoise(float noise) {
        // Scaled by 60, e.g. 0.25 becomes 15; the second native argument is fixed at 10.
        this.noise = noise * 60f;
        EditProcessNative.updateImpressionNoiseParams(nativeHandle, this.noise, 10.f);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        EditProcessNative.updateImpressionSaturationParams(nativeHandle, this.saturation);
    }

    public void setShadow(float shadow) {
        // Halved before sending, like contrast and temperature.
        this.shadow = shadow * 0.5f;
        EditProcessNative.updateImpressionShadowParams(nativeHandle, this.shadow);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        EditProcessNative.updateImpressionSharpnessParams(nativeHandle, this.sharpness);

    }

    public void setSkin(float skin) {
        this.skin = skin;
        EditProcessNative.updateImpressionSkinParams(nativeHandle, this.skin);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature * 0.5f;
        EditProcessNative.updateImpressionTemperatureParams(nativeHandle, this.temperature);
    }

    public void setHue(float hue) {
        // Scaled by 0.3, e.g. 1.0 becomes 0.3.
        this.hue = hue * 0.3f;
        EditProcessNative.updateImpressionHueParams(nativeHandle, this.hue);
    }

}
