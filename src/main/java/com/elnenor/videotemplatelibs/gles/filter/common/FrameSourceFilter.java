/*
 * Feeds frames from a FrameLoader into the base texture filter. Each processFrame call pulls the
 * next frame and passes it on to the superclass. setSourceOptions replaces the loader and releases
 * the previous one first, and onDrawFinished and destroy release the current one.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;

import app.media.source.AudioFrame;
import app.media.source.FrameLoader;
import app.media.source.VideoFrameDecoder.DecoderConfig;

/**
 * Frame source filter
 */

public class FrameSourceFilter extends BaseTextureFilter {
    private FrameLoader frameSource;

    public FrameSourceFilter(Context context) {
        super(context);
    }

    /**
     * Returns null until setSourceOptions has been called, and processFrame then forwards that
     * null to the superclass.
     */
    private AudioFrame getCurrentFrame() {
        return frameSource != null ? frameSource.nextFrame() : null;
    }

    @Override
    public void onDrawFinished() {
        super.onDrawFinished();
        if (frameSource != null) {
            frameSource.release();
        }
    }

    public void setSourceOptions(DecoderConfig options) {
        if (frameSource != null) {
            frameSource.release();
        }
        frameSource = new FrameLoader(getContext(), options);
    }

    @Override
    public void processFrame(Object object) {
        AudioFrame frame = getCurrentFrame();
        if (frame != null) {
            if (frame.getChannelData() != null && frame.getChannelData()[0] != null) {
                int length = frame.getChannelData()[0].length;
            }
            frame.getTimestamp();
        }
        super.processFrame(frame);
    }

    @Override
    public void destroy() {
        super.destroy();
        onDrawFinished();
    }
}
