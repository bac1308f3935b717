/*
 * Decodes the first video track of a file with MediaCodec and hands each decoded frame's raw bytes
 * to a listener. prepare() opens a MediaExtractor, picks the track, records mime type, size,
 * duration and bitrate, and configures a decoder. start() then runs a blocking feed-and-drain loop
 * on the calling thread until output end of stream or until the listener asks to stop. Before the
 * first non-empty frame, onInfo receives a SparseArray keyed by the KEY_* constants, with width
 * and height replaced by stride and slice height when the codec reports them. start() releases the
 * extractor and decoder when it returns, so prepare() must run again before any further start().
 */
package cn.garmevio.video.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.SparseArray;

import com.elnenor.gles.L;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder
{
    /**
     * Keys of the SparseArray passed to OnDecoderListener.onInfo; after autoboxing the values are
     * a String for KEY_MIME, a Long for KEY_DURATION and an Integer for the rest.
     */
    public static final int KEY_MIME = 1;
    public static final int KEY_WIDTH = 2;
    public static final int KEY_HEIGHT = 3;
    public static final int KEY_DURATION = 4;
    public static final int KEY_BITRATE = 5;
    public static final int KEY_COLOR_FORMAT = 6;

    private static final String TAG = "VideoDecoder";
    /**
     * Wait time in microseconds for each dequeue call, so one loop pass can block up to 10 ms for
     * an input buffer and another 10 ms for an output buffer.
     */
    private static final int TIMEOUT_USEC = 10000;

    private final String mInputPath;
    private MediaExtractor mMediaExtractor;
    private MediaCodec mDecoder;

    private int mBitRate;
    private int mWidth;
    private int mHeight;
    private String mMimeType;
    private long mDuration;

    /**
     * Set only at the end of a successful prepare(); start() refuses to run without it and clears
     * it in its finally block.
     */
    private boolean isPrepared;
    /**
     * Never reset, so onInfo fires at most once per VideoDecoder object, on the first output
     * buffer with data, even across repeated prepare()/start() runs.
     */
    private boolean isCallInfo = false;
    /**
     * Holds the last return value of onDecoded; true ends the loop right after that buffer is
     * released.
     */
    private boolean mRequestStop;
    private OnDecoderListener mOnDecoderListener;

    public void setOnDecoderListener(OnDecoderListener listener)
    {
        mOnDecoderListener = listener;
    }

    public VideoDecoder(String inputPath)
    {
        mInputPath = inputPath;
    }

    /**
     * Returns false if the file cannot be opened, has no video track, or no decoder can be created
     * and configured for its format; the extractor is released on each of these paths, and start()
     * must not be called after false.
     */
    public boolean prepare()
    {
        isPrepared = false;
        MediaFormat format = null;
        mMediaExtractor = new MediaExtractor();
        try
        {
            mMediaExtractor.setDataSource(mInputPath);
            int trackIndex = -1;
            // Takes the first track whose mime type starts with "video/"; any later video tracks
            // are ignored.
            for(int i = 0; i < mMediaExtractor.getTrackCount(); i++)
            {
                format = mMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if(mime.startsWith("video/"))
                {
                    trackIndex = i;
                    break;
                }
            }
            if(trackIndex < 0)
            {
                releaseExtractor();
                return false;
            }
            format = mMediaExtractor.getTrackFormat(trackIndex);
            mMediaExtractor.selectTrack(trackIndex);

            mMimeType = format.getString(MediaFormat.KEY_MIME);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            // Crop bounds are inclusive, so visible width is right minus left plus one; crop-left
            // 0 and crop-right 1919 give 1920 instead of a possibly padded KEY_WIDTH.
            if(format.containsKey("crop-left") && format.containsKey("crop-right"))
            {
                width = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
            }
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if(format.containsKey("crop-top") && format.containsKey("crop-bottom"))
            {
                height = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
            }
            mWidth = width;
            mHeight = height;

            // Without a reported duration, mDuration keeps its earlier value, which is 0 on a
            // fresh object.
            if(format.containsKey(MediaFormat.KEY_DURATION))
            {
                mDuration = format.getLong(MediaFormat.KEY_DURATION);
            }
            // Without a reported bitrate, one is estimated from the cropped size: for 1920x1080
            // this is 1920 * 6.25 * 1080 = 12,960,000.
            if(format.containsKey(MediaFormat.KEY_BIT_RATE))
            {
                mBitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            else
            {
                mBitRate = (int) (width * 6.25f * height);        // 粗略估算码率
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            releaseExtractor();
            return false;
        }
        try
        {
            // format still holds the selected track's format, which configures the decoder; no
            // output surface is passed, so decoded frames arrive in ByteBuffers that start()
            // copies out.
            mDecoder = MediaCodec.createDecoderByType(mMimeType);
            mDecoder.configure(format, null, null, 0);
        }
        catch(Exception ioe)
        {
            // Both are released because createDecoderByType may already have succeeded when
            // configure throws.
            releaseExtractor();
            releaseDecoder();
            return false;
        }
        isPrepared = true;
        return true;
    }

    /**
     * Blocks until the stream ends, the listener asks to stop or an exception occurs; exceptions
     * are only printed, not rethrown, and the codec and extractor are released in every case.
     */
    public void start()
    {
        if(!isPrepared)
        {
            throw new RuntimeException("call prepare() before.");
        }
        try
        {
            mDecoder.start();
            ByteBuffer[] decoderInputBuffers = mDecoder.getInputBuffers();
            ByteBuffer[] decoderOutputBuffers = mDecoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean isEOS = false;
            boolean isInputEOS = false;
            byte[] pcmChunk = null;
            while(!isEOS)
            {
                // Once the extractor is exhausted, an empty buffer flagged END_OF_STREAM is queued
                // and feeding stops, while the loop keeps draining output until that flag comes
                // out.
                if(!isInputEOS)
                {
                    int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if(inIndex >= 0)
                    {
                        ByteBuffer buffer = decoderInputBuffers[inIndex];
                        // readSampleData returns a negative size when no samples remain; otherwise
                        // the sample is queued with the extractor's timestamp and the extractor
                        // moves to the next sample.
                        int sampleSize = mMediaExtractor.readSampleData(buffer, 0);
                        if(sampleSize < 0)
                        {
                            L.i(TAG, "saw input EOS.");
                            mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            isInputEOS = true;
                        }
                        else
                        {
                            long presentationTimeUs = mMediaExtractor.getSampleTime();
                            mDecoder.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                            mMediaExtractor.advance();
                        }
                    }
                }

                int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                switch(outIndex)
                {
                    // The cached output array must be refetched here, or later indices would point
                    // into buffers the codec no longer uses.
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        decoderOutputBuffers = mDecoder.getOutputBuffers();
                        L.i(TAG, "output buffers have changed.");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat format = mDecoder.getOutputFormat();
                        L.i(TAG, "output format has changed to " + format);
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        L.d(TAG, "no output from decoder available");
                        break;
                    default:
                        if(outIndex < 0)
                        {
                            throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + outIndex);
                        }
                        // Codec config buffers carry no frame, so their size is forced to 0; this
                        // skips the listener but still releases the buffer below.
                        if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                        {
                            L.i(TAG, "audio decoder: codec config buffer");
                            info.size = 0;
                        }
                        if(info.size != 0)
                        {
                            // Stride and slice height overwrite mWidth and mHeight for the rest of
                            // this object's life, so the listener gets the padded row length and
                            // row count needed to walk the bytes, which can exceed the cropped
                            // size from prepare().
                            if(!isCallInfo)
                            {
                                isCallInfo = true;
                                MediaFormat outFormat = mDecoder.getOutputFormat();
                                // 输出缓冲区的实际行宽和行数
                                if(outFormat.containsKey("stride"))
                                {
                                    mWidth = outFormat.getInteger("stride");
                                }
                                if(outFormat.containsKey("slice-height"))
                                {
                                    mHeight = outFormat.getInteger("slice-height");
                                }
                                int colorFormat = outFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                                SparseArray<Object> param = new SparseArray<Object>();
                                param.put(KEY_MIME, mMimeType);
                                param.put(KEY_WIDTH, mWidth);
                                param.put(KEY_HEIGHT, mHeight);
                                param.put(KEY_BITRATE, mBitRate);
                                param.put(KEY_DURATION, mDuration);
                                param.put(KEY_COLOR_FORMAT, colorFormat);
                                if(mOnDecoderListener != null)
                                {
                                    mOnDecoderListener.onInfo(param);
                                }
                            }
                            ByteBuffer outBuffer = decoderOutputBuffers[outIndex];
                            outBuffer.position(info.offset);
                            outBuffer.limit(info.offset + info.size);
                            // The copy array is reused while frame sizes stay equal and
                            // reallocated when the size changes; the listener receives this shared
                            // array, so it must copy the data to keep it past onDecoded.
                            if(pcmChunk == null || pcmChunk.length != info.size)
                            {
                                pcmChunk = new byte[info.size];
                            }
                            outBuffer.get(pcmChunk);
                            if(mOnDecoderListener != null)
                            {
                                mRequestStop = mOnDecoderListener.onDecoded(pcmChunk, info.presentationTimeUs);
                            }
                        }
                        mDecoder.releaseOutputBuffer(outIndex, false);
                        // A stop request ends the loop without draining frames still inside the
                        // codec; the finally block then stops and releases it.
                        if(mRequestStop || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        {
                            L.i(TAG, "saw output EOS.");
                            isEOS = true;
                        }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            releaseExtractor();
            releaseDecoder();
            isPrepared = false;
        }
    }

    /**
     * The null check and reset let prepare()'s failure paths and start()'s finally block both call
     * this without double release.
     */
    private void releaseExtractor()
    {
        if(mMediaExtractor != null)
        {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
    }

    private void releaseDecoder()
    {
        if(mDecoder != null)
        {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }
    }

    /**
     * Both callbacks run on the thread that called start(); onInfo comes once before the first
     * onDecoded, and onDecoded returns true to end decoding.
     */
    public interface OnDecoderListener
    {
        void onInfo(SparseArray<Object> param);

        // 返回值表示是否要终止
        boolean onDecoded(byte[] data, long presentationTimeUs);

    }
}
