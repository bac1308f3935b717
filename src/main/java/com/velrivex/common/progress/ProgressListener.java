package com.velrivex.common.progress;

/**
 * Told while an image downloads: the bytes read so far, the whole length (-1 when the server does
 * not say), and whether the download has ended.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
