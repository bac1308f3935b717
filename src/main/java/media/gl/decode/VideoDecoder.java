/*
 * Reads one video track with MediaExtractor and feeds it to a MediaCodec decoder that renders onto
 * a Surface, trimmed to a time window. create opens the file, picks a video track and reads its
 * rotation; a surface must be set with setOutputSurface or setSurface before start, because start
 * configures the codec with it. start blocks until the decoder reports end of stream or stop is
 * called from another thread, and release frees the codec, any Surface this class made, and the
 * extractor.
 */
package media.gl.decode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto an output surface, between a start and an end time.
 * start() (or startDecode()) runs the decode on the calling thread: each frame is rendered to the
 * surface and then reported to the listener with its presentation time in microseconds, counted
 * from the start of the file; the end is reported once.
 */
public class VideoDecoder {

    public interface FrameListener {
        void onFrame(long presentationTimeUs);

        default void onComplete() {}

        default void onEnd() {}
    }

    /**
     * How long each dequeue of an input or output buffer waits, 10 ms, so the loop keeps checking
     * the stop flag between waits.
     */
    private static final long TIMEOUT_US = 10000;

    private final MediaExtractor extractor;
    private final MediaFormat format;
    private final int trackIndex;
    private final long startUs;
    private final long endUs;
    private final int rotation;
    private FrameListener listener;
    private Surface outputSurface;
    private Surface ownSurface;
    private MediaCodec codec;
    private volatile boolean stopped;

    private VideoDecoder(String path, long startMs, long endMs) throws IOException {
        extractor = new MediaExtractor();
        // The extractor is released before rethrowing, since no decoder object exists yet to
        // release it later.
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        int index = -1;
        MediaFormat found = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            // Only the first track whose MIME type begins with video/ is used; no other track is
            // ever selected.
            if (mime != null && mime.startsWith("video/")) {
                index = i;
                found = f;
                break;
            }
        }
        if (index < 0) {
            extractor.release();
            throw new IOException("no video track in " + path);
        }
        trackIndex = index;
        format = found;
        extractor.selectTrack(trackIndex);
        // Milliseconds become microseconds, with a negative start clamped to 0 and a negative end
        // meaning no limit: create(path, 1500, -1) gives startUs 1,500,000 and endUs
        // Long.MAX_VALUE.
        startUs = Math.max(0, startMs) * 1000;
        endUs = endMs < 0 ? Long.MAX_VALUE : endMs * 1000;
        rotation = readRotation(path);
    }

    /**
     * A decoder of the file's video between startMs and endMs (-1: to the end). Throws when the
     * file can't be read or has no video track.
     */
    public static VideoDecoder create(String path, long startMs, long endMs) throws IOException {
        return new VideoDecoder(path, startMs, endMs);
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return value != null ? Integer.parseInt(value) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setOutputSurface(Surface surface) {
        outputSurface = surface;
    }

    /**
     * The Surface made here is owned by this decoder and released in release; one given through
     * setOutputSurface is not released.
     */
    public void setSurface(SurfaceTexture surfaceTexture) {
        ownSurface = new Surface(surfaceTexture);
        outputSurface = ownSurface;
    }

    public int getWidth() {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public int getHeight() {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    /**
     * The frame rate of the track, 30 when the file does not say.
     */
    public int getFrameRate() {
        return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
    }

    public int getRotation() {
        return rotation;
    }

    public void startDecode() throws IOException {
        start();
    }

    public void start() throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        codec = MediaCodec.createDecoderByType(mime);
        codec.configure(format, outputSurface, null, 0);
        codec.start();
        if (startUs > 0) {
            // Seeking lands on the sync frame at or before the start, since decoding must begin at
            // a key frame; frames before startUs are then decoded but not rendered.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !stopped) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
                    int size = buffer != null ? extractor.readSampleData(buffer, 0) : -1;
                    long time = extractor.getSampleTime();
                    // A failed read (no more samples) or a sample past the end time ends input
                    // with an empty end-of-stream buffer, so the decoder still drains the frames
                    // it holds.
                    if (size < 0 || time > endUs) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, time, 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                // A frame is shown only if it has data and lies inside the window: with startUs
                // 1,500,000, a frame at 1,466,666 from the key frame before it is decoded and
                // dropped.
                boolean render = info.size > 0 && info.presentationTimeUs >= startUs && info.presentationTimeUs <= endUs;
                codec.releaseOutputBuffer(outIndex, render);
                if (render && listener != null) {
                    // The listener hears of a frame after releaseOutputBuffer has sent it to the
                    // surface, with its time from the file's start, not from startUs.
                    listener.onFrame(info.presentationTimeUs);
                }
            }
        }
        // Reached both at end of stream and after stop, so onComplete and onEnd run once per start
        // either way.
        if (listener != null) {
            listener.onComplete();
            listener.onEnd();
        }
    }

    /**
     * Stops a running decode after the current frame.
     */
    public void stop() {
        stopped = true;
    }

    public void release() {
        // Setting the flag first makes a running start loop exit; a failing codec.stop is only
        // logged, so the codec, surface and extractor are still released.
        stopped = true;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        if (ownSurface != null) {
            ownSurface.release();
            ownSurface = null;
        }
        extractor.release();
    }
}
