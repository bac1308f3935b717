/*
 * Hosts rhythm playback in a view made of a GLSurfaceView driven by one RhythmRenderer, with a
 * GestureMaskView overlay on top. Two controllers share that surface, renderer and scene loader.
 * playerC, a RhythmController, plays with audio and a PlaybackClock; playerD, a GlPlayer, uses the
 * gesture transformer to adjust one scene. currentState points at whichever controller is active,
 * and most public methods forward to it, so they do nothing before setupPlayers() or after
 * release(). Controller and transformer callbacks arrive as messages on a main-looper Handler and
 * are passed to the registered listeners on the UI thread.
 */
package com.elnenor.videotemplatelibs.rhythm.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.rhythm.GestureMaskView;
import com.elnenor.videotemplatelibs.rhythm.PlaybackClock;
import com.elnenor.videotemplatelibs.rhythm.RhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.player.control.BasePlayer;
import com.elnenor.videotemplatelibs.rhythm.player.render.GlPlayer;
import com.elnenor.videotemplatelibs.rhythm.player.render.RhythmController;
import com.elnenor.videotemplatelibs.rhythm.render.RhythmRenderer;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

public class PluginPlayerViewV2 extends ConstraintLayout {
    /**
     * Gesture transformer shared by the renderer and playerD; its transition callbacks become
     * message 3333.
     */
    private GestureTransformer filterEntry;
    private GestureMaskView rhythmView;
    private PictureRatio ratio;
    private GlPlayer playerD;
    /**
     * AudioPlayer given only to playerC; stopped in release().
     */
    private AudioPlayer adjustGestureHandler;
    /**
     * PlaybackClock built with false and 0; its base time is what getAudioCurrentTime() reports.
     */
    private PlaybackClock audioPlayer;
    private GLSurfaceView glSurfaceView;
    /**
     * Scene loader shared by both controllers; stopped in release().
     */
    private RhythmPlayer rhythmHelper;
    private RhythmController playerC;
    /**
     * Active controller: playerC in preview, playerD after startAdjustMode(), null after
     * release().
     */
    private BasePlayer currentState;
    private AdjustGestureListener adjustGestureListener;
    private SeekListener seekListener;
    private RhythmController.CompletionCallback completeListener;
    private PluginPlayerViewV2.PlayerStatusListener playerStatusListener;
    private Handler handler;
    private MusicRhythmData musicData;
    private RhythmController.PlaybackCallback stateListener;
    private GestureMaskView.GestureListener gestureListener;
    private GestureMaskView.MaskAnimListener frameSizeListener;
    /**
     * Read when a mask animation ends, to turn mirroring back on once.
     */
    private boolean pendingMaskAnim;
    private RhythmRenderer renderer;

