/*
 * Decodes an audio file on a background thread and streams its 16-bit PCM frames into an
 * AudioTrack. Callers on other threads steer that thread through volatile flags and notifications
 * on waitLock. prepare stores the path, and play starts the thread or wakes it. pause makes the
 * thread block before its next write, and seekTo is applied before the next decode. stop ends the
 * thread, which then releases the decoder and the track. Listener callbacks are made only from the
 * decode thread.
 */
package com.elnenor.videotemplatelibs.rhythm.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.Status;

/**
 * 音频播放器
 * <p>
 * 负责在独立线程中解码和播放音频，维护播放状态，并提供暂停/恢复/跳转等控制。
 */
public class AudioPlayer {
    /**
     * 播放进度监听器
     */
    public interface Listener {
        /**
         * 每帧写入播放前调用
         *
         * @param pts 当前帧时间戳
         */
        void onFrame(long pts);

        /**
         * 播放暂停时调用
         */
        void onPause();

        /**
         * 恢复至某一时间时调用
         *
         * @param pts 恢复位置
         */
        void onResumeAt(long pts);

        /**
         * 播放起始回调
         */
        void onStart();

        /**
         * 播放结束回调
         *
         * @param totalDuration 媒体总时长
         */
        void onEnd(long totalDuration);

        /**
         * 播放停止回调
         */
        void onStop();
    }

    /**
     * Set by play() and stop() to abandon the current pass of the frame loop; decodeLoop clears it
     * before it reopens.
     */
    private volatile boolean cancelled;
    /**
     * Set by play() so that the next outer pass of decodeLoop reopens the decoder on the current
     * path.
     */
    private volatile boolean reopenRequested;
    /**
     * Once stop() sets it, decodeLoop leaves its outer loop and releases its resources; nothing
     * here clears it again.
     */
    private volatile boolean stopRequested;
    /**
     * Set by pause() from any thread; the decode thread checks it before each write and blocks in
     * handlePause while it is set.
     */
    private volatile boolean paused;
    private volatile String path;
    private Thread thread;
    /**
     * Written by seekTo together with seekPending; while a seek is pending, writePcm drops frames
     * until decodeLoop applies it.
     */
    private volatile int seekPosition;
    private volatile boolean seekPending;

    private AVAudioDecoder decoder;
    private AudioTrack audioTrack;

    /**
     * statusLock guards status through getStatus and setStatus. waitLock is the monitor the decode
     * thread waits on while paused or at end of media, and each wake-up signal is a notify on it.
     */
    private final Object statusLock = new Object();
    private final Object waitLock = new Object();
    private volatile Status status;
    /**
     * Filled with the file's metadata each time the decoder reopens; its duration is what onEnd
     * receives.
     */
    private AVInfo mediaInfo;
    private Listener listener;

    public AudioPlayer() {
        status = Status.idle;
        decoder = new AVAudioDecoder();
        mediaInfo = new AVInfo();
    }

    /**
     * 请求暂停音频播放
     */
    public void pause() {
        paused = true;
    }

    /**
     * 请求跳转到指定位置
     *
     * @param ms 目标时间
     */
    public void seekTo(int ms) {
        // Applied only on the decode thread, which seeks and flushes the track before decoding the
        // next frame; a later play() in prepare state discards the request.
        seekPosition = ms;
        seekPending = true;
    }

    /**
     * 设置播放进度监听器
     *
     * @param l 监听器实例
     */
    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * 准备音频播放，设置媒体路径并进入准备状态
     *
     * @param p 音频文件路径
     */
    public void prepare(String p) {
        path = p;
        setStatus(Status.prepare);
    }

    /**
     * 开始或恢复播放
     * <p>
     * 若当前为准备状态，将启动解码线程；若为暂停状态，将唤醒等待线程继续播放。
     */
    public void play() {
        // Only the prepare and pause states act, so in idle, start or end play() does nothing. In
        // prepare, cancelled ends the current frame loop and reopenRequested makes the next pass
        // open the new path. An existing thread is woken in case it is waiting at end of media or
        // in a pause.
        switch (getStatus()) {
            case prepare:
                seekPending = false;
                reopenRequested = true;
                cancelled = true;
                if (thread != null) {
                    synchronized (waitLock) {
                        waitLock.notify();
                    }
                } else {
                    // On the first play, cancelled is already set, so decodeLoop clears it and
                    // opens the decoder on its first pass.
                    thread = new Thread(new Runnable() {
                        public void run() {
                            decodeLoop();
                        }
                    });
                    thread.start();
                }
                break;
            case pause:
                paused = false;
                synchronized (waitLock) {
                    waitLock.notify();
                }
                break;
        }
    }

    /**
     * 停止播放并请求退出解码线程
     */
    public void stop() {
        // Because the flags are set under waitLock, the decode thread either sees them before it
        // waits or is woken by this notify.
        synchronized(waitLock) {
            stopRequested = true;
            cancelled = true;
            waitLock.notify();
        }
    }

