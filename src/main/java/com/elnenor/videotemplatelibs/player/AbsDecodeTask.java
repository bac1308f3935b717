/*
 * Runs decoding for one media track on a Looper thread. Public request methods post messages, and
 * handleMessage does the work on that thread, asking subclasses for the decoder and frames and
 * reporting each outcome through DecodeListener. Newer requests cancel stale ones by removing
 * queued messages first; for example, a seek drops pending decodes. The audio flag decides the
 * mute setting during seeks and whether a release also drops pending frame requests. release
 * clears every message and detaches the player.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videotemplatelibs.player.port.AVPlayerApi;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.ILife;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.player.port.Player;
import com.elnenor.videotemplatelibs.player.port.ResultBase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 通过请解码隔离不同类型的解码器控制
 */
abstract class AbsDecodeTask extends Handler implements ILife {

    // message codes handled by this task
    private static final class MSG {
        static final int decode = 111;
        static final int flush = 222;
        static final int seek = 333;
        static final int release = 444;
        static final int stop = 445;
        static final int pause = 555;
        static final int resume = 666;
        static final int destroy = 777;
        static final int frame = 886;
        static final int DECODE_SNAPSHOT = 889;
    }

    protected volatile DecodeListener listener;
    protected volatile AVPluginPlayer player;
    /**
     * Reset to false before each decode. The subclass sets it to true when a frame attempt
     * finishes, and only then is onFrameDecoded called.
     */
    private volatile AtomicBoolean decodeDone = new AtomicBoolean(false);

    /**
     * Checked only in the decode case, so a paused task drops decode messages without calling
     * decodeNextFrame, while other messages still run.
     */
    private volatile boolean paused;
    private volatile boolean audio;
    protected MediaController frameSource;

    AbsDecodeTask(boolean audio, Looper looper, AVPluginPlayer player, MediaController controller, DecodeListener listener) {
        super(looper);
        this.audio = audio;
        this.player = player;
        this.frameSource = controller;
        this.listener = listener;
    }

    private void cancelMessages(int... whats) {
        for (int what : whats) {
            removeMessages(what);
        }
    }

    private void cancelDecodeMessages() {
        // Covers the four message kinds that produce or position frames. Pause, resume, destroy,
        // stop, frame and release messages are not removed here.
        cancelMessages(MSG.decode, MSG.flush, MSG.seek, MSG.DECODE_SNAPSHOT);
    }

    void requestSnapshot() {
        // Each handled snapshot message seeks to the start and reports through onFrameDecoded with
        // snapshot set to true.
        Message.obtain(this, MSG.DECODE_SNAPSHOT).sendToTarget();
    }

    protected abstract Player getDecoder();

    protected abstract Frame seekToStart(MediaController controller);

    protected abstract Frame decodeNextFrame(MediaController controller, AtomicBoolean decodeDone);

    public void requestSeek(int targetMs, int callbackInt, boolean fromSeek) {
        // Drops pending decodes and older seeks so only the latest target is used. arg1 carries
        // the target time, arg2 the value handed back in onSeekDone, and obj the fromSeek flag.
        removeMessages(MSG.decode);
        removeMessages(MSG.seek);
        Message.obtain(this, MSG.seek, targetMs, callbackInt, fromSeek).sendToTarget();
    }