    /**
     * The order of calls matters: initListeners() must run before initViews(), which hands
     * gestureListener and frameSizeListener to the mask view. The handler exists first, so the
     * listeners always have a target.
     */
    public PluginPlayerViewV2(Context context) {
        super(context);
        // Registers this context's assets with AVUtils through a static call; release() sets it
        // back to null.
        AVUtils.setAssetManager(this.getContext().getAssets());
        this.filterEntry = new GestureTransformer();
        this.filterEntry.setMaxZoom(2.0F);
        this.filterEntry.setListener(new GestureTransformer.TransformListener() {
            @Override
            public void onTransitionChanged(boolean b) {
                if (PluginPlayerViewV2.this.handler != null) {
                    // Any pending transition message is dropped first, so the listener only sees
                    // the latest state.
                    PluginPlayerViewV2.this.handler.removeMessages(3333);
                    PluginPlayerViewV2.this.handler.obtainMessage(3333, b).sendToTarget();
                }
            }
        });
        this.renderer = new RhythmRenderer(context);
        this.renderer.setFrameParams(this.filterEntry);
        this.adjustGestureHandler = new AudioPlayer();
        this.audioPlayer = new PlaybackClock(false, 0L);
        // Scene loader built with the values 3, 3 and false.
        this.rhythmHelper = new RhythmPlayer(context, 3, 3, false);
        this.initHandler();
        this.initListeners();
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.glSurfaceView = new GLSurfaceView(context);
        this.glSurfaceView.setId(View.generateViewId());
        // GLSurfaceView requires the client version before setRenderer() is called.
        this.glSurfaceView.setEGLContextClientVersion(GlUtil2.getGlVersionInt(context));
        this.glSurfaceView.setRenderer(this.renderer);
        // Frames are drawn only when a render is requested, not continuously.
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glSurfaceView.setPreserveEGLContextOnPause(true);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // 0 is ConstraintLayout's parent id, so the view is pinned to the parent's top-left.
        params.leftToLeft = 0;
        params.topToTop = 0;
        this.addView(this.glSurfaceView, params);
        // Added after the surface, so it draws above it and gets touches first.
        this.rhythmView = new GestureMaskView(context);
        this.rhythmView.setUILock(true);
        // Hidden, locked and at frame size 1 until setRhythmData() shows it with the data's ratio.
        this.rhythmView.setVisibility(View.GONE);
        this.rhythmView.setFrameSize(1);
        this.rhythmView.setGestureDetector(this.gestureListener);
        this.rhythmView.setMaskAnimListener(this.frameSizeListener);
        ConstraintLayout.LayoutParams maskParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        maskParams.leftToLeft = 0;
        maskParams.topToTop = 0;
        this.addView(this.rhythmView, maskParams);
    }

    private void setState(BasePlayer userControl) {
        this.currentState = userControl;
    }

    private void initListeners() {
        // Acts only on an animation end with b false while pendingMaskAnim is set, and clears the
        // flag so mirroring is turned back on once.
        this.frameSizeListener = new GestureMaskView.MaskAnimListener() {
            @Override
            public void onMaskAnimEnd(boolean b) {
                if (!b && PluginPlayerViewV2.this.pendingMaskAnim && PluginPlayerViewV2.this.renderer != null) {
                    PluginPlayerViewV2.this.pendingMaskAnim = false;
                    PluginPlayerViewV2.this.renderer.setMirror(true);
                }

            }

            @Override
            public void onMaskAnimStart(boolean b) {
            }
        };
        // Each gesture goes to the active controller, so touches drive playerC in preview and
        // playerD in adjust mode; with no controller they are ignored.
        this.gestureListener = new GestureMaskView.GestureListener() {
            @Override
            public void onTouchUp() {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onPlayBegin();
                }

            }

            @Override
            public void onZoom(float scale) {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onGestureEnd(scale);
                }

            }

