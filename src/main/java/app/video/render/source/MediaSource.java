/*
 * Wraps one media source and builds its decoder lazily: the source object's type decides between a
 * video FrameLoader and a BitmapFrameDecoder, built when getPlayer or prepareNear first needs one.
 * startOffset shifts timeline timestamps into the source's own time for seek. Once playback passes
 * repeatStart, SourceManager can close the source, and the next getPlayer then builds a fresh
 * decoder.
 */
package app.video.render.source;

import android.content.Context;

import app.media.source.BitmapFrameDecoder;
import app.media.source.FrameLoader;
import app.media.source.FrameSource;
import app.media.source.VideoFrameDecoder;

import com.elnenor.videotemplatelibs.player.port.Frame;

/**
 * 管理单个媒体源及其解码器的创建、定位与释放
 */
public class MediaSource {

    private Context context;
    private int startOffset;
    /**
     * Holds the lazily built decoder; null before ensureDecoder and after close.
     */
    private FrameSource close;
    private Object source;
    private int rotation;
    private int repeatStart;
    private int layer;
    private boolean preload;

    public MediaSource(Context context, Object source, int startOffset){
        this(context,source,false,startOffset);
    }
    public MediaSource(Context context, Object source, boolean preload, int startOffset) {
        this.context = context;
        this.source = source;
        boolean isVideo = source instanceof VideoFrameDecoder.DecoderConfig;
        this.startOffset = startOffset;
        this.preload = preload;
    }

    private void ensureDecoder() {
        FrameSource decoder = close;
        if (decoder != null) {
            return;
        }
        Object src = source;
        if (src instanceof VideoFrameDecoder.DecoderConfig) {

            VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig)src;
            if(!preload){
                config.pixelFormat = config.hardwareDecode ? 25 : 0;
            }
            decoder = new FrameLoader(context, config, preload);
        } else if (src instanceof String) {
            decoder = new BitmapFrameDecoder(context, (String)src);
        } else if (src instanceof BitmapFrameDecoder.BitmapSpec) {
            BitmapFrameDecoder.BitmapSpec spec = (BitmapFrameDecoder.BitmapSpec) src;
            decoder = new BitmapFrameDecoder(context, spec);
        } else {
            // Other source types leave the decoder null, so getPlayer returns null and seek
            // returns false.
            return;
        }
        close = decoder;
    }

    public void prepareNear(int timestamp) {
        int start = startOffset;
        // Opens the decoder less than 1500 before the source starts: with startOffset 3000,
        // timestamps 1501 to 2999 open it, while 1500 and 3000 do not.
        if (timestamp < start && (timestamp + 1500) > start) {
            ensureDecoder();
        }
    }

    public void setPlayAudio(boolean play) {

    }

    public int getLayer() {
        return layer;
    }

    public boolean seek(int timestamp) {
        // Timestamps before the start clamp to 0, holding the source at its beginning.
        int adjusted = timestamp - startOffset;
        if (adjusted < 0) {
            adjusted = 0;
        }
        FrameSource decoder = close;
        return decoder != null && decoder.seekTo(adjusted);
    }

    /**
     * Keeps the decoder reference, so ensureDecoder will not build a new one; close also clears
     * it.
     */
    public void releaseDecoder() {
        FrameSource existing = close;
        if (existing != null) {
            existing.release();
        }
    }

    public void setRepeatStart(int timestamp) {
        repeatStart = timestamp;
    }

    public boolean isPastRepeatStart(int timestamp) {
        int repeat = repeatStart;
        // 0 means no limit, so a source whose repeat start stays 0 never expires.
        return repeat != 0 && timestamp >= repeat;
    }

    public void close() {
        if (close != null) {
            releaseDecoder();
        }
        close = null;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        int rotation = this.rotation;
        // Values that are not a multiple of 90 become 0, and others wrap: 450 gives 90, while -90
        // stays negative under Java's %.
        if (rotation % 90 != 0) {
            rotation = 0;
        }
        return rotation % 360;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public Frame getPlayer() {
        // Builds the decoder on first use and returns its next frame, or null when the source type
        // has no decoder.
        ensureDecoder();
        FrameSource decoder = close;
        return decoder!=null?decoder.nextFrame():null;
    }
}