    public void requestFrame(MediaSource source, int timeMs) {
        // A pending release is also removed, so the decoder is not released ahead of this request.
        cancelDecodeMessages();
        cancelMessages(MSG.release);
        Message.obtain(this, MSG.frame, timeMs, 0, source).sendToTarget();
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected ResultBase obtainDecodeData(MediaSource source, int timeMs) {
        Player decoder = getDecoder();
        // Returns null when no decoder is available, and the listener then receives null through
        // onDataRequested.
        if (decoder != null) {
            return decoder.open(source, timeMs);
        }
        return null;
    }

    public void stop() {
        cancelDecodeMessages();
        // Removing any earlier stop first keeps only one stop queued. Handling it reports onError.
        cancelMessages(MSG.stop);
        int what = MSG.stop;
        Message.obtain(this, what).sendToTarget();
    }

    protected AVPlayerApi getPlayerController() {
        AVPluginPlayer current;
        // player is read under the same lock that release uses to clear it, so this sees either
        // the player or null.
        synchronized (this) {
            current = player;
        }
        return current != null ? current.getPlayerController() : null;
    }

    public void destroy() {
        Message.obtain(this, MSG.destroy).sendToTarget();

    }

    public void pause() {
        Message.obtain(this, MSG.pause).sendToTarget();

    }

    public void resume() {
        Message.obtain(this, MSG.resume).sendToTarget();

    }

    public void flush() {
        // A decode queued before the flush is dropped here, and the flush handler also removes any
        // decode posted in between.
        removeMessages(MSG.decode);
        Message.obtain(this, MSG.flush).sendToTarget();

    }

    public void requestDecode() {
        // Removing first keeps at most one decode message from this method in the queue.
        removeMessages(MSG.decode);
        Message.obtain(this, MSG.decode).sendToTarget();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG.flush:
                removeMessages(MSG.decode);//消除解码请求
                if (listener != null) listener.onFlush();
                break;
            case MSG.decode:
                if (!paused) {
                    decodeDone.set(false);
                    // If the subclass leaves decodeDone false, for example when it gives up
                    // partway, no callback is made and nothing happens until the next request.
                    Frame frame = decodeNextFrame(frameSource, decodeDone);
                    if (decodeDone.get()) {//回调解码完成
                        if (listener != null) listener.onFrameDecoded(frame, false);
                    }
                }
                break;
            case MSG.seek:
                // Pending decodes are dropped so no frame decoded for the old position is
                // delivered after the seek.
                cancelMessages(MSG.decode);
                Player decoder = getDecoder();
                Frame seekFrame = null;
                if (decoder != null) {
                    if (frameSource != null) {
                        // Passes the audio flag as the mute setting, together with the target
                        // time, before the decoder seeks.
                        frameSource.setMuted(audio, msg.arg1);
                    }
                    seekFrame = decoder.seekTo(msg.arg1);
                }
                // seekFrame is null when no decoder exists, but the listener is still told the
                // seek is done.
                if (listener != null)
                    listener.onSeekDone(seekFrame, (boolean) msg.obj, msg.arg2);
                break;
            case MSG.pause:
                cancelDecodeMessages();
                if (listener != null) listener.onPause();
                break;
            case MSG.resume:
                cancelDecodeMessages();
                if (listener != null) listener.onResume();
                break;
            case MSG.destroy:
                cancelDecodeMessages();
                if (listener != null) listener.onDestroy();
                break;
            case MSG.frame:
                cancelDecodeMessages();
                cancelMessages(MSG.stop);
                if (listener != null) {
                    // Negative times are clamped to 0 before the source is opened, so -40 becomes
                    // 0.
                    listener.onDataRequested(obtainDecodeData((MediaSource) msg.obj, Math.max(0, msg.arg1)));
                }
                break;
            case MSG.stop:
                cancelDecodeMessages();
                if (listener != null) {
                    listener.onError();
                }
                break;
            case MSG.release:
                cancelDecodeMessages();
                // Only a video task drops queued frame requests on release. An audio task keeps
                // them.
                if (!audio) {
                    cancelMessages(MSG.frame);
                }
                Player release = getDecoder();
                if (release != null) {
                    release.release();
                }
                if (listener != null) listener.onReleased();
                break;
            case MSG.DECODE_SNAPSHOT:
                // Snapshots run even while the task is paused, since only the decode case checks
                // the paused flag.
                Frame snapshot = seekToStart(frameSource);
                if (listener != null) listener.onFrameDecoded(snapshot, true);
                break;
            default:
                break;
        }
    }

    /**
     * The type parameter is the result type passed to onDataRequested. Every callback is made from
     * handleMessage on the task's Looper thread.
     */
    public interface DecodeListener<DECODE_DATA extends ResultBase> {
        void onFlush();

        void onFrameDecoded(Frame frame, boolean snapshot);

        void onSeekDone(Frame frame, boolean fromSeek, int callback);

        void onPause();

        void onResume();

        void onDestroy();

        void onDataRequested(DECODE_DATA result);

        void onError();

        void onReleased();
    }

    void releaseDecoder() {
        // Pending decode work is dropped before the release is queued, so no decode is handled
        // between this call and the release.
        cancelDecodeMessages();
        Message.obtain(this, MSG.release).sendToTarget();
    }

    public void release() {
        cancelDecodeMessages();
        // Clears every queued message on this handler, including stop, frame and release, so none
        // of their callbacks fire afterwards.
        removeCallbacksAndMessages(null);
        synchronized (this) {
            // getPlayerController then returns null, so AudioDecodeTask.getDecoder yields null.
            player = null;
        }
    }


}
