/*
 * Wraps MultiPlayerImpl so that each control call becomes a numbered Message handled in order on a
 * dedicated HandlerThread, and most impl work runs there. A Choreographer frame callback, obtained
 * on that same thread, polls the current position each frame to report progress and to start
 * start-of-video and end-of-video transition animations through VideoMonitor. Impl callbacks pass
 * through OnMultiPlayListenerWrapper, which updates the transition flags before forwarding them.
 * The flags isStartFinish, isEndFinish and isStartNext, plus mTransitionId, are shared between the
 * caller thread, the frame callback and the monitor callbacks. Message 0 must run first, because
 * it creates the Choreographer and VideoMonitor that later steps use.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Choreographer;

import cn.garmevio.video.render2.player.IMessage;

public class MultiPlayer implements IMultiPlayer, IMessage, Choreographer.FrameCallback {
    /**
     * Hosts every impl call; it is set to null once the release message has quit it.
     */
    private HandlerThread mPlayThread;
    private PlayHandler mPlayHandler;
    /**
     * Used only to deliver the user's onFinish on the main thread.
     */
    private Handler mMainHandler;
    /**
     * Null until message 0 runs on the play thread, which is why stopMonitor checks it.
     */
    private Choreographer mChoreographer;

    private MultiPlayerImpl mMultiPlayerImpl;
    private final OnMultiPlayListenerWrapper mOnMultiPlayListener;
    private IMultiPlayer.OnTransitionListener mOnTransitionListener;
    private IMultiPlayer.OnProgressListener mOnProgressListener;
    /**
     * Also created in message 0; doFrame, handleTransition and finishImpl use it without a null
     * check.
     */
    private VideoMonitor mVideoMonitor;

    /**
     * Id of the transition currently reported to the transition listener; 0 means none.
     */
    private int mTransitionId = 0;

    /**
     * True while the frame callback is armed; doFrame re-posts itself only while this holds.
     */
    private boolean isStartMonitor = false;

    /**
     * When true, a completed seek calls start() so playback resumes into the transition.
     */
    private boolean isCallStartTransition;

    /**
     * Holds the position from a frame that returned early (negative, or 0 on index 0), otherwise
     * -1, so the next frame can tell that playback has just begun.
     */
    private long mLastPosition = -1;

    /**
     * Set when a blend end transition started the next video early; message 12 reads and clears
     * it.
     */
    private boolean isStartNext;
    /**
     * Start or end animation has finished for the current video, so handleTransition must not
     * start it again.
     */
    private boolean isStartFinish;
    private boolean isEndFinish;

    public MultiPlayer(Context context) {
        mMultiPlayerImpl = new MultiPlayerImpl(context);
        mOnMultiPlayListener = new OnMultiPlayListenerWrapper();
        mMultiPlayerImpl.setOnMultiPlayListener(mOnMultiPlayListener);
        mPlayThread = new HandlerThread("Play Thread");
        mPlayThread.start();
        mPlayHandler = new PlayHandler(mPlayThread.getLooper());
        // Queued before anything else, so init runs on the play thread ahead of every later
        // message.
        mPlayHandler.sendEmptyMessage(0);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置Surface
     *
     * @param matrixSurface {@link MultiSurface}
     */
    @Override
    public void setSurface(MultiSurface matrixSurface) {
        // The numbers passed to Message.obtain are the codes dispatched in
        // PlayHandler.handleMessage.
        Message.obtain(mPlayHandler, 1, matrixSurface).sendToTarget();
    }

    /**
     * 设置播放资源
     *
     * @param playInfos {@link PlayInfo}
     */
    @Override
    public void setPlayInfos(PlayInfo... playInfos) {
        Message.obtain(mPlayHandler, 2, playInfos).sendToTarget();
    }

    /**
     * 准备播放
     *
     * @param index 要播放的视频序号
     */
    @Override
    public void prepare(int index) {
        Message.obtain(mPlayHandler, 3, index, 0).sendToTarget();
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        Message.obtain(mPlayHandler, 4).sendToTarget();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        stopMonitor();
        if (mVideoMonitor != null) {
            mVideoMonitor.reset();
        }
        Message.obtain(mPlayHandler, 5).sendToTarget();
    }

    /**
     * 指定播放
     *
     * @param index    视频位置
     * @param position 播放时间
     */
    @Override
    public void seekTo(int index, long position) {
        // The position is boxed into obj as a Long because the arg fields hold only ints.
        Message.obtain(mPlayHandler, 6, index, 0, position).sendToTarget();
    }

    /**
     * 开始转场
     *
     * @param duration 转场时间
     */
    @Override
    public void startTransition(long duration) {
        // The flag is set before queuing so that a seek completing meanwhile calls start().
        isCallStartTransition = true;
        Message.obtain(mPlayHandler, 13, duration).sendToTarget();
        // With duration 0 there is nothing to animate, so the flag is cleared and start is queued
        // right after message 13.
        if (duration == 0) {
            isCallStartTransition = false;
            start();
        }
    }

    /**
     * 更新转场时间
     *
     * @param duration 转场时间
     */
    @Override
    public void updateTransitionTime(int duration) {
        Message.obtain(mPlayHandler, 16, duration, 0).sendToTarget();
    }

    /**
     * 更新转场效果
     *
     * @param start 前转场效果
     * @param end   后转场效果
     */
    @Override
    public void updateTransition(ITransitionInfo start, ITransitionInfo end) {
        Pair<ITransitionInfo, ITransitionInfo> pair = new Pair<>(start, end);
        Message.obtain(mPlayHandler, 17, pair).sendToTarget();
    }

    /**
     * 重新播放转场效果
     */
    @Override
    public void restartTransition() {
        // pause stops the frame callback and resets the monitor on the caller thread before the
        // restart is queued.
        pause();
        // Makes the next onSeekComplete resume playback.
        isCallStartTransition = true;
        Message.obtain(mPlayHandler, 14).sendToTarget();
    }

    /**
     * 设置是否是片头转场
     *
     * @param isStart true 是片头转场
     */
    @Override
    public void setStartTransition(boolean isStart) {
        Message.obtain(mPlayHandler, 18, isStart).sendToTarget();
    }

    /**
     * 停止转场
     */
    @Override
    public void exitTransition() {
        isCallStartTransition = false;
        Message.obtain(mPlayHandler, 15).sendToTarget();
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        isCallStartTransition = false;
        stopMonitor();
        if (mVideoMonitor != null) {
            mVideoMonitor.reset();
        }
        Message.obtain(mPlayHandler, 7).sendToTarget();
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        isCallStartTransition = false;
        stopMonitor();
        if (mVideoMonitor != null) {
            mVideoMonitor.reset();
        }
        // Message 8 also quits the play thread, so messages sent after it are not handled.
        Message.obtain(mPlayHandler, 8).sendToTarget();
    }

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    @Override
    public void setVolume(float volume) {
        Message.obtain(mPlayHandler, 9, volume).sendToTarget();
    }

    /**
     * 设置循环
     *
     * @param isLooping true 循环播放
     */
    @Override
    public void setLooping(boolean isLooping) {
        Message.obtain(mPlayHandler, 10, isLooping).sendToTarget();
    }

    /**
     * 控制单个视频的mute
     *
     * @param index  视频序号
     * @param isMute true 静音
     */
    @Override
    public void changeVideoMute(int index, boolean isMute) {
        Message.obtain(mPlayHandler, 11, index, 0, isMute).sendToTarget();
    }

    /**
     * 在播放线程中运行
     *
     * @param runnable {@link Runnable}
     */
    @Override
    public void queueEvent(Runnable runnable) {
        // The runnable runs on the play thread, in order with the control messages.
        mPlayHandler.post(runnable);
    }

    /**
     * 设置播放监听
     *
     * @param onMultiPlayListener {@link OnMultiPlayListener}
     */
    @Override
    public void setOnMultiPlayListener(OnMultiPlayListener onMultiPlayListener) {
        // The impl keeps the wrapper, so the user listener can be swapped at any time without
        // touching the impl.
        mOnMultiPlayListener.mListener = onMultiPlayListener;
    }

    public int getCurrentIndex() {
        return mMultiPlayerImpl.getCurrentIndex();
    }

    /**
     * 设置转场监听
     *
     * @param onTransitionListener 转场监听
     */
    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        mOnTransitionListener = onTransitionListener;
    }

    /**
     * 设置进度监听
     *
     * @param onProgressListener 进度监听
     */
    @Override
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Index -1 means nothing is current; transitions are checked only while no animation runs
        // and there is more than one video.
        if (mMultiPlayerImpl.getCurrentIndex() != -1) {
            calculateProgress();
            if (!mVideoMonitor.isRunning() && !mMultiPlayerImpl.isSingleVideo()) {
                handleTransition();
            }
        }
        // Re-posting keeps a once-per-frame loop until stopMonitor clears the flag.
        if (isStartMonitor) {
            mChoreographer.postFrameCallback(this);
        }
    }

    private void calculateProgress() {
        long position = mMultiPlayerImpl.getCurrentPosition();
        long duration = mMultiPlayerImpl.getCurrentDuration();
        // Zero or negative values are skipped, which also avoids dividing by 0; position 2500 and
        // duration 10000 report 0.25.
        if (duration > 0 && position > 0) {
            float progress = Utils.checkRange((float) position / duration, 0, 1);
            if (mOnProgressListener != null) {
                mOnProgressListener.onProgressChanged(mMultiPlayerImpl.getCurrentIndex(), progress);
            }
        }
    }

    private void handleTransition() {
        long position = mMultiPlayerImpl.getCurrentPosition();
        int index = mMultiPlayerImpl.getCurrentIndex();
        // Negative positions and the very start of the first video are only remembered; this is
        // how mLastPosition becomes 0.
        if (position < 0 || (index == 0 && position == 0)) {
            mLastPosition = position;
            return;
        }

        boolean isStartTransition = false;
        ITransitionInfo startVideoInfo = isStartFinish ? null : mMultiPlayerImpl.getStartTransition();
        if (startVideoInfo != null) {
            long startTime = startVideoInfo.getTime();
            if (position < startTime) {
                // 上一帧位置为0时从头开始播放片头转场
                position = mLastPosition == 0 ? 0 : position;
                float progress = 1 - (float) position / startTime;
                mTransitionId = startVideoInfo.getId();
                // Progress falls from 1 toward 0 across the start window; the second argument is 0
                // here and 1 for the end transition.
                mVideoMonitor.start(progress, 0, startVideoInfo.getTime() - position);
                isStartTransition = true;
            } else {
                mTransitionId = 0;
            }
        } else {
            mTransitionId = 0;
        }

        // Cleared so a stale 0 is not reused on later frames.
        mLastPosition = -1;

        if (!isStartTransition && position > 0) {
            ITransitionInfo endVideoInfo = isEndFinish ? null : mMultiPlayerImpl.getEndTransition();
            long duration = mMultiPlayerImpl.getCurrentDuration();
            // The end window is [duration - time, duration): duration 10000, time 1000 and
            // position 9500 give lastTime 500 and progress 0.5, rising toward 1.
            if (endVideoInfo != null && position >= duration - endVideoInfo.getTime() && position < duration) {
                long lastTime = duration - position;
                float progress = 1 - (float) lastTime / endVideoInfo.getTime();
                // A blend transition starts the next video now so both overlap; isStartNext lets
                // message 12 reset the flags for it.
                if (endVideoInfo.isBlendTransition()) {
                    isStartNext = true;
                    mMultiPlayerImpl.startNext();
                }
                mTransitionId = endVideoInfo.getId();
                mVideoMonitor.start(progress, 1, lastTime);
            } else {
                mTransitionId = 0;
            }
        }
    }

    /**
     * Used after a seek while paused: it checks the same windows as handleTransition but reports a
     * static progress to the listener instead of animating. It ignores isStartFinish and
     * isEndFinish and never calls startNext; while playing, the frame callback handles transitions
     * instead.
     */
    private void updateTransition(int index, long position) {
        if (mMultiPlayerImpl.isSingleVideo() || mMultiPlayerImpl.isPlaying()) {
            return;
        }

        // The previous id is kept so that leaving a window can be detected below.
        int finalTransitionId = mTransitionId;

        boolean isStartTransition = false;
        ITransitionInfo startVideoInfo = mMultiPlayerImpl.getStartTransition();
        if (startVideoInfo != null) {
            long startTime = startVideoInfo.getTime();
            if (position < startTime) {
                float progress = 1 - (float) position / startTime;
                mTransitionId = startVideoInfo.getId();
                if (mOnTransitionListener != null) {
                    mOnTransitionListener.onTransitionUpdated(mTransitionId, progress);
                }
                isStartTransition = true;
            } else {
                mTransitionId = 0;
            }
        } else {
            mTransitionId = 0;
        }

        if (!isStartTransition && position > 0) {
            ITransitionInfo endVideoInfo = mMultiPlayerImpl.getEndTransition();
            long duration = mMultiPlayerImpl.getCurrentDuration();
            if (endVideoInfo != null && position >= duration - endVideoInfo.getTime() && position < duration) {
                long lastTime = duration - position;
                float progress = 1 - (float) lastTime / endVideoInfo.getTime();
                if (endVideoInfo.isBlendTransition()) {
                    isStartNext = true;
                }
                mTransitionId = endVideoInfo.getId();
                if (mOnTransitionListener != null) {
                    mOnTransitionListener.onTransitionUpdated(mTransitionId, progress);
                }
            } else {
                mTransitionId = 0;
            }
        }

        // The position left the transition window, so report id 0 at progress 0.
        if (finalTransitionId != mTransitionId && mTransitionId == 0) {
            if (mOnTransitionListener != null) {
                mOnTransitionListener.onTransitionUpdated(mTransitionId, 0);
            }
        }
    }

    /**
     * Resets the monitor, queues message 12 so the impl handles the finished video on the play
     * thread, and delivers the user's onFinish on the main thread.
     */
    private void finishImpl(final int index) {
        mVideoMonitor.reset();
        Message.obtain(mPlayHandler, 12, index, 0).sendToTarget();
        // Off the main thread the callback is posted; on it, the callback runs directly.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMultiPlayListener.mListener != null) {
                        mOnMultiPlayListener.mListener.onFinish(index);
                    }
                }
            });
        } else {
            if (mOnMultiPlayListener.mListener != null) {
                mOnMultiPlayListener.mListener.onFinish(index);
            }
        }
    }

    private class OnMultiPlayListenerWrapper implements OnMultiPlayListener {
        private OnMultiPlayListener mListener;

        @Override
        public void onStart(int index) {
            isStartFinish = false;
            isEndFinish = false;
            startMonitor();
            if (mListener != null) {
                mListener.onStart(index);
            }
        }

        @Override
        public void onFinish(int index) {
            // If an end animation is still running, its onFinish(true) calls finishImpl later; if
            // it has already finished, finishImpl has already run, so it is skipped here to avoid
            // a second call.
            stopMonitor();
            if (!mVideoMonitor.isRunning() && !isEndFinish) {
                finishImpl(index);
            }
        }

        @Override
        public void onSeekComplete(int index, long position) {
            // Shows the transition state at the new position and clears isEndFinish so the end
            // transition can play again.
            updateTransition(index, position);
            isEndFinish = false;
            if (isCallStartTransition) {
                start();
            }
            if (mListener != null) {
                mListener.onSeekComplete(index, position);
            }
        }
    }

    private void startMonitor() {
        // The guard prevents the callback from being posted twice for one frame.
        if (isStartMonitor) {
            return;
        }
        isStartMonitor = true;
        mChoreographer.postFrameCallback(this);
    }

    private void stopMonitor() {
        if (mChoreographer != null) {
            isStartMonitor = false;
            mChoreographer.removeFrameCallback(this);
        }
    }

    private class PlayHandler extends Handler {

        private PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each code matches one public method; they run in the order sent.
            switch (msg.what) {
                case 0:
                    mMultiPlayerImpl.init();
                    // getInstance returns the calling thread's Choreographer, so frame callbacks
                    // arrive on this play thread.
                    mChoreographer = Choreographer.getInstance();
                    // The monitor gets this handler, so its callbacks are tied to the play
                    // thread's looper.
                    mVideoMonitor = new VideoMonitor(this, mOnMonitorListener);
                    break;

                case 1:
                    MultiSurface surface = (MultiSurface) msg.obj;
                    mMultiPlayerImpl.setSurface(surface);
                    break;

                case 2:
                    PlayInfo[] infos = (PlayInfo[]) msg.obj;
                    mMultiPlayerImpl.setPlayInfos(infos);
                    break;

                case 3:
                    mMultiPlayerImpl.prepare(msg.arg1);
                    break;

                case 4:
                    // The frame callback is armed before playback starts so that the first frames
                    // are polled.
                    startMonitor();
                    mMultiPlayerImpl.start();
                    break;

                case 5:
                    mMultiPlayerImpl.pause();
                    break;

                case 6:
                    // Clearing isStartFinish lets the start transition replay after the seek.
                    isStartFinish = false;
                    mMultiPlayerImpl.seekTo(msg.arg1, (Long) msg.obj);
                    break;

                case 7:
                    mMultiPlayerImpl.reset();
                    break;

                case 8:
                    // The monitor and impl are released first; quitSafely then ends the thread
                    // after the messages already due.
                    mVideoMonitor.release();
                    mMultiPlayerImpl.release();
                    mPlayThread.quitSafely();
                    mPlayThread = null;
                    break;

                case 9:
                    mMultiPlayerImpl.setVolume((Float) msg.obj);
                    break;

                case 10:
                    mMultiPlayerImpl.setLooping((Boolean) msg.obj);
                    break;

                case 11:
                    mMultiPlayerImpl.changeVideoMute(msg.arg1, (Boolean) msg.obj);
                    break;

                case 12:
                    // When videoFinish returns true, polling resumes.
                    if (mMultiPlayerImpl.videoFinish(msg.arg1)) {
                        startMonitor();
                    }
                    // On the blend path the next video is already playing, so its flags are
                    // cleared and polling resumes.
                    if (isStartNext) {
                        isStartNext = false;
                        isStartFinish = false;
                        isEndFinish = false;
                        startMonitor();
                    }
                    break;

                case 13:
                    mMultiPlayerImpl.startTransition((Long) msg.obj);
                    break;

                case 14:
                    isStartFinish = false;
                    mMultiPlayerImpl.restartTransition();
                    break;

                case 15:
                    mMultiPlayerImpl.exitTransition();
                    break;

                case 16:
                    mMultiPlayerImpl.updateTransitionTime(msg.arg1);
                    break;

                case 17:
                    // The unchecked cast matches the Pair built in updateTransition.
                    Pair<ITransitionInfo, ITransitionInfo> item = (Pair<ITransitionInfo, ITransitionInfo>) msg.obj;
                    mMultiPlayerImpl.updateTransition(item.first, item.second);
                    break;

                case 18:
                    mMultiPlayerImpl.setStartTransition((Boolean) msg.obj);
                    break;
            }
        }
    }

    private VideoMonitor.OnMonitorListener mOnMonitorListener = new VideoMonitor.OnMonitorListener() {
        @Override
        public void onProgress(float timeRate) {
            if (mOnTransitionListener != null) {
                mOnTransitionListener.onTransitionUpdated(mTransitionId, timeRate);
            }
        }

        @Override
        public void onFinish(boolean isEnd) {
            // An end finish is marked so that neither handleTransition nor the wrapper's onFinish
            // repeats it; a start finish clears the id and resets the listener's transition.
            if (isEnd) {
                isEndFinish = true;
                finishImpl(mMultiPlayerImpl.getCurrentIndex());
            } else {
                isStartFinish = true;
                mTransitionId = 0;
                if (mOnTransitionListener != null) {
                    mOnTransitionListener.resetTransition();
                }
            }
        }

    };
}
