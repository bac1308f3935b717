/*
 * Keeps audio playback, the playback clock, the renderer and scene loading in step for a
 * music-rhythm template. It holds two rhythm sources: cursor, a SceneRhythmSource used in normal
 * playback, and cueCursor, a TimeRhythmSource used while onSeek scrubs. That scrub mode is marked
 * by looping and left through restart. The AudioPlayer listener drives the clock and the shared
 * status, which the control methods read. The expected order is to set the collaborators and audio
 * player, call prepareRhythm, then call onStopRendering to begin.
 */
package com.elnenor.videotemplatelibs.rhythm.player.render;

import android.opengl.GLSurfaceView;

import com.elnenor.videotemplatelibs.rhythm.PlaybackClock;
import com.elnenor.videotemplatelibs.rhythm.RhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.Status;
import com.elnenor.videotemplatelibs.rhythm.player.AudioPlayer;
import com.elnenor.videotemplatelibs.rhythm.player.control.BasePlayer;
import com.elnenor.videotemplatelibs.rhythm.render.RhythmRenderer;
import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;
import com.elnenor.videotemplatelibs.rhythm.impl.SceneRhythmSource;
import com.elnenor.videotemplatelibs.rhythm.impl.TimeRhythmSource;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.concurrent.CyclicBarrier;

/**
 * 播放控制器
 * <p>
 * 统一管理音频播放、视频渲染和场景切换，协调音频播放器、渲染器和场景加载器的工作。
 *
 */
public class RhythmController extends BasePlayer {
    /**
     * 播放回调接口
     */
    public interface PlaybackCallback {
        /**
         * 准备完成回调
         */
        void onPrepare();

        /**
         * 每帧播放回调
         */
        void onFrame();

        /**
         * 播放暂停回调
         */
        void onPause();

        /**
         * 恢复播放回调
         */
        void onResume();

        /**
         * 播放停止回调
         */
        void onStop();
    }

    /**
     * 重新加载完成回调接口
     */
    public interface CompletionCallback {
        /**
         * 重新加载完成回调
         */
        void onComplete();
    }

    /**
     * The source handed to the renderer: cursor during normal playback, cueCursor while scrubbing.
     */
    private RhythmSource state;
    private SceneRhythmSource cursor;
    private TimeRhythmSource cueCursor;
    private AudioPlayer audioPlayer;
    private RhythmRenderer renderer;
    private CompletionCallback completionCallback;
    private GLSurfaceView surfaceView;
    private RhythmPlayer sceneLoader;
    private PlaybackClock timer;
    private MusicRhythmData musicData;
    /**
     * True from the first onSeek until restart() completes. While it is set, audio pauses and the
     * end of media are not reported to callback.
     */
    private volatile boolean looping;
    private PlaybackCallback callback;
    /**
     * Written by the audio listener and by the prepare barrier action, and read by the control
     * methods.
     */
    private volatile Status status;
    private final Object statusLock = new Object();
    /**
     * Each barrier has one party, so the first await trips it and runs its action on the awaiting
     * thread. prepareBarrier then sets status to prepare and reports onPrepare; completeBarrier
     * reports onComplete after a restart's scene load.
     */
    private CyclicBarrier prepareBarrier;
    private CyclicBarrier completeBarrier;
    private boolean paused;
    /**
     * Last position given to onSeek; restart() resumes audio and the clock from here.
     */
    private long position;
    /**
     * Set by restart() so that the next audio frame starts the clock at position.
     */
    private volatile boolean needsSeek;
    /**
     * Set when restart() is requested while audio still plays; the listener's onPause or onEnd
     * retries the restart.
     */
    private volatile boolean restartPending;

    /**
     * 构造函数
     */
    public RhythmController() {
        setStatus(Status.idle);
        prepareBarrier = new CyclicBarrier(1, new Runnable() {
            public void run() {
                setStatus(Status.prepare);
                PlaybackCallback cb = callback;
                if (cb != null) cb.onPrepare();
            }
        });
        completeBarrier = new CyclicBarrier(1, new Runnable() {
            public void run() {
                CompletionCallback cb = completionCallback;
                if (cb != null) cb.onComplete();
            }
        });
        cursor = new SceneRhythmSource();
        cueCursor = new TimeRhythmSource();
        state = cursor;
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (paused) {
            GLSurfaceView s = surfaceView;
            if (s != null) s.onResume();
            paused = false;
        }
    }

    public void onZoom(float progress) {
        RhythmRenderer r = renderer;
        if (r != null) r.setDisplayAlpha(progress);
    }

