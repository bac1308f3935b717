/*
 * Decodes a video file in software on whichever thread runs it and hands kept frames to a consumer
 * through a bounded queue. The native decoder calls onFrame for each frame, which thins frames by
 * time gap and copies them through putBuffer into buffers taken from a reuse pool or newly
 * allocated. Consumers call getBufferInfo, which blocks until a frame or the end marker arrives,
 * and give buffers back with recycle. stop only sets the flag that onFrame returns; release also
 * marks decoding finished and empties both queues.
 */
package cn.garmevio.video.save.decoder;

import com.elnenor.media.AVNative;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 描述：视频软解
 */
public class SoftDecoder implements IDecoder
{
    /**
     * Bounded by the constructor's capacity, so when the consumer falls behind, put in putBuffer
     * blocks the decoding thread.
     */
    private final ArrayBlockingQueue<BufferInfo> mQueue;
    /**
     * Buffers handed back by recycle; offer drops a buffer when this pool is already full.
     */
    private final ArrayBlockingQueue<BufferInfo> mPool;
    private final String mVideoPath;
    private volatile boolean isDecodeFinish;
    private volatile boolean isStop = false;
    /**
     * End-of-stream marker, recognised by identity in getBufferInfo; it never carries frame data.
     */
    private static final BufferInfo FINISH_INFO = new BufferInfo();
    /**
     * Starting at minus the interval lets a first frame at pts 0 pass the gap test: 0 -
     * (-FRAME_INTERVAL) equals FRAME_INTERVAL, and it is under 1.0.
     */
    private double mLastPts = -FRAME_INTERVAL;
    private static final double FRAME_INTERVAL = 0.02857142873108387;

    public SoftDecoder(String path, int capacity)
    {
        File file = new File(path);
        // A missing path or a directory gives IllegalArgumentException and an unreadable file
        // gives RuntimeException; ArrayBlockingQueue also rejects a capacity below 1.
        if (!file.exists() || !file.isFile())
        {
            throw new IllegalArgumentException("the file is not exist");
        }

        if (!file.canRead())
        {
            throw new RuntimeException("the file can not read");
        }
        mVideoPath = path;
        mQueue = new ArrayBlockingQueue<>(capacity);
        mPool = new ArrayBlockingQueue<>(capacity);
    }

    private void prepare()
    {
        isDecodeFinish = false;
    }

    @Override
    public BufferInfo getBufferInfo() throws InterruptedException
    {
        // After the end marker has been consumed, later calls return null at once instead of
        // blocking on an empty queue.
        if (isDecodeFinish && mQueue.isEmpty())
        {
            return null;
        }

        BufferInfo bufferInfo = mQueue.take();
        if (bufferInfo == FINISH_INFO)
        {
            bufferInfo = null;
        }

        return bufferInfo;
    }

    @Override
    public void recycle(BufferInfo bufferInfo)
    {
        // Clearing resets position and limit so putBuffer can write the next frame from the start.
        if (!isDecodeFinish && bufferInfo != null && bufferInfo.byteBuffer != null)
        {
            ((Buffer) bufferInfo.byteBuffer).clear();
            mPool.offer(bufferInfo);
        }
    }

    @Override
    public void release()
    {
        isDecodeFinish = true;
        isStop = true;
        mQueue.clear();
        mPool.clear();
    }

    @Override
    public void run()
    {
        prepare();
        try
        {
            guardedRun();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void guardedRun() throws InterruptedException
    {
        // Runs synchronously, calling mAVFrameReceiver for each decoded frame until decoding ends.
        AVUtils.avDecode(mVideoPath, 0L, -1L, 0, 28, mAVFrameReceiver);
        isDecodeFinish = true;
        if (isStop)
        {
            // offer does not block, so a stopped decoder thread never waits on a full queue that
            // nobody drains.
            mQueue.offer(FINISH_INFO);
        } else
        {
            mQueue.put(FINISH_INFO);
        }
    }

    public void stop()
    {
        isStop = true;
    }

    private AVNative.AVFrameReceiver mAVFrameReceiver = new AVNative.AVFrameReceiver()
    {
        @Override
        public boolean onFrame(Object object, int width, int height, double pts)
        {
            // Keeps a frame only if it is at least FRAME_INTERVAL seconds after the last kept
            // frame and less than 1 s after it. A larger gap restarts the spacing from that frame.
            // The return value passes on the flag set by stop().
            if (pts - mLastPts >= FRAME_INTERVAL && pts - mLastPts < 1.0)
            {
                putBuffer((byte[]) object, (float) pts, width, height);
                mLastPts = pts;
            } else if (pts - mLastPts >= 1.0)
            {
                mLastPts = pts;
            }
            return isStop;
        }
    };

    private void putBuffer(byte[] bytes, float timestamp, int width, int height)
    {
        BufferInfo bufferInfo = mPool.poll();

        if (bufferInfo == null)
        {
            bufferInfo = new BufferInfo();
            // A new buffer is sized to this frame, and a pooled buffer keeps that capacity, so
            // later frames must fit in it.
            bufferInfo.byteBuffer = ByteBuffer.allocate(bytes.length);
        }

        bufferInfo.byteBuffer.put(bytes);
        ((Buffer) bufferInfo.byteBuffer).flip();
        bufferInfo.width = width;
        bufferInfo.height = height;
        // Converts seconds to microseconds, so pts 0.5 becomes 500000.
        bufferInfo.timestamp = (long) (timestamp * 1000 * 1000);
        try
        {
            mQueue.put(bufferInfo);
        } catch (InterruptedException e)
        {
            // An interrupt loses this frame while decoding goes on.
            e.printStackTrace();
        }
    }
}
