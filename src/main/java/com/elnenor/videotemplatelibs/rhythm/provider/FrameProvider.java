/*
 * Front end for playback that owns one SceneTimeline. prepare releases the previous decoders,
 * normalises the frame rate, marks video scenes for hardware decoding within a budget, configures
 * the timeline, opens the first scene's decoder and seeks. renderFrame and seekTo act only while
 * the volatile ready flag is true; while prepare runs it is false, and renderFrame then returns
 * whatever lastRenderData holds.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import com.elnenor.videotemplatelibs.utils.LogUtils;

import app.media.source.MediaCodecUtils;
import app.media.source.VideoFrameDecoder;

import java.util.List;

public class FrameProvider
{
    private SceneTimeline timeline;
    private Context context;
    private com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData lastRenderData;
    private int frameRate;
    private volatile boolean ready;

    public FrameProvider(Context context)
    {
        this.context = context;
    }

    private boolean isReady()
    {
        return ready;
    }

    public int getDuration()
    {
        return timeline != null ? timeline.getEndTime() : 0;
    }

    public com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData renderFrame(int stamp)
    {
        if (timeline != null && isReady())
        {
            lastRenderData = timeline.renderFrame(stamp);
        }

        return lastRenderData;
    }

    public void prepare(com.elnenor.videotemplatelibs.rhythm.provider.data.ProviderData data, int seekTo)
    {
        if (data == null)
        {
            return;
        }

        ready = false;
        releaseTimeline();

        frameRate = data.frameRate;
        // Rates of 5 or less, including 0 and negatives, fall back to 30 fps.
        if (frameRate <= 5)
        {
            frameRate = 30;
        }

        if (timeline == null)
        {
            timeline = new SceneTimeline(context);
        }

        List<FragmentScene> scenes = data.scenes;
        if (scenes != null && scenes.size() > 0)
        {
            int videoCount = 0;
            // The hardware budget is half the device's AVC decoder instance limit. When that half
            // exceeds 3 every video scene is marked; otherwise only videos counted below it are,
            // e.g. a limit of 6 gives maxCount 3 and marks only the first two videos.
            int maxCount = MediaCodecUtils.getMaxAvcDecoderInstances() / 2;
            for (FragmentScene scene : scenes)
            {
                if (scene.isVideo())
                {
                    videoCount++;
                    Object params = scene.getDecodeParams();
                    if (params instanceof VideoFrameDecoder.DecoderConfig)
                    {
                        VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) params;
                        if (maxCount > 3 || videoCount < maxCount)
                        {
                            config.hardwareDecode = true;
                        }
                    }
                }
            }

            timeline.configure(data, frameRate);
            FragmentScene fragment = scenes.get(0);
            fragment.createDecoder(context); // 提前加载第一个场景的decoder
        }

        // ready is raised before seeking because seekTo does nothing while it is false.
        ready = true;
        seekTo(seekTo);
    }

    public int getFrameRate()
    {
        return frameRate;
    }

    public boolean seekTo(int stamp)
    {
        if (timeline != null && isReady())
        {
            return timeline.seekTo(stamp);
        }
        LogUtils.log("***", "FrameProvider seekTo fail");

        return false;
    }

    /**
     * A negative stamp makes the timeline use its own frame counter instead of an explicit time.
     */
    public com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData renderNext()
    {
        return renderFrame(-1);
    }

    /**
     * Keeps the timeline object and its configuration; only the decoders are released and the
     * cached frame is cleared.
     */
    public void releaseTimeline()
    {
        if (timeline != null)
        {
            timeline.release();
        }

        lastRenderData = null;
    }

    public void resetTimeline()
    {
        if (timeline != null)
        {
            timeline.reset();
        }
    }
}