    /**
     * 定位到指定位置
     */
    public void onSeek(long position) {
        // The first seek enters scrub mode. The clock is reset into fixed mode, and cueCursor is
        // aligned to the scene at the clock's current time, or 0 without a timer. Audio is paused
        // and the renderer runs continuously. Later seeks skip this block.
        if (!looping) {
            looping = true;
            state = cueCursor;

            PlaybackClock t = timer;
            if (t != null) {
                t.reset();
                t.setFixedMode(true);
            }
            RhythmRenderer r = renderer;
            if (r != null) {
                // 按当前时间同步 cueCursor 的场景索引
                if (cueCursor != null) {
                    int currentMs = t != null ? (int) t.now() : 0;
                    int sceneIdx = r.findSceneIndex(currentMs);
                    cueCursor.setIndex(sceneIdx, false);
                }
                r.setRhythmSource(cueCursor);
            }
            AudioPlayer p = audioPlayer;
            if (p != null) p.pause();

            r = renderer;
            if (r != null) r.start();

            GLSurfaceView s = surfaceView;
            if (s != null) s.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        // Every call pins the clock to the new position and requests one redraw, so the renderer
        // shows that moment.
        this.position = position;

        PlaybackClock t = timer;
        if (t != null) t.setFixedTime(position);

        GLSurfaceView s = surfaceView;
        if (s != null) s.requestRender();
    }

    /**
     * 设置GLSurfaceView
     */
    public void setSurfaceView(GLSurfaceView v) {
        surfaceView = v;
    }

    /**
     * 设置音乐数据
     */
    public void setMusicData(MusicRhythmData d) {
        musicData = d;
    }

    /**
     * 设置场景加载器
     */
    public void setSceneLoader(RhythmPlayer l) {
        sceneLoader = l;
        cursor.setProvider(sceneLoader);
        cueCursor.setProvider(sceneLoader);
    }

    /**
     * 设置计时器
     */
    public void setTimer(PlaybackClock t) {
        timer = t;
        cursor.setTimeSource(timer);
        cueCursor.setTimeSource(timer);
    }

    /**
     * 设置渲染器
     */
    public void setRenderer(RhythmRenderer r) {
        renderer = r;
    }

    /**
     * 设置音频播放器
     */
    public void setAudioPlayer(AudioPlayer p) {
        audioPlayer = p;
        // Registers this controller's listener on the player; p must not be null.
        audioPlayer.setListener(playerListener);
    }

    /**
     * 设置播放回调
     */
    public void setCallback(PlaybackCallback cb) {
        callback = cb;
    }

    /**
     * 设置完成回调
     */
    public void setCompletionCallback(CompletionCallback cb) {
        completionCallback = cb;
    }

    public void stop() {
        RhythmRenderer r = renderer;
        if (r != null) r.setRunning(false);
        AudioPlayer p = audioPlayer;
        if (p != null) p.stop();
        GLSurfaceView s = surfaceView;
        if (s != null) s.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The paused flag makes repeated calls do nothing. The surface is paused in any case, but
        // the renderer and audio are paused only when an audio player is set.
        if (!paused) {
            GLSurfaceView s = surfaceView;
            if (s != null) s.onPause();
            if (audioPlayer != null) {
                RhythmRenderer r = renderer;
                if (r != null) r.pause();
                audioPlayer.pause();
            }
            paused = true;
        }
    }

    /**
     * 重置进度
     */
    public void resetProgress() {
        RhythmRenderer r = renderer;
        if (r != null) r.setDisplayAlpha(0f);
    }

    public int getSceneIndex() {
        RhythmRenderer r = renderer;
        // Without a renderer this falls back to the base class value, -1.
        return r != null ? r.getFrameIndex() : super.getSceneIndex();
    }

    /**
     * 获取规则源
     */
    public RhythmSource getRhythmState() {
        return state;
    }

    /**
     * 正在播放时暂停音频
     */
    public void onWake() {
        Status st;
        synchronized(statusLock) {
            st = status;
        }
        // Only the playing state pauses audio; prepare, pause and end leave it untouched.
        if (st == Status.start) {
            AudioPlayer p = audioPlayer;
            if (p != null) p.pause();
        }
    }

    /**
     * 未在播放且未结束时，启动渲染并开始播放音频
     */
    public void onStopRendering() {
        Status st;
        synchronized(statusLock) {
            st = status;
        }
        // Skipped while playing or after the end, so repeated calls don't restart playback;
        // AudioPlayer.play then starts or resumes according to its own state.
        if (st != Status.start && st != Status.end) {
            RhythmRenderer r = renderer;
            if (r != null) {
                RhythmSource src = state;
                r.setRhythmSource(src);
                r.start();
            }
            GLSurfaceView s = surfaceView;
            if (s != null) s.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            AudioPlayer p = audioPlayer;
            if (p != null) p.play();
        }
    }

    /**
     * 准备音乐加载
     */
    public void prepareRhythm() {
        // The barrier is reset so that a barrier tripped by an earlier load can trip again.
        // musicData must be set, because its fields are read without null checks.
        prepareBarrier.reset();
        PlaybackClock t = timer;
        if (t != null) t.reset();
        AudioPlayer p = audioPlayer;
        if (p != null) p.prepare(musicData.templateData.music);
        RhythmRenderer r = renderer;
        if (r != null) r.setRhythmData(musicData);
        SceneRhythmSource c = cursor;
        if (c != null) c.setIndex(0, false);
        RhythmPlayer l = sceneLoader;
        // Loads scenes from index 0; when the barrier trips, its action sets status to prepare.
        if (l != null) l.loadScenes(musicData.images, 0, musicData.templateData.sceneList.size(), true, prepareBarrier);
    }


    public void restart() {
        if(looping){
            // A restart needs the audio to be paused or ended. Otherwise it is deferred through
            // restartPending and re-entered from the listener's onPause or onEnd, which follow the
            // audio pause that onSeek requested.
            if(status==Status.pause || status==Status.end){
                restartPending = false;
            }else{
                restartPending=true;
                return;
            }
            looping = false;
            state = cursor;
            // The clock is rebased at position with fixed mode off, and needsSeek makes the next
            // audio frame start it there.
            needsSeek = true;
            this.completeBarrier.reset();
            PlaybackClock t = timer;
            if (t != null) {
                t.reset();
                t.setBaseTime(this.position);
                t.setFixedMode(false);
            }
            RhythmRenderer r = renderer;
            int scene=0;
            if (r != null) {
                r.pause();
                // Cursor is set one below the scene found at position, and scene loading starts at
                // the found scene. For example, if findSceneIndex returns 3, cursor gets 2 and
                // loading begins at scene 3. Without a renderer, loading starts at 0.
                scene=r.findSceneIndex((int)this.position);
                final SceneRhythmSource s = cursor;
                if (s != null) s.setIndex(scene-1,false);
                r.setRhythmSource(cursor);
            }
            AudioPlayer p = audioPlayer;
            // The audio thread applies this seek before its next frame and flushes the buffered
            // audio.
            if (p != null) p.seekTo((int)this.position);
            RhythmPlayer  l = sceneLoader;
            if (l != null) l.loadScenes(musicData.images, scene, musicData.templateData.sceneList.size(), true,this.completeBarrier);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        callback = null;
        completionCallback = null;
        surfaceView = null;
        sceneLoader = null;
        audioPlayer = null;
        cursor = null;
        cueCursor = null;
        state = null;
        musicData = null;
    }

    private void setStatus(Status st) {
        synchronized(statusLock) {
            status = st;
        }
    }

    /**
     * Every callback here runs on the AudioPlayer decode thread.
     */
    private AudioPlayer.Listener playerListener = new AudioPlayer.Listener() {
        public void onFrame(long pts) {
            // The unlocked check comes first, so the lock is taken only until status reaches
            // start.
            if (status != Status.start) {
                synchronized(statusLock) {
                    if (status != Status.start) setStatus(Status.start);
                }
            }
            boolean need = needsSeek;
            // After a restart the clock is started at the seek position once; after that, each
            // frame rebases it on the frame's pts.
            if (need) {
                needsSeek = false;
                PlaybackClock t1 = timer;
                if (t1 != null) t1.start(position);
            }
            PlaybackClock t = timer;
            if (t != null) {
                t.setBaseTime(pts);
                t.setRunning(true);
            }
            PlaybackCallback cb = callback;
            if (cb != null) cb.onFrame();
        }

        public void onEnd(long duration) {
            PlaybackClock t = timer;
            if (t != null) {
                // The clock is pinned to the total duration. In scrub mode the end is not reported
                // to callback, and a deferred restart runs instead.
                t.setBaseTime(duration);
                t.updatePausedTime();
            }
            RhythmRenderer r = renderer;
            if (r != null) r.setRunning(true);
            setStatus(Status.end);
            if (!looping) {
                PlaybackCallback cb = callback;
                if (cb != null) cb.onStop();
            }else if(restartPending){
                restart();
            }
        }

        public void onResumeAt(long position) {
            PlaybackClock t = timer;
            if (t != null) {
                t.setBaseTime(position);
                t.resume();
            }
            PlaybackCallback cb = callback;
            if (cb != null) cb.onResume();
        }

        public void onPause() {
            PlaybackClock t = timer;
            if (t != null) {
                t.setRunning(false);
                t.markPause();
            }
            setStatus(Status.pause);
            RhythmRenderer r = renderer;
            if (r != null) r.pause();
            GLSurfaceView s = surfaceView;
            // Continuous rendering keeps the view drawing while audio is paused, for example
            // during scrubbing. In scrub mode the pause came from onSeek, so callback is not told,
            // and a deferred restart runs here.
            if (s != null) s.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            if (!looping) {
                PlaybackCallback cb = callback;
                if (cb != null) cb.onPause();
            }else if(restartPending){
                restart();
            }
        }

        public void onStart() {
            // Runs just before onFrame for a frame at pts 0, so the clock starts from 0 and a
            // pending restart start point is dropped.
            boolean need = needsSeek;
            if (need) needsSeek = false;
            PlaybackClock t = timer;
            if (t != null) {
                t.start(0);
                t.setRunning(true);
            }
        }

        public void onStop() {
            // Runs once the audio thread exits after stop; status end makes onStopRendering skip
            // any restart.
            setStatus(Status.end);
        }

    };
}
