/*
 * Copies float and short arrays into direct, native-ordered NIO buffers whose position is reset to
 * zero, so they can be read from the start.
 */
package com.elnenor.videotemplatelibs.gles.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Description: 将顶点坐标和纹理坐标从数组转化为缓存区
 */
public class BufferUtil {

    /**
     * Returns null for a null or empty array. Otherwise it allocates 4 bytes per float, so 8
     * floats take 32 bytes.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        // put advances the position to the end of the data, so the position is set back to 0
        // before the buffer is returned.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * Works like toFloatBuffer but uses 2 bytes per short. Null or empty input gives null.
     */
    public static ShortBuffer toShortBuffer(short[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        ShortBuffer sb = ByteBuffer.allocateDirect(data.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer()
                .put(data);
        ((Buffer) sb).position(0);
        return sb;
    }
}
