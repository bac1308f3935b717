/*
 * Decodes an audio file with a native decoder into one reused FrameImpl, limited to a window that
 * starts at params.startTime. Over the last fadeDuration before the computed end time, samples are
 * scaled down toward silence. prepare must succeed first: it stores params, computes the fade end,
 * creates the decoder and seeks to the start. nextFrame then pulls frames until the decoder runs
 * dry or pts reaches the window end, and seekTo or reset clear the finished flag and reposition.
 * Each call returns the same outFrame object, so a caller must use its data before calling again.
 */
package app.media.source;

import android.content.Context;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/** Usage:
 * <br/> audio frame provider,  implement the @class FrameSource <p/>
 *
 * <br/> Apply  fade effect for special audio resource
 * */
public class AudioFrameSource  implements FrameSource {

    private Context context;
    private AudioParams params;
    private AVAudioDecoder decoder;
    private FrameImpl outFrame;
    private AVFrameInfo frameInfo;
    private boolean opened, finished;
    /**
     * endTime is assigned only in prepare and only when fadeDuration > 0, and it is used solely
     * for the fade. startTime is the lower bound for every seek.
     */
    private int endTime, startTime;

    public AudioFrameSource(Context context) {
        this.context = context;
    }

    /**
     * True when time lies within the last fadeDuration before endTime, or once finished is set.
     * Example: endTime 10000 and fade 2000 match pts 8000..10000. A final frame past endTime gives
     * a negative factor, which applyGain clamps to 0, so that frame is silenced.
     */
    private boolean isInFadeRange(int time) {
        return params != null && (params.fadeDuration > 0) && (endTime > 0) && ((time <= endTime && time >= (endTime - params.fadeDuration)) || finished);
    }

    /**
     * Reads data in place as 16-bit little-endian signed samples and multiplies each by factor,
     * clamped to 0..1. A trailing odd byte is left alone because the loop stops at length-1.
     * Example: bytes 0x00,0x40 (16384) at factor 0.5 become 8192, written back as 0x00,0x20.
     */
    private byte[] applyGain(byte[] data, float factor) {
        if (data == null) {
            return null;
        }

        if (factor > 1) {
            factor = 1;
        }

        if (factor < 0) {
            factor = 0;
        }

        for (int i = 0, len = data.length - 1; i < len; i += 2) {
            // The low byte is masked to stop sign extension, while the high byte keeps its sign so
            // negative samples stay negative.
            short fa = (short) ((data[i] & 0xff) | (((short) data[i + 1]) << 8));
            fa = (short) (fa * factor);
            data[i] = (byte) (fa & 0xff);
            data[i + 1] = (byte) (fa >> 8);
        }

        return data;
    }

    @Override
    public FrameImpl nextFrame() {
        // Returns null before a successful prepare and after the end, until seekTo clears
        // finished.
        if (!finished && opened) {
            if (frameInfo == null) {
                frameInfo = new AVFrameInfo();
            }
            byte[] data = (byte[]) decoder.nextFrame(frameInfo);
            if (data != null) {
                if (outFrame == null) {
                    outFrame = new FrameImpl();
                }
                outFrame.timestamp = frameInfo.pts;
                outFrame.data = data;
                outFrame.channels = frameInfo.channels;
                outFrame.sampleRate = frameInfo.sampleRate;
                outFrame.path = params.path;

                // Only applies when params has a duration. The frame whose pts first reaches
                // startTime+duration is still returned, but with its end flag set.
                int intercept = params.getEndTime();
                if (intercept > 0) {
                    finished = frameInfo.pts >= intercept;
                    outFrame.end = finished;
                }

                if (isInFadeRange(frameInfo.pts)) {
                    // Example: endTime 10000, fade 2000, pts 9000 gives (10000-9000)/2000 = 0.5.
                    float factor = (float) (endTime - frameInfo.pts) / params.fadeDuration;
                    outFrame.data = applyGain(outFrame.data, factor);
                }

                return outFrame;
            }else {
                // The decoder is exhausted, so later calls return null until seekTo or reset.
                finished = true;
            }
        }

        return null;
    }

    public boolean prepare(AudioParams params) {
        this.params = params;
        // params is stored even when this check fails, and then false is returned without opening
        // anything.
        if (params != null && FileUtils2.exists(params.path)) {
            // the native decoder needs the AssetManager to read asset paths
            if (params.path.contains("file:///android_asset/")) {
                if (context != null) {
                    AVUtils.setAssetManager(context.getAssets());
                }
            }

            startTime = params.startTime;
            if (this.params.fadeDuration > 0) {
                // A non-positive totalDuration falls back to the cached media info. Example:
                // startTime 1000 and duration 5000 give endTime 6000, but a 4000-long file caps it
                // at 4000.
                int duration = params.totalDuration;
                if (duration <= 0) {
                    duration = AVInfoCache.getFullInfo(params.path).duration;
                }
                if (params.duration > 0) {
                    endTime = params.startTime + params.duration;
                }else {
                    endTime = duration;
                }

                if (endTime > duration) {
                    endTime = duration;
                }
            }

            int sampleRate = params.sampleRate, channels = params.channels;
            // A previous decoder is released so that a repeated prepare does not keep two native
            // decoders alive.
            if (decoder != null) {
                decoder.release();
            }

            decoder = new AVAudioDecoder();
            decoder.setDataReusable(false);

            opened = decoder.create(params.path, 0, sampleRate, channels);
            if (opened) {
                // Positions the decoder at the window start before the first nextFrame.
                decoder.seek(startTime);
            }
            return opened;
        }

        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public boolean reset() {
        return seekTo(startTime);
    }

    @Override
    public boolean seekTo(int time) {
        // Seeks before the window are raised to startTime, so with startTime 2000, seekTo(500)
        // seeks to 2000. Clearing finished lets nextFrame produce again.
        time = Math.max(startTime, time);
        finished = false;
        if (decoder != null) {
            return decoder.seek(time);
        }
        return false;
    }

    public static class AudioParams {
        public String path; //audio source path
        public int startTime; //start position
        public int duration;  //used duration
        public int sampleRate;
        public int channels;
        public int fadeDuration;
        /**
         * Full media length; 0 or less makes prepare look it up from the cached info.
         */
        public int totalDuration;

        public boolean hasDuration() {
            return duration > 0;
        }

        /**
         * 0 means the window has no end limit.
         */
        public int getEndTime() {
            return hasDuration() ? (startTime + duration) : 0;
        }
    }
}
