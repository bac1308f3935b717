/*
 * Hosts an OpenGL video editor preview inside a FrameLayout, with a render view, a dark mask
 * around the video area and a black cover view that is created on first use. Two parallel lists
 * are kept index-aligned: videoInfos holds per-clip transforms and frame state for the renderer,
 * and clips holds the FileSource entries fed to the PlayerController. An optional start screen
 * sits at index 0 and an optional end screen sits last. Play, pause, seek, single-clip preview,
 * trimming and transition previews all rebuild the player's playlist and track progress through
 * playState plus several pending flags. Render-surface callbacks decide what to resume once a
 * surface arrives, and player callbacks are forwarded to a PlayerEventDispatcher.
 */
package cn.garmevio.video.render2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.camera2.view.BlackMaskView;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.p.filter.ParamChange;
import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.transition2.TransitionChecker;
import cn.garmevio.video.render2.transition2.TransitionSpeed;
import cn.garmevio.video.utils.FileUtils2;

import com.elnenor.videosupportlibs.player2.FileSource;
import com.elnenor.videosupportlibs.player2.PlayerControl;
import com.elnenor.videosupportlibs.player2.PlayerController;
import com.elnenor.videosupportlibs.player2.PlayerListener;
import com.elnenor.videosupportlibs.player2.TripleTextureBuffer;
import com.elnenor.videosupportlibs.player2.WeakCallbackHolder;
import com.elnenor.videosupportlibs.d.TimelineItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every structural edit (insert, split, move, remove, append, start or end screen) changes
 * videoInfos and clips together, because many methods use one index into both lists.
 */
public class GLVideoViewV2 extends FrameLayout {
    /** 播放状态：空闲 */
    static final int STATE_IDLE = 0;
    /** 播放状态：正在播放 */
    static final int STATE_PLAYING = 1;
    /** 播放状态：已暂停 */
    static final int STATE_PAUSED = 2;
    /** 播放状态：已释放 */
    static final int STATE_RELEASED = 4;
    /** 无索引 */
    private static final int INDEX_NONE = -1;
    /**
     * Kept so that child views, the ending-screen asset copy and the cover view can be created
     * after construction.
     */
    @NonNull
    private final Context context;
    /**
     * Bound to the main looper; it runs the cover fade-out posted from player callbacks.
     */
    @NonNull
    private final Handler mainHandler;
    /**
     * Not final because rebuildPlayer swaps in a new controller after clearAll has released the
     * old one.
     */
    @NonNull
    private PlayerController player;
    /**
     * Receives every player callback after the index remapping done in playerListener, and fans
     * the events out to listeners added through addPlayerListener.
     */
    @NonNull
    private final PlayerEventDispatcher playerHost;
    /** 所有视频片段的信息列表（包含首尾屏等） */
    @NonNull
    private final List<VideoPlayInfo> videoInfos;
    /** 所有视频片段的 {@link FileSource} 列表 */
    @NonNull
    private final List<FileSource> clips;
    /** 播放器是否已准备就绪 */
    private boolean playerReady;
    /** 是否有待执行的开始播放操作 */
    private boolean startPending;
    /** 是否有待执行的恢复播放操作 */
    private boolean resumePending;
    /** 开始播放后是否需要立即暂停 */
    private boolean needsResume;
    /** 准备完成后是否自动恢复播放 */
    private boolean resumeAfterPrepare;
    /** 当前播放状态：{@link #STATE_IDLE} / {@link #STATE_PLAYING} / {@link #STATE_PAUSED} / {@link #STATE_RELEASED} */
    private int playState;
    /** 是否正在裁剪模式 */
    private boolean trimming;
    /** 未暂停时暂存的 seek 片段索引 */
    private int pendingSeekPos;
    /** 未暂停时暂存的 seek 位置（毫秒） */
    private int pendingSeekTime;
    /** 是否正在预览模式：单独播放某个片段而非完整播放列表 */
    private boolean inPreview;
    /** 当前预览/选中的片段索引，无选中时为 -1 */
    private int selectedIndex;
    /** 待执行的选中操作的片段索引 */
    private int pendingSelectIndex;
    /** 待执行的播放进度偏移量 */
    private int pendingOffset;
    /** 目标视频宽高比（宽/高），0 表示未设置 */
    private float ratio;
    /** 全局音量 */
    private float volume;
    /** 视频显示区域的归一化偏移 X：(左边距 - viewWidth/2) / (viewWidth/2) */
    private float normOffsetX;
    /** 视频显示区域的归一化偏移 Y：(viewHeight/2 - 上边距) / (viewHeight/2) */
    private float normOffsetY;
    /** 视图宽度（像素） */
    private int viewWidth;
    /** 视图高度（像素） */
    private int viewHeight;
    /** 视频区域左边缘偏移（像素） */
    private int surfaceLeft;
    /** 视频区域上边缘偏移（像素） */
    private int surfaceTop;
    /** 视频区域实际宽度（像素） */
    private int surfaceWidth;
    /** 视频区域实际高度（像素） */
    private int surfaceHeight;
    /** 是否开启循环播放 */
    private boolean looping;
    /** 是否处于转场动画中 */
    private boolean transitionActive;
    /** 当前转场对应的目标片段索引，-1 表示无转场 */
    private int transitionIndex;
    /** 待应用的转场位置，-1 表示无 */
    private int pendingTransitionStart;
    /** 待应用的转场类型，-1 表示无 */
    private int pendingTransitionEnd;
    /** 是否显示覆盖视图 */
    private boolean coverVisible;
    /** 首屏（片头）信息，为 null 表示未设置 */
    @Nullable
    private VideoPlayInfo startScreenInfo;
    /** 尾屏（片尾）信息，为 null 表示未设置 */
    @Nullable
    private VideoPlayInfo endScreenInfo;
    /** 首屏对应的 {@link FileSource} */
    private FileSource startScreenClip;
    /** 尾屏对应的 {@link FileSource} */
    private FileSource endScreenClip;
    /** 是否已设置首屏 */
    private boolean startScreenOn;
    /** 是否已设置尾屏 */
    private boolean endScreenOn;
    /** 当前正在播放的片段索引 */
    private volatile int renderedIndex;
    /** 是否已收到播放器的进度回调，未收到时暂停会定位到起点 */
    private volatile boolean seeking;
    /** {@link #mainHandler} — 覆盖区淡出动画 Runnable */
    private Runnable fadeOutRunnable;
    /** 转场总时长（毫秒） */
    private int transitionDuration;
    /** 转场在片段中的偏移量（毫秒） */
    private int transitionOffset;
    /** 转场动画速度级别，参见 {@link TransitionSpeed} */
    @TransitionSpeed
    private int transitionSpeed;
    /** 转场是否作用于片头片段 */
    private boolean transitionAtStart;
    /** 转场是否作用于片尾片段 */
    private boolean transitionAtEnd;
    /** OpenGL ES 渲染视图，承载视频纹理的绘制 */
    private RenderView renderView;
    /** 渲染表面就绪后暂存的 {@link TripleTextureBuffer} 引用 */
    private TripleTextureBuffer currentSurface;
    /**
     * Set from the isCover flag of setEndScreenSource. When it is true, getSaveParam leaves the
     * end-screen clip out of the exported list and sets loopEnabled.
     */
    private boolean endScreenLoop;
    /** 显示覆盖视图前保存的矩阵数组，用于还原，为 null 表示未保存 */
    private float[][] savedMatrices;
    /** 黑色覆盖视图，为 null 表示未创建 */
    @Nullable
    private View coverView;
    /** 视频区域外的黑色遮罩视图 */
    private BlackMaskView maskView;
    /** 片段动画刷新时执行的回调 Runnable */
    private Runnable clipCallback;
    /** RenderView 渲染事件监听器 */
    private RenderView.RenderListener renderListener;
    /** 播放器事件监听器 */
    private PlayerListener playerListener;

