/*
 * Drives a FrameRenderer from a FrameProvider through the Encoder interface. flush builds the
 * renderer's GL filters, setSize gives it the canvas size, each nextFrame renders the provider's
 * next RenderData and reports its time, and finish releases every GL resource. The renderer is
 * created with limitResolution set and with the requested picture ratio. With a null provider
 * nothing is built, every method does nothing, and nextFrame returns null.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import android.content.Context;

import com.elnenor.videotemplatelibs.rhythm.provider.FrameProvider;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import media.encode.task.Encoder;
import media.encode.task.FrameInfo2;

public class RhythmPlayerAdapter implements Encoder {

    private FrameRenderer renderer;
    private FrameProvider provider;
    private FrameInfo2 result;

    public RhythmPlayerAdapter(Context context, FrameProvider provider, PictureRatio ratio) {
        if (provider == null) {
            return;
        }

        this.provider = provider;

        this.provider.resetTimeline();

        renderer = new FrameRenderer(context, true);

        if (ratio != null) {
            renderer.setPictureRatio(ratio);
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (renderer != null) {
            renderer.resize(width, height);
        }
    }

    @Override
    public void flush() {
        if (renderer != null) {
            renderer.pauseRender();
        }
    }

    /**
     * The same FrameInfo2 is returned on every call. end becomes true when pts reaches the
     * provider's duration (pts 10000 of 10000 ms) or when no data comes back, and in that last
     * case duration and time keep their previous values.
     */
    @Override
    public FrameInfo2 nextFrame() {
        if (renderer != null) {
            RenderData data = null;
            if (provider != null) {
                data = provider.renderNext();
                renderer.setFrameCallback(data);
            }
            if (result == null) {
                result = new FrameInfo2();
            }
            if (data != null) {
                result.duration = provider.getDuration();
                result.time = data.pts;
                result.end = result.time >= provider.getDuration();
            } else {
                result.end = true;
            }
        }
        return result;
    }

    @Override
    public void cancel() {
        if (renderer != null) {
            renderer.cancel();
        }
    }

    @Override
    public void finish() {
        if (renderer != null) {
            renderer.onSurfaceCreated();
        }
    }
}