            @Override
            public void onPan(float dx, float dy) {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onPan(dx, dy);
                }

            }

            @Override
            public void onPointerRemoved() {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onSceneEnter();
                }

            }

            @Override
            public void onPointerAdded() {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onSceneExit();
                }

            }

            @Override
            public void onTouchDown() {
                if (PluginPlayerViewV2.this.currentState != null) {
                    PluginPlayerViewV2.this.currentState.onResumeRender();
                }

            }
        };
        // Completion is passed to the main thread as message 5555.
        this.completeListener = new RhythmController.CompletionCallback() {
            @Override
            public void onComplete() {
                if (PluginPlayerViewV2.this.handler != null) {
                    PluginPlayerViewV2.this.handler.sendEmptyMessage(5555);
                }

            }
        };
        this.stateListener = new RhythmController.PlaybackCallback() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPrepare() {
                // Prepare, pause and stop each become one message for the UI thread.
                if (PluginPlayerViewV2.this.handler != null) {
                    PluginPlayerViewV2.this.handler.sendEmptyMessage(7776);
                }

            }

            @Override
            public void onFrame() {
                if (PluginPlayerViewV2.this.handler != null) {
                    // Removing any queued 7778 first collapses a burst of frames into one progress
                    // report, whose time is read from the clock when the message is handled.
                    PluginPlayerViewV2.this.handler.removeMessages(7778);
                    PluginPlayerViewV2.this.handler.sendEmptyMessage(7778);
                }

            }

            @Override
            public void onPause() {
                if (PluginPlayerViewV2.this.handler != null) {
                    PluginPlayerViewV2.this.handler.sendEmptyMessage(7777);
                }

            }

            @Override
            public void onStop() {
                if (PluginPlayerViewV2.this.handler != null) {
                    PluginPlayerViewV2.this.handler.sendEmptyMessage(7779);
                }

            }
        };
    }

    private void initHandler() {
        // Bound to the main looper, so every listener call below runs on the UI thread. Codes:
        // 3333 gesture transition, 5555 completion, 7776 prepare, 7777 pause, 7778 frame progress,
        // 7779 stop.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 3333:
                        if (PluginPlayerViewV2.this.adjustGestureListener != null) {
                            PluginPlayerViewV2.this.adjustGestureListener.onAdjustGesture((Boolean) message.obj);
                        }
                        break;
                    case 5555:
                        // A registered seek listener takes over completion; only without one does
                        // onAllComplete() stop rendering.
                        if (PluginPlayerViewV2.this.seekListener != null) {
                            PluginPlayerViewV2.this.seekListener.onSeekComplete();
                        } else {
                            PluginPlayerViewV2.this.onAllComplete();
                        }
                        break;
                    case 7776:
                        if (PluginPlayerViewV2.this.playerStatusListener != null) {
                            PluginPlayerViewV2.this.playerStatusListener.onPrepare();
                        }
                        break;
                    case 7777:
                        if (PluginPlayerViewV2.this.playerStatusListener != null) {
                            PluginPlayerViewV2.this.playerStatusListener.onPause();
                        }
                        break;
                    case 7778:
                        if (PluginPlayerViewV2.this.playerStatusListener != null) {
                            PluginPlayerViewV2.this.playerStatusListener.onSeek(PluginPlayerViewV2.this.getAudioCurrentTime());
                        }
                        break;
                    case 7779:
                        if (PluginPlayerViewV2.this.playerStatusListener != null) {
                            PluginPlayerViewV2.this.playerStatusListener.onStop2();
                        }
                }

                // Every message, including unknown codes, is reported as handled.
                return true;
            }
        });
    }

    /**
     * Needs setupPlayers() to have run, because playerC is dereferenced. The renderer is paused
     * before its source switches to playerC's state, then mirroring is turned on.
     */
    private void enterPreviewMode() {
        this.setState(this.playerC);
        if (this.renderer != null) {
            this.renderer.pause();
            this.renderer.setRhythmSource(this.playerC.getRhythmState());
            this.renderer.setMirror(true);
        }

    }

    /**
     * The same value drives the controller's onZoom and the mask rotation.
     */
    public void setSpeed(float speed) {
        if (this.currentState != null) {
            this.currentState.onZoom(speed);
        }

        if (this.rhythmView != null) {
            this.rhythmView.setMaskRotation(speed);
        }
    }

    /**
     * Switches to playerD and reads its state right after setState, so setupPlayers() must have
     * run. Mirroring is turned off, the mask is unlocked and animated in, and the given scene is
     * selected with false.
     */
    public void startAdjustMode(int index) {
        this.setState(this.playerD);
        if (this.renderer != null) {
            this.renderer.setRhythmSource(this.currentState.getRhythmState());
            this.renderer.setMirror(false);
        }

        if (this.rhythmView != null) {
            this.rhythmView.setUILock(false);
            this.rhythmView.animateMaskIn(true);
        }

        if (this.currentState != null) {
            this.currentState.selectScene(index, false);
        }

    }

    public int getCurrentImageIndex() {
        // -1 when no controller is active.
        return this.currentState != null ? this.currentState.getSceneIndex() : -1;
    }

    public void seekAudio(long time) {
        if (this.currentState != null) {
            this.currentState.onSeek(time);
        }

    }

    public long getAudioCurrentTime() {
        // Clock base time, or 0 without a clock.
        return this.audioPlayer != null ? this.audioPlayer.getBaseTime() : 0L;
    }

    /**
     * Null data is ignored. Both controllers get the data, so it is there after a mode switch, but
     * only the active one prepares. The mask becomes visible with a frame size derived from the
     * data's ratio.
     */
    public void setRhythmData(MusicRhythmData data) {
        if (data != null) {
            this.musicData = data;
            this.ratio = this.musicData.getRatio();
            if (this.playerC != null) {
                this.playerC.setMusicData(data);
            }

            if (this.playerD != null) {
                this.playerD.setMusicData(data);
            }

            if (this.rhythmView != null) {
                this.rhythmView.setFrameSize(RatioConverter.toRatioIndex(this.ratio));
                this.rhythmView.setVisibility(View.VISIBLE);
            }

            if (this.currentState != null) {
                this.currentState.prepareRhythm();
            }

        }
    }

    public void pause() {
        // Resets the controller's progress and the mask's rotation.
        if (this.currentState != null) {
            this.currentState.resetProgress();
        }

        if (this.rhythmView != null) {
            this.rhythmView.resetRotation();
        }

    }

    /**
     * Puts the black mask up; clearBlackMask() restores the normal mask colour.
     */
    public void resume() {
        if (this.rhythmView != null) {
            this.rhythmView.setBlackMask();
        }
    }

    public void clearBlackMask() {
        if (this.rhythmView != null) {
            this.rhythmView.setMaskColor();
        }
    }

    /**
     * Locks the mask and animates it out, then returns to preview playback on playerC.
     */
    public void enterAdjustMode() {
        if (this.rhythmView != null) {
            this.rhythmView.setUILock(true);
            this.rhythmView.animateMaskIn(false);
        }

        this.enterPreviewMode();
    }

    public void pauseAdjust() {
        // Resets the active controller's gesture state.
        if (this.currentState != null) {
            this.currentState.resetGesture();
        }

    }

    public void startAnimation() {
        // Restarts the active controller.
        if (this.currentState != null) {
            this.currentState.restart();
        }

    }

    /**
     * Pauses rendering, and resumeAnimation() wakes it, both on the active controller.
     */
    public void stopAnimation() {
        if (this.currentState != null) {
            this.currentState.onPauseRender();
        }

    }

    public void resumeAnimation() {
        if (this.currentState != null) {
            this.currentState.onWake();
        }

    }

    /**
     * Builds both controllers around the shared surface, renderer and scene loader. Only playerC
     * gets the audio player, clock and callbacks, so completion and status messages come from
     * preview playback; only playerD gets the gesture transformer. Ends in preview mode.
     */
    public void setupPlayers() {
        this.playerC = new RhythmController();
        this.playerC.setSurfaceView(this.glSurfaceView);
        this.playerC.setAudioPlayer(this.adjustGestureHandler);
        this.playerC.setRenderer(this.renderer);
        this.playerC.setTimer(this.audioPlayer);
        this.playerC.setSceneLoader(this.rhythmHelper);
        this.playerC.setCompletionCallback(this.completeListener);
        this.playerC.setCallback(this.stateListener);
        this.playerD = new GlPlayer();
        this.playerD.setSurfaceView(this.glSurfaceView);
        this.playerD.setRenderer(this.renderer);
        this.playerD.setSceneLoader(this.rhythmHelper);
        this.playerD.setFilter(this.filterEntry);
        this.enterPreviewMode();
    }

    /**
     * currentState is cleared first, so gesture callbacks that arrive during teardown do nothing.
     * Every pending message and callback is then removed, so no queued event reaches the listeners
     * nulled after it.
     */
    public void release() {
        this.currentState = null;
        if (this.filterEntry != null) {
            this.filterEntry.clearListener();
        }

        if (this.rhythmHelper != null) {
            this.rhythmHelper.stop();
        }

        if (this.adjustGestureHandler != null) {
            this.adjustGestureHandler.stop();
        }

        if (this.playerC != null) {
            this.playerC.release();
        }

        if (this.playerD != null) {
            this.playerD.release();
        }

        if (this.rhythmView != null) {
            this.rhythmView.resetListener();
        }

        if (this.handler != null) {
            this.handler.removeMessages(7776);
            this.handler.removeMessages(7778);
            this.handler.removeMessages(7777);
            this.handler.removeMessages(7779);
            this.handler.removeMessages(3333);
            this.handler.removeMessages(5555);
            this.handler.removeCallbacksAndMessages(null);
        }

        this.playerStatusListener = null;
        this.adjustGestureListener = null;
        this.seekListener = null;
        this.musicData = null;
        // Clears the static asset manager set in the constructor.
        AVUtils.setAssetManager(null);
    }

    /**
     * Forwards to the controller's pause(); nextImage() forwards to resume().
     */
    public void previousImage() {
        if (this.currentState != null) {
            this.currentState.pause();
        }

    }

    public void nextImage() {
        if (this.currentState != null) {
            this.currentState.resume();
        }

    }

    /**
     * Progress in 0..1 is passed to onGestureMove; the annotation is only a lint hint, so nothing
     * clamps the value.
     */
    public void setProgress(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float progress) {
        if (this.currentState != null) {
            this.currentState.onGestureMove(progress);
        }

    }

    /**
     * Stops rendering on the active controller; it is also the completion fallback when no seek
     * listener is set.
     */
    public void onAllComplete() {
        if (this.currentState != null) {
            this.currentState.onStopRendering();
        }

    }

    /**
     * Each image's FrameBase is reset to no rotation, cleared gesture params and scale type 1,
     * which discards framing chosen for the old ratio. j is reused, first as the loop counter and
     * then as the ratio index. The mask and the renderer get the same index, so overlay and output
     * match.
     */
    public void setFrameSizeType(PictureRatio ratio) {
        if (this.musicData != null) {
            this.musicData.setRatio(ratio);
        }

        int j;
        if (this.musicData != null && this.musicData.images != null) {
            for (j = 0; j < this.musicData.images.size(); ++j) {
                Image image = this.musicData.images.get(j);
                if (image != null) {
                    FrameBase frameBase = image.getFrameBase();
                    if (frameBase != null) {
                        frameBase.reset();
                        frameBase.setDegree(0.0F);
                        frameBase.resetGestureParams();
                        frameBase.setScaleType(1);
                    }
                }
            }
        }

        this.ratio = ratio;
        j = RatioConverter.toRatioIndex(ratio);
        if (this.rhythmView != null) {
            this.rhythmView.setFrameSize(j);
        }

        if (this.renderer != null) {
            this.renderer.setRatioType(j);
        }

    }

    /**
     * Selects a scene on whichever controller is active, passing false.
     */
    public void setImageIndexInAdjustMode(int index) {
        if (this.currentState != null) {
            this.currentState.selectScene(index, false);
        }

    }

    public void setScaleType(int scaleType) {
        // scaleType is forwarded as a filter index.
        if (this.currentState != null) {
            this.currentState.setFilterIndex(scaleType);
        }

    }

    public void stopPlayer() {
        // Stops the active controller.
        if (this.currentState != null) {
            this.currentState.stop();
        }

    }

    public void setSweptAngle(float angle) {
        // The angle is forwarded to onGestureStart.
        if (this.currentState != null) {
            this.currentState.onGestureStart(angle);
        }

    }

    public void setOnAdjustGestureScaleListener(AdjustGestureListener listener) {
        this.adjustGestureListener = listener;
    }

    public void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setPlayerStatusListener(PluginPlayerViewV2.PlayerStatusListener listener) {
        this.playerStatusListener = listener;
    }

    /**
     * Called on the UI thread when playback completes; while one is set, rendering is not stopped
     * automatically.
     */
    public interface SeekListener {
        void onSeekComplete();
    }

    /**
     * Receives the transformer's transition flag on the UI thread.
     */
    public interface AdjustGestureListener {
        void onAdjustGesture(boolean manipulating);
    }

    /**
     * All four callbacks run on the UI thread; onSeek gets the clock's base time at handling.
     */
    public interface PlayerStatusListener {
        void onStop2();

        void onSeek(long position);

        void onPause();

        void onPrepare();
    }
}
