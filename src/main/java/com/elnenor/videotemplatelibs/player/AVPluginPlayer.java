/*
 * Android view that runs paired audio and video decode tasks against a swappable controller and
 * shows frames through a render thread on a TextureView. Public commands either start at once,
 * when no action is in flight and nothing is queued, or wait in messagePool until a main-thread
 * handler finishes the running action and drains the next one. Decode callbacks update per-track
 * states and, once both tracks agree, post a message to the main-looper handler, which sets the
 * player status and calls the controller's listeners. App pause, resume, destroy and controller
 * swaps make the workers meet on CyclicBarriers. initialize() must run before any command.
 */
package com.elnenor.videotemplatelibs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.garmevio.tianutils.BitmapRounder;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.player.port.AVPlayerApi;
import com.elnenor.videotemplatelibs.player.port.ErrorNotifier;
import com.elnenor.videotemplatelibs.player.port.EventProvider;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.ILife;
import com.elnenor.videotemplatelibs.player.port.ListenerProvider;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.player.port.PlayResult;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;
import com.elnenor.videotemplatelibs.player.port.PlaybackChannels;
import com.elnenor.videotemplatelibs.player.port.Player;
import com.elnenor.videotemplatelibs.player.port.ProgressNotifier;
import com.elnenor.videotemplatelibs.player.port.ResultProvider;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;
import com.elnenor.videotemplatelibs.player.port.SeekResult;
import com.elnenor.videotemplatelibs.player.port.StateProvider;
import com.elnenor.videotemplatelibs.player.audio.TrackPlayer;
import com.elnenor.videotemplatelibs.player.audio.AudioTrackManager;
import com.elnenor.videotemplatelibs.player.contract.PlayerPool;

import java.util.Iterator;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

public final class AVPluginPlayer extends ConstraintLayout implements PlayerPort, ILife {

    /**
     * Guards writes to state; reads go straight to the volatile field without taking the lock.
     */
    private final Object stateLock = new Object();
    /**
     * Public playback status reported to listeners; changed by the command methods and by the
     * main-thread handle methods as decode results arrive.
     */
    private volatile Status state;
    /**
     * Controller whose players, renderer, surface and listeners are used. The first setController
     * assigns it directly; later swaps assign it only in handleReconnectedMsg, after the old
     * controller's resources were released.
     */
    private volatile AVPlayerApi currentController;
    /**
     * Controller waiting to be attached; handleReconnectedMsg and the reconnect case of
     * messageCallback both take it and set this back to null.
     */
    private volatile AVPlayerApi pendingController;
    private DecodeSources sources;
    private TouchGestureDetector gestureDetector;
    private GestureCallback gestureCallback;
    private boolean useRenderThread;
    /**
     * Every controller ever passed to setController; releaseAll releases and removes each one
     * during teardown.
     */
    private ArraySet<AVPlayerApi> controllerSet;
    /**
     * Minimum drag length in pixels; onDrag ignores smaller movements so a tap with a little
     * jitter stays a click.
     */
    private final float touchSlop;
    /**
     * Set by onAppResume when the TextureView has no surface yet; onSurfaceTextureAvailable then
     * runs the deferred updateSurface and restores the visibility saved in surfaceVisibility.
     */
    private boolean waitingSurface;
    private boolean destroyed;
    private HandlerThread decodeThread;
    private VideoDecodeTask videoTask;
    private AudioDecodeTask audioTask;
    /**
     * Holds commands that could not run yet; its callback messageCallback replays them through the
     * public command methods, which may queue them again if still busy.
     */
    private MessageDispatcher messagePool;
    private TextureView textureView;
    private Handler handler;
    private boolean lifecycleAware;
    private MessageDispatcher.MessageHandler messageCallback;
    /**
     * Outcome that arrived while the player was inactive; setResumeEvent only stores one when
     * isInactive() is true, and handleResumeMsg runs it once and clears it.
     */
    private ResumeEvent resumeEvent;
    /**
     * Each barrier has one party per worker: the video task, the audio task and, with a render
     * thread, the render thread. The last party to arrive runs the barrier action, which posts the
     * matching message to the main handler.
     */
    private CyclicBarrier reconnectBarrier;
    private CyclicBarrier destroyBarrier;
    private volatile CyclicBarrier pauseBarrier;
    private volatile CyclicBarrier resumeBarrier;
    /**
     * Outstanding app pauses; onAppPause only acts when this is zero, and handleResumeMsg
     * completes a resume only when its decrement reaches zero.
     */
    private AtomicInteger pauseCount = new AtomicInteger();
    private MediaController syncHelper;
    /**
     * True from onAppPause until handleResumeMsg finishes; together with destroyed it makes
     * isInactive() true, which sends every command into the queue.
     */
    private volatile boolean inBackground;
    /**
     * Per-track flags shared with the decode threads: active picks which tracks the pause and seek
     * checks wait for, and the finished and paused flags are what waitForAvSync polls.
     */
    private volatile AudioState audioState;
    private volatile VideoState videoState;
    /**
     * Per-track decode progress set from the decode callbacks; checkPrepared, checkAllPaused,
     * checkAllCompleted, checkSeekDone and checkAllError compare the two to decide when to post a
     * main-thread message.
     */
    private volatile Status audioDecodeState;
    private volatile Status videoDecodeState;
    /**
     * Error values from the latest decode results: video results write extra, audio results write
     * code, and hasError() is true when either is negative.
     */
    private volatile ErrorInfo errorInfo;
    private volatile long lastPosition;
    /**
     * Last seek target in milliseconds; audio onSeekDone copies it into the audio position. It is
     * reset to the start offset by handlePrepareMsg and to zero on completion.
     */
    private volatile long seekTimestamp;
    private volatile long pausedAt;
    /**
     * Command currently in flight. The handle method that sees its result sets it back to none,
     * and only then do unforced flushes and new commands proceed.
     */
    private Action action;
    private volatile RenderThread renderThread;
    /**
     * Latch so startDecoding stops the tasks and restarts the sync clock only once per error;
     * handleErrorMsg clears it.
     */
    private volatile boolean decodeStarted;
    private volatile boolean pendingRender;
    private volatile boolean initialized;
    private volatile boolean surfaceReady;
    /**
     * Entries into waitForAvSync since the last reset, capped at two: one for the first audio
     * frame and one for the first video frame.
     */
    private AtomicInteger avSyncCount = new AtomicInteger();
    private int surfaceVisibility = View.VISIBLE;
    /**
     * Incremented for each accepted seek and handed to both tasks; checkSeekDone only finishes a
     * seek when each active track reports the latest index, so results of superseded seeks are
     * ignored.
     */
    private AtomicInteger seekCounter = new AtomicInteger();
    private volatile boolean debugMode;
    /**
     * Filled by handlePrepareMsg from the controller's players; duration is the larger of the two,
     * e.g. audio 8000 and video 10000 give 10000.
     */
    private long duration;
    private long audioDuration;
    private long videoDuration;
    /**
     * True when audio has a positive duration at least as long as video. Then audio frames post
     * progress and the sync clock is enabled; otherwise video frames post progress.
     */
    private boolean useAd;
    /**
     * Replays a prepare result after resume using the same branches as handlePrepareMsg: when
     * startDecoding returns false the player becomes paused and onPrepared2 fires, otherwise it
     * goes back to idle and queued commands are dropped.
     */
    private ResumeEvent prepareEvent = new ResumeEvent() {
        @Override
        public void runEvent() {
            if (!startDecoding()) {
                setState(Status.paused);
                PlayCallback callback = getPlayCallback();
                if (callback != null) {
                    log("onResumeMsg: 播放器通知已经准备好");
                    callback.onPrepared2(AVPluginPlayer.this);
                }
            } else {
                setState(Status.idle);
                messagePool.clearQueue();
            }
            flushMessages();
        }
    };
    /**
     * Replayed on resume for a pause that finished in background: sets paused, reports onPause,
     * then lets the next queued command run.
     */
    private ResumeEvent pauseEvent = () -> {
        setState(Status.paused);
        PlayCallback callback = getPlayCallback();
        if (callback != null) {
            log("onResumeMsg: 播放器通知暂停");
            callback.onPause();
        }
        flushMessages();
    };
    /**
     * Replayed on resume when playback reached its end in background, so onComplete arrives only
     * once the player is active again.
     */
    private ResumeEvent completeEvent = () -> {
        setState(Status.completed);
        log("onResumeMsg: 播放器通知完成一次完整播放");
        PlayCallback onPlayListener = getPlayCallback();
        if (onPlayListener != null) {
            onPlayListener.onComplete(this);
        }
        flushMessages();
    };
    /**
     * Stored by handlePauseMsg when the app left during a seek; on resume it reports the seek as
     * finished and resets lastPosition to zero.
     */
    private ResumeEvent seekEvent = new ResumeEvent() {
        @Override
        public void runEvent() {
            setState(Status.paused);
            lastPosition = 0;
            SeekListener onSeekListener = getSeekListener();
            if (onSeekListener != null) {
                log("onResumeMsg: 播放器完成seekTo逻辑，通知随时可以播放");
                onSeekListener.onSeekEnd(AVPluginPlayer.this);
            }
            flushMessages();
        }
    };
    /**
     * Stored by handleReconnectedMsg when a controller swap finished while inactive, so
     * onConnected is only delivered after resume.
     */
    private ResumeEvent reconnectEvent = () -> {
        setState(Status.idle);
        log("onResumeMsg: 播放器 reconnect control");
        ConnectListener connectListener = getConnectListener();
        if (connectListener != null) {
            connectListener.onConnected();
        }
    };
    /**
     * Stored by handlePauseMsg when the app left while playing; on resume both tasks are asked to
     * decode again so playback continues. It does not drain the queue.
     */
    private ResumeEvent playbackEvent = new ResumeEvent() {
        @Override
        public void runEvent() {
            log("onResumeMsg: 播放器恢复播放状态");
            videoTask.requestDecode();
            audioTask.requestDecode();
        }
    };

