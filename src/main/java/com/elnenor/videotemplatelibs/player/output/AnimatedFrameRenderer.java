/*
 * Draws template frames to a GL surface as a chain of three filters. pauseRender builds a texture
 * filter, an overlay filter and a copy filter. setFrameCallback takes a RenderData frame, loads
 * its current image into a texture, rotates it, applies the overlay with the gesture transform and
 * ratio, stores the resulting texture and size, and draws it through the copy filter.
 * onSurfaceCreated frees and clears the filters, so pauseRender has to run again before frames are
 * processed.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.gles.filter.common.CopyFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.RatioFrameFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.FrameAnimUtil;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;

import javax.microedition.khronos.egl.EGLConfig;

public class AnimatedFrameRenderer implements AVPluginPlayer.RenderSurface, AVPluginPlayer.FrameSource, RatioFrameFilter.RatioProvider {
    private volatile Context context;

    private FrameBase frame;
    private GestureTransformer drawParams;
    private TextureFilter textureFilter;
    private RatioFrameFilter overlayFilter;
    private CopyFilter colorFilter;
    /**
     * The last processed texture and its size, kept between calls so a call without new data can
     * redraw them.
     */
    private volatile int textureId;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile boolean blendEnabled;
    /**
     * Read through getRatio, which the overlay filter is given as its ratio provider.
     */
    private volatile int ratioType = 5;

    public AnimatedFrameRenderer(Context context) {
        this.context = context;
        drawParams = new GestureTransformer();
    }

    /**
     * References are cleared, so drawFrame and resize skip the filters until pauseRender
     * builds new ones.
     */
    @Override
    public void onSurfaceCreated() {
        if (textureFilter != null) {
            textureFilter.release();
            textureFilter = null;
        }
        if (colorFilter != null) {
            colorFilter.release();
            colorFilter = null;
        }
        if (overlayFilter != null) {
            overlayFilter.release();
            overlayFilter = null;
        }
    }

    public void animateFrame(float fps, int matrixType, long timestamp, FrameAnimUtil.AnimationCallback callback) {
        // frame is the FrameBase from the last RenderData, so it is null until one has arrived;
        // drawParams is the same transformer the overlay receives in setFrameCallback.
        FrameAnimUtil.animate(drawParams, frame, fps, matrixType, timestamp, callback);
    }

    public void setRatioType(int ratio) {
        if (ratioType != ratio) {
            this.ratioType = ratio;
        }
    }

    @Override
    public void resize(int width, int height) {
        if (textureFilter != null) {
            textureFilter.setInputSize(width, height);
        }
        if (colorFilter != null) {
            colorFilter.setInputSize(width, height);
        }
        if (overlayFilter != null) {
            // The overlay receives the surface size both as input and as its own target size.
            overlayFilter.setInputSize(width, height);
            overlayFilter.setSize(width, height);
        }
    }

    @Override
    public void setFrameCallback(@Nullable Frame result) {
        // Anything other than a RenderData with a current entry leaves the stored texture and size
        // untouched and only redraws them.
        if (result instanceof RenderData) {
            RenderData data = (RenderData) result;
            if (data.current != null) {
                frame = data.current.frameBase;
                // Start from the stored texture and size, so a missing filter passes the previous
                // values through unchanged.
                int textureId = this.textureId;
                int width = frameWidth;
                int height = frameHeight;
                if (textureFilter != null) {
                    // The image is turned by the negative of the entry's rotate value, e.g. rotate
                    // 90 gives -90.
                    textureFilter.setRotation((float) -data.current.rotate);
                    textureFilter.setFrameData(data.current.data);
                    textureId = textureFilter.getTextureId();
                    width = textureFilter.getOutputWidth();
                    height = textureFilter.getOutputHeight();
                }
                if (overlayFilter != null) {
                    overlayFilter.setTransformer(drawParams);
                    overlayFilter.setCopyEnabled(blendEnabled);
                    overlayFilter.setFrame(frame);
                    overlayFilter.setOutputSize(width, height);
                    textureId = overlayFilter.process(textureId);
                    width = overlayFilter.getOutputWidth();
                    height = overlayFilter.getOutputHeight();
                }
                this.textureId = textureId;
                this.frameWidth = width;
                this.frameHeight = height;
            }
        }
        // render.
        if (GLES20.glIsTexture(textureId)) {
            if (colorFilter != null) {
                colorFilter.setOutputSize(frameWidth, frameHeight);
                colorFilter.process(textureId);
            }
        }
    }

    @Override
    public void pauseRender() {
        // Replaces all three filters; until this runs, setFrameCallback and resize leave the null
        // filters out.
        textureFilter = new TextureFilter(context);
        textureFilter.buildProgram((EGLConfig) null);

        colorFilter = new CopyFilter(context);
        colorFilter.buildProgram((EGLConfig) null);

        overlayFilter = new RatioFrameFilter(context);
        overlayFilter.buildProgram((EGLConfig) null);

        // Registers this object so the overlay reads ratioType through getRatio.
        overlayFilter.setRatioProvider(this);
    }

    @Override
    public float getRatio() {
        return RatioConverter.toRatioValue(ratioType);
    }

    @Override
    public FrameBase getFrame() {
        return frame;
    }

    @Override
    public GestureTransformer getFilter() {
        return drawParams;
    }

    /**
     * Only drops the context. The GL filters are freed in onSurfaceCreated.
     */
    @Override
    public void onRelease() {
        context = null;
    }
}
