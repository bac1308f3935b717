package com.velrivex.common.gifview;

/**
 * Told by GifDecoder as it decodes: parseStatus false means the data could not be read; otherwise
 * frameIndex (from 1) is the frame just decoded.
 */
public interface GifAction {
    void parseOk(boolean parseStatus, int frameIndex);
}