    /**
     * Delegates with no attributes, so all the setup lives in the two-argument constructor.
     */
    public GLVideoViewV2(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The listeners below are built before player exists, which works because they only
     * dereference player when invoked. The player is created before initChildViews so that
     * setListener has a target.
     */
    public GLVideoViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        videoInfos = new ArrayList<>();
        clips = new ArrayList<>();
        playerReady = false;
        startPending = false;
        resumePending = false;
        needsResume = false;
        resumeAfterPrepare = false;
        playState = STATE_IDLE;
        transitionSpeed = 0;
        transitionIndex = -1;
        pendingTransitionEnd = -1;
        pendingTransitionStart = -1;
        pendingSelectIndex = -1;
        pendingOffset = 0;
        ratio = 0f;
        // The view size starts as the screen size and stays so until setVideoSize. setRatio and
        // applyViewRatio read it to compute aspect and letterbox values.
        viewWidth = ScreenUtils2.screenWidth;
        viewHeight = ScreenUtils2.screenHeight;
        surfaceWidth = 0;
        surfaceHeight = 0;
        surfaceTop = 0;
        surfaceLeft = 0;
        normOffsetY = 0;
        normOffsetX = 0;
        // Looping defaults to on, and rebuildPlayer re-applies this stored value to a fresh
        // controller.
        looping = true;
        volume = 1f;

        // INDEX_NONE (-1) doubles as "nothing selected" and "nothing rendered yet". Every
        // index-based public method range-checks against it.
        selectedIndex = INDEX_NONE;
        renderedIndex = INDEX_NONE;


        renderListener = new RenderView.RenderListener() {
            // Drops the cached surface and marks the player not ready, so later play and select
            // calls queue up until onPlayerReady runs again. Any transition in progress is torn
            // down first.
            @Override
            public void onFrameAvailable() {
                currentSurface = null;
                // Remembers whether playback was active (playing or paused), so that onPlayerReady
                // can restore the same mode when the next surface arrives.
                resumeAfterPrepare = (playState == STATE_PLAYING || playState == STATE_PAUSED);
                endTransition(false);
                playerReady = false;
                // After release the player must not be touched again, so the reset is skipped in
                // that state.
                if (playState != STATE_RELEASED) {
                    player.prepare();
                    playState = STATE_IDLE;
                }
            }

            // Marks the cover as showing, so the next onVideoSizeChanged from the player starts
            // the cover fade-out.
            @Override
            public void onSizeChanged(int width, int height) {
                coverVisible = true;
            }

            // Attaches the new surface, then picks what to run. A queued start falls through to
            // startPlayback. A queued play re-enters preview or full play. A surface loss during
            // playback replays the pending transition, restarts the preview paused at 0, or
            // restarts the full list with needsResume so it pauses again. With nothing pending it
            // stays idle.
            @Override
            public void onPlayerReady(@NonNull TripleTextureBuffer surface) {
                if (playState == STATE_RELEASED) {
                    return;
                }
                // The surface is cached before use so that rebuildPlayer can reattach it to a new
                // controller.
                currentSurface = surface;
                player.prepare();
                player.setView(WeakCallbackHolder.of(renderView, surface));
                playerReady = true;
                if (startPending) {
                    startPending = false;
                    resumePending = false;
                } else {
                    if (resumePending) {
                        resumePending = false;
                        if (inPreview) {
                            // selectedIndex is cleared before the call because selectClip returns
                            // early when already previewing the same index.
                            int selectIndex = selectedIndex;
                            selectedIndex = INDEX_NONE;
                            selectClip(selectIndex);
                            return;
                        }
                        play();
                        return;
                    } else if (resumeAfterPrepare) {
                        resumeAfterPrepare = false;
                        // Both halves of the pending transition must be set, as stored by
                        // setPendingTransition; otherwise the normal resume path runs.
                        if (pendingTransitionStart != INDEX_NONE && pendingTransitionEnd != INDEX_NONE) {
                            needsResume = false;
                            setPendingTransition(pendingTransitionStart, pendingTransitionEnd);
                            return;
                        }
                        // needsResume makes startPlayback pause right after starting and seek to
                        // the position saved by seekTo. For example, a stored seek of clip 2 at
                        // 3000 ms is re-applied once paused.
                        needsResume = true;
                        if (inPreview) {
                            // inPreview is cleared so that selectClip's same-index guard does not
                            // skip the reselection. The pause then leaves the preview at its first
                            // frame, because seekTo with index 0 and position 0 in preview becomes
                            // seekToStart.
                            inPreview = false;
                            selectClip(selectedIndex);
                            pausePlayback();
                            seekTo(0, 0);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                startPlayback();
            }
        };
        // Passed into VideoPlayInfo animations (rotate, center, fit, reset scale) and run on each
        // animation step. It pushes the whole list to the renderer and repaints only while paused,
        // since a playing player already redraws.
        clipCallback = new Runnable() {
            @Override
            public void run() {
                renderView.setPlayInfos(videoInfos, clips);
                renderIfPaused();
            }
        };
        // A preview plays a one-item playlist, so the player reports index 0. Each index-bearing
        // callback swaps in selectedIndex while inPreview, so listeners always see positions in
        // the full list.
        playerListener = new PlayerListener() {
            @Override
            public void onPrepared() {
                playerHost.dispatchStart();
            }

            @Override
            public void onSeekComplete() {
                playerHost.dispatchStop();
            }

            @Override
            public void onBuffering(int pos) {
                // Setting seeking here stops pausePlayback from forcing a seek to the start once
                // the player has reported a position.
                seeking = true;
                if (inPreview) {
                    pos = selectedIndex;
                }
                playerHost.dispatchProgress(pos);
            }

            @Override
            public void onProgress(int pos) {
                if (inPreview) {
                    pos = selectedIndex;
                }
                playerHost.dispatchSeek(pos);
            }

            @Override
            public void onVideoSizeChanged(int index, int width) {
                // The first size report after a surface change or showCover is taken as the moment
                // real frames exist, so the black cover fades out.
                if (coverVisible) {
                    fadeOutCover();
                }
                if (inPreview) {
                    index = selectedIndex;
                }
                // Written before dispatch. captureFrame reads it to tell whether the end screen is
                // the clip on screen.
                renderedIndex = index;
                playerHost.dispatchSize(index, width);
            }

            @Override
            public void onError(int index, int pos) {
                // An error also counts as a reported position, so a later pause does not jump back
                // to the start.
                seeking = true;
                if (inPreview) {
                    index = selectedIndex;
                }
                playerHost.dispatchRange(index, pos);
            }
        };
        // The fade lasts 200 ms from opaque to transparent. Only when it ends is the cover made
        // invisible and coverVisible cleared, so it can be shown again by showCover or
        // restoreClipMatrices.
        fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again because the state can change between posting and
                // running.
                if (coverView != null && coverView.getVisibility() == VISIBLE) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f);
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            coverView.setVisibility(INVISIBLE);
                            coverVisible = false;
                        }
                    });
                    anim.start();
                }
            }
        };

        playerHost = new PlayerEventDispatcher();
        this.player = new PlayerController(context);
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        initChildViews();
    }

    /**
     * Posts instead of animating directly, so the animator is started from the main looper
     * whatever thread the player callback came from.
     */
    private void fadeOutCover() {
        if (coverView != null && coverView.getVisibility() == VISIBLE) {
            mainHandler.post(fadeOutRunnable);
        }
    }

    /**
     * 按当前宽高比重新调整所有片段并刷新渲染列表。
     */
    private void reloadClips() {
        // Ratios are applied first so that the renderer receives the updated matrices in the same
        // list push.
        applyRatioToAll();
        renderView.setPlayInfos(videoInfos, clips);
    }

    /**
     * 初始化子视图：创建 RenderView 和黑色遮罩，添加到布局中。
     */
    private void initChildViews() {
        // Child order sets the stacking: render view at the bottom and the mask above it. The
        // cover view from showCover is added later and ends up on top of both.
        renderView = new RenderView(context);
        renderView.setRenderListener(renderListener);
        FrameLayout.LayoutParams renderParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(renderView, renderParams);
        player.setListener(playerListener);

        maskView = new BlackMaskView(context);
        // showMask animates to a second colour and hideMask sets this same value back, so the two
        // must stay in step.
        maskView.setColor(0xff0d0d0d);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, maskParams);
    }

    /**
     * 重置所有播放状态标志位到默认值。
     */
    private void resetFlags() {
        // Leaves playState, resumePending, inPreview and selectedIndex alone, so callers that also
        // need those states must set them themselves, as resetPlayer does for playState.
        startPending = false;
        needsResume = false;
        trimming = false;
        resumeAfterPrepare = false;
        seeking = false;
        pendingSeekPos = 0;
        pendingSeekTime = 0;
    }

    /**
     * 将播放器精确定位到起始位置。
     */
    private void seekToStart() {
        // Targets playlist item 0 at 0 ms, non-smooth. In a preview that item is the single
        // previewed clip.
        player.seekAccurate(0, 0, false);
    }

    /**
     * 如果当前处于暂停状态，立即请求一次渲染刷新画面。
     */
    private void renderIfPaused() {
        // While playing, frames arrive on their own, so an explicit render request only matters
        // when paused.
        if (playState == STATE_PAUSED) {
            renderView.requestRender();
        }
    }

    /**
     * 启动完整播放列表的译码播放。
     * 若有 {@link #pendingSelectIndex}，则改为预览该片段。
     */
    private void startPlayback() {
        // The index queued by appendVideos takes priority, so after appending, the first new clip
        // is previewed instead of the full list being played.
        if (pendingSelectIndex != INDEX_NONE) {
            selectClip(pendingSelectIndex);
            pendingSelectIndex = INDEX_NONE;
            return;
        }

        // The offset is consumed and zeroed, so it applies to exactly one start.
        int offset = pendingOffset;
        pendingOffset = 0;
        // The playlist is the whole clips list, including start and end screens and their
        // transition tracks.
        player.setPlaylist(clips.toArray(new FileSource[0]));
        player.seekTo(offset);
        player.start();
        player.setVolume(volume);
        playState = STATE_PLAYING;
        // A pause requested while the start was pending is honoured here. The player starts, is
        // paused at once, and then the seek saved by seekTo (pendingSeekPos and pendingSeekTime)
        // is replayed, now that state is PAUSED.
        if (needsResume) {
            pausePlayback();
            seekTo(pendingSeekPos, pendingSeekTime);
        }
    }

    /**
     * Copies the bundled ending video into the app's files directory only when the file there is
     * missing or empty, so later calls reuse the copy.
     */
    private String getEndingScreenPath(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "ending_screen.mp4";
        if (!FileUtils2.isNonEmptyFile(path)) {
            // 从 assets 复制到内部存储
            FileUtils2.copyAsset(context, "video/video_ending_blackscreen.mp4", path);
        }
        return path;
    }

    /**
     * 应用当前视频宽高比设置到指定的 {@link VideoPlayInfo}。
     *
     * @param info 待调整的视频片段信息
     */
    private void applyViewRatio(VideoPlayInfo info) {
        // The view aspect is width over height. For example, 1080 by 1920 gives 0.5625, passed
        // with the target ratio so the clip can fit or fill it.
        info.reset((float) viewWidth / viewHeight, ratio);
    }

    /**
     * The volume is passed to the renderer's setLayerAlpha, keyed by the clip's instanceId rather
     * than its list index, then repainted if paused.
     */
    private void applyClipVolume(int index, float volume) {
        renderView.setLayerAlpha(videoInfos.get(index).instanceId, volume);
        renderIfPaused();
    }

    // ==================== 单片段操作 ====================

    /**
     * 应用曲线调整到指定片段。
     *
     * @param index  片段索引
     * @param type   曲线通道类型
     * @param points 曲线控制点列表，为 null 表示重置
     */
    private void applyClipCurves(int index, int type, List<Point> points) {
        // A null list resets the channel. Fewer than two points is ignored without repainting.
        // Otherwise the points are flattened into x,y pairs, so (0,0), (128,160), (255,255) become
        // 0,0,128,160,255,255. The native filter turns them into a 256-entry curve, and frameState
        // folds it into lutBytes, which the renderer receives for the clip.
        VideoPlayInfo info = videoInfos.get(index);
        if (points == null) {
            info.frameState.resetChannel(type);
            renderView.setLayerData(info.instanceId, info.frameState.lutBytes);
        } else if (points.size() < 2) {
            return;
        } else {
            int[] curveData = new int[256];
            int pointCount = points.size();
            int[] coordData = new int[pointCount * 2];
            for (int i = 0; i < pointCount; i++) {
                Point p = points.get(i);
                coordData[i * 2] = p.x;
                coordData[i * 2 + 1] = p.y;
            }
            PocoNativeFilter.CreateCurves(curveData, 256, coordData, pointCount);
            info.frameState.setCurve(type, curveData);
            renderView.setLayerData(info.instanceId, info.frameState.lutBytes);
        }
        renderIfPaused();
    }

    /**
     * 应用滤镜到指定片段。
     *
     * @param index 片段索引
     * @param filter 滤镜资源参数
     */
    private void applyClipFilter(int index, FilterRes filter) {
        // The layer is addressed by instanceId, so the filter stays with the clip when it is
        // moved.
        VideoPlayInfo info = videoInfos.get(index);
        renderView.setLayerFilter(info.instanceId, filter);
        renderIfPaused();
    }

    /**
     * 应用效果到指定片段。
     *
     * @param index 片段索引
     * @param param 效果参数
     */
    private void applyClipEffect(int index, ParamChange param) {
        // Same pattern as the filter path: the effect goes to the clip's layer by instanceId, then
        // a repaint if paused.
        VideoPlayInfo info = videoInfos.get(index);
        renderView.setLayerEffect(info.instanceId, param);
        renderIfPaused();
    }

    /**
     * 结束当前转场动画，恢复正常播放。
     *
     * @param resume 是否在转场结束后选中该转场所在片段
     */
    private void endTransition(boolean resume) {
        // Does nothing unless a transition preview is active. It resumes the player, clears the
        // renderer's transition layers and zeroes the transition timing.
        if (!transitionActive) {
            return;
        }
        transitionActive = false;
        player.resume();
        renderView.clearLayers();
        transitionDuration = 0;
        transitionOffset = 0;
        transitionAtStart = false;
        // A tail transition stores the position after its clip, so the stored index is stepped
        // back one before it can be selected. For example, position 3 selects 2.
        if (transitionAtEnd) {
            transitionIndex--;
            transitionAtEnd = false;
        }
        if (resume) {
            selectClip(transitionIndex);
        }
        // Cleared last, because the selection above still needs the index.
        transitionIndex = INDEX_NONE;
    }

    /**
     * 判断是否为需要特殊渲染处理的转场类型。
     *
     * @param transitionType 转场类型
     * @return 是否为特殊转场
     */
    private boolean isSpecialTransition(int transitionType) {
        // Only types 2 and 20 return true. Head transitions pass the result to setDeprecatedFlag,
        // and tail transitions pass it to setPaused.
        return transitionType == 2
                || transitionType == 20;
    }

    /**
     * 开始一个片头或片尾转场动画，配置相关片段的转场效果。
     *
     * @param position 转场位置：0 表示片头，否则为片尾
     * @param transitionType 转场类型
     */
    private void startTransition(int position, int transitionType) {
        // Pauses, then previews a head (position 0) or tail transition on a single clip. The track
        // is written into the real clip so it persists, while a duplicate without the other track
        // is played. With a start screen the clip index shifts by one. For example, a tail at
        // position 4 uses clip 3, which is list index 4.
        pausePlayback();
        transitionActive = true;
        transitionIndex = position;
        transitionAtEnd = false;
        boolean isStart = position == 0;
        transitionAtStart = isStart;
        int clipPosition = isStart ? position : position - 1;
        transitionAtEnd = !isStart;
        int renderOffset = startScreenOn ? 1 : 0;
        TransitionChecker[] transitions = TransitionChecker.buildPair(
                transitionType, transitionSpeed, true);
        int clipIndex = renderOffset + clipPosition;
        FileSource clip = clips.get(clipIndex);
        int renderVideoType;
        FileSource renderInfo;
        if (isStart) {
            clip.primaryTrack = transitions[0];
            transitionOffset = 0;
            renderInfo = clip.duplicate();
            renderInfo.secondaryTrack = null;
            renderVideoType = 1500;
            boolean special = isSpecialTransition(transitionType);
            renderView.setDeprecatedFlag(special);
        } else {
            clip.secondaryTrack = transitions[1];
            // A tail preview starts 1500 ms before the clip ends, floored at 0. For example, a
            // 5000 ms clip starts at 3500, and a 1000 ms clip starts at 0.
            transitionOffset = clip.duration - 1500;
            if (transitionOffset < 0) {
                transitionOffset = 0;
            }
            renderVideoType = Integer.MAX_VALUE;
            boolean special = isSpecialTransition(transitionType);
            renderView.setPaused(special);
            renderInfo = clip.duplicate();
            renderInfo.primaryTrack = null;
        }
        // Leaving preview mode means the player's progress indices are reported unmapped again.
        selectedIndex = INDEX_NONE;
        inPreview = false;
        player.prepare();
        player.setPlaylist(new PlayerControl[]{renderInfo});
        player.seekTo(0);
        if (isStart) {
            renderView.setLayerTransform(INDEX_NONE, renderInfo.index,
                    null, transitions[0]);
        } else {
            renderView.setLayerTransform(renderInfo.index, INDEX_NONE,
                    transitions[1], null);
        }
        // Audio is enabled only for a head transition; a tail preview plays muted.
        player.setAudioEnabled(isStart);
        player.setViewport(transitionOffset, renderVideoType);
        if (isStart) {
            renderView.setLayerColor(transitionType, renderInfo.index, 0x80000000);
        } else {
            renderView.setLayerColor(transitionType, 0x80000000, renderInfo.index);
        }
        // Marked as playing even though nothing here calls start; the earlier pausePlayback left
        // state paused.
        playState = STATE_PLAYING;
    }

    /**
     * 计算所有片段加起来的总时长（考虑混合转场对时长的裁剪）。
     *
     * @return 总时长（毫秒）
     */
    private long getTotalDuration() {
        // Sums every clip, including start and end screens, and subtracts the time of each
        // outgoing track that is a blend transition, since blended clips overlap. For example,
        // 4000 ms and 3000 ms with a 1000 ms blend between them gives 6000 ms.
        long totalDuration = 0L;
        for (FileSource clip : clips) {
            totalDuration += clip.duration;
            TimelineItem secondaryTrack = clip.secondaryTrack;
            if (secondaryTrack != null && secondaryTrack.isBlendTransition()) {
                totalDuration -= clip.secondaryTrack.getTime();
            }
        }
        return totalDuration;
    }

    /**
     * 实时修改片头或片尾转场动画速度。
     *
     * @param speedLevel 新的速度级别，参见 {@link TransitionSpeed}
     */
    private void setStartOrEndSpeed(@TransitionSpeed int speedLevel) {
        // Finds the clip and track of the active head or tail transition. It returns when neither
        // flag is set, when the speed is unchanged or when the track id is 0. Otherwise it
        // rebuilds the pair, writes the new duration into the track and refreshes the renderer and
        // player.
        int renderOffset = startScreenOn ? 1 : 0;
        int transitionPos = transitionIndex;
        int trackIndex;
        FileSource clip;
        TimelineItem track;
        if (transitionAtStart) {
            trackIndex = renderOffset + transitionPos;
            clip = clips.get(trackIndex);
            track = clip.primaryTrack;
        } else if (transitionAtEnd) {
            trackIndex = renderOffset + (transitionPos - 1);
            clip = clips.get(trackIndex);
            track = clip.secondaryTrack;
        } else {
            clip = null;
            track = null;
        }
        if (clip != null && track != null) {
            int transitionType = track.getId();
            if (transitionSpeed == speedLevel || transitionType == 0) {
                return;
            }
            transitionSpeed = speedLevel;
            pausePlayback();
            TransitionChecker[] transitions = TransitionChecker.buildPair(
                    transitionType, transitionSpeed, true);
            track.setTime(transitions[0].duration);
            if (transitionAtStart) {
                renderView.setLayerTransform(INDEX_NONE, clip.index,
                        null, transitions[0]);
            } else {
                renderView.setLayerTransform(clip.index, INDEX_NONE,
                        transitions[1], null);
            }
            player.setCropMode(transitions[0].duration);
            player.stop();
            playState = STATE_PLAYING;
        }
    }

    /**
     * 对所有视频片段应用统一的宽高比设置。
     */
    private void applyRatioToAll() {
        // Includes start and end screen entries, because they sit in the same list.
        for (VideoPlayInfo info : videoInfos) {
            info.reset((float) viewWidth / viewHeight, ratio);
        }
    }

    /**
     * 截取当前编辑画面的截图。
     *
     * @param outro 尾屏播放时叠加绘制的 Bitmap，可为 null
     * @return 当前视频帧的截图 Bitmap
     */
    public Bitmap captureFrame(Bitmap outro) {
        // The full render is drawn at negative surface offsets, so only the video area remains.
        // For example, with a 1080 by 1920 view and ratio 1, a 1080 by 1080 bitmap gets the frame
        // drawn at (0, -420). setRatio must have run first, since a zero width or height makes
        // Bitmap.createBitmap throw.
        Bitmap frame = renderView.getBitmap();
        Bitmap result = Bitmap.createBitmap(
                surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(frame, -surfaceLeft, -surfaceTop, null);
        // The outro image is overlaid only when an end screen exists and the last list entry is
        // the clip being rendered.
        if (outro != null && endScreenOn && renderedIndex == clips.size() - 1) {
            canvas.drawBitmap(outro, 0f, 0f, null);
        }
        return result;
    }

    /**
     * Removes the selected entry from both lists and then selects a neighbour. The player is reset
     * first so it no longer holds the old playlist.
     */
    public void removeCurrentClip() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }

        resetPlayer();

        VideoPlayInfo removedInfo = videoInfos.remove(index);
        // Both neighbours are cleared: the clip before loses its outgoing track and the next
        // clip loses its incoming one. clips still holds the
        // removed clip here, so index + 1 is the next one.
        if (index > 0) {
            FileSource preClip = clips.get(index - 1);
            preClip.secondaryTrack = null;
        }
        if (index < clips.size() - 1) {
            FileSource nextClip = clips.get(index + 1);
            nextClip.primaryTrack = null;
        }
        clips.remove(index);
        // The renderer is told which layer went away by instanceId, not by list position.
        renderView.setPosition(removedInfo.instanceId);

        int renderOffset = startScreenOn ? 1 : 0;
        // The previous clip is selected, but never the start screen. With a start screen, removing
        // index 1 selects index 1, which is now the following clip, and removing index 3 selects
        // 2.
        int nextIndex = index > renderOffset ? index - 1 : renderOffset;
        // Cleared so that selectClip's same-index guard cannot skip the selection; it still does
        // nothing if the player is not ready.
        selectedIndex = INDEX_NONE;
        selectClip(nextIndex);
    }

    /**
     * 设置所有视频片段的音量。
     *
     * @param volume 音量大小
     */
    public void setAllClipsVolume(float volume) {
        // Covers user clips only. For example, start screen, three clips and end screen (size 5)
        // gives indices 1 to 3.
        int renderOffset = startScreenOn ? 1 : 0;
        int totalCount = videoInfos.size();
        if (endScreenOn) {
            totalCount--;
        }
        for (int i = renderOffset; i < totalCount; i++) {
            applyClipVolume(i, volume);
        }
    }

    /**
     * 移动当前选中视频片段在屏幕中的位置。
     *
     * @param offsetX 水平偏移量
     * @param offsetY 垂直偏移量
     */
    public void moveCurrentClip(float offsetX, float offsetY) {
        // Pixel drags become fractions of the view. For example, 108 px on a 1080 px wide view
        // moves the clip by 0.1.
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).pan(
                offsetX / viewWidth, offsetY / viewHeight, normOffsetX, normOffsetY);
        renderView.setPlayInfos(videoInfos, clips);
        renderIfPaused();
    }

    /**
     * 缩放当前选中视频片段。
     *
     * @param centerX 缩放中心 X
     * @param centerY 缩放中心 Y
     * @param scale 缩放比例
     */
    public void scaleCurrentClip(float centerX, float centerY, float scale) {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        // The renderer receives the whole list again, then repaints while paused.
        videoInfos.get(index).zoom(scale, normOffsetX, normOffsetY);
        renderView.setPlayInfos(videoInfos, clips);
        renderIfPaused();
    }

    /**
     * Previews one clip on a loop. It needs a ready player, a valid index, and either no preview
     * or a different clip. The played copy has both transition tracks removed, so it shows without
     * transitions, while the entry in clips keeps them.
     */
    public void selectClip(int index) {
        if (!playerReady) {
            return;
        }
        if (inPreview && selectedIndex == index) {
            return;
        }
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        resetPlayer();
        trimming = false;
        inPreview = true;
        selectedIndex = index;
        seeking = false;
        FileSource clip = clips.get(index).duplicate();
        clip.secondaryTrack = null;
        clip.primaryTrack = null;
        renderView.setLooping(true);
        player.setPlaylist(new PlayerControl[]{clip});
        player.seekTo(0);
        player.start();
        playState = STATE_PLAYING;
    }

    /**
     * 设置指定视频片段的音量。
     *
     * @param index 视频片段索引
     * @param volume 音量大小
     */
    public void setClipVolume(int index, float volume) {
        // Unlike setAllClipsVolume, any index is accepted, including start and end screens.
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyClipVolume(index, volume);
    }

    /**
     * 设置预览片段的播放区间。
     *
     * @param startPos 区间起点（毫秒）
     * @param endPos 区间终点（毫秒）
     */
    public void setTrimRange(int startPos, int endPos) {
        // Only acts in preview, and only when start is before end. The range is handed to the
        // player's setVideoSize, and clearTrimRange later passes -1 and -1 there.
        if (startPos >= endPos) {
            return;
        }
        if (inPreview) {
            trimming = true;
            pausePlayback();
            player.setVideoSize(startPos, endPos);
        }
    }

    /**
     * 移动视频片段在列表中的位置。
     *
     * @param fromIndex 原位置索引
     * @param toIndex 目标位置索引
     * @param selectIndex 移动后选中的片段索引
     */
    public void moveClip(int fromIndex, int toIndex, int selectIndex) {
        // Both lists move the same entry so they stay aligned. For example, moving 1 to 3 in
        // A,B,C,D gives A,C,D,B. The player is only paused, so it keeps its old playlist until the
        // next play or select.
        if (fromIndex == toIndex) {
            return;
        }
        if (fromIndex < 0 || fromIndex >= videoInfos.size()) {
            return;
        }
        if (toIndex < 0 || toIndex >= videoInfos.size()) {
            return;
        }

        pausePlayback();
        VideoPlayInfo movedInfo = videoInfos.remove(fromIndex);
        videoInfos.add(toIndex, movedInfo);
        FileSource movedClip = clips.remove(fromIndex);
        clips.add(toIndex, movedClip);

        // An out-of-range selectIndex falls back to the old position, which after the move holds a
        // different clip.
        if (selectIndex >= 0 && selectIndex < clips.size()) {
            selectedIndex = selectIndex;
        } else {
            selectedIndex = fromIndex;
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    // ==================== 全局/批量操作 ====================

    public void setCurvesAll(int type, List<Point> points) {
        // Start and end screens are skipped, as in the other batch setters.
        int renderOffset = startScreenOn ? 1 : 0;
        int totalCount = videoInfos.size();
        if (endScreenOn) {
            totalCount--;
        }
        for (int i = renderOffset; i < totalCount; i++) {
            applyClipCurves(i, type, points);
        }
    }

    /**
     * The upper bound excludes the end screen, but the lower bound starts at 0, so a start screen
     * can still be given curves here.
     */
    public void setClipCurves(int index, int type, List<Point> points) {
        int totalCount = videoInfos.size();
        if (endScreenOn) {
            totalCount--;
        }
        if (index < 0 || index >= totalCount) {
            return;
        }
        applyClipCurves(index, type, points);
    }

    public void setFilterAll(FilterRes filter) {
        int renderOffset = startScreenOn ? 1 : 0;
        int totalCount = videoInfos.size();
        if (endScreenOn) {
            totalCount--;
        }
        for (int i = renderOffset; i < totalCount; i++) {
            applyClipFilter(i, filter);
        }
    }

    public void setClipFilter(int index, FilterRes filter) {
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyClipFilter(index, filter);
    }

    public void setEffectAll(ParamChange param) {
        int renderOffset = startScreenOn ? 1 : 0;
        int totalCount = videoInfos.size();
        if (endScreenOn) {
            totalCount--;
        }
        for (int i = renderOffset; i < totalCount; i++) {
            applyClipEffect(i, param);
        }
    }

    public void setClipEffect(int index, ParamChange param) {
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        applyClipEffect(index, param);
    }

    /**
     * Non-smooth seek; the same store-until-paused rule applies.
     */
    public void seekTo(int index, long pos) {
        seekToPrecise(index, pos, false);
    }

    /**
     * Seek 到指定视频片段的指定位置；未暂停时先暂存。
     *
     * @param index 视频片段索引
     * @param pos 目标位置（毫秒）
     */
    public void seekToPrecise(int index, long pos, boolean smooth) {
        // While not paused, the target is only stored for startPlayback or onPlayerReady to
        // replay, and the position is cut to int. In preview, a seek to 0 ignores the index,
        // because the one-item playlist always starts at item 0.
        if (playState != STATE_PAUSED) {
            pendingSeekPos = index;
            pendingSeekTime = (int) pos;
            return;
        }
        pendingSeekPos = 0;
        pendingSeekTime = 0;

        if (inPreview && pos == 0L) {
            seekToStart();
            return;
        }
        player.seekAccurate(index, (int) pos, smooth);
    }

    /**
     * 设置视频片段之间的转场效果。
     *
     * @param types 各转场类型数组
     * @param speeds 各转场速度数组
     */
    public void setTransitionEffects(int[] types, int[] speeds) {
        // Entry i is the transition before user clip i, and the last entry is the tail after the
        // final clip, so the number of types may be up to the clip count plus one. Mismatched or
        // empty arrays are ignored.
        if (types == null || types.length == 0) {
            return;
        }
        if (speeds == null || speeds.length == 0) {
            return;
        }
        if (types.length != speeds.length) {
            return;
        }
        if (types.length > clips.size() + 1) {
            return;
        }

        int renderOffset = startScreenOn ? 1 : 0;
        List<FileSource> clipList = clips;
        int length = types.length;

        for (int i = 0; i < length; i++) {
            int type = types[i];
            boolean isBoundary = i == 0 || i == length - 1;
            TransitionChecker[] transitions = TransitionChecker.buildPair(
                    type, speeds[i], isBoundary);
            int clipIndex;

            // The head transition goes on the first user clip's incoming track, which is list
            // index 1 when a start screen is present.
            if (i == 0) {
                clipIndex = i + renderOffset;
                FileSource clip = clipList.get(clipIndex);
                clip.primaryTrack = transitions[0];
                continue;
            }
            // The tail transition goes on the outgoing track of the last clip; for example, with a
            // start screen and four types, i=3 writes clips[3].
            if (i == length - 1) {
                clipIndex = i + renderOffset;
                FileSource clip = clipList.get(clipIndex - 1);
                clip.secondaryTrack = transitions[1];
                boolean special = isSpecialTransition(types[i]);
                renderView.setPaused(special);
                continue;
            }

            // A middle boundary i joins clips i-1 and i, shifted by the start screen. The first
            // element of the pair becomes the earlier clip's outgoing track and the second the
            // later clip's incoming track.
            clipIndex = i + renderOffset;
            FileSource prevClip = clipList.get(clipIndex - 1);
            prevClip.secondaryTrack = transitions[0];
            FileSource clip = clipList.get(clipIndex);
            clip.primaryTrack = transitions[1];
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    /**
     * Inserts a new clip right after the selected one. It inherits the selected clip's transform
     * and layer size, and then becomes the selection. An unreadable path returns after the player
     * has already been reset.
     */
    public void insertClip(String filePath, boolean silent) {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }

        resetPlayer();

        VideoFileInfo info = VideoFileInfo.fromPath(filePath);
        if (info == null) {
            return;
        }

        VideoPlayInfo originalInfo = videoInfos.get(index);
        VideoPlayInfo newInfo = originalInfo.copyWithSource(info);
        FileSource newClip = FileSource.create(info.path, (int) info.duration, newInfo.instanceId, silent);

        int insertIndex = index + 1;
        clips.add(insertIndex, newClip);
        videoInfos.add(insertIndex, newInfo);
        renderView.setPlayInfos(videoInfos, clips);
        // Layer settings are copied on the renderer side from the original instanceId to the new
        // one.
        renderView.setLayerSize(originalInfo.instanceId, newInfo.instanceId);

        selectedIndex = INDEX_NONE;
        selectClip(insertIndex);
    }

    /**
     * Replaces the selected clip with one clip per readable path, in order, each inheriting the
     * removed clip's settings. Unreadable paths are skipped. If none load, the clip is removed
     * with nothing in its place, and the selection of that index is then ignored when out of
     * range.
     */
    public void splitClip(List<String> filePaths, boolean silent) {
        if (filePaths == null || filePaths.isEmpty()) {
            return;
        }
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }

        int state = playState;
        boolean wasPaused = state == STATE_PAUSED;
        resetPlayer();

        List<FileSource> newClips = new ArrayList<>();
        List<VideoPlayInfo> newInfos = new ArrayList<>();

        clips.remove(index);
        VideoPlayInfo removedInfo = videoInfos.remove(index);
        for (String filePath : filePaths) {
            VideoFileInfo info = VideoFileInfo.fromPath(filePath);
            if (info == null) {
                continue;
            }
            VideoPlayInfo newInfo = removedInfo.copyWithSource(info);
            FileSource newClip = FileSource.create(info.path, (int) info.duration, newInfo.instanceId, silent);
            newClips.add(newClip);
            newInfos.add(newInfo);
        }
        clips.addAll(index, newClips);
        for (int i = 0; i < newInfos.size(); i++) {
            VideoPlayInfo newInfo = newInfos.get(i);
            videoInfos.add(index + i, newInfo);
            renderView.setLayerSize(removedInfo.instanceId, newInfo.instanceId);
        }
        renderView.setPlayInfos(videoInfos, clips);

        selectedIndex = INDEX_NONE;
        selectClip(index);
        // resetPlayer set the state to idle, so the earlier paused state is read before it.
        // selectClip starts the new first piece, and it is paused again here.
        if (wasPaused) {
            pausePlayback();
        }
    }

    /**
     * Leaves preview mode and optionally resumes. Because inPreview is cleared first, play()
     * restarts the full playlist rather than the preview.
     */
    public void setTrimComplete(boolean resume) {
        if (!inPreview) {
            return;
        }
        resetPlayer();
        trimming = false;
        inPreview = false;
        selectedIndex = INDEX_NONE;
        renderView.setLooping(false);
        if (resume) {
            play();
        }
    }

    /**
     * 以动画方式旋转当前选中片段。
     *
     * @param forward 旋转方向
     * @param onEnd 动画结束后的回调
     */
    public void rotateCurrentClip(boolean forward, Runnable onEnd) {
        // The clip's rotate call gets the view and target aspect ratios and runs clipCallback on
        // each animation step, then onEnd when finished.
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        videoInfos.get(index).rotate(forward, viewRatio, ratio, clipCallback, onEnd);
    }

    /**
     * 依次设置各片段是否静音。
     *
     * @param hasStartScreen 为 true 时从第二个片段开始设置
     * @param muted 各片段的静音标志
     */
    public void setClipsMuted(boolean hasStartScreen, boolean... muted) {
        // The flags map to user clips, shifted by one when a start screen comes first. For
        // example, three flags, three entries and a start screen set entries 1 and 2, then stop at
        // 3.
        if (clips.isEmpty()) {
            return;
        }
        if (muted == null) {
            return;
        }
        int count = Math.min(muted.length, clips.size());
        for (int i = 0; i < count; i++) {
            int clipIndex;
            if (hasStartScreen) {
                clipIndex = i + 1;
            } else {
                clipIndex = i;
            }
            if (clipIndex >= clips.size()) {
                break;
            }
            clips.get(clipIndex).muted = muted[i];
        }
    }

    /**
     * Fills an export description from both lists. The start and end screen durations go into
     * cropX and cropY. Each entry's transition pair is stored, including screens. The renderer's
     * layer effects, filters and LUT data are read back, and the duration comes from
     * getTotalDuration.
     */
    public ProjectConfig getSaveParam() {
        ProjectConfig config = new ProjectConfig();

        int startEndOffset = 0;
        if (startScreenOn && startScreenClip != null) {
            config.hasTail = true;
            config.cropX = startScreenClip.duration;
        }
        int clipCount = videoInfos.size();
        if (endScreenOn && endScreenClip != null) {
            config.hasCover = true;
            config.cropY = endScreenClip.duration;
            config.loopEnabled = endScreenLoop;
        }
        config.clips = new ArrayList<>(clipCount - startEndOffset);
        List<Pair<TimelineItem, TimelineItem>> transitionPairs = new ArrayList<>(clipCount - startEndOffset);
        int i;
        for (i = 0; i < clipCount; i++) {
            VideoPlayInfo info = videoInfos.get(i);
            FileSource clip = clips.get(i);
            // Every entry is exported except the end screen when it loops (a cover end screen),
            // unless that entry is also the start screen.
            boolean includeExportClip = (startScreenOn && info == startScreenInfo)
                    || !endScreenOn || info != endScreenInfo || !endScreenLoop;
            if (includeExportClip) {
                config.clips.add(info.toExportParams(normOffsetX, normOffsetY, clip.muted));
            }
            transitionPairs.add(new Pair<>(clip.primaryTrack, clip.secondaryTrack));
        }
        config.transitionPairs = transitionPairs;
        config.filters = renderView.getLayerEffects();
        config.stickers = renderView.getFilters();
        config.luts = renderView.getLayerData();
        config.scale = volume;
        config.speed = ratio;
        config.durationMs = getTotalDuration();
        return config;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceLeft() {
        return surfaceLeft;
    }

    public int getSurfaceTop() {
        return surfaceTop;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * A pause queued behind a pending start counts as not playing.
     */
    public boolean isPlaying() {
        return playState == STATE_PLAYING && !needsResume;
    }

    /**
     * Pauses in any state and skips the pending checks and the seek to start that pausePlayback
     * performs.
     */
    public void pausePlayer() {
        player.pause();
        playState = STATE_PAUSED;
    }

    /**
     * Checks for null because release sets renderView to null.
     */
    public void resumeRender() {
        if (renderView != null) {
            renderView.requestRender();
        }
    }

    /**
     * While a start or play is still waiting for the surface, the pause is only recorded in
     * needsResume and applied after starting. Otherwise it only acts when playing. The first pause
     * after a reset or selection, before any progress callback, seeks to the start.
     */
    public void pausePlayback() {
        if (startPending || resumePending) {
            needsResume = true;
            return;
        }
        if (playState != STATE_PLAYING) {
            return;
        }
        needsResume = false;
        playState = STATE_PAUSED;
        player.pause();
        if (!seeking) {
            seeking = true;
            seekToStart();
        }
    }

    /**
     * Only acts while a trim range is set through setTrimRange.
     */
    public void clearTrimRange() {
        if (!trimming) {
            return;
        }
        trimming = false;
        pausePlayback();
        player.setVideoSize(INDEX_NONE, INDEX_NONE);
    }

    /**
     * State becomes released before the player is torn down, so a late onPlayerReady returns early
     * and onFrameAvailable skips its reset. The listener is detached before release so no further
     * callbacks arrive.
     */
    public void release() {
        playerHost.release();
        resetFlags();
        playState = STATE_RELEASED;
        videoInfos.clear();
        VideoPlayInfo.resetCounter();
        if (player != null) {
            player.setListener(null);
            player.release();
        }
        currentSurface = null;
        if (renderView != null) {
            renderView.releaseRenderer();
            renderView = null;
        }
    }

    /**
     * Releases the player but keeps it referenced; rebuildPlayer is what creates a usable
     * controller again.
     */
    public void clearAll() {
        resetPlayer();
        resetFlags();
        player.setListener(null);
        player.release();
    }

    /**
     * Returns to idle and resets the player, so the next play, select or start loads a fresh
     * playlist.
     */
    public void resetPlayer() {
        resetFlags();
        playState = STATE_IDLE;
        player.prepare();
    }

    /**
     * A new controller gets the listener, the cached surface if one exists, the full clip list,
     * looping and volume. playerReady is left as it was.
     */
    public void rebuildPlayer() {
        player = new PlayerController(getContext());
        player.setListener(playerListener);
        TripleTextureBuffer surface = currentSurface;
        if (surface != null) {
            player.setView(WeakCallbackHolder.of(renderView, surface));
        }
        player.setPlaylist(clips.toArray(new FileSource[0]));
        player.setLooping(looping);
        player.setVolume(volume);
    }

    /**
     * Animates the selected clip back to its reset scale; clipCallback redraws each step.
     */
    public void refreshCurrentClip() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).animateResetScale(normOffsetX, normOffsetY, clipCallback);
    }

    /**
     * 启动播放。如果播放器未就绪，则在就绪后再开始。
     */
    public void play() {
        // Before the surface exists, the request is queued and replayed by onPlayerReady. In
        // preview, the single clip restarts from 0. Otherwise the player is reset and the full
        // list starts from the beginning, keeping any queued pause through the reset.
        if (!playerReady) {
            resumePending = true;
        } else if (inPreview) {
            player.pause();
            player.seekAccurate(0, 0, false);
            player.start();
            playState = STATE_PLAYING;
            if (needsResume) {
                pausePlayback();
                seekTo(0, 0);
            }
        } else {
            boolean resumePlayback = needsResume;
            resetPlayer();
            needsResume = resumePlayback;
            pendingOffset = 0;
            startPlayback();
        }
    }

    /**
     * 恢复显示覆盖视图前保存的片段矩阵与遮罩区域。
     */
    public void restoreClipMatrices() {
        // Requires a prior showCover, which creates coverView. The cover is shown fully opaque
        // again, and the matrices saved by showCover are copied back, one per entry by index.
        if (coverView == null) {
            throw new RuntimeException();
        }
        coverView.setAlpha(1f);
        coverView.setVisibility(VISIBLE);
        coverVisible = true;
        if (savedMatrices == null) {
            return;
        }
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoPlayInfo info = videoInfos.get(i);
            System.arraycopy(savedMatrices[i], 0, info.modelMatrix, 0, 16);
        }
        // The mask returns to the video area's left and top insets, mirrored on the right and
        // bottom.
        maskView.setMaskInsets(surfaceLeft, surfaceTop, surfaceLeft, surfaceTop);
        renderView.setLayerFlags(false, false);
        renderIfPaused();
        savedMatrices = null;
    }

    /**
     * Only resumes from paused and does not seek, unlike play().
     */
    public void resumePlayback() {
        if (playState != STATE_PAUSED) {
            return;
        }
        playState = STATE_PLAYING;
        player.start();
    }

    /**
     * Animates the selected clip to a centred position relative to the video area's offset.
     */
    public void animateCurrentClipIn() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).animateCenter(normOffsetX, normOffsetY, clipCallback);
    }

    /**
     * Animates the selected clip to its fit scale relative to the video area's offset.
     */
    public void animateCurrentClipOut() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).animateToFitScale(normOffsetX, normOffsetY, clipCallback);
    }

    /**
     * Jumps the player to the selected list index, which matches the playlist only when the full
     * list is loaded.
     */
    public void showCurrentClip() {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        player.setCurrentItem(index);
    }

    /**
     * Installs the bundled ending video as a looping, muted end screen, since isCover is true.
     */
    public void useEndingScreen() {
        String endingVideoPath = getEndingScreenPath(context);
        VideoFileInfo info = VideoFileInfo.fromPath(endingVideoPath);
        setEndScreenSource(info, true);
    }

    /**
     * 启动或恢复播放。
     * 若已暂停则恢复，若处于空闲状态则开始播放列表。
     */
    public void start() {
        // Paused resumes, idle starts, and playing or released is ignored. From idle, at least one
        // clip is required. Without a surface yet, startPending lets onPlayerReady start the list
        // later.
        int state = playState;
        if (state == STATE_PAUSED) {
            resumePlayback();
        } else if (state == STATE_IDLE) {
            if (videoInfos.isEmpty()) {
                throw new RuntimeException("must call setVideoPaths() before.");
            }
            if (playerReady) {
                startPlayback();
            } else {
                startPending = true;
            }
        }
    }

    /**
     * Installs a non-looping end screen with audio.
     */
    public void setEndScreenInfo(VideoFileInfo info) {
        setEndScreenSource(info, false);
    }

    /**
     * Applies the state to the selected index. In full-list mode, setFrameAt shifts it past the
     * start screen.
     */
    public void setFrameInfo(VideoPlayInfo.FrameInfo frameInfo) {
        setFrameAt(frameInfo, selectedIndex);
    }

    /**
     * Stored so that rebuildPlayer can re-apply it to a new controller.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    /**
     * Track 0 of the player is muted, which in a preview is the previewed clip.
     */
    public void setMute(boolean muted) {
        int index = selectedIndex;
        if (index < 0 || index >= clips.size()) {
            return;
        }
        clips.get(index).muted = muted;
        player.setTrackMute(0, muted);
    }

    /**
     * Fits the target aspect inside the view and centres it. With a 1080 by 1920 view and ratio 1,
     * the view aspect 0.5625 is below 1, so the area is 1080 by 1080 with top 420. That gives
     * normOffsetX -1 and normOffsetY (960-420)/960 = 0.5625. An unchanged ratio returns at once,
     * so a new setVideoSize only takes effect with a different ratio.
     */
    public void setRatio(float ratio) {
        if (this.ratio == ratio) {
            return;
        }
        this.ratio = ratio;

        int w = viewWidth;
        int h = viewHeight;
        float viewRatio = w / (float) h;

        int outH;
        int outW;
        if (viewRatio > ratio) {
            outW = (int) (h * ratio + 0.5f);
            outH = h;
        } else {
            outH = (int) (w / ratio + 0.5f);
            outW = w;
        }
        this.ratio = ratio;
        this.surfaceWidth = outW;
        this.surfaceHeight = outH;

        int padHalf = w - outW;
        // Odd padding rounds the offset up. For example, 841 px of padding gives 421.
        this.surfaceLeft = (padHalf + (padHalf & 1)) / 2;
        int padHalfY = h - outH;
        this.surfaceTop = (padHalfY + (padHalfY & 1)) / 2;
        // Only one axis is letterboxed, so the mask covers either top and bottom or left and
        // right.
        if (surfaceTop != 0) {
            maskView.setMaskInsets(0, surfaceTop, 0, surfaceTop);
        } else if (surfaceLeft != 0) {
            maskView.setMaskInsets(surfaceLeft, 0, surfaceLeft, 0);
        } else {
            maskView.setMaskInsets(0, 0, 0, 0);
        }

        float halfW = w / 2f;
        this.normOffsetX = (surfaceLeft - halfW) / halfW;
        float halfH = h / 2f;
        this.normOffsetY = (halfH - surfaceTop) / halfH;
        this.renderView.setSpeed(ratio);

        if (!clips.isEmpty()) {
            reloadClips();
        }
        // The start and end screens are reset separately, even though reloadClips already covers
        // any entries still in the list.
        VideoPlayInfo infox = this.startScreenInfo;
        if (infox != null) {
            infox.reset(viewRatio, this.ratio);
        }
        infox = this.endScreenInfo;
        if (infox != null) {
            infox.reset(viewRatio, this.ratio);
        }
        renderIfPaused();
    }

    /**
     * Removes any previous start screen from both lists (a null reference is simply not found),
     * then inserts the new one at index 0. The ratio is applied only if setRatio has already run.
     */
    public void setStartScreenInfo(VideoFileInfo info) {
        resetPlayer();
        videoInfos.remove(startScreenInfo);
        clips.remove(startScreenClip);

        if (info == null) {
            startScreenInfo = null;
            startScreenClip = null;
            startScreenOn = false;
        } else {
            startScreenInfo = VideoPlayInfo.createEditor(info);
            videoInfos.add(0, startScreenInfo);
            startScreenClip = FileSource.createDefault(info.path, (int) info.duration, -110);
            clips.add(0, startScreenClip);
            renderView.setPlayInfo(startScreenInfo, startScreenClip);
            startScreenOn = true;
            if (ratio != 0f) {
                float viewRatio = viewWidth / (float) viewHeight;
                startScreenInfo.reset(viewRatio, this.ratio);
            }
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    /**
     * Without an active transition, the speed is only stored for the next one. Head and tail go to
     * setStartOrEndSpeed. For a middle boundary, a 1000 ms or shorter transition forces speed 1.
     * Between 1000 and 1500 ms, speed 2 is refused and the old speed is kept, but the pair is
     * still rebuilt.
     */
    public void setTransitionSpeed(@TransitionSpeed int speed) {
        if (!transitionActive) {
            transitionSpeed = speed;
            return;
        }
        if (transitionAtStart || transitionAtEnd) {
            setStartOrEndSpeed(speed);
            return;
        }

        int renderOffset = startScreenOn ? 1 : 0;
        int transitionPos = transitionIndex;

        FileSource clip = clips.get(renderOffset + transitionPos - 1);
        TimelineItem transition = clip.secondaryTrack;
        if (transition == null) {
            return;
        }
        int transitionType = transition.getId();
        if (transitionSpeed == speed || transitionType == 0) {
            return;
        }

        int duration = transitionDuration;
        if (duration <= 1000) {
            transitionSpeed = 1;
        } else if (duration >= 1500 || speed != 2) {
            transitionSpeed = speed;
        }

        pausePlayback();
        FileSource nextClip = clips.get(renderOffset + transitionPos);
        TransitionChecker[] transitions = TransitionChecker.buildPair(
                transitionType, transitionSpeed, false);
        clip.secondaryTrack = transitions[0];
        nextClip.primaryTrack = transitions[1];
        renderView.setLayerTransform(clip.index, nextClip.index,
                transitions[0], transitions[1]);
        player.setCropMode(transitions[0].duration);
        player.stop();
        playState = STATE_PLAYING;
    }

    /**
     * Only allowed while idle. It rebuilds both lists in step from the given files and throws on
     * an empty array. Ratio matrices are applied only if setRatio has run.
     */
    public void setVideoInfos(VideoFileInfo... infos) {
        if (playState != STATE_IDLE) {
            return;
        }
        if (infos == null || infos.length == 0) {
            throw new IllegalArgumentException("the videoInfos are empty.");
        }

        videoInfos.clear();
        clips.clear();
        for (VideoFileInfo info : infos) {
            VideoPlayInfo playInfo = new VideoPlayInfo(info);
            videoInfos.add(playInfo);
            FileSource clip = FileSource.createDefault(info.path, (int) info.duration, playInfo.instanceId);
            clips.add(clip);
        }
        if (ratio != 0f) {
            reloadClips();
        }
    }

    /**
     * 设置全局音量。
     *
     * @param volume 音量大小
     */
    public void setVolume(float volume) {
        // Kept so that startPlayback and rebuildPlayer can re-apply it.
        this.volume = volume;
        player.setVolume(volume);
    }

    /**
     * Removes any old end screen first, then appends the new one last. isCover decides both
     * looping in export and renderer muting, even when the source is null.
     */
    public void setEndScreenSource(VideoFileInfo source, boolean isCover) {
        resetPlayer();
        videoInfos.remove(endScreenInfo);
        clips.remove(endScreenClip);
        endScreenLoop = isCover;
        renderView.setMuted(isCover);
        if (source == null) {
            endScreenInfo = null;
            endScreenClip = null;
            endScreenOn = false;
        } else {
            endScreenInfo = VideoPlayInfo.createPreview(source);
            videoInfos.add(endScreenInfo);
            endScreenClip = FileSource.createDefault(source.path, (int) source.duration, -111);
            clips.add(endScreenClip);
            renderView.setPlayInfo(endScreenInfo, endScreenClip);
            endScreenOn = true;
            if (ratio != 0f) {
                float viewRatio = viewWidth / (float) viewHeight;
                endScreenInfo.reset(viewRatio, ratio);
            }
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    /**
     * The end screen is taken off before appending and added back after, so it stays last. For
     * example, S,A,B,E becomes S,A,B, which gives pendingSelectIndex 3, then S,A,B,C,D,E.
     * startPlayback then previews C.
     */
    public void appendVideos(VideoFileInfo... infos) {
        if (infos == null || infos.length == 0) {
            return;
        }

        inPreview = false;
        selectedIndex = INDEX_NONE;
        resetPlayer();
        if (endScreenOn) {
            int lastIndex = clips.size() - 1;
            clips.remove(lastIndex);
            videoInfos.remove(lastIndex);
        }

        pendingSelectIndex = videoInfos.size();
        for (VideoFileInfo info : infos) {
            VideoPlayInfo playInfo = new VideoPlayInfo(info);
            FileSource clip = FileSource.createDefault(info.path, (int) info.duration, playInfo.instanceId);
            clips.add(clip);
            applyViewRatio(playInfo);
            videoInfos.add(playInfo);
        }
        if (endScreenOn) {
            clips.add(endScreenClip);
            videoInfos.add(endScreenInfo);
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    public void updateCurrentFrame(VideoPlayInfo.FrameInfo frameInfo) {
        updateFrameAt(frameInfo, selectedIndex);
    }

    /**
     * Null state and out-of-range indices are ignored. Unlike setFrameAt, the index is not shifted
     * and the renderer is not refreshed.
     */
    public void updateFrameAt(VideoPlayInfo.FrameInfo frameInfo, int index) {
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        if (frameInfo == null) {
            return;
        }
        videoInfos.get(index).saveState(frameInfo);
    }

    /**
     * 将当前预览片段替换为新的视频文件。
     *
     * @param info 新视频文件的信息
     */
    public void replaceCurrentClip(VideoFileInfo info) {
        // Swaps the selected clip's file while keeping its list slot. The new clip is built from
        // the old one and the old instanceId, so its transition tracks and layer id carry over.
        // The new clip then plays alone without transitions, and no ready check is made.
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        resetPlayer();
        VideoPlayInfo originalInfo = videoInfos.get(index);
        VideoPlayInfo newInfo = originalInfo.copyWithSourceId(info);
        videoInfos.set(index, newInfo);
        FileSource originalClip = clips.get(index);
        FileSource newClip = originalClip.copyWithSource(info.path, (int) info.duration, originalInfo.instanceId);
        clips.set(index, newClip);
        renderView.setPlayInfos(videoInfos, clips);

        FileSource previewClip = clips.get(index).duplicate();
        previewClip.secondaryTrack = null;
        previewClip.primaryTrack = null;
        player.setPlaylist(new PlayerControl[]{previewClip});
        player.seekTo(0);
        player.start();
        playState = STATE_PLAYING;
    }

    public void addPlayerListener(PlayerListener listener) {
        playerHost.addListener(listener);
    }

    /**
     * 设置指定片段的帧状态，并刷新渲染列表。
     *
     * @param frameInfo 帧状态信息
     * @param index 视频片段索引
     */
    public void setFrameAt(VideoPlayInfo.FrameInfo frameInfo, int index) {
        // Outside preview, with a start screen, the index counts user clips only, so index 0
        // restores entry 1. In preview, the selected list index is used as is.
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        if (frameInfo != null) {
            int offset = (!inPreview && startScreenOn) ? 1 : 0;
            if (index + offset < videoInfos.size()) {
                videoInfos.get(index + offset).restoreState(frameInfo);
            }
        }
        renderView.setPlayInfos(videoInfos, clips);
    }

    public void removePlayerListener(PlayerListener listener) {
        playerHost.removeListener(listener);
    }

    /**
     * Loads the selected clip without its tracks and leaves it paused at 0, without starting.
     * selectedIndex must be a valid index, since there is no range check here.
     */
    public void pauseCurrentClip() {
        int index = selectedIndex;
        FileSource previewClip = clips.get(index).duplicate();
        previewClip.secondaryTrack = null;
        previewClip.primaryTrack = null;
        renderView.setLooping(true);
        player.setPlaylist(new PlayerControl[]{previewClip});
        player.seekTo(0);
        playState = STATE_PAUSED;
    }

    /**
     * The given value is stored through setFlipType on the selected entry, and the list is then
     * pushed to the renderer.
     */
    public void setCurrentClipOpacity(int alpha) {
        int index = selectedIndex;
        if (index < 0 || index >= videoInfos.size()) {
            return;
        }
        videoInfos.get(index).setFlipType(alpha);
        renderView.setPlayInfos(videoInfos, clips);
        renderIfPaused();
    }

    /**
     * Stores the request first, so onPlayerReady can replay it after a surface loss. Position 0 or
     * the user clip count means a head or tail, handled by startTransition. For example, three
     * user clips with a start screen send 3 to the tail path. endIndex is passed to buildPair as
     * the transition type.
     */
    public void setPendingTransition(int startIndex, int endIndex) {
        pendingTransitionStart = startIndex;
        pendingTransitionEnd = endIndex;
        int totalClips = clips.size();
        if (startScreenOn) {
            totalClips--;
        }
        if (endScreenOn) {
            totalClips--;
        }
        if (startIndex == 0 || startIndex == totalClips) {
            startTransition(startIndex, endIndex);
            return;
        }

        int renderOffset = startScreenOn ? 1 : 0;
        transitionAtEnd = false;
        transitionAtStart = false;

        FileSource clip;
        FileSource nextClip;

        // A new boundary, or no active preview, rebuilds the two-clip playlist. The same boundary
        // again only swaps the transition type in the running preview.
        if (!transitionActive || startIndex != transitionIndex) {
            if (startIndex < 1 || startIndex >= videoInfos.size()) {
                return;
            }

            pausePlayback();
            transitionActive = true;
            transitionIndex = startIndex;

            FileSource clipPrev = clips.get(renderOffset + (startIndex - 1));
            nextClip = clips.get(renderOffset + startIndex);

            // Capped at 1500 ms by the shorter clip, rounded down to 100 ms. For example, 1234
            // gives 1200, which starts 3800 ms into a 5000 ms previous clip.
            int duration = 1500;
            long minDuration = Math.min(clipPrev.duration, nextClip.duration);

            if (minDuration < 1500) {
                duration = (int) minDuration / 100 * 100;
            }
            transitionDuration = duration;
            if (duration <= 1000) {
                transitionSpeed = 1;
            }
            TransitionChecker[] transitions = TransitionChecker.buildPair(
                    endIndex, transitionSpeed, false);
            clipPrev.secondaryTrack = transitions[0];
            nextClip.primaryTrack = transitions[1];
            transitionOffset = clipPrev.duration - duration;

            selectedIndex = INDEX_NONE;
            inPreview = false;
            player.prepare();
            // Duplicates are played so that the stored clips keep both of their tracks, while the
            // preview shows only the boundary's transition.
            clip = clipPrev.duplicate();
            clip.primaryTrack = null;
            nextClip = nextClip.duplicate();
            nextClip.secondaryTrack = null;
            renderView.setLayerTransform(clip.index, nextClip.index,
                    transitions[0], transitions[1]);
            player.setPlaylist(new PlayerControl[]{clip, nextClip});
            player.seekTo(0);
            player.setViewport(transitionOffset, duration);
        } else {
            pausePlayback();
            TransitionChecker[] transitions = TransitionChecker.buildPair(
                    endIndex, transitionSpeed, false);
            clip = clips.get(renderOffset + (startIndex - 1));
            clip.secondaryTrack = transitions[0];
            nextClip = clips.get(renderOffset + startIndex);
            nextClip.primaryTrack = transitions[1];
            renderView.setLayerTransform(clip.index, nextClip.index,
                    transitions[0], transitions[1]);
            player.setSources(transitions[0], transitions[1]);
            player.stop();
        }

        renderView.setLayerColor(endIndex, clip.index, nextClip.index);
        playState = STATE_PLAYING;
    }

    /**
     * Kept alongside resetPlayer; both return the player to idle the same way.
     */
    public void resetPlayback() {
        resetPlayer();
    }

    /**
     * Only stores the size. Aspect, letterbox and offsets are recomputed on the next setRatio call
     * with a changed ratio.
     */
    public void setVideoSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Dims the mask over 200 ms, then switches to the second colour at the dimmed alpha. hideMask
     * reverses both steps.
     */
    public void showMask() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(maskView, "maskAlpha", 1f, 0.6f);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setColor(0xff1a1a1a);
                maskView.setMaskAlpha(0.6f);
            }
        });
        anim.setDuration(200);
        anim.start();
        renderView.setLayerFlags(true, false);
    }

    /**
     * Previews an image of the given size fitted into the target ratio. For example, 1080 by 1920
     * into ratio 1 gives scaleY 0.5625 and a vertical mask inset of 420 px. Each clip's matrix is
     * saved for restoreClipMatrices, then replaced by its aspect matrix combined with that scale.
     */
    public void showCover(int width, int height) {
        if (coverView == null) {
            coverView = new View(context);
            coverView.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(coverView, params);
        }
        coverView.setAlpha(1f);
        coverView.setVisibility(VISIBLE);
        coverVisible = true;

        float targetRatio = ratio;
        float imageRatio = width / (float) height;
        float scaleX;
        float scaleY;
        int overflowX;
        int overflowY;
        if (imageRatio <= targetRatio) {
            scaleX = 1f;
            scaleY = imageRatio / targetRatio;
            overflowX = 0;
            overflowY = (int) ((1f - scaleY) * height / 2f + 0.5f);
        } else {
            scaleX = targetRatio / imageRatio;
            scaleY = 1f;
            overflowX = (int) ((1f - scaleX) * width / 2f + 0.5f);
            overflowY = 0;
        }

        float[] mtx = new float[16];
        Matrix.setIdentityM(mtx, 0);
        Matrix.scaleM(mtx, 0, scaleX, scaleY, 1f);

        savedMatrices = new float[videoInfos.size()][];
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoPlayInfo info = videoInfos.get(i);
            savedMatrices[i] = new float[16];
            System.arraycopy(info.modelMatrix, 0, savedMatrices[i], 0, 16);

            float[] aspectMatrix = info.buildAspectMatrix(normOffsetX, normOffsetY);
            System.arraycopy(aspectMatrix, 0, info.modelMatrix, 0, 16);
            com.elnenor.videosupportlibs.gl.base.MatrixUtils.multiplyMM(info.modelMatrix, 0, mtx, 0, info.modelMatrix, 0);
        }

        maskView.setMaskInsets(overflowX, overflowY, overflowX, overflowY);
        renderView.setLayerFlags(true, true);
        renderIfPaused();
    }

    /**
     * Sets the dimmed state back to the default colour, then raises alpha to 1 over 200 ms.
     */
    public void hideMask() {
        maskView.setColor(0xff0d0d0d);
        maskView.setMaskAlpha(0.6f);
        ObjectAnimator anim = ObjectAnimator.ofFloat(maskView, "maskAlpha", 0.6f, 1f);
        anim.setDuration(200);
        anim.start();
        renderView.setLayerFlags(false, false);
    }

    /**
     * Pending values are cleared too, so a later onPlayerReady does not replay the cancelled
     * transition.
     */
    public void cancelTransition() {
        endTransition(false);
        pendingTransitionStart = INDEX_NONE;
        pendingTransitionEnd = INDEX_NONE;
    }

    /**
     * True only with at least two entries and the start screen first; a start screen alone does
     * not count.
     */
    public boolean hasStartScreen() {
        return videoInfos != null
                && videoInfos.size() > 1
                && videoInfos.get(0) == startScreenInfo;
    }
}
