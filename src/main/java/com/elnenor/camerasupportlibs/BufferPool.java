/*
 * Hands out up to three byte arrays of one size: the first calls create them, and later calls
 * cycle through them in turn. A request for a different size discards the old set.
 */
package com.elnenor.camerasupportlibs;

import java.util.ArrayList;
import java.util.List;

/**
 * A small ring of preview frame buffers of one size, handed to the camera in turn.
 */
class BufferPool {
    private static final int MAX_BUFFERS = 3;
    private final List<byte[]> buffers = new ArrayList<>();
    private int next;

    synchronized byte[] acquire(int size) {
        if (size <= 0) {
            return null;
        }
        // Only the first buffer's length is checked, because every buffer held has the same size.
        if (!buffers.isEmpty() && buffers.get(0).length != size) {
            buffers.clear();
            next = 0;
        }
        if (buffers.size() < MAX_BUFFERS) {
            byte[] buffer = new byte[size];
            buffers.add(buffer);
            return buffer;
        }
        byte[] buffer = buffers.get(next);
        next = (next + 1) % buffers.size();
        return buffer;
    }

    /**
     * Keeps the buffers and restarts the cycle at the first one.
     */
    synchronized void reset() {
        next = 0;
    }

    synchronized void clear() {
        buffers.clear();
        next = 0;
    }
}
