/*
 * Defines a decoder run as a Runnable whose frames callers take with getBufferInfo, return with
 * recycle, then release.
 */
package cn.garmevio.video.save.decoder;

import java.nio.ByteBuffer;

/**
 * 描述：解码器接口
 */
public interface IDecoder extends Runnable
{

    BufferInfo getBufferInfo() throws InterruptedException;

    void recycle(BufferInfo bufferInfo);

    void release();

    class BufferInfo
    {
        public ByteBuffer byteBuffer;
        public int width;
        public int height;
        public long timestamp; //微秒
    }
}