    /**
     * Uses a render thread and TextureView by default.
     */
    public AVPluginPlayer(Context context) {
        this(context, true);
    }

    /**
     * Only listeners, flags and views are built here; decoders, the handler and messagePool come
     * from initialize(), which must run first because every command method dereferences them. The
     * gesture detector starts locked and lifecycle observation starts enabled.
     */
    public AVPluginPlayer(Context context, boolean useRenderThread) {
        super(context);
        DecodeLocks.initLocks();
        gestureDetector = new TouchGestureDetector();
        gestureDetector.setListener(new GestureAdapter());
        setGestureDetectorStatus(false);
        setClickable(true);
        setLongClickable(true);
        setLifeCycle(true);
        controllerSet = new ArraySet<>();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (useRenderThread) {
            this.useRenderThread = true;
            initTextureView(context);
        }
    }

    /**
     * The view's own click handling runs first and decides the return value; the gesture detector
     * still sees every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = super.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return b;
    }

    /**
     * Only the first pause since the last completed resume takes effect: pauseCount goes from 0 to
     * 1 and each worker is told to pause. Each worker's onPause callback awaits pauseBarrier,
     * whose action posts the message handled by handlePauseMsg.
     */
    public void onAppPause() {
        if (pauseCount.get() > 0) {
            return;
        }
        MediaController helper = syncHelper;
        if (helper != null) {
            helper.resume();
        }
        pauseCount.set(0);
        log("onPause: 生命方法");
        // Marked before the workers pause so any command arriving meanwhile is queued instead of
        // started.
        inBackground = true;
        pauseCount.incrementAndGet();
        if (videoTask != null) {
            videoTask.pause();
        }
        if (audioTask != null) {
            audioTask.pause();
        }
        if (renderThread != null) {
            renderThread.postPause();
        }
    }

    /**
     * Does nothing unless a pause is outstanding. With a render thread the resume needs a usable
     * SurfaceTexture; when none exists the view is forced visible and onSurfaceTextureAvailable
     * finishes the work. The workers' onResume callbacks await resumeBarrier, whose action posts
     * the message for handleResumeMsg.
     */
    public void onAppResume() {
        if (pauseCount.get() <= 0) {
            return;
        }
        MediaController helper = syncHelper;
        if (helper != null) {
            helper.resume();
        }
        if (useRenderThread) {
            if (textureView != null && textureView.isAvailable()) {
                updateSurface(textureView.getSurfaceTexture(), textureView.getMeasuredWidth(), textureView.getMeasuredHeight());
            } else {
                waitingSurface = true;
                // The current visibility is saved so onSurfaceTextureAvailable can restore
                // INVISIBLE or GONE after this forced VISIBLE.
                surfaceVisibility = getVisibility();
                setVisibility(VISIBLE);
                log("onResume: 需要等待 onSurfaceTextureAvailable()");
            }
        } else {
            log("onResume: ");
            // Without a render thread there is no surface to hand over, so only the decode tasks
            // are resumed.
            updateSurface(null, 0, 0);
        }
    }

