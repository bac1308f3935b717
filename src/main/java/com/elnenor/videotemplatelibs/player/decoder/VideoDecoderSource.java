/*
 * Decodes video frames from a track file through VideoFrameDecoder. open records the track's path
 * and index, opens a decoder when the file exists, reads width, height and rotation from the file
 * info, and seeks to the offset to fetch a first frame. Later frames come from getFrameAt in
 * decode order, each stamped with the file's rotation.
 */
package com.elnenor.videotemplatelibs.player.decoder;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.entry.SeekResultImpl;
import com.elnenor.videotemplatelibs.player.entry.TrackRef;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;
import com.elnenor.videotemplatelibs.player.port.SeekResult;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import app.media.video.source.VideoFrame;
import app.media.source.VideoFrameDecoder;

public class VideoDecoderSource implements SeekPlayer<TrackRef> {
    private volatile int rotation;
    private VideoFrameDecoder decoder;
    private VideoFrameDecoder.DecoderConfig options;
    private Context context;

    public VideoDecoderSource(Context context) {
        this.context = context;
    }

    @Override
    public Frame getFrameAt(int offset) {
        if (decoder != null) {
            VideoFrame result = decoder.nextFrame();
            if (result != null) {
                result.setRotation(rotation);
            }
            return result;
        }
        return null;
    }

    @Override
    public float getSpeed() {
        if (decoder != null) {
            return decoder.getFrameRate();
        }
        return 30.0F;
    }

    @Override
    public SeekResult open(TrackRef ref, int offset) {
        SeekResultImpl result = new SeekResultImpl();
        // A path left from an earlier open means a decoder may be live, so it is released and
        // nulled before the new track is set. ref must be non-null, as its name is read
        // unconditionally.
        if (options == null) {
            options = new VideoFrameDecoder.DecoderConfig();
        } else if (options.path != null) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
        options.path = ref.getName();
        options.index = ref.getIndex();
        // If the file is missing, the decoder stays null, so seekTo returns null and the result
        // carries no frame.
        if (FileUtils2.exists(options.path)) {
            if (decoder == null) {
                decoder = new VideoFrameDecoder(context);
            }
            decoder.open(options);
            AVInfo info = new AVInfo();
            AVUtils.avInfo(options.path, info, false);
            boolean hasVideo = info.width != 0 && info.height != 0;
            result.setFinished(hasVideo);
            rotation = info.videoRotation;
        }
        Frame frame = seekTo(offset);
        result.setFrame(frame);
        return result;
    }

    @Override
    public int getDuration() {
        if (decoder != null) {
            return decoder.getDuration();
        }
        return 0;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public Frame seekTo(int offset) {
        if (decoder != null) {
            // The decoder is reset before seeking, and the frame after the seek point is decoded
            // right away.
            decoder.reset();
            decoder.seekTo(offset);
            return getFrameAt(offset);
        }
        return null;
    }
}
