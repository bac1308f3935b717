package com.velrivex.common.gifview;

import java.util.ArrayList;

/**
 * The frames of one GIF as GifLoader fills them in, with the size and the source it came from
 * (a resource id, or -1 and a file path). Readers lock frames while they walk it.
 */
public class GifResource {
    public final ArrayList<GifDecoderFrame> frames = new ArrayList<GifDecoderFrame>();
    public int width;
    public int height;
    public int cacheFormat;
    public int resId = -1;
    public String file;

    /** True once the size is known and at least one frame is there. */
    public boolean isAvailable() {
        synchronized (frames) {
            return width > 0 && height > 0 && frames.size() > 0;
        }
    }
}
