/*
 * Static clamp helpers for int, long and float; for example checkRange(12, 0, 10) gives 10 and
 * checkRange(-3, 0, 10) gives 0.
 */
package com.elnenor.videosupportlibs.player;

/**
 * Keeps a value within [min, max].
 */
final class Utils {

    private Utils() {
    }

    static int checkRange(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    static long checkRange(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    static float checkRange(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
