/*
 * Runs one or more audio decode tasks, each on its own HandlerThread, behind the single
 * AudioDecodeTask interface. It starts with one worker whose task shares this proxy's frameSource
 * and listener. On each requestFrame it releases every task and resizes the worker list to the
 * count given by a PlayerPool, which is at least one. It then builds fresh tasks: the first keeps
 * the shared frameSource and listener, and each later task gets its own SyncClock and an
 * AudioCallback that renders to the matching track. The other lifecycle calls are forwarded to
 * every worker that has a task, under this object's monitor.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.player.contract.PlayerPool;
import com.elnenor.videotemplatelibs.player.audio.AudioTrackManager;
import com.elnenor.videotemplatelibs.player.port.ILife;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.player.port.PlayResult;
import com.elnenor.videotemplatelibs.player.port.Player;

import java.util.LinkedList;

/**
 * 多音频控制器
 *
 */
public class MultiAudioDecodeTaskProxy extends AudioDecodeTask implements ILife {
    /**
     * Order matters: the worker at position i runs the task with index i, and that index picks
     * both its player and its render track.
     */
    private final LinkedList<DecodeWorker> workers = new LinkedList<>();

    MultiAudioDecodeTaskProxy(Looper defaultLooper,
                              AVPluginPlayer player, MediaController controller, DecodeListener<PlayResult> listener) {
        super(defaultLooper, player, controller, listener);
        initWorkers();
    }

    private void initWorkers() {
        // The thread is started before its looper is read, because HandlerThread.getLooper returns
        // null for a thread that has not been started.
        HandlerThread thread = new HandlerThread("audio_decode_thread_0" + Math.random() * 1000);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        DecodeWorker worker = new DecodeWorker();
        worker.thread = thread;
        worker.task = new SingleAudioDecodeTask(0, worker.thread.getLooper(), player, frameSource, listener);
        workers.add(worker);
    }

