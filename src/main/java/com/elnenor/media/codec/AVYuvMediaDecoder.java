/*
 * Decodes the first video track of a media file into raw decoder output, one frame per call.
 * create opens a MediaExtractor, picks the first track whose MIME type starts with video/, and
 * starts a MediaCodec decoder with no output surface, so frames come back as byte arrays.
 * nextFrame feeds extractor samples and drains the decoder until it can return a frame whose
 * timestamp is not earlier than mStartTime. getNextFrameData wraps that result in a reused
 * AVFrame. seek repositions the extractor and resets or flushes the decoder, and release frees
 * both; create, nextFrame, seek and release all hold mSync.
 */
package com.elnenor.media.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.media.AVFrameInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AVYuvMediaDecoder {
    /**
     * Lock held by create, nextFrame, seek and release, so the extractor, the decoder and the done
     * flags change together.
     */
    private final Object mSync = new Object();
    private String mFile;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private MediaFormat mFormat;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private int mColorFormat;
    private boolean mStarted;
    private boolean mOutputDone;
    private boolean mInputDone;
    /**
     * Presentation time in microseconds below which decoded frames are dropped; seek sets it, and
     * it is zero until then.
     */
    private long mStartTime;
    /**
     * One AVFrame and one AVFrameInfo are reused on every getNextFrameData call, so each call
     * overwrites the frame returned by the previous one.
     */
    private AVFrame mFrameData = new AVFrame();
    private AVFrameInfo mAvInfo = new AVFrameInfo();
    /**
     * Wait in microseconds (10 ms) for each dequeue of an input or output buffer.
     */
    private static final int TIMEOUT_USEC = 10000;
    public AVYuvMediaDecoder() {

    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 when none
     * does; any later video tracks are ignored.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    public boolean create(String src) {
        if (TextUtils.isEmpty(src))
            return false;
        synchronized (mSync) {
            mFile = src;
            try {
                mExtractor = new MediaExtractor();
                mExtractor.setDataSource(src);
                final int track_index = selectVideoTrack(mExtractor);
                if (track_index >= 0) {
                    mExtractor.selectTrack(track_index);
                    mFormat = mExtractor.getTrackFormat(track_index);
                    // Width and height come from the container; nextFrame replaces them with
                    // output-format values once the decoder reports its format.
                    mWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
                    mHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    try {
                        mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
                        // Configured with no surface and no crypto, so decoded frames land in the
                        // codec's output ByteBuffers, which nextFrame copies from.
                        mDecoder.configure(mFormat, null, null, 0);
                        mDecoder.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This exception is caught by the outer catch, so a file without a video track
                    // makes create print it and return false.
                    throw new RuntimeException("No video track found in " + src);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Zero until nextFrame has seen INFO_OUTPUT_FORMAT_CHANGED; getFrameRate behaves the same and
     * also stays zero if the output format has no frame rate.
     */
    public int getColorFormat() {
        return mColorFormat;
    }

    public String getFile() {
        return mFile;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the shared mFrameData filled from nextFrame, with pts in milliseconds, or null at
     * end of stream or when no decoder exists.
     */
    public AVFrame getNextFrameData() {
        byte[] temp = nextFrame(mAvInfo);
        if (temp != null) {
            mFrameData.setData(temp);
            mFrameData.setWidth(mAvInfo.width);
            mFrameData.setHeight(mAvInfo.height);
            mFrameData.setTimestamps(mAvInfo.pts);
            return mFrameData;
        }
        return null;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * 解码下一帧（时间戳不早于起始时间），返回解码器原始输出数据，结束时返回 null
     */
    public byte[] nextFrame(AVFrameInfo avInfo) {
        synchronized (mSync) {
            if (mDecoder == null)
                return null;
            // Uses the buffer arrays from before API 21; the output array is refreshed when the
            // codec reports INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] decoderInputBuffers = mDecoder.getInputBuffers();
            ByteBuffer[] decoderOutputBuffers = mDecoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            mStarted = true;
            // Each pass queues at most one input sample and then waits once for output, so a call
            // may loop many times before a frame is ready; it exits only by returning a frame or
            // once mOutputDone is set.
            while (!mOutputDone) {
                // Feed more data to the decoder.
                if (!mInputDone) {
                    int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputBufIndex >= 0) {
                        ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
                        int chunkSize = mExtractor.readSampleData(inputBuf, 0);
                        if (chunkSize < 0) {
                            // End of stream -- send empty frame with EOS flag set.
                            mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // After the end-of-stream buffer is queued no more input is read;
                            // draining continues until the decoder passes the EOS flag through.
                            mInputDone = true;
                        } else {
                            long presentationTimeUs = mExtractor.getSampleTime();
                            mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                    presentationTimeUs, 0 /*flags*/);
                            mExtractor.advance();
                        }
                    }
                }
                // Drain output from the decoder.
                if (!mOutputDone) {
                    int decoderStatus = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // no output available yet
                        continue;
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        decoderOutputBuffers = mDecoder.getOutputBuffers();
                        continue;
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mFormat = mDecoder.getOutputFormat();
                        int dw = 0;
                        // The visible size comes from the inclusive crop rectangle: crop-left 0
                        // and crop-right 1279 give 1279 + 1 - 0 = 1280.
                        if (mFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && mFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                            dw = (mFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1) -
                                    mFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                        } else {
                            dw = mFormat.getInteger(MediaFormat.KEY_WIDTH);
                        }

                        int dh = 0;
                        if (mFormat.containsKey(MediaFormat.KEY_CROP_TOP) && mFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                            dh = (mFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1) -
                                    mFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                        } else {
                            dh = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        }
                        mWidth = dw;
                        mHeight = dh;

                        int strideW = mFormat.containsKey(MediaFormat.KEY_STRIDE) ?
                                mFormat.getInteger(MediaFormat.KEY_STRIDE) : mWidth;
                        int strideH = mFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ?
                                mFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : mHeight;

                        // When stride and slice height are present, they replace the visible size,
                        // so width and height describe the buffer layout. For example, stride 1344
                        // and slice height 736 report 1344x736 even when the crop is 1280x720;
                        // without those keys the cropped size is kept.
                        if (strideW > 0 && strideH > 0) {
                            mWidth = strideW;
                            mHeight = strideH;
                        } else {
                            mWidth = dw;
                            mHeight = dh;
                        }
                        mColorFormat = mFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        String tip = "MediaFormat 没有帧率信息";
                        if (mFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            mFrameRate = mFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                            tip = "MediaFormat 帧率:" + mFrameRate;
                        }
                        Log.e("*****", tip);
                        continue;
                    } else if (decoderStatus < 0) {
                        continue;
                    } else { // decoderStatus >= 0
                        // Frames before mStartTime are released without copying, which skips from
                        // the sync frame the extractor landed on up to the seek target.
                        if (info.presentationTimeUs >= mStartTime) {
                            ByteBuffer outputFrame = decoderOutputBuffers[decoderStatus];
                            // Copies from position to limit of the output buffer, so the bytes
                            // keep the codec's own layout as given by mColorFormat.
                            byte[] frames = new byte[outputFrame.limit() - outputFrame.position()];
                            outputFrame.get(frames);
                            avInfo.width = mWidth;
                            avInfo.height = mHeight;
                            // Microseconds to milliseconds, truncated: 2,500,000 µs becomes 2500.
                            avInfo.pts = (int) (info.presentationTimeUs / 1000);
                            // The buffer goes back to the codec only after the copy, because the
                            // codec may reuse it once released.
                            mDecoder.releaseOutputBuffer(decoderStatus, false);
                            // A frame that carries EOS is still returned; the flag makes the
                            // following call return null.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                mOutputDone = true;
                            }

                            return frames;
                        } else {
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                mOutputDone = true;
                            }
                            mDecoder.releaseOutputBuffer(decoderStatus, false);
                        }
                    }
                }
            }

            // The loop ends only with mOutputDone true, so this leaves mStarted false.
            mStarted = mOutputDone ? false : true;
        }

        return null;
    }

    /**
     * Each resource is set to null after release, so a second call, including the one from
     * finalize, has nothing more to free.
     */
    public void release() {
        synchronized (mSync) {
            if (mStarted) {
                mDecoder.stop();
                mStarted = false;
            }

            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }

            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
        }
    }

    public boolean seek(int timeSec, boolean needRender) {
        synchronized (mSync) {
            // After a complete decode the codec has consumed EOS and is rebuilt: re-created below
            // API 21, or reset and reconfigured otherwise, since reset needs API 21. mFormat is
            // read again from the track because nextFrame replaced it with the output format.
            if (mOutputDone && mInputDone) {
                mOutputDone = false;
                mInputDone = false;
                mFormat = mExtractor.getTrackFormat(selectVideoTrack(mExtractor));
                if (Build.VERSION.SDK_INT < 21) {
                    if (mStarted) {
                        mDecoder.stop();
                        mStarted = false;
                    }
                    if (mDecoder != null) {
                        mDecoder.release();
                        mDecoder = null;
                    }
                    try {
                        mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
                        mDecoder.configure(mFormat, null, null, 0);
                        mDecoder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    mDecoder.reset();
                    mDecoder.configure(mFormat, null, null, 0);
                    mDecoder.start();
                }
            } else if (mDecoder != null) {
                // Mid-stream, flush discards queued input and pending output, so no frames from
                // before the seek come out.
                mDecoder.flush();
                mOutputDone = false;
                mInputDone = false;
            }
            // Seconds to microseconds: seek(3, false) sets 3,000,000 and drops decoded frames
            // earlier than that.
            mStartTime = timeSec * 1000000L;

            // Mode 0 is MediaExtractor.SEEK_TO_PREVIOUS_SYNC, which lands on the key frame at or
            // before the target so decoding can start from it.
            mExtractor.seekTo(mStartTime, 0);
            // With needRender the threshold is cleared, so every frame from the sync frame onward
            // is returned, not only those from the target time.
            if (needRender) {
                mStartTime = 0;
            }
            return true;
        }
    }
}
