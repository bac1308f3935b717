/*
 * Pulls frames from an AVVideoDecoder and hands them out one at a time as AudioFrame objects
 * through the AudioDecoder interface. open loads the file's AVInfo and picks hardware or software
 * decoding from the extension, codec id and platform frame-size limits. It then creates the
 * decoder and seeks to startTime. nextFrame reads until no usable planes come back, then latches
 * ended; seekTo, seekFrame and reset clear that flag and clamp positions to startTime. open must
 * run first and release last, because release nulls frameInfo, which open and nextFrame both
 * write.
 */
package rhythm.frames;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVVideoDecoder;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;

import app.media.source.AudioFrame;
import app.media.source.MediaCodecUtils;
import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

import java.util.Arrays;

public class VideoDecoder implements AudioDecoder {
    public static final String TAG = "d";

    /**
     * Stays null until open gets past the file-exists check; until then the size getters return 0.
     */
    protected AVInfo mediaInfo;

    private AVVideoDecoder decoder;
    /**
     * Holds the caller's own object, not a copy, so open's changes to useHardware and colorFormat
     * are visible to the caller. supportsParams can swap in another object.
     */
    private SourceParams source;

    protected int startTime;
    /**
     * Taken from the params. open replaces 0 or less with the media duration; supportsParams keeps
     * it as given.
     */
    protected int endTime;

    /**
     * Set by nextFrame when no valid frame arrives. While it is set, readFrame skips the decoder.
     * It is cleared by seekFrame (reached from seekTo and open) and by reset.
     */
    private boolean ended;

    private boolean decoderReady;

    /**
     * Set by reset after it has seeked, so a second reset before the next nextFrame or seekTo does
     * not seek again.
     */
    private boolean seekPending;

    /**
     * Reused for every frame, with decoder.nextFrame filling its fields; a pts of -1 marks that no
     * current frame exists.
     */
    private AVFrameInfo frameInfo = new AVFrameInfo();

    public VideoDecoder(Context c) {
    }

