package com.taltabex.mqtt.utils;

/**
 * Big-endian numbers in the byte frames of the chat server's history packets.
 */
public class ByteUtils {

    public static long byteToLong(byte[] b) {
        long v = 0;
        for (int i = 0; i < b.length && i < 8; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    public static int byteToInt(byte[] b) {
        int v = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }
}
