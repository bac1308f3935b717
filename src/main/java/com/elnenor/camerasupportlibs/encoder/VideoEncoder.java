/*
 * Turns frames drawn into an encoder input surface into an MP4 file. prepare sets up a surface-fed
 * H.264 MediaCodec and a MediaMuxer for the config's path and rotation, start starts the codec,
 * and each frameAvailable call moves whatever output is ready into the muxer. The muxer track is
 * added, and the muxer started, only when the codec first reports its output format. stop signals
 * end of stream, waits for the last buffer and closes codec and file. release runs stop and then
 * frees everything, so prepare can be called again.
 */
package com.elnenor.camerasupportlibs.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Encodes the frames drawn into its input surface to H.264 in an MP4 file.
 */
public class VideoEncoder extends BaseEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms; the value is in microseconds.
     */
    private static final long TIMEOUT_US = 10000;

    private final Context context;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private MediaMuxer muxer;
    private Surface inputSurface;
    /**
     * trackIndex is the muxer track and is valid only while muxerStarted is true; started follows
     * the codec, so frameAvailable and stop do nothing before start or after stop.
     */
    private int trackIndex = -1;
    private boolean muxerStarted;
    private boolean started;

    public VideoEncoder(Context context) {
        this.context = context;
    }

    @Override
    public boolean prepare(Config config) {
        // Frees any codec and muxer left by an earlier prepare, so calling prepare twice does not
        // leave the first set open.
        release();
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.width, config.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
            // One key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            // Creating the muxer opens the file at config.path; the orientation hint only marks
            // the rotation in the file, and the frames stay as drawn.
            muxer = new MediaMuxer(config.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(config.rotation);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    @Override
    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public void start() {
        // start is ignored without a successful prepare (codec null) and on a second call.
        if (codec != null && !started) {
            codec.start();
            started = true;
        }
    }

    @Override
    public void frameAvailable() {
        // Drains without waiting for more output: it returns at the first empty poll.
        if (started) {
            drain(false);
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        try {
            // After the end-of-stream signal, the drain keeps polling until the codec returns the
            // buffer flagged as end of stream, so every frame drawn so far reaches the file.
            codec.signalEndOfInputStream();
            drain(true);
            codec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when the codec threw, so a later stop or release does not try again.
        started = false;
        // Only a started muxer is stopped, because stopping one that never received its track
        // would throw.
        if (muxerStarted) {
            try {
                muxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxerStarted = false;
        }
    }

    @Override
    public void release() {
        // stop runs first, so releasing a running encoder still finishes the file before the codec
        // is freed.
        stop();
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
        trackIndex = -1;
    }

    /**
     * Writes the encoded output to the muxer; at the end of stream it waits for the last buffer.
     */
    private void drain(boolean endOfStream) {
        while (true) {
            // A negative index other than the two handled here falls through, and the loop polls
            // again.
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While running, an empty poll ends the drain; at end of stream it keeps polling.
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer needs the track format before it can start, and the codec gives that
                // format only here; the track is added once.
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec config data is already part of the output format given to the muxer, so
                // such buffers are released without being written.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Buffers that arrive before the muxer has started are dropped.
                if (bufferInfo.size > 0 && muxerStarted && data != null) {
                    // Narrows the buffer to the valid bytes of this sample.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Returned to the codec without rendering, since the output goes to the muxer and
                // not to a surface.
                codec.releaseOutputBuffer(index, false);
                // At end of stream this last buffer ends the loop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