    /**
     * 初始化渲染层，创建铺满播放器的 TextureView
     *
     * @param context 安卓上下文
     */
    private void initTextureView(Context context) {
        textureView = new TextureView(context);
        //防止直接挡住下层存放的渲染视图
        textureView.setOpaque(false);
        textureView.setId(View.generateViewId());
        // Surface lifecycle events forward the surface and its size to the render thread and track
        // surfaceReady.
        textureView.setSurfaceTextureListener(new SurfaceTextureHandler());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, params);
    }

    /**
     * Ignored when already initialized or destroyed, so a destroyed player cannot be reused. The
     * state holders are created before initDecoders because decode callbacks and initRenderThread
     * read videoState, and messagePool is created after it because messageCallback is only
     * assigned there.
     */
    public void initialize() {
        if (destroyed || initialized) {
            return;
        }
        initialized = true;
        videoState = new VideoState();
        audioState = new AudioState();
        errorInfo = new ErrorInfo();
        initDecoders();
        messagePool = new MessageDispatcher(messageCallback);
        final Context context = getContext();
        if (lifecycleAware && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Touch listeners passed in are dropped; touch input reaches the player only through
     * onTouchEvent and the gesture detector.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public void setLifeCycle(boolean lifeCycle) {
        lifecycleAware = lifeCycle;
    }

    /**
     * When inactive or when a reconnect is already pending, the controller is parked in
     * pendingController and a reconnect command is queued. Otherwise the state machine restarts
     * from idle: the first controller is attached at once, later ones wait until both tasks and
     * the render thread have released the old one and met on reconnectBarrier, after which
     * handleReconnectedMsg swaps it in.
     */
    public void setController(AVPlayerApi controller) {
        if (controller == null || currentController == controller || isDestroyed()) {
            return;
        }
        // 队列中有需执行的指令，等待完成才可重新设置
        int lastWhat = messagePool.getLastWhat();
        Action currentAction = getAction();
        // A newer controller replaces any parked one, and clearing the queue leaves the reconnect
        // as the only pending command.
        if (isInactive() || lastWhat == Action.reconnect.getValue() || currentAction == Action.reconnect) {
            messagePool.clearQueue();
            pendingController = controller;
            postActionMessage(Action.reconnect);
            return;
        }
        // 请求重新关联 control
        setAction(Action.reconnect);
        // 强制重头来过
        setState(Status.idle);
        // 重置消息的最新状态
        messagePool.resetLast();
        // 清除队列中的消息
        messagePool.clearQueue();
        // With no previous controller there is nothing to release, so the action returns to none
        // at once and no barrier round trip happens.
        if (currentController == null) {
            // 第一次设置时立即执行
            currentController = controller;
            setAction(Action.none);
        } else if (currentController != controller) {
            // 第二次及以后设置时，等待后台线程释放旧 control 后再关联
            pendingController = controller;
        }
        if (controllerSet != null) {
            controllerSet.add(controller);
        }
        controller.attachContext(getContext());
        // 此处为单纯的完全重置内部状态
        if (getAction() == Action.reconnect) {
            if (syncHelper != null) {
                syncHelper.start();
                syncHelper.flush();
            }
            videoTask.releaseDecoder();
            audioTask.releaseDecoder();
        }
    }

    public void setDebugMode(boolean isDebug) {
        this.debugMode = isDebug;
    }

    public void setGestureListener(GestureCallback callback) {
        this.gestureCallback = callback;
    }

    public void setGestureDetectorStatus(boolean simple) {
        gestureDetector.setLocked(!simple);
    }

    /**
     * Replaces both sources and resets the start offset to zero; prepareAt reads them later.
     */
    public void setDataSources(MediaSource audio, MediaSource video) {
        if (sources == null) {
            sources = new DecodeSources();
        }
        sources.clear();
        sources.setAudioSource(audio);
        sources.setVideoSource(video);
    }

    /**
     * Marks destroyed first so every command method and isInactive() reject further work. Unless a
     * stop is already under way, the queue is released and each worker is told to destroy; each
     * awaits destroyBarrier, whose action posts the message that runs releaseAll on the main
     * thread.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        if (syncHelper != null) {
            syncHelper.reset();
        }
        log("onDestroy: 生命方法");
        destroyed = true;
        final Context context = getContext();
        if (lifecycleAware && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
        // A second teardown is skipped when a stop is already in progress or the status is already
        // stopped.
        if (getAction() == Action.stop || getState() == Status.stopped) {
            return;
        }
        setAction(Action.stop);
        setState(Status.stopped);
        messagePool.release();
        audioTask.destroy();
        videoTask.destroy();
        if (renderThread != null) {
            renderThread.postDestroy();
        }
    }

    /**
     * Prepares from the start of the sources.
     */
    public void prepare3() {
        prepareAt(0);
    }

    /**
     * Starts only when nothing is queued and no action runs; otherwise the request is queued with
     * the offset in arg1. Both tasks are held paused while they fetch their first frame at the
     * offset; their onDataRequested callbacks feed checkPrepared, which posts the message handled
     * by handlePrepareMsg.
     */
    public void prepareAt(final int msec) {
        if (isDestroyed()) {
            return;
        }
        if (isInactive()) {
            log("缓存 prepare 指令 to pool");
            sendMessage(Action.prepare, null, msec, 0);
            return;
        }
        if (syncHelper != null) {
            syncHelper.reset();
        }
        // prepare 是否已在队列中
        int lastWhat = messagePool.getLastWhat();
        Action action = getAction();
        boolean prepareEnable = lastWhat <= 0 && action == Action.none;
        if (prepareEnable) {
            log("prepare 指令");
            setAction(Action.prepare);
            // 重置解码开始时间
            sources.setOffset(Math.max(0, msec));
            // 准备阶段先暂停解码
            videoTask.setPaused(true);
            audioTask.setPaused(true);
            audioTask.requestFrame(sources.getAudioSource(), msec);
            videoTask.requestFrame(sources.getVideoSource(), msec);
            MediaController helper = syncHelper;
            // The sync helper is set up from what the controller offers: silent when it has a
            // video player, auto-release when it has an audio player.
            if (helper != null) {
                helper.setSilent(getRenderTarget() != null);
                helper.setAutoRelease(getAudioSource() != null);
            }
        } else {
            log("缓存 prepare 指令 to pool");
            sendMessage(Action.prepare, null, msec, 0);
        }
    }

    /**
     * When no action runs and nothing is queued there are three cases: after completion both tasks
     * take a snapshot to restart, in any other non-playing state they resume decoding, and while
     * already playing nothing happens. Busy or inactive calls are queued.
     */
    @Override
    public void play() {
        if (isDestroyed()) {
            return;
        }
        if (isInactive()) {
            log("缓存 play 指令 to pool");
            postActionMessage(Action.play);
            return;
        }
        // play 是否已在队列中
        int lastWhat = messagePool.getLastWhat();
        Action currentAction = getAction();
        Status state = getState();
        boolean playable = lastWhat <= 0 && currentAction == Action.none;
        if (playable) {
            if (state == Status.completed) {
                log("replay 指令");
                if (syncHelper != null) {
                    syncHelper.reset();
                }
                // 完整播放完成后，重放
                setAction(Action.play);
                // 清除已存入队列的 play 指令
                postAction(Action.play);
                // 清除已存入队列的 pause 指令
                postAction(Action.pause);
                audioTask.requestSnapshot();
                videoTask.requestSnapshot();
            } else if (state != Status.playing) {
                log("play 指令");
                if (syncHelper != null) {
                    syncHelper.reset();
                }
                setAction(Action.play);
                postAction(Action.play);
                // 清除已存入队列的 pause 指令
                postAction(Action.pause);
                audioTask.requestDecode();
                videoTask.requestDecode();
            }
        } else {
            log("缓存 play 指令 to pool");
            // 存入消息队列，等待状态机来执行
            postActionMessage(Action.play);
        }
    }

    /**
     * A pause during a play start clears the play action, but the local copy still holds play, so
     * this call is queued and runs on the next flush. When already paused, message 7777 runs
     * handlePausedMsg directly so onPause is still reported; otherwise both tasks are flushed and
     * their onFlush callbacks reach the same message through checkAllPaused.
     */
    public void pause2() {
        if (isDestroyed()) {
            return;
        }
        if (isInactive()) {
            log("缓存 pause 指令 to pool");
            postActionMessage(Action.pause);
            return;
        }
        // pause 是否已在队列中
        int lastWhat = messagePool.getLastWhat();
        Action currentAction = getAction();
        Status state = getState();
        if (currentAction == Action.play) {
            log("play被?干掉的重置");
            setAction(Action.none);
        }
        boolean pauseEnable = lastWhat <= 0 && currentAction == Action.none;
        if (pauseEnable) {
            if (state != Status.paused) {
                log("pause 暂停");
                setAction(Action.pause);
                // 清除已存入队列的 play 指令
                postAction(Action.play);
                // 清除已存入队列的 pause 指令
                postAction(Action.pause);
                audioTask.flush();
                videoTask.flush();
            } else {
                // 强制走到 pause 逻辑
                Message.obtain(handler, 7777).sendToTarget();
            }
        } else {
            log("缓存 pause 指令 to pool");
            // 存入消息队列，等待状态机来执行
            postActionMessage(Action.pause);
        }
    }

    /**
     * Accepted when idle or when another seek is in flight, so a newer seek overrides an older
     * one; anything else is queued with bySystem in arg2. Each accepted seek gets a new index, and
     * status becomes seek for user seeks and seekEnd for system ones. onSeekDone leads through
     * checkSeekDone to handleSeekEnd.
     */
    public void seekAt(final int msec, final boolean bySystem) {
        if (isDestroyed()) {
            return;
        }
        if (isInactive()) {
            log("缓存 seek 指令 to pool");
            sendMessage(Action.seek, null, msec, bySystem ? 1 : 0);
            return;
        }
        // seek 是否已在队列中
        int lastWhat = messagePool.getLastWhat();
        Action currentAction = getAction();
        int index;
        boolean seekEnable = lastWhat <= 0 && currentAction == Action.none;
        if (seekEnable) {
            index = seekCounter.incrementAndGet();
            setAction(Action.seek);
            setState(!bySystem ? Status.seek : Status.seekEnd);
            seekTimestamp = msec;
            if (syncHelper != null) {
                syncHelper.reset();
            }
        } else if (lastWhat == Action.seek.getValue() || currentAction == Action.seek) {
            index = seekCounter.incrementAndGet();
            setAction(Action.seek);
            setState(!bySystem ? Status.seek : Status.seekEnd);
            seekTimestamp = msec;
            if (syncHelper != null) {
                syncHelper.reset();
            }
        } else {
            log("缓存 seek 指令 to pool");
            sendMessage(Action.seek, null, msec, bySystem ? 1 : 0);
            return;
        }
        // Drops queued seeks, since the one just issued supersedes them.
        postAction(Action.seek);
        audioTask.requestSeek(msec, index, bySystem);
        videoTask.requestSeek(msec, index, bySystem);
    }

    /**
     * Public seeks are issued with bySystem set to true.
     */
    public void seekTo(int msec) {
        seekAt(msec, true);
    }

    public void renderNow() {
        renderFrame(true);
    }

    public long getDuration() {
        return duration;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * These accessors cast the controller's provided objects to the nested callback types;
     * controllers must return instances of those types or null.
     */
    protected FrameRenderer getRenderer() {
        ProgressNotifier provider = getPlayerController();
        if (provider != null) {
            return (FrameRenderer) provider.getRenderer();
        }
        return null;
    }

    protected SeekPlayer getRenderTarget() {
        PlaybackChannels provider = getPlayerController();
        if (provider != null) {
            return provider.getVideoPlayer();
        }
        return null;
    }

    protected PlayerControl getAudioSource() {
        PlaybackChannels provider = getPlayerController();
        if (provider != null) {
            return provider.getAudioPlayer();
        }
        return null;
    }

    public Bitmap getTextureBitmap() {
        if (textureView != null && textureView.isAvailable()) {
            return textureView.getBitmap();
        }
        return null;
    }

    /**
     * Returns true only when errorInfo reports an error. The first such call restarts the sync
     * clock and stops both tasks, and decodeStarted keeps later calls from repeating that until
     * handleErrorMsg clears it. Callers treat false as the normal case: decoding keeps requesting
     * frames and prepare reports success.
     */
    protected boolean startDecoding() {
        if (!errorInfo.hasError()) {
            return false;
        }
        if (!decodeStarted) {
            decodeStarted = true;
            if (syncHelper != null) {
                syncHelper.start();
                syncHelper.flush();
            }
            videoTask.stop();
            audioTask.stop();
        }
        return true;
    }

    protected boolean isInactive() {
        return inBackground || destroyed;
    }

    protected Action getAction() {
        return action;
    }

    AVPlayerApi getPlayerController() {
        return currentController;
    }

    /**
     * Frame and filter come from the controller's render surface only when it implements
     * FrameSource; otherwise both are null and gestures change nothing.
     */
    private FrameBase getVideoFrame() {
        if (currentController != null) {
            RenderSurface surface = currentController.getRenderSurface();
            if (surface instanceof FrameSource) {
                return ((FrameSource) surface).getFrame();
            }
        }
        return null;
    }

    private GestureTransformer getFilterListener() {
        if (currentController != null) {
            RenderSurface surface = currentController.getRenderSurface();
            if (surface instanceof FrameSource) {
                return ((FrameSource) surface).getFilter();
            }
        }
        return null;
    }


    /**
     * Does nothing before the render thread exists; asap is inverted into postDelayedFrame's
     * second argument, so renderNow passes false and resumePendingIfNeeded passes true.
     */
    private void renderFrame(boolean asap) {
        if (renderThread != null && videoState != null) {
            renderThread.postDelayedFrame(videoState.getFrame(), !asap, 0);
        }
    }

    /**
     * Returns pendingRender so callers can skip their own render when a pending one was just
     * posted.
     */
    private boolean resumePendingIfNeeded() {
        if (pendingRender) {
            renderFrame(false);
        }
        return pendingRender;
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    private ErrorListener getErrorListener() {
        ErrorNotifier notifier = getPlayerController();
        if (notifier != null) {
            return (ErrorListener) notifier.getErrorCallback();
        }
        return null;
    }

    /**
     * Only surfaces that implement PreparedListener get the prepared notice, and only through the
     * render thread.
     */
    private void notifyRenderPrepared() {
        StateProvider provider = getPlayerController();
        if (provider != null) {
            RenderSurface surface = (RenderSurface) provider.getRenderSurface();
            if (surface instanceof PreparedListener && renderThread != null) {
                renderThread.postPrepared();
            }
        }
    }

    private SeekListener getSeekListener() {
        ListenerProvider provider = getPlayerController();
        if (provider != null) {
            return (SeekListener) provider.getCallback();
        }
        return null;
    }

    private PlayCallback getPlayCallback() {
        ResultProvider callback = getPlayerController();
        if (callback != null) {
            return (PlayCallback) callback.getResult();
        }
        return null;
    }

    private ConnectListener getConnectListener() {
        EventProvider provider = getPlayerController();
        if (provider != null) {
            return (ConnectListener) provider.getConnectCallback();
        }
        return null;
    }

    /**
     * Lets the dispatcher process its next queued command. Unforced callers only do so when no
     * action is in flight, since a running action drains the queue from its own handler when it
     * ends.
     */
    private void flushPool(boolean isAction) {
        if (messagePool != null) {
            if (isAction || getAction() == Action.none) {
                messagePool.processNext();
            }
        }
    }

    /**
     * The render thread's lifecycle callbacks await the same barriers as the decode tasks, which
     * is why the barriers get three parties with a render thread.
     */
    private void initRenderThread() {
        if (useRenderThread && renderThread == null) {
            renderThread = new RenderThread(this);
            renderThread.setReadyCallback(() -> {
                log("reconnected: RenderThread");
                awaitBarrier(reconnectBarrier);
            });
            renderThread.setLifecycleListener(new RenderThread.LifecycleListener() {
                @Override
                public void onDestroy() {
                    log("onDestroy: RenderThread");
                    awaitBarrier(destroyBarrier);
                }

                @Override
                public void onPause() {
                    log("onPause: RenderThread");
                    awaitBarrier(pauseBarrier);
                }

                @Override
                public void onResume() {
                    log("onResume: RenderThread");
                    awaitBarrier(resumeBarrier);
                }
            });
            renderThread.start();
            renderThread.getHandler();
            // A surface that became available before the thread existed was not forwarded by
            // onSurfaceTextureAvailable, so it is handed over here together with the current size
            // and frame.
            if (textureView != null && textureView.isAvailable()) {
                renderThread.postSurface(textureView.getSurfaceTexture());
                renderThread.postFrame(textureView.getMeasuredWidth(), textureView.getMeasuredHeight(), videoState.getFrame());
            }
        }
    }

    /**
     * 初始化解码线程
     */
    private void initDecoders() {
        // With a render thread all three workers must arrive before a barrier action posts its
        // message; without one, the two decode tasks are enough.
        int partiesCount = useRenderThread ? 3 : 2;
        reconnectBarrier = new CyclicBarrier(partiesCount, () -> Message.obtain(handler, 7781).sendToTarget());
        destroyBarrier = new CyclicBarrier(partiesCount, () -> Message.obtain(handler, 8886).sendToTarget());
        pauseBarrier = new CyclicBarrier(partiesCount, () -> Message.obtain(handler, 8888).sendToTarget());
        resumeBarrier = new CyclicBarrier(partiesCount, () -> Message.obtain(handler, 8887).sendToTarget());
        // Maps a queued message's what back to an Action and reruns the public command with its
        // arguments; unknown codes map to none, which no case handles. A rerun that is still
        // blocked queues itself again.
        messageCallback = msg -> {
            Action action = Action.getAction(msg.what);
            log("MsgPool 消息处理: " + action);
            switch (action) {
                case prepare:
                    prepareAt(msg.arg1);
                    break;
                case play:
                    play();
                    break;
                case pause:
                    pause2();
                    break;
                case seek:
                    seekAt(msg.arg1, msg.arg2 == 1);
                    break;
                case reconnect:
                    AVPlayerApi controller = pendingController;
                    pendingController = null;
                    setController(controller);
                    break;
            }
            return true;
        };
        // Main-looper handler through which decode results and barrier actions reach the main
        // thread, so status changes and listener calls happen there.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            switch (msg.what) {
                case 7776:
                    handlePrepareMsg();
                    break;
                case 7777:
                    handlePausedMsg();
                    break;
                case 7778:
                    handleProgressMsg(((Integer) msg.obj).intValue());
                    break;
                case 7779:
                    handleCompleted();
                    break;
                case 7780:
                    handleSeekEnd();
                    break;
                case 7783:
                    handleErrorMsg((ErrorInfo) msg.obj);
                    break;
                case 7781:
                    handleReconnectedMsg();
                    break;
                case 8888:
                    handlePauseMsg();
                    break;
                case 8887:
                    handleResumeMsg();
                    break;
                case 8886:
                    handleDestroyMsg();
                    break;
            }
            return true;
        });
        // Video decoding runs on its own maximum-priority HandlerThread; the audio task is built
        // on the main looper instead.
        decodeThread = new HandlerThread("video_decode_thread");
        decodeThread.setPriority(Thread.MAX_PRIORITY);
        decodeThread.start();
        syncHelper = new SyncClock();
        videoTask = new VideoDecodeTask(decodeThread.getLooper(), this, syncHelper, new AbsDecodeTask.DecodeListener<SeekResult>() {
            @Override
            public void onDataRequested(SeekResult data) {
                long before = System.currentTimeMillis();
                log("prepared-1: V");
                VideoState videoState = new VideoState();
                if (data != null) {
                    boolean active = data.isFinished();
                    videoState.setActive(active);
                    videoState.setFinished(!active);
                    videoState.setPaused(!active);
                    videoState.setFirstFrame(active);
                    videoState.setFrame(data.getFrame());
                    errorInfo.setExtra(data.getError());
                } else {
                    errorInfo.setExtra(0);
                }
                log("prepared-2: V");
                notifyRenderPrepared();
                AVPluginPlayer.this.videoState.clear();
                boolean active = videoState.isActive();
                AVPluginPlayer.this.videoState.setActive(active);
                AVPluginPlayer.this.videoState.setFinished(!active);
                AVPluginPlayer.this.videoState.setPaused(!active);
                AVPluginPlayer.this.videoState.setFirstFrame(active);
                AVPluginPlayer.this.videoState.setFrame(videoState.getFrame());
                // The first frame is drawn right away so a preview shows before play.
                if (active && AVPluginPlayer.this.videoState.getFrame() != null) {
                    renderNow();
                }
                setVideoDecodeState(Status.prepared);
                checkPrepared();
            }

            @Override
            public void onFlush() {
                log("paused: V");
                setVideoDecodeState(Status.paused);
                pausedAt = System.currentTimeMillis();
                checkAllPaused();
            }

            @Override
            public void onReleased() {
                log("reconnect-2: V");
                PlaybackChannels provider = getPlayerController();
                if (provider != null) {
                    Player player;
                    if ((player = provider.getVideoPlayer()) != null) {
                        player.release();
                    }
                }
                if (textureView != null && renderThread != null) {
                    renderThread.postPlayer(pendingController != null ? (RenderSurface) pendingController.getRenderSurface() : null);
                }
                awaitBarrier(reconnectBarrier);
            }

            @Override
            public void onFrameDecoded(Frame frame, boolean endReached) {
                int progress;
                boolean endOfStream;
                if (frame != null) {
                    progress = frame.getTimestamp();
                    endOfStream = frame.isEnd();
                    errorInfo.setExtra(frame.getError());
                } else {
                    errorInfo.setExtra(0);
                    progress = 0;
                    endOfStream = true;

                }
                videoState.setPaused(endOfStream);
                if (endOfStream) {
                    if (getVideoDecodeState() != Status.completed) {
                        log("completed: V");
                        if (syncHelper != null) {
                            syncHelper.stop();
                        }
                        setVideoDecodeState(Status.completed);
                        checkAllCompleted();
                    }
                } else {
                    if (!videoState.isFinished()) {
                        videoState.setFinished(true);
                        waitForAvSync();
                    }
                    videoState.setFrame(frame);
                    // With audio inactive, a frame at timestamp 0 resets position and seek target
                    // to zero.
                    if (!audioState.isActive() && frame.getTimestamp() == 0) {
                        lastPosition = 0;
                        seekTimestamp = 0;
                    }
                    // Video owns progress when useAd is false, audio is inactive or audio is
                    // paused; removeMessages keeps only the newest progress message pending.
                    if (!useAd || !audioState.isActive() || audioState.isPaused()) {
                        handler.removeMessages(7778);
                        Message.obtain(handler, 7778, progress).sendToTarget();
                    }
                    // Continuing only for none or play means a pending pause, seek or prepare ends
                    // the decode loop here until the task gets a new request.
                    boolean pauseEnable = getAction() == Action.none || getAction() == Action.play;
                    if (!isInactive() && pauseEnable) {
                        renderNow();
                        if (!startDecoding()) {
                            // 发起后台线程获取下一帧数据
                            videoTask.requestDecode();
                        }
                    }
                    setVideoDecodeState(Status.playing);
                }
            }

            @Override
            public void onError() {
                log("error: V");
                setVideoDecodeState(Status.error);
                checkAllError();
            }

            @Override
            public void onSeekDone(Frame frame, boolean byUser, int frameIndex) {
                videoState.setFrame(frame);
                videoState.setFrameIndex(frameIndex);
                if (frame != null) {
                    renderNow();
                }
                if (byUser) {
                    log("seek end: V");
                    setVideoDecodeState(Status.seekEnd);
                    checkSeekDone(false);
                }
            }

            @Override
            public void onDestroy() {
                log("onDestroy: V");
                awaitBarrier(destroyBarrier);
            }

            @Override
            public void onPause() {
                log("onPause: V");
                awaitBarrier(pauseBarrier);
            }

            @Override
            public void onResume() {
                log("onResume: V");
                awaitBarrier(resumeBarrier);
            }
        });
        // Constructed with the main looper rather than decodeThread; its results write
        // errorInfo.code, while video results write extra.
        audioTask = new MultiAudioDecodeTaskProxy(Looper.getMainLooper(), this, syncHelper, new AbsDecodeTask.DecodeListener<PlayResult>() {
            @Override
            public void onDataRequested(PlayResult data) {
                log("prepared-1: A");
                long before = System.currentTimeMillis();
                AudioState audioState = new AudioState();
                if (data != null) {
                    boolean active = data.isFinished();
                    audioState.setActive(active);
                    audioState.setPaused(!active);
                    audioState.setFinished(!active);
                    audioState.setFrame(data.getFrame());
                    errorInfo.setCode(data.getError());
                } else {
                    errorInfo.setCode(0);
                }
                log("prepared-2: A");
                AVPluginPlayer.this.audioState.clear();
                boolean active = audioState.isActive();
                AVPluginPlayer.this.audioState.setActive(active);
                AVPluginPlayer.this.audioState.setPaused(!active);
                AVPluginPlayer.this.audioState.setFinished(!active);
                // The audio position starts from the prepare offset.
                AVPluginPlayer.this.audioState.setPosition(sources.getOffset());
                // Primes the renderer with the first frame: track 0 of an AudioTrackManager, or
                // the renderer itself otherwise.
                if (getRenderer() instanceof AudioTrackManager) {
                    // 准备第一帧数据
                    AudioTrackManager manager = (AudioTrackManager) getRenderer();
                    TrackPlayer track = manager.getTrack(0);
                    if (track != null) {
                        track.pushFrame(audioState.getFrame());
                    }
                } else {
                    // 准备第一帧数据
                    FrameRenderer renderer = getRenderer();
                    if (renderer != null) {
                        renderer.pushFrame(audioState.getFrame());
                    }
                }
                setAudioDecodeState(Status.prepared);
                checkPrepared();
            }

            @Override
            public void onFlush() {
                log("paused: A");
                setAudioDecodeState(Status.paused);
                checkAllPaused();
            }

            @Override
            public void onReleased() {
                log("reconnect-2: A");
                AVPlayerApi provider = getPlayerController();
                if (provider != null) {
                    // 释放旧 control 的音频资源
                    Player player;
                    // Pool-based audio sources release track 0 and pool player 0; other sources
                    // release the renderer and the audio player, before both paths await
                    // reconnectBarrier.
                    if (getAudioSource() instanceof PlayerPool) {
                        FrameRenderer renderer = ((AudioTrackManager) getRenderer()).getTrack(0);
                        if (renderer != null) {
                            renderer.release();
                        }
                        PlayerPool pool = (PlayerPool) getAudioSource();
                        if ((player = pool.getPlayer(0)) != null) {
                            player.release();
                        }
                    } else {
                        FrameRenderer renderer = provider.getRenderer();
                        if (renderer != null) {
                            renderer.release();
                        }
                        if ((player = provider.getAudioPlayer()) != null) {
                            player.release();
                        }
                    }
                }
                awaitBarrier(reconnectBarrier);
            }

            @Override
            public void onFrameDecoded(Frame frame, boolean endReached) {
                int progress;
                boolean endOfStream;
                if (frame != null) {
                    progress = frame.getTimestamp();
                    endOfStream = frame.isEnd();
                    errorInfo.setCode(frame.getError());
                } else {
                    progress = 0;
                    endOfStream = true;
                    errorInfo.setCode(0);
                }
                audioState.setPaused(endOfStream);
                if (endOfStream) {
                    log("completed: A");
                    if (syncHelper != null) {
                        syncHelper.pause();
                    }
                    if (getAudioDecodeState() != Status.completed) {
                        setAudioDecodeState(Status.completed);
                        checkAllCompleted();
                    }
                } else {
                    audioState.setPosition(progress);
                    if (!audioState.isFinished()) {
                        audioState.setFinished(true);
                        waitForAvSync();
                    }
                    boolean pauseEnable = getAction() == Action.none || getAction() == Action.play;
                    if (!isInactive() && pauseEnable && DecodeLocks.tryDecodeLock()) {
                        try {
                            if (getRenderer() instanceof AudioTrackManager) {
                                AudioTrackManager manager = (AudioTrackManager) getRenderer();
                                TrackPlayer track = manager.getTrack(0);
                                if (track != null && frame != null) {
                                    track.renderFrame(frame);
                                }
                            } else {
                                FrameRenderer renderer = getRenderer();
                                if (renderer != null) {
                                    renderer.renderFrame(frame);
                                }
                            }
                            // Audio posts progress only when it drives timing; see useAd.
                            if (useAd) {
                                handler.removeMessages(7778);
                                Message.obtain(handler, 7778, progress).sendToTarget();
                            }
                        } finally {
                            DecodeLocks.unlockDecode();
                        }
                        // When the controller's audio source is itself a
                        // MultiAudioDecodeTaskProxy, its queued decode messages are cancelled
                        // instead of requesting another frame.
                        if (!startDecoding()) {
                            if (getAudioSource() instanceof MultiAudioDecodeTaskProxy) {
                                ((MultiAudioDecodeTaskProxy) audioTask).cancelDecodeMessages();
                            } else {
                                // 发起后台线程获取下一帧数据
                                audioTask.requestDecode();
                            }
                        }
                    }
                    setAudioDecodeState(Status.playing);
                }
            }

            @Override
            public void onError() {
                log("error: A");
                setAudioDecodeState(Status.error);
                checkAllError();
            }

            @Override
            public void onSeekDone(Frame frame, boolean byUser, int frameIndex) {
                // The audio position comes from the seek target, not from the returned frame.
                audioState.setPosition((int) seekTimestamp);
                audioState.setFrameIndex(frameIndex);
                if (byUser) {
                    log("seek end: A");
                    setAudioDecodeState(Status.seekEnd);
                    checkSeekDone(true);
                }
            }

            @Override
            public void onDestroy() {
                log("onDestroy: A");
                awaitBarrier(destroyBarrier);
            }

            @Override
            public void onPause() {
                log("onPause: A");
                awaitBarrier(pauseBarrier);
            }

            @Override
            public void onResume() {
                log("onResume: A");
                awaitBarrier(resumeBarrier);
            }
        });
        // The render thread is started after the barriers and tasks exist, then every state starts
        // at idle with no action.
        initRenderThread();
        // 初始化状态，对象已经成功创建
        setState(Status.idle);
        setAudioDecodeState(Status.idle);
        setVideoDecodeState(Status.idle);
        setAction(Action.none);
    }

    /**
     * Runs on the main thread from handleDestroyMsg once every worker has reached destroyBarrier.
     * initialized is cleared but destroyed stays true, so initialize() still returns early
     * afterwards.
     */
    private void releaseAll() {
        log("release: 释放资源");
        if (controllerSet != null) {
            Iterator<AVPlayerApi> iterator = controllerSet.iterator();
            while (iterator.hasNext()) {
                AVPlayerApi controller = iterator.next();
                releaseController(controller);
                iterator.remove();
            }
        }
        gestureCallback = null;
        if (gestureDetector != null) {
            gestureDetector.setListener(null);
        }
        releaseDecoders();
        // 重置所有状态
        resetState();
        useRenderThread = false;
        initialized = false;
        setOnClickListener(null);
    }

    private void releaseController(AVPlayerApi controller) {
        if (controller != null) {
            Player player = controller.getVideoPlayer();
            if (player != null) {
                player.release();
            }
            if ((player = controller.getAudioPlayer()) != null) {
                player.release();
            }
            controller.release();
        }
    }

    private void releaseDecoders() {
        if (decodeThread != null) {
            // quitSafely lets messages already due on the decode looper run before it exits.
            decodeThread.quitSafely();
        }
        if (videoTask != null) {
            videoTask.release();
        }
        if (audioTask != null) {
            audioTask.release();
        }
        // 释放消息
        if (handler != null) {
            // Drops every pending main-thread message so no handle method runs after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
        }
    }

    private void resetState() {
        if (videoState != null) {
            videoState.clear();
        }
        if (audioState != null) {
            audioState.clear();
        }
        if (sources != null) {
            sources.clear();
        }
        if (messagePool != null) {
            messagePool.clearQueue();
        }
        resumeEvent = null;
    }

    private int getMsgPoolSize() {
        if (messagePool != null) {
            return messagePool.size();
        }
        return 0;
    }

    /**
     * A null barrier is skipped. A broken or interrupted wait is only printed and the caller
     * continues, and the barrier action does not run for that round.
     */
    private void awaitBarrier(CyclicBarrier barrier) {
        if (barrier != null) {
            try {
                barrier.await();
            } catch (BrokenBarrierException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语义：准备好解码任务
     */
    private void handlePrepareMsg() {
        if (getAction() == Action.prepare) {
            setAction(Action.none);
        }
        resetSyncFlags();
        resetAvCounters();
        // 重置提交至后台解码线程起始参数
        seekTimestamp = sources.getOffset();
        duration = 0;
        audioDuration = 0;
        videoDuration = 0;
        useAd = true;
        PlaybackChannels provider = getPlayerController();
        if (provider != null) {
            int videoDuration, audioDuration;
            Player audioPlayer = provider.getAudioPlayer();
            Player videoPlayer = provider.getVideoPlayer();
            if (audioPlayer != null) {
                audioDuration = audioPlayer.getDuration();
            } else {
                audioDuration = 0;
            }
            if (videoPlayer != null) {
                videoDuration = videoPlayer.getDuration();
            } else {
                videoDuration = 0;
            }
            // Example: audio 9000 and video 6000 give useAd true and duration 9000; audio 0 with
            // video 6000 gives useAd false and duration 6000.
            useAd = audioDuration > 0 && audioDuration >= videoDuration;
            log("mUseAD====>" + useAd);
            duration = Math.max(audioDuration, videoDuration);
            // 获取设置时间范围
            this.videoDuration = videoDuration;
            this.audioDuration = audioDuration;
            MediaController controller = syncHelper;
            if (controller != null) {
                controller.setEnabled(useAd);
                controller.reset();
                controller.setRange(audioDuration, videoDuration);
                if (videoPlayer != null) {
                    controller.setVolume(videoPlayer.getSpeed());
                }
                if (audioPlayer != null) {
                    controller.setSpeed(audioPlayer.getSpeed());
                }
            }
        }
        setResumeEvent(prepareEvent);
        videoTask.setPaused(false);
        audioTask.setPaused(false);
        // A prepare waiting at the head of the queue makes this result stale, so no callback fires
        // and flushMessages runs that prepare.
        boolean isHold = messagePool.peekWhat() == Action.prepare.getValue();
        boolean isBusy = getAction() != Action.none;
        if (!isInactive()) {
            if (!isBusy && !isHold) {
                if (!startDecoding()) {
                    setState(Status.prepared);
                    PlayCallback listener = getPlayCallback();
                    if (listener != null) {
                        log("preparedMsg: 回调onPrepare()");
                        listener.onPrepared2(this);
                    }
                } else {
                    setState(Status.idle);
                    messagePool.clearQueue();
                }
            }
            flushMessages();
        }
        log("prepareMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    private void flushMessages() {
        boolean force = true;
        flushPool(force);
    }

    /**
     * Reached when every active track has flushed, or directly from pause2 when already paused. A
     * stopped status is kept, and onPause is reported only when no other action has taken over and
     * the player was not stopped.
     */
    private void handlePausedMsg() {
        Status status = getState();
        if (status != Status.stopped) {
            setState(Status.paused);
        }
        Action action = getAction();
        if (action == Action.pause) {
            setAction(Action.none);
        }
        setResumeEvent(pauseEvent);
        Action nextAction = getAction();
        boolean urgent = nextAction != Action.none || status == Status.stopped;
        PlayCallback listener = getPlayCallback();
        if (!isInactive()) {
            if (videoState.isActive()) {
                resumePendingIfNeeded();
            }
            if (!urgent && listener != null) {
                log("pausedMsg: 回调onPause()");
                listener.onPause();
            }
            flushPool(false);
        }
        log("pauseMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * The first progress after play ends the play action. Progress is reported only when no other
     * action is in flight, so a seek issued during playback suppresses stale progress.
     */
    private void handleProgressMsg(int progress) {
        if (getAction() == Action.play) {
            setAction(Action.none);
        }
        boolean idle = getAction() == Action.none;
        if (isInactive()) {
            return;
        }
        if (idle) {
            setState(Status.playing);
            PlayCallback listener = getPlayCallback();
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
        flushMessages();
    }

    /**
     * Completion is reported only when the status is not stopped or seek and no action is in
     * flight; while inactive it is kept as completeEvent.
     */
    private void handleCompleted() {
        if (getAction() == Action.play) {
            setAction(Action.none);
        }
        setResumeEvent(completeEvent);
        Action nextAction = getAction();
        Status status = getState();
        boolean urgent = nextAction != Action.none;
        boolean completed = status != Status.stopped && status != Status.seek && !urgent;
        if (!isInactive()) {
            if (completed) {
                setState(Status.completed);
                if (videoState.isActive()) {
                    resumePendingIfNeeded();
                }
                PlayCallback listener = getPlayCallback();
                if (listener != null) {
                    log("completedMsg: onEnd()");
                    listener.onComplete(this);
                }
            }
            flushPool(false);
        }
        log("completeMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * A seek ends any play still in flight. The player becomes paused and onSeekEnd fires only
     * when no other action remains.
     */
    private void handleSeekEnd() {
        if (getAction() == Action.play) {
            // seek 会打断 play
            log("被seek干掉的play重置");
            setAction(Action.none);
        }
        if (getAction() == Action.seek) {
            setAction(Action.none);
        }
        boolean idle = getAction() == Action.none;
        if (isInactive()) {
            return;
        }
        if (idle) {
            setState(Status.paused);
            if (videoState.isActive()) {
                resumePendingIfNeeded();
            }
            SeekListener listener = getSeekListener();
            if (listener != null) {
                log("seekEndMsg: 回调onSeek()");
                listener.onSeekEnd(this);
            }
        }
        flushPool(false);
    }

    private void handleReconnectedMsg() {
        // The round that posted this message is complete; reset prepares the barrier for the next
        // swap.
        reconnectBarrier.reset();
        if (getAction() == Action.reconnect) {
            //重置该线程中的指令
            setAction(Action.none);
            messagePool.resetLast();
        }
        // The controller is swapped even while inactive; only the onConnected call is deferred
        // through reconnectEvent.
        boolean fullyReconnected = !isInactive();
        // 如果退到后台和销毁时不可执行
        if (fullyReconnected) {
            setState(Status.idle);
        } else {
            setResumeEvent(reconnectEvent);
        }
        currentController = pendingController;
        pendingController = null;
        log("reconnectedMsg: 播放器重新关联 control 并释放旧 control 资源");
        ConnectListener connectListener = getConnectListener();
        if (fullyReconnected && connectListener != null) {
            log("reconnectedMsg: 回调onConnect()");
            connectListener.onConnected();
        }
        flushMessages();
        log("reconnectMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * Each resume cancels one outstanding pause; the player becomes active only when the count
     * reaches zero. A reconnect at the head of the queue goes first and the stored event is
     * discarded. Otherwise the stored event is replayed once, or for paused and completed states
     * the last frame is drawn again on the new surface.
     */
    private void handleResumeMsg() {
        resumeBarrier.reset();
        if (pauseCount.get() > 0) {
            int extraCount = pauseCount.decrementAndGet();
            if (extraCount > 0) {
                log("onResumeMsg: 仍处于 onPause 状态，提前结束 onResume 逻辑");
                return;
            }
        }
        inBackground = false;
        if (messagePool.peekWhat() == Action.reconnect.getValue()) {
            log("onResumeMsg: 需重新连接 control，提前结束 onResume 逻辑");
            // 优先等待更换 control 清除 resumeEvent
            resumeEvent = null;
            flushMessages();
            return;
        }
        if (resumeEvent != null) {
            log("onResumeMsg: 需恢复播放状态，提前结束 onResume 逻辑");
            resumeEvent.runEvent();
            resumeEvent = null;
            renderNow();
        } else {
            log("onResumeMsg: 完成 onResume 逻辑");
            Status status = getState();
            if ((status == Status.paused || status == Status.completed) && !resumePendingIfNeeded()) {
                renderNow();
            }
            flushMessages();
        }
        log("onResumeMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * Runs after every worker has paused. inBackground is already true here, so setResumeEvent
     * stores the event: playing resumes decoding on return, and a seek reports its end.
     */
    private void handlePauseMsg() {
        pauseBarrier.reset();
        Status status = getState();
        if (status == Status.prepared) {
            setState(Status.paused);
        } else if (status == Status.playing || status == Status.seekEnd || status == Status.seek) {
            setState(Status.paused);
            setResumeEvent(status == Status.playing ? playbackEvent : seekEvent);
        }
        log("onPauseMsg: 完成 onPause 逻辑");
        log("onPauseMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    private void handleDestroyMsg() {
        // Every worker has finished its destroy callback, so releasing on the main thread cannot
        // race them.
        destroyBarrier.reset();
        releaseAll();
        log("onDestroyMsg: 完成内部资源释放");
        log("onDestroyMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * Errors are reported unless destroyed or stopped, passing extra first and code second.
     * decodeStarted is cleared so a later startDecoding can stop the tasks again.
     */
    private void handleErrorMsg(ErrorInfo errorInfo) {
        boolean opened = getState() != Status.stopped;
        if (!isDestroyed() && opened) {
            setState(Status.error);
            ErrorListener listener = getErrorListener();
            if (listener != null) {
                log("errorMsg: 回调onError()");
                listener.onError2(errorInfo.extra, errorInfo.code);
            }
        }
        decodeStarted = false;
        log("errorMsg getMsgPoolSize: " + getMsgPoolSize());
    }

    /**
     * Posts nothing: it removes every queued message whose what equals the action's value.
     */
    private void postAction(Action action) {
        if (messagePool != null) {
            messagePool.removeMessages(action.getValue());
        }
    }

    private void postActionMessage(Action action) {
        sendMessage(action, null, 0, 0);
    }

    /**
     * The message targets the main handler but is handed to messagePool instead of being sent;
     * before initialize it is dropped.
     */
    private void sendMessage(Action action, Object obj, int params1, int params2) {
        if (messagePool != null) {
            Message message = Message.obtain(handler);
            message.what = action.getValue();
            message.obj = obj;
            message.arg1 = params1;
            message.arg2 = params2;
            messagePool.enqueue(message);
        }
    }

    /**
     * Example: after seeks numbered 3 and 4, a track that reports index 3 does not match
     * seekCounter 4, so no message is posted. With one active track, only a report from that track
     * counts, as chosen by byAudio.
     */
    private void checkSeekDone(boolean byAudio) {
        boolean isDone = false;
        if (videoState.isActive() && audioState.isActive()) {
            boolean isPaused = getAudioDecodeState() == Status.seekEnd && getVideoDecodeState() == Status.seekEnd;
            if (isPaused) {
                int audioFrameIndex = audioState.getFrameIndex();
                int videoFrameIndex = videoState.getFrameIndex();
                int seekFrameIndex = seekCounter.get();
                isDone = audioFrameIndex == seekFrameIndex && videoFrameIndex == seekFrameIndex;
            }
        } else if (videoState.isActive()) {
            final boolean isPaused = getVideoDecodeState() == Status.seekEnd && !byAudio;
            if (isPaused) {
                int videoFrameIndex = videoState.getFrameIndex();
                int seekFrameIndex = seekCounter.get();
                isDone = videoFrameIndex == seekFrameIndex;
            }
        } else if (audioState.isActive()) {
            final boolean isPaused = getAudioDecodeState() == Status.seekEnd && byAudio;
            if (isPaused) {
                int audioFrameIndex = audioState.getFrameIndex();
                int seekFrameIndex = seekCounter.get();
                isDone = audioFrameIndex == seekFrameIndex;
            }
        }
        if (isDone) {
            setAudioDecodeState(Status.paused);
            setVideoDecodeState(Status.paused);
            resetSyncFlags();
            resetAvCounters();
            Message.obtain(handler, 7780).sendToTarget();
        }
    }

    /**
     * The error message is posted only when both tracks have failed.
     */
    private void checkAllError() {
        if (getVideoDecodeState() == Status.error && getAudioDecodeState() == Status.error) {
            Message.obtain(handler, 7783, errorInfo).sendToTarget();
        }
    }

    /**
     * When neither track is active the audio state decides.
     */
    private void checkAllPaused() {
        boolean videoOnly = videoState.isActive();
        boolean audioOnly = audioState.isActive();
        boolean allPaused;
        if (videoOnly && audioOnly) {
            allPaused = getAudioDecodeState() == Status.paused
                    && getVideoDecodeState() == Status.paused;
        } else if (videoOnly) {
            allPaused = getVideoDecodeState() == Status.paused;
        } else {
            allPaused = getAudioDecodeState() == Status.paused;
        }
        if (allPaused) {
            Message.obtain(handler, 7777).sendToTarget();
        }
    }

    /**
     * Called by both tracks' prepare callbacks; the second arrival posts either the error message
     * with errorInfo or the prepared message, and resets both tracks to idle and the sync count to
     * zero.
     */
    private void checkPrepared() {
        if (getAudioDecodeState() == Status.prepared
                && getVideoDecodeState() == Status.prepared) {
            setAudioDecodeState(Status.idle);
            setVideoDecodeState(Status.idle);
            // 所有解码线程准备就绪，重置音视频同步计数
            avSyncCount.set(0);
            Message message;
            if (errorInfo.hasError()) {
                setState(Status.error);
                message = Message.obtain(handler, 7783, errorInfo);
            } else {
                message = Message.obtain(handler, 7776);
            }
            message.sendToTarget();
        }
    }

    private void checkAllCompleted() {
        if (getAudioDecodeState() == Status.completed
                && getVideoDecodeState() == Status.completed) {
            // 音视频同时为完成状态，允许进入下次播放
            setAudioDecodeState(Status.idle);
            setVideoDecodeState(Status.idle);
            resetSyncFlags();
            resetAvCounters();
            // 下次播放时音频从0开始
            seekTimestamp = 0;
            audioState.setPosition(0);
            Message.obtain(handler, 7779).sendToTarget();
        }
    }

    @MainThread
    private void setAction(Action action) {
        log("setAction: " + action);
        this.action = action;
    }

    /**
     * An active player clears any stored event, so results delivered live are never replayed.
     */
    private void setResumeEvent(ResumeEvent event) {
        this.resumeEvent = isInactive() ? event : null;
    }

    private Status getState() {
        return state;
    }

    private void setState(Status status) {
        synchronized (stateLock) {
            this.state = status;
        }
    }

    protected Status getAudioDecodeState() {
        return audioDecodeState;
    }

    private void setAudioDecodeState(Status status) {
        this.audioDecodeState = status;
    }

    private Status getVideoDecodeState() {
        return videoDecodeState;
    }

    private void setVideoDecodeState(Status status) {
        this.videoDecodeState = status;
    }

    /**
     * Each track calls this on its first decoded frame after a reset. It blocks that track's
     * thread, polling every 2 ms until both tracks are finished or paused, and gives up after 2000
     * polls, at least 4 seconds, or as soon as the player turns inactive.
     */
    private void waitForAvSync() {
        if (avSyncCount.get() >= 2) {
            return;
        }
        avSyncCount.incrementAndGet();
        if (isInactive()) {
            return;
        }
        log("syncAVFirstFrame 进入同步"
                + " audioReady: "
                + audioState.isFinished() + " "
                + audioState.isPaused() + " "
                + videoState.isFinished() + " "
                + videoState.isPaused());
        try {
            if (isInactive()) {
                return;
            }
            int timeout = 1000 * 2;
            int retry = 0;
            while (!isInactive()) {
                boolean audioReady = audioState.isFinished() || audioState.isPaused();
                boolean videoReady = videoState.isFinished() || videoState.isPaused();
                if (audioReady && videoReady) {
                    break;
                }
                Thread.sleep(2);
                if (++retry >= timeout) {
                    break;
                }
            }
            if (retry >= timeout) {
                log("syncAVFirstFrame fail!!!");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log("syncAVFirstFrame 结束同步"
                + " audioReady: "
                + audioState.isFinished() + " "
                + audioState.isPaused() + " "
                + videoState.isFinished() + " "
                + videoState.isPaused());
    }

    private void resetSyncFlags() {
        audioState.setPaused(false);
        videoState.setPaused(false);
    }

    /**
     * Clearing the finished flags and the counter makes the next first frames sync again.
     */
    private void resetAvCounters() {
        audioState.setFinished(false);
        videoState.setFinished(false);
        avSyncCount.set(0);
    }

    /**
     * Messages are written at error level, and only in debug mode.
     */
    protected void log(String msg) {
        if (debugMode) {
            Log.e(AVPluginPlayer.class.getName(), msg);
        }
    }

    protected enum Status {
        idle,       // 播放器初始化后默认值
        prepared,   // 播放准备就绪，等待开始播放
        playing,    // 播放中
        paused,     // 播放暂停
        seek,    //  seek 过程中
        seekEnd,    // seek 结束后
        completed,  // 已到播放末尾
        stopped,    // 释放资源后
        error,      // 连接失败或播放过程中出现异常
    }

    /**
     * Clearing audio state also clears its paused flag.
     */
    protected static class AudioState extends DecodeState {

        @Override
        public void clear() {
            super.clear();
            setPaused(false);
        }

        public void setPosition(int pos) {

        }
    }

    /**
     * Sources and start offset for the next prepare; clear resets the offset to zero.
     */
    private static class DecodeSources {

        private MediaSource audioSource;
        private MediaSource videoSource;
        private int offset;

        private void setAudioSource(MediaSource audioSource) {
            this.audioSource = audioSource;
        }

        private void setOffset(int offset) {
            this.offset = offset;
        }

        private MediaSource getAudioSource() {
            return audioSource;
        }

        private int getOffset() {
            return offset;
        }

        private MediaSource getVideoSource() {
            return videoSource;
        }

        private void setVideoSource(MediaSource videoSource) {
            this.videoSource = videoSource;
        }

        private void clear() {
            audioSource = null;
            videoSource = null;
            offset = 0;
        }
    }

    private static class VideoState extends DecodeState implements Cloneable {

        @Override
        public void clear() {
            super.clear();
        }

        public void setFirstFrame(boolean active) {

        }
    }

    /**
     * A negative value in either field marks an error; zero or positive means none.
     */
    public static class ErrorInfo {

        private volatile int code;

        private volatile int extra;

        protected void setCode(int code) {
            this.code = code;
        }

        protected boolean hasError() {
            return extra < 0 || code < 0;
        }

        protected void setExtra(int extra) {
            this.extra = extra;
        }
    }

    private interface ResumeEvent {
        void runEvent();
    }

    /**
     * The values are the what codes used in messagePool; getAction maps unknown codes to none.
     */
    protected enum Action {
        none(0),
        prepare(1),
        play(3),
        pause(5),
        seek(8),
        reconnect(6),
        stop(10),;
        private int value;

        Action(int value) {
            this.value = value;
        }

        @NonNull
        public static Action getAction(int value) {
            for (Action action : Action.values()) {
                if (action.getValue() == value) {
                    return action;
                }
            }
            return Action.none;
        }

        public int getValue() {
            return value;
        }
    }

    public interface GestureCallback {
        void onTap();

        void onFling();

        void onLongPress();

        void onStart();
    }

    /**
     * Turns detector events into GestureCallback calls and transforms on the current surface's
     * filter.
     */
    private class GestureAdapter implements TouchGestureDetector.GestureListener {

        @Override
        public void onTouchDown() {
            if (gestureCallback != null) {
                gestureCallback.onStart();
            }
            GestureTransformer listener = getFilterListener();
            if (listener != null) {
                listener.startGesture();
            }
        }

        @Override
        public void onPointerDown() {
            // A second pointer disables click and long-click until onTouchUp, so multi-touch
            // gestures are not reported as clicks.
            setClickable(false);
            setLongClickable(false);
            GestureTransformer listener = getFilterListener();
            if (listener != null) {
                listener.applyGestureTranslation(getVideoFrame());
            }
        }

        @Override
        public void onPointerUp() {
            GestureTransformer listener = getFilterListener();
            if (listener != null) {
                listener.applyGestureScale(getVideoFrame());
            }
        }

        @Override
        public void onDrag(float distanceX, float distanceY) {
            float distance = BitmapRounder.distance(distanceX, distanceY);
            // Pan offsets are scaled by view size: dragging 54 px across a 1080 px wide view gives
            // an x offset of 2 * 54 / 1080 = 0.1.
            if (distance > touchSlop) {
                setClickable(false);
                setLongClickable(false);
                if (gestureCallback != null) {
                    gestureCallback.onLongPress();
                }
                GestureTransformer listener = getFilterListener();
                if (listener != null) {
                    listener.setPanOffset(2f * distanceX / getMeasuredWidth(), 2f * distanceY / getMeasuredHeight());
                }
            }
        }

        @Override
        public void onScale(float scale) {
            if (gestureCallback != null) {
                gestureCallback.onFling();
            }
            GestureTransformer listener = getFilterListener();
            if (listener != null) {
                listener.setScaleOverride(scale);
            }
        }

        @Override
        public void onTouchUp() {
            setClickable(true);
            setLongClickable(true);
            if (gestureCallback != null) {
                gestureCallback.onTap();
            }
            GestureTransformer listener = getFilterListener();
            if (listener != null) {
                listener.endGesture(true, getVideoFrame());
            }
        }
    }

    private class SurfaceTextureHandler implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            log("onSurfaceTextureAvailable: TextureView 生命方法");
            // The deferred resume from onAppResume restores the saved visibility, then hands the
            // surface over and resumes the tasks.
            if (waitingSurface) {
                waitingSurface = false;
                if (surfaceVisibility == View.INVISIBLE) {
                    setVisibility(View.INVISIBLE);
                } else if (surfaceVisibility == View.GONE) {
                    setVisibility(View.GONE);
                }
                surfaceVisibility = View.VISIBLE;
                updateSurface(surface, width, height);
            } else if (renderThread != null) {
                // 渲染器未被释放的情况下，直接更新 Surface 和渲染帧
                renderThread.setRetainPlayer(false);
                renderThread.postSurface(surface);
                renderThread.postFrame(width, height, videoState.getFrame());
            }
            surfaceReady = true;
            renderNow();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            log("onSurfaceTextureSizeChanged: TextureView 生命方法");
            if (renderThread != null) {
                renderThread.postFrame(width, height, videoState.getFrame());
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            log("onSurfaceTextureDestroyed: TextureView 生命方法");
            if (renderThread != null) {
                renderThread.postStop();
            }
            surfaceReady = false;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Hands the surface and its size to the render thread, then resumes both decode tasks.
     */
    private void updateSurface(Object surface, int width, int height) {
        if (renderThread != null) {
            renderThread.postSurfaceSize(surface, width, height);
        }
        // 恢复解码任务
        if (videoTask != null) {
            videoTask.resume();
        }
        if (audioTask != null) {
            audioTask.resume();
        }
    }

    public interface FrameSource {

        FrameBase getFrame();

        GestureTransformer getFilter();
    }

    public interface ConnectListener {
        void onConnected();
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface RenderSurface {

        void setFrameCallback(@Nullable Frame callback);

        void resize(int width, int height);

        void pauseRender();

        void onSurfaceCreated();

        void onRelease();
    }

    public interface SeekListener {
        void onSeekEnd(PlayerPort api);
    }

    public interface ErrorListener {
        void onError2(int info, int extra);
    }

    public interface FrameRenderer {
        void renderFrame(@Nullable Frame frame);

        void pushFrame(Frame frame);

        void release();
    }

    /**
     * In this class every PlayCallback method is called from code run by the main-looper handler.
     */
    public interface PlayCallback {
        void onComplete(PlayerPort api);

        void onPause();

        void onPrepared2(PlayerPort api);

        void onProgress(int pos);
    }
}
