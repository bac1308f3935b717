/*
 * Draws decoded video frames to a GL surface. pauseRender builds a texture filter, a ratio blend
 * filter and a copy filter with a black background. setFrameCallback uploads each VideoFrame into
 * a texture turned by the negative of its rotation, optionally passes it through the blend filter
 * with the gesture transform and cover frame, stores the texture and size, and draws it through
 * the copy filter. The blend filter takes its ratio from this object as its RatioProvider.
 */
package com.elnenor.videotemplatelibs.player.output;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.gles.filter.common.CopyFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.RatioFrameFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Frame;

import app.media.video.source.VideoFrame;

import javax.microedition.khronos.egl.EGLConfig;

public class FrameRenderer implements AVPluginPlayer.RenderSurface, AVPluginPlayer.FrameSource, RatioFrameFilter.RatioProvider {
    private volatile Context context;

    private CoverFrame coverFrame;
    private GestureTransformer drawParams;
    private TextureFilter textureFilter;
    private RatioFrameFilter blendFilter;
    private CopyFilter colorFilter;
    private volatile int textureId;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int ratioType = 6;
    /**
     * When false, setFrameCallback skips the blend filter and draws the rotated texture as is.
     */
    private volatile boolean applyEffect;

    public FrameRenderer(Context context) {
        this.context = context;
        coverFrame = new CoverFrame();
        // The cover frame's scale settings are fixed here; it is the frame that getFrame returns
        // and the blend filter draws.
        coverFrame.setScaleType(2);
        coverFrame.setRealScaleType(2);
        drawParams = new GestureTransformer();
    }

    /**
     * The filters are released but their references are kept. pauseRender replaces them.
     */
    @Override
    public void onSurfaceCreated() {
        if (textureFilter != null) {
            textureFilter.release();
        }
        if (colorFilter != null) {
            colorFilter.release();
        }
        if (blendFilter != null) {
            blendFilter.release();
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
        if (blendFilter != null) {
            blendFilter.setInputSize(width, height);
            blendFilter.setSize(width, height);
        }
    }

    @Override
    public void setFrameCallback(@Nullable Frame result) {
        if (result instanceof VideoFrame) {
            VideoFrame frame = (VideoFrame) result;
            textureFilter.setRotation((float) -frame.getRotation());
            textureFilter.setFrameData(frame);
            // Called after the rotation and data are set and before the texture id and output size
            // are read.
            textureFilter.updateTexture();
            int textureId = textureFilter.getTextureId();
            int width = textureFilter.getOutputWidth();
            int height = textureFilter.getOutputHeight();
            if (applyEffect) {
                blendFilter.setTransformer(drawParams);
                blendFilter.setCopyEnabled(true);
                blendFilter.setFrame(coverFrame);
                blendFilter.setOutputSize(width, height);
                textureId = blendFilter.process(textureId);
                width = blendFilter.getOutputWidth();
                height = blendFilter.getOutputHeight();
            }
            this.textureId = textureId;
            this.frameWidth = width;
            this.frameHeight = height;
        }
        // render frame.
        if (GLES20.glIsTexture(textureId)) {
            colorFilter.setOutputSize(frameWidth, frameHeight);
            colorFilter.process(textureId);
        }
    }

    @Override
    public void pauseRender() {
        // Replaces all three filters; onSurfaceCreated only releases them, so this has to follow
        // it before frames are drawn again.
        textureFilter = new TextureFilter(context);
        textureFilter.buildProgram((EGLConfig) null);

        colorFilter = new CopyFilter(context);
        colorFilter.setBackgroundColor(0.0F, 0.0F, 0.0F);
        colorFilter.buildProgram((EGLConfig) null);

        blendFilter = new RatioFrameFilter(context);
        blendFilter.setParams(0.0F, 0.0F, 0.0F, 1.0F);
        blendFilter.buildProgram((EGLConfig) null);

        // Lets the blend filter read ratioType through getRatio.
        blendFilter.setRatioProvider(this);
    }

    @Override
    public float getRatio() {
        return RatioConverter.toRatioValue(ratioType);
    }

    @Override
    public FrameBase getFrame() {
        return coverFrame;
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