    @Override
    public synchronized void requestSeek(int timeMilli, int seekMode, boolean enableLock) {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.frameSource.start();
                // start and flush on the task's frameSource run before the seek. On a SyncClock
                // they notify the audio and video wait locks, which wakes a thread blocked in
                // setLooping.
                worker.task.frameSource.flush();
                worker.task.requestSeek(timeMilli, seekMode, enableLock);
            }
        }
    }

    @Override
    public synchronized void requestFrame(@Nullable MediaSource server, int lastWhat) {
        for (DecodeWorker worker : workers) {
            // Every old task is released and set to null, so no task carries over into the new
            // layout. The threads of the workers that remain are reused.
            worker.task.release();
            worker.task = null;
        }
        int audioCount = 1;
        boolean isPool = player.getAudioSource() instanceof PlayerPool;
        if (isPool) {
            PlayerPool pool = ((PlayerPool) player.getAudioSource());
            // The index returned by indexOf is used as the worker count, with a floor of 1: a
            // result of 0 or -1 gives one worker, and 3 gives three.
            audioCount = pool.indexOf(server);
            audioCount = audioCount >= 1 ? audioCount : 1;
            if (pool != null) {
                pool.open(server, 0);
            }
        }

        // Example: one worker and a count of 3 adds two threads. Three workers and a count of 1
        // removes the last two, whose threads quit once their already-due messages have run.
        if (workers.size() > audioCount) {
            int index = workers.size() - audioCount;
            for (int i = 0; i < index; i++) {
                DecodeWorker worker = workers.pollLast();
                if (worker != null) {
                    worker.thread.quitSafely();
                }
            }
        } else {
            int addIndex = audioCount - workers.size();
            for (int i = 0; i < addIndex; i++) {
                HandlerThread thread = new HandlerThread("audio_decode_thread_" + i + Math.random() * 1000);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
                DecodeWorker worker = new DecodeWorker();
                worker.thread = thread;
                workers.add(worker);
            }
        }

        for (int i = 0; i < workers.size(); i++) {
            DecodeWorker worker = workers.get(i);
            AudioDecodeTask task;
            // Only task 0 reports to the proxy's listener. The extra tasks pace themselves on a
            // private clock and report through their own callback, which needs bind to reach the
            // task and the player.
            if (i == 0) {
                task = new SingleAudioDecodeTask(i, worker.thread.getLooper(), player, frameSource, listener);
            } else {
                AudioCallback callback = new AudioCallback();
                task = new SingleAudioDecodeTask(i, worker.thread.getLooper(), player, new SyncClock(), callback);
                callback.bind((SingleAudioDecodeTask) task);
            }
            worker.task = task;
            // Without a pool, every task gets the same server. With a pool, task i gets
            // pool.getSource(server, i).
            if (!(player.getAudioSource() instanceof PlayerPool)) {
                task.requestFrame(server, lastWhat);
            } else {
                PlayerPool pool = ((PlayerPool) player.getAudioSource());
                if (pool != null) {
                    MediaSource audioSource = pool.getSource(server, i);
                    task.requestFrame(audioSource, lastWhat);
                }
            }
        }
    }

    @Override
    synchronized void setPaused(boolean playing) {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.setPaused(playing);
            }
        }
    }

    @Override
    public synchronized void stop() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.frameSource.start();
                worker.task.frameSource.flush();
                worker.task.stop();
            }
        }
    }

    @Override
    public synchronized void destroy() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.frameSource.start();
                worker.task.frameSource.flush();
                worker.task.destroy();
            }
        }
    }

    @Override
    public synchronized void pause() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.pause();
            }
        }
    }

    @Override
    public synchronized void resume() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.resume();
            }
        }
    }

    @Override
    public synchronized void flush() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.flush();
            }
        }
    }

    @Override
    public synchronized void requestDecode() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.requestDecode();
            }
        }
    }

    @Override
    public synchronized void releaseDecoder() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.releaseDecoder();
            }
        }
    }

    @Override
    public synchronized void release() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.frameSource.start();
                worker.task.frameSource.flush();
                worker.task.release();
            }
        }
        for (DecodeWorker worker : workers) {
            worker.thread.quitSafely();
        }
        workers.clear();
    }

    @Override
    public synchronized void requestSnapshot() {
        for (DecodeWorker worker : workers) {
            if (worker.task != null) {
                worker.task.requestSnapshot();
            }
        }
    }

    /**
     * Only the first worker's task is sent requestDecode. The other workers are not touched.
     */
    public synchronized void cancelDecodeMessages() {
        if (workers.size() > 0) {
            DecodeWorker worker = workers.get(0);
            if (worker.task != null) {
                worker.task.requestDecode();
            }
        }
    }

    /**
     * Pairs a looper thread with the task built on it. task is null from the moment requestFrame
     * releases it until requestFrame assigns a new one.
     */
    private static class DecodeWorker {
        private HandlerThread thread;
        private AudioDecodeTask task;
    }

    /**
     * Listener for the tasks after the first. It pushes and renders their audio on the track with
     * the task's index, taken from the player's renderer cast to AudioTrackManager.
     */
    private static class AudioCallback implements DecodeListener<PlayResult> {
        private volatile AVPluginPlayer.ErrorInfo errorInfo;
        private AVPluginPlayer player;
        private SingleAudioDecodeTask task;

        public void bind(SingleAudioDecodeTask task) {
            // Each bind creates a fresh ErrorInfo and takes the player from the task, so bind has
            // to run before any callback.
            errorInfo = new AVPluginPlayer.ErrorInfo();
            this.player = task.player;
            this.task = task;
        }

        @Override
        public void onFlush() {

        }

        @Override
        public void onDataRequested(PlayResult frame) {
            // The state object only carries the frame on to pushFrame. When the result is null,
            // the frame pushed is null too.
            DecodeState decodeState = new AVPluginPlayer.AudioState();
            if (frame != null) {
                boolean isFinished = frame.isFinished();
                decodeState.setActive(isFinished);
                decodeState.setPaused(!isFinished);
                decodeState.setFinished(!isFinished);
                decodeState.setFrame(frame.getFrame());
                errorInfo.setCode(frame.getError());
            } else {
                errorInfo.setCode(0);
            }
            Player window = task.getDecoder();
            if (window != null) {
                task.frameSource.setEnabled(true);
                // setEnabled(true) makes audio the master. The decoder's duration becomes the
                // audio duration, and its speed goes to setSpeed, which on a SyncClock sets the
                // fallback interval used while the delay history is not full.
                task.frameSource.setRange(window.getDuration(), 0);
                task.frameSource.setSpeed(window.getSpeed());
                AudioTrackManager track = (AudioTrackManager) player.getRenderer();
                if (track != null) {
                    AVPluginPlayer.FrameRenderer audioTrack = track.getTrack(task.getIndex());
                    if (audioTrack != null) {
                        audioTrack.pushFrame(decodeState.getFrame());
                    }
                }
            }
        }

        @Override
        public void onReleased() {
            task.frameSource.start();
            task.frameSource.flush();
            // The clock is flushed every time, but the track and the decoder are released only
            // while the player still has a controller.
            if (player.getPlayerController() != null) {
                AudioTrackManager track = (AudioTrackManager) player.getRenderer();
                if (track != null) {
                    AVPluginPlayer.FrameRenderer audioTrack = track.getTrack(task.getIndex());
                    if (audioTrack != null) {
                        audioTrack.release();
                    }
                }
                Player window = task.getDecoder();
                if (window != null) {
                    window.release();
                }
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onError() {
            task.frameSource.start();
            task.frameSource.flush();
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onFrameDecoded(Frame frame, boolean shouldCodeRisk) {
            // A null frame counts as finished, so nothing is rendered and no further decode is
            // requested.
            boolean isFinished = true;
            if (frame != null) {
                long timestamp = frame.getTimestamp();
                isFinished = frame.isEnd();
                errorInfo.setCode(frame.getError());
            } else {
                errorInfo.setCode(0);
            }
            if (!isFinished) {
                // Any action other than none or play counts as seeking and stops rendering.
                boolean isSeeking = player.getAction() != AVPluginPlayer.Action.none &&
                        player.getAction() != AVPluginPlayer.Action.play;
                if (!player.isInactive() && !isSeeking) {
                    AudioTrackManager audioTrack = (AudioTrackManager) player.getRenderer();
                    if (audioTrack != null) {
                        AVPluginPlayer.FrameRenderer track = audioTrack.getTrack(task.getIndex());
                        if (track != null && frame != null) {
                            track.renderFrame(frame);
                        }
                    }
                    // When startDecoding returns false, this callback requests the task's next
                    // decode itself, which keeps the decode loop running. Otherwise it makes no
                    // request here.
                    if (!player.startDecoding()) {
                        task.requestDecode();
                    }
                }
            }
        }

        @Override
        public void onSeekDone(Frame frame, boolean lastFrame, int lastWhat) {

        }
    }
}
