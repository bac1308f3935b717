/*
 * Keeps up to eight recycled SeekParams on a LIFO stack. obtain pops one or makes a new one.
 * recycle zeroes the fields and pushes the object, unless eight are already held. Both methods
 * lock the pool.
 */
package com.elnenor.videosupportlibs.player2.base;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

/**
 * Reuses the parameter objects of queued seeks.
 */
public final class ParamPool {

    private static final int MAX_SIZE = 8;

    public static final class SeekParams {
        public long position;
        public boolean accurate;
    }

    private final ArrayDeque<SeekParams> pool = new ArrayDeque<>();

    @NonNull
    public synchronized SeekParams obtain() {
        SeekParams params = pool.poll();
        return params != null ? params : new SeekParams();
    }

    public synchronized void recycle(SeekParams params) {
        if (params == null) {
            return;
        }
        params.position = 0;
        params.accurate = false;
        if (pool.size() < MAX_SIZE) {
            pool.push(params);
        }
    }
}
