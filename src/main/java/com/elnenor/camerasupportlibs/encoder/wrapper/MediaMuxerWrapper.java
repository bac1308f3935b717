/*
 * Couples one video encoder and an optional audio encoder to a single MPEG-4 MediaMuxer, using one
 * lock and the shared counter mStartCount as a countdown barrier. prepare() runs each encoder on
 * the given executor and blocks until every one has called onStart. startRecord() rearms the
 * counter so that each encoder's addTrack waits until all tracks are added, and the last one to
 * arrive starts the muxer. stopRecord() rearms it again and waits for every onFinish before
 * releasing the muxer.
 */
package com.elnenor.camerasupportlibs.encoder.wrapper;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

/**
 * 视频混合器，主要防止视频编码和音频编码分离的内容混合在同一个区间
 */
public class MediaMuxerWrapper {
    /**
     * Key in the SparseIntArray passed to prepare(); its value, 0 when absent, becomes the muxer's
     * orientation hint in degrees.
     */
    public static final int KEY_ROTATION = 21;  //旋转角度

    private final Object mLock = new Object();

    /**
     * Number of live encoders: 1 for video, or 2 when audio is requested and its prepare()
     * succeeds; each countdown in mStartCount restarts from this value.
     */
    private int mEncoderCount;
    /**
     * Countdown changed under mLock by the encoder callbacks; a waiting thread goes on once it
     * reaches 0.
     */
    private int mStartCount;
    private MediaMuxer mMediaMuxer;
    private String mOutputPath;
    private MediaEncoder mVideoEncoder, mAudioEncoder;
    /**
     * Set when addTrackImpl starts the muxer; after that no track may be added, and releaseMuxer()
     * calls stop() only when this is true.
     */
    private boolean isStarted;

    public MediaMuxerWrapper(String path) throws IOException {
        mOutputPath = path;
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        isStarted = false;
    }

    /**
     * Returns false only when the video encoder cannot be prepared, and the muxer is already
     * released by then; an audio failure just drops audio and records video alone.
     */
    public boolean prepare(ExecutorService executorService, @NonNull SparseIntArray keyValue,
                           boolean recordAudio) throws IOException, InterruptedException {
        //初始化视频编码器
        mEncoderCount = 1;
        mVideoEncoder = new MediaVideoEncoder(mOnVideoEncoderListener);

        //初始化音频编码器
        if (recordAudio) {
            mAudioEncoder = new MediaAudioEncoder(mOnAudioEncoderListener);
            mEncoderCount += 1;
        }

        try {
            //准备视频编码器
            if (!mVideoEncoder.prepare(keyValue)) {
                releaseMuxer();
                return false;
            }

            int rotation = keyValue.get(KEY_ROTATION, 0);
            mMediaMuxer.setOrientationHint(rotation);

            //准备音频编码器
            if (mAudioEncoder != null && !mAudioEncoder.prepare(keyValue)) {
                // Audio is optional: taking it out of the count keeps every later countdown from
                // waiting for an encoder that will never call back.
                mEncoderCount--;
                mAudioEncoder = null;
            }
        } catch (IOException e) {
            releaseMuxer();
            throw e;
        }

        //启动编码器
        mStartCount = mEncoderCount;
        if (null != mVideoEncoder) {
            executorService.execute(mVideoEncoder);
        }

        if (null != mAudioEncoder) {
            executorService.execute(mAudioEncoder);
        }
        synchronized (mLock) {

            // 通常这里会等待，在onStart中解锁
            while (mStartCount != 0) {
                mLock.wait();
            }
        }
        return true;
    }

    public Surface getSurface() {
        // Valid only after prepare(), because the video encoder and its input surface are created
        // there.
        return ((MediaVideoEncoder) mVideoEncoder).getSurface();
    }

    public void encodeFrame() {
        mVideoEncoder.encode();
    }

    public void startRecord() {
        // With both encoders mStartCount becomes 2: the first addTrackImpl call drops it to 1 and
        // waits, and the second drops it to 0, starts the muxer and wakes the first.
        mStartCount = mEncoderCount;
        if (mVideoEncoder != null) {
            mVideoEncoder.startRecord();
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.startRecord();
        }
    }

    public void stopRecord() throws InterruptedException {
        // Rearmed for onFinish() before the encoders are stopped. The muxer is released only after
        // every encoder has finished, so no sample is written to a released muxer.
        synchronized (mLock) {
            mStartCount = mEncoderCount;
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecord();
            mVideoEncoder = null;
            mOnVideoEncoderListener = null;
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stopRecord();
            mAudioEncoder = null;
            mOnAudioEncoderListener = null;
        }

        synchronized (mLock) {
            while (mStartCount != 0) {
                mLock.wait();
            }
        }
        releaseMuxer();
    }

    /**
     * Calls stop() only on a started muxer, because MediaMuxer.stop() throws when the muxer was
     * never started; release and nulling happen either way, so a second call does nothing.
     */
    private void releaseMuxer() {
        if (null != mMediaMuxer) {
            if (isStarted) {
                try {
                    mMediaMuxer.stop();
                } catch (Throwable e) {
                    e.printStackTrace(); // 可能有崩溃
                }
            }
            mMediaMuxer.release();
            mMediaMuxer = null;
        }
    }

    /**
     * Called on each encoder's own thread, it returns the track index only after all encoders have
     * added theirs, since the muxer must know every track before it starts.
     */
    private int addTrackImpl(MediaFormat format) {
        synchronized (mLock) {
            if (isStarted) {
                throw new IllegalStateException("MediaMuxer already started");
            }
            int ret = mMediaMuxer.addTrack(format);
            mStartCount--;

            if (mStartCount == 0) {
                mMediaMuxer.start();
                isStarted = true;
                mLock.notifyAll();
                // 某一个执行进入后说明音视频编码器都进入启动模块
                // 否则这里会执行
            } else {
                // Interrupts are swallowed, so the encoder thread keeps waiting for the others
                // instead of returning before the muxer has started.
                while (mStartCount != 0) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Counts down the barrier in prepare(); notifyAll wakes the thread waiting there.
     */
    private void onStartImpl() {
        synchronized (mLock) {
            mStartCount--;
            mLock.notifyAll();
        }
    }

    /**
     * Counts down the barrier in stopRecord(), which releases the muxer only after this has run
     * once per encoder.
     */
    private void onFinishImpl() {
        synchronized (mLock) {
            mStartCount--;
            mLock.notifyAll();
        }
    }

    private MediaEncoder.OnEncoderListener mOnVideoEncoderListener = new MediaEncoder.OnEncoderListener() {

        @Override
        public void onStart() {
            onStartImpl();
        }

        @Override
        public int addTrack(MediaFormat mediaFormat) {
            return addTrackImpl(mediaFormat);
        }

        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            // An index of -1 means no track was added, so the sample is dropped; write errors are
            // printed and recording goes on.
            if (trackIndex != -1) {
                try {
                    mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            onFinishImpl();
        }
    };

    private MediaEncoder.OnEncoderListener mOnAudioEncoderListener = new MediaEncoder.OnEncoderListener() {

        @Override
        public void onStart() {
            onStartImpl();
        }

        @Override
        public int addTrack(MediaFormat mediaFormat) {
            return addTrackImpl(mediaFormat);
        }

        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            if (trackIndex != -1) {
                mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            }
        }

        @Override
        public void onFinish() {
            onFinishImpl();
        }
    };
}
