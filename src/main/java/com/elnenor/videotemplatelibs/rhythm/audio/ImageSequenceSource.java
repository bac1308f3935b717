/*
 * Plays a single Image as a sequence of frames. open chooses a FrameLoader for videos or a
 * BitmapFrameDecoder for still images. Each getFrameAt then pulls the next decoded frame, wraps it
 * in a RenderData carrying the image's FrameBase, and advances the position by frameInterval.
 * Frames are read strictly in order: getFrameAt ignores its position argument, and only seekTo
 * moves the source.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.player.entry.SeekResultImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;
import com.elnenor.videotemplatelibs.player.port.SeekResult;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;

import app.media.source.BitmapFrameDecoder;
import app.media.source.FrameSource;
import app.media.source.FrameLoader;
import app.media.source.VideoFrameDecoder.DecoderConfig;

public class ImageSequenceSource implements SeekPlayer<Image> {

    private Context context;
    private int duration;
    /**
     * Milliseconds between frames, 33 by default; open recomputes it from a video's frame rate and
     * otherwise keeps the previous value.
     */
    private int frameInterval = 1000/30;
    private FrameSource source;
    private int position = 0;
    private Image image;
    private FrameBase frame;

    public ImageSequenceSource(Context context) {
        this.context = context;
    }

    @Override
    public Frame seekTo(int position) {
        if (source != null) {
            source.seekTo(position);
            this.position = position;
            return getFrameAt(position);
        }
        return null;
    }

    @Override
    public Frame getFrameAt(int position) {
        if (source != null) {
            Frame data = source.nextFrame();
            if (data != null) {

                RenderData frame = new RenderData();
                FrameInfo info = new FrameInfo();
                info.data = data;
                info.frameBase = this.frame;
                frame.current = info;
                frame.pts = this.position;

                // Rotation is copied only for videos, so images keep FrameInfo's default.
                if (image.isVideo()) {
                    frame.current.rotate = image.getRotate();
                }

                // pts is the position after advancing, so with the default interval the first
                // frame read from position 0 carries 33.
                this.position += frameInterval;
                frame.pts = this.position;
                frame.end = data.isEnd();

                return frame;
            } else {
                // When the source runs out, the position rewinds to 0 and null is returned.
                this.position = 0;
            }
        }
        return null;
    }

    @Override
    public SeekResult open(Image media, int position) {

        SeekResultImpl result = new SeekResultImpl();

        String path = media.getPath();

        if (source != null) {
            source.release();
        }

        this.position = 0;
        this.image = media;
        duration = 0;

        if (media.isVideo()) {

            // 必须是视频
            DecoderConfig config = new DecoderConfig();

            config.path = path;
            config.hardwareDecode = true;
            config.outputSize = 720;

            AVInfo info = new AVInfo();
            AVUtils.avInfo(media.getPath(), info, true);
            if (info.frameCount > 0) {
                // The frame rate is the frame count over the duration in seconds: 300 frames over
                // 10000 ms gives 30 fps and an interval of 33 ms.
                int fps = Math.round(info.frameCount / (info.duration / 1000f));
                frameInterval = 1000 / fps; // 逐帧获取
                config.mediaInfo = info;
            }

            duration = info.duration;
            // A video counts as opened only when the probe reported a non-zero width and height,
            // while an image always counts as opened.
            result.setFinished(info.width != 0 &&  info.height != 0);
            source = new FrameLoader(context, config);
        } else {

            // 图片时长
            duration = 2000;
            // Still images play for a fixed 2000 ms.
            source = new BitmapFrameDecoder(context, path);
            result.setFinished(true);
        }

        // seekTo also reads one frame through getFrameAt and advances the position. That frame is
        // discarded, so the frame placed in the result is the one after it.
        seekTo(position);

        // Set before getFrameAt(0) so the returned frame carries this media's FrameBase.
        frame = media.getFrameBase();

        result.setFrame(getFrameAt(0));

        return result;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public float getSpeed() {
        // The speed is always reported as 0.
        return 0;
    }

    @Override
    public void release() {
        if (source != null) {
            source.release();
            source = null;
        }
    }

}