    /**
     * 处理暂停逻辑并阻塞等待恢复信号
     *
     * @param pts 当前播放位置，用于恢复回调
     */
    private void handlePause(long pts) {
        // Runs on the decode thread between decoding a frame and writing it, so the held frame is
        // written after the wake-up.
        if (paused) {
            setStatus(Status.pause);
            synchronized (waitLock) {
                // Checked under the same lock that stop() uses, so a stop that was already issued
                // never leaves this thread waiting.
                if (stopRequested) return;
                if (paused) {
                    if (listener != null) listener.onPause();
                    try {
                        waitLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A seek or a new play() made during the pause resumes without onResumeAt; writePcm
            // then drops the held frame, and decodeLoop applies the seek or the reopen.
            if (seekPending || cancelled) {
                setStatus(Status.start);
                paused = false;
                return;
            }
            Listener cb = listener;
            if (cb != null) cb.onResumeAt(pts);
            paused = false;
        }
    }

    /**
     * 写入PCM数据到AudioTrack，并触发进度回调
     *
     * @param data        PCM缓冲区
     * @param sampleRate  采样率
     * @param numChannels   通道数
     * @param pts         当前帧时间戳
     */
    private void writePcm(byte[] data, int sampleRate, int numChannels, long pts) {
        // Created from the decoded frame's rate and channel count, and recreated when they change;
        // more than one channel maps to stereo. The buffer is twice the platform minimum, e.g. a
        // minimum of 3528 bytes gives 7056.
        if (audioTrack != null && (audioTrack.getSampleRate() != sampleRate || audioTrack.getChannelCount() != ((numChannels > 1) ? 2 : 1))) {
            audioTrack.release();
            audioTrack = null;
        }
        if (audioTrack == null) {
            int bufSize = AudioTrack.getMinBufferSize(sampleRate, (numChannels > 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, (numChannels > 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize << 1, AudioTrack.MODE_STREAM);
        }
        Listener cb = listener;
        // onStart fires only for a frame whose pts is exactly 0, such as the first frame of a
        // freshly opened file.
        if (cb != null && pts == 0) cb.onStart();
        handlePause(pts);
        Status st = status;
        if (st != Status.start) setStatus(Status.start);
        // A seek or cancel requested during decoding or during the pause drops this frame, so
        // audio from the old position is not played.
        if (!seekPending) {
            if (!cancelled) {
                cb = listener;
                if (cb != null) cb.onFrame(pts);
                // In stream mode, write blocks until the data fits into the track buffer, which
                // paces this loop at playback speed.
                audioTrack.write(data, 0, data.length);
                audioTrack.play();
            }
        }
    }

    /**
     * 解码循环，处理播放、暂停、定位等逻辑
     */
    private void decodeLoop() {
        // The outer loop makes one pass per opened source until stop. The inner loop handles one
        // frame per iteration until it is cancelled or the media ends.
        AVFrameInfo info = new AVFrameInfo();
        while (!stopRequested) {
            if (cancelled) cancelled = false;
            reopenDecoder();
            while (!cancelled) {
                if (seekPending) {
                    decoder.seek(seekPosition);
                    seekPending = false;
                    AudioTrack track = audioTrack;
                    // Flushing discards audio queued from the old position, so the jump is heard
                    // immediately.
                    if (track != null) track.flush();
                }
                byte[] buffer = (byte[]) decoder.nextFrame(info);
                if (buffer != null) {
                    writePcm(buffer, info.sampleRate, info.channels, info.pts);
                } else {
                    // At end of media, the thread waits on waitLock until stop() or play()
                    // signals. The break returns to the outer loop, which reopens the decoder only
                    // if play() asked for it.
                    status = Status.end;
                    Listener cb = listener;
                    if (cb != null) cb.onEnd(mediaInfo.duration);
                    synchronized(waitLock) {
                        try {
                            if (!stopRequested && !cancelled && !reopenRequested) {
                                waitLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        // After stop: notify the listener, drop it and release the decoder and track on this thread.
        Listener cb = listener;
        if (cb != null) cb.onStop();
        listener = null;
        AVAudioDecoder d = decoder;
        if (d != null) d.release();
        AudioTrack t = audioTrack;
        if (t != null) {
            t.release();
            audioTrack = null;
        }
    }

    private Status getStatus() {
        synchronized(statusLock) {
            return status;
        }
    }

    private void setStatus(Status st) {
        synchronized(statusLock) {
            status = st;
        }
    }

    /**
     * 如被请求，重新打开解码器以应用新的媒体文件
     */
    private void reopenDecoder() {
        if (reopenRequested) {
            reopenRequested = false;
            // Metadata is read first so that mediaInfo.duration matches the file the decoder is
            // about to open.
            AVUtils.avInfo(path, mediaInfo, false);
            decoder.release();
            decoder.create(path, 0);
        }
    }
}
