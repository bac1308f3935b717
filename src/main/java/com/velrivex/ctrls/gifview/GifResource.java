package com.velrivex.ctrls.gifview;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a GIF, filled by GifLoader. Readers lock frames while they walk it.
 */
public class GifResource {
    public final List<GifFrame> frames = new ArrayList<>();
    public int width;
    public int height;
    /**
     * The drawable id the GIF was read from; 0 for a file.
     */
    public int resId;
    public String path;

    public boolean isValid() {
        synchronized (frames) {
            return width > 0 && height > 0 && frames.size() > 0;
        }
    }
}