    /**
     * The check is case-insensitive and looks at the ending only, so "a.MP4" passes and
     * "a.mp4.tmp" does not; null or empty gives false.
     */
    private boolean isMp4(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.toLowerCase().endsWith(".mp4");
        }
        return false;
    }

    /**
     * nextFrame treats a null result, zero planes, or a first plane of 0 or 1 bytes as end of
     * stream.
     */
    private boolean hasValidFrame(byte[][] pixels) {
        return pixels != null && pixels.length > 0 && pixels[0] != null && pixels[0].length > 1;
    }

    // Y plane plus a half-size chroma plane filled with neutral grey
    private byte[][] allocBuffers(int width, int height) {
        final byte[][] pixels = new byte[2][];
        // For 32x32 this gives a 1024-byte first plane left at zero and a 512-byte second plane.
        final int size = width * height;
        pixels[0] = new byte[size];
        final byte[] u = new byte[size / 2];
        Arrays.fill(u, (byte) 128);
        pixels[1] = u;
        return pixels;
    }

    private byte[][] readFrame(AVFrameInfo frameInfo) {
        if (ended) {
            return null;
        }

        return decodeNext(frameInfo);
    }

    /**
     * Any result that is neither byte[] nor byte[][], null included, becomes null, which nextFrame
     * reads as end of stream.
     */
    private byte[][] toPlanes(final Object obj) {
        byte[][] toReturn = null;

        if (obj instanceof byte[]) {
            toReturn = new byte[][]{(byte[]) obj};
        } else if (obj instanceof byte[][]) {
            toReturn = (byte[][]) obj;
        }

        return toReturn;
    }

    /**
     * Returns null without calling the decoder before a successful open or after release.
     */
    private byte[][] decodeNext(AVFrameInfo frameInfo) {
        if (!decoderReady || source == null || decoder == null) {
            return null;
        }

        final Object data = decoder.nextFrame(frameInfo);
        return toPlanes(data);
    }

    @Override
    public Frame nextFrame() {
        System.currentTimeMillis();
        byte[][] pixelsTYC = null;
        // Reading a frame ends any pending reset, so the next reset seeks again.
        seekPending = false;
        pixelsTYC = readFrame(frameInfo);
        boolean frameAvailable = hasValidFrame(pixelsTYC);

        if (!frameAvailable || ended) {

            ended = true;
            frameInfo.pts = -1;

            return null;
        }

        // The video values ride in the AudioFrame's slots: width as buffer size, height as sample
        // rate, and pixel format as bits per sample. end is false here because ended was checked
        // above.
        AudioFrame af = new AudioFrame();
        af.setChannelData(pixelsTYC);
        af.setTimestamp(frameInfo.pts);
        af.setBufferSize(frameInfo.width);
        af.setSampleRate(frameInfo.height);
        af.setEnd(ended);
        af.setBitsPerSample(frameInfo.format);

        return af;
    }

    /**
     * open passes maxSize to setSize when it is positive, and maxSize with path decides whether
     * two params match. useHardware and colorFormat start at true and 0, and open rewrites them.
     */
    public static class SourceParams implements TrackHandle {
        public String path;
        public int startTime;
        public int endTime;
        public int offset;
        public int maxSize;

        private boolean useHardware = true;
        private int colorFormat = 0;
    }

    public void open(SourceParams source, boolean useHardware) {
        frameInfo.pts = -1;

        this.source = source;
        // With a null source any earlier decoder stays allocated, but decodeNext returns null
        // because source is now null.
        if (source == null)
            return;

        startTime = source.startTime;
        endTime = source.endTime;

        // Returns before mediaInfo is loaded, so the getters keep what an earlier open loaded, and
        // no new decoder is built.
        if (!FileUtils2.exists(source.path)) {
            return;
        }

        mediaInfo = AVInfoCache.getFullInfo(this.source.path);

        if (endTime <= 0) {
            endTime = mediaInfo.duration;
        }

        if (TextUtils.isEmpty(this.source.path)) {
            return;
        }

        // Any non-.mp4 path turns the flag off on the caller's params object.
        if (this.source.useHardware) {
            boolean isMp4File = isMp4(this.source.path);
            if (!isMp4File) {
                LogUtils.log(TAG, "*** can not use hardware decoder to decode :" + this.source.path);
                LogUtils.log(TAG, "*** change to soft decoder");
                this.source.useHardware = isMp4File;
            }
        }

        // AVC source: check the hardware decoder frame size limit
        if (this.source.useHardware && 28 == mediaInfo.videoCodecId) {
            // The flag survives only if the area is strictly below the video/avc limit. For
            // example, 1920x1080 gives 2,073,600.
            long frameSize = mediaInfo.width * mediaInfo.height;
            long maxSize = MediaCodecUtils.getMaxFrameSize("video/avc");
            boolean lessThanMax = maxSize > frameSize;

            if (!lessThanMax) {
                LogUtils.log(TAG, "*** hardware decoder max frameSize:" + maxSize);
                LogUtils.log(TAG, "*** request hardware decoder:" + frameSize);
                LogUtils.log(TAG, "*** change to soft decoder");
            }

            this.source.useHardware = lessThanMax;
        }

        // 是否支持硬解码4K/HEVC文件
        if (useHardware) {
            // This block is gated by the useHardware argument, not the source's flag. When the
            // argument is false, colorFormat keeps whatever the params already hold.
            int maxSize = Math.max(mediaInfo.width, mediaInfo.height);
            // For example, 3840x2160 has a long side of 3840, so its area of 8,294,400 must not
            // exceed the video/hevc limit; here equality passes.
            if (maxSize >= 1920 || mediaInfo.videoCodecId == 174) {
                long frameSize = mediaInfo.width * mediaInfo.height;
                long max = MediaCodecUtils.getMaxFrameSize("video/hevc");
                this.source.useHardware = this.source.useHardware && max >= frameSize;
            }
            if (this.source.useHardware) {
                this.source.colorFormat = 25;
            } else {
                this.source.colorFormat = 0;
            }
        }

        String codecName = AVInfo.getCodeId(mediaInfo.videoCodecId);
        String decoderName = this.source.useHardware ? "hardware" : "soft";

        LogUtils.log(TAG, "*** codec id : " + codecName);
        LogUtils.log(TAG, "*** " + decoderName + " decoder");
        LogUtils.log(TAG, "*** src Format:" + AVPixelFormatV2.getFormat(mediaInfo.colorFormat));
        LogUtils.log(TAG, "*** Format:" + AVPixelFormatV2.getFormat(this.source.colorFormat));
        if (decoder != null) {
            decoder.release();
        }

        decoder = AVVideoDecoder.build(this.source.useHardware);
        decoder.setDataReusable(false);
        decoder.setCacheSize(2);

        // Only a successful create allows seeking and decoding; on failure the new decoder is kept
        // but not used.
        decoderReady = decoder.create(this.source.path, 0, this.source.colorFormat);

        if (this.source.maxSize > 0) {
            decoder.setSize(this.source.maxSize);
        }

        // Seeking here also clears ended.
        if (decoderReady) {
            seekTo(startTime);
        }
    }

    public int getVideoWidth() {
        if (mediaInfo != null) {
            return mediaInfo.width;
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mediaInfo != null) {
            return mediaInfo.height;
        }
        return 0;
    }

    /**
     * Clears ended even if the seek then fails. An ms before startTime is raised to it, so ms 200
     * with startTime 1000 seeks to 1000. Without a ready decoder the result is false.
     */
    public boolean seekFrame(int ms, final boolean forwardOnly) {
        ended = false;

        final int seekMs = Math.max(ms, startTime);
        return decoder != null && decoderReady ? decoder.seek(seekMs, forwardOnly) : false;
    }

    /**
     * Always returns true. The first reset after a frame or seekTo seeks to startTime; later ones
     * only clear ended.
     */
    @Override
    public boolean reset() {
        ended = false;
        if (!seekPending) {
            seekFrame(startTime, false);
        }

        seekPending = true;
        return true;
    }

    /**
     * Frees the decoder and nulls frameInfo and source, so only calls that never touch frameInfo
     * belong after it.
     */
    @Override
    public void release() {
        LogUtils.log(TAG, "*** release()");
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        frameInfo = null;
        source = null;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    /**
     * Clears seekPending, so a following reset seeks again.
     */
    @Override
    public boolean seekTo(int i) {
        seekPending = false;
        i = Math.max(i, startTime);
        return seekFrame(i, false);
    }

    /**
     * Sides under 2, or an area under 16, fall back to 32x32; before open both getters give 0. Odd
     * sides are rounded down, so 1921x1081 becomes 1920x1080. The frame gets timestamp -1, end
     * true and format 25, the value open requests for hardware.
     */
    public AudioFrame createBlankFrame() {
        int width = getVideoWidth();
        int height = getVideoHeight();
        if (width < 2 || height < 2 || width * height < 16) {
            width = 32;
            height = 32;
        }
        if (width % 2 == 1 || height % 2 == 1) {
            width = width % 2 == 1 ? width - 1 : width;
            height = height % 2 == 1 ? height - 1 : height;
        }
        byte[][] data = allocBuffers(width, height);
        AudioFrame af = new AudioFrame();
        af.setChannelData(data);
        af.setTimestamp(-1);
        af.setBufferSize(width);
        af.setSampleRate(height);
        af.setEnd(true);
        af.setBitsPerSample(25);
        return af;
    }

    /**
     * Only path and maxSize decide a match. A non-null handle must be a SourceParams, since the
     * cast is unchecked.
     */
    @Override
    public boolean matchesParams(TrackHandle handle) {
        if (source == null || TextUtils.isEmpty(source.path) || handle == null) {
            return false;
        }

        SourceParams params = (SourceParams) handle;
        return source.path.equals(params.path) && source.maxSize == params.maxSize;
    }

    /**
     * Uses the same test as matchesParams, but adopts the params and time range without reopening.
     * The decoder, mediaInfo and position stay as they were.
     */
    @Override
    public boolean supportsParams(TrackHandle handle) {
        if (source == null || TextUtils.isEmpty(source.path) || handle == null) {
            return false;
        }

        SourceParams params = (SourceParams) handle;
        if (!source.path.equals(params.path) || source.maxSize != params.maxSize) {
            return false;
        }

        source = params;
        startTime = params.startTime;
        endTime = params.endTime;
        return true;
    }

}
