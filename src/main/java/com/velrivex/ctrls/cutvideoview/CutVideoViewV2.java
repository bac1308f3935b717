/*
 * A trimming view for one video. setVideoUrl reads the clip's duration, size and rotation, gives
 * the whole clip to a VideoClipView range selector, and sizes a GlVideoView to fit the screen.
 * When the GL surface is created it plays whatever videoUrl holds at that moment. Preparing the
 * player then starts looped playback of the range mStart..mEnd. Dragging a handle pauses the video
 * and seeks to that handle; confirming the drag replays the range. compAndClip runs compression
 * and clipping on a worker thread behind a dimmed popup with an arc progress bar, and mHandler
 * posts progress, success and error back to the UI thread. The host must forward OnStart,
 * onResume, OnStop and release.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;
import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipView;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;
import com.velrivex.common.friendbytag.CutVideoPage;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪
 * <p/>
 * 思路 Seekbar移到哪里 就seek到哪里，当手指抬起后 在选中区间内循环播放，裁剪时页面置灰显示 loading
 */

public class CutVideoViewV2 extends RelativeLayout {
    Handler mHandler = new Handler();
    LayoutInflater mInflater;
    //最大视频长度 180s
    private static final int MAX_VIDEO_LENGTH = 180 * 1000;

    /**
     * Called with true once clipping starts. It is called with false only when clipping fails;
     * success does not call it.
     */
    public static interface OnCompAndClipListener {
        public void clip(boolean startClip);
    }

    /**
     * Gets the path of the clipped output and the path returned by Utils.getFirstFramePath for
     * that output.
     */
    public static interface OnCompleteListener {
        public void complete(String dstPath, String cover);
    }

    LinearLayout mContainer;

    GlVideoView mVideoView;

    String videoUrl = "";

    /**
     * The selected range in milliseconds. Loading a video sets it to 0..vTime, and every handle
     * drag recomputes it from the handle fractions.
     */
    private long mStart;
    private long mEnd;

    private RelativeLayout mSeekBarLayout;
    VideoClipView mSeekBar;

    TextView tvChooseDuration;


    boolean isCutting = false;


    OnCompAndClipListener mClipListener;
    OnCompleteListener mCompleteListener;


    /**
     * Becomes true only inside the prepared callback. onResume restarts playback only when it is
     * set, and OnStart re-runs the layout only while it is unset.
     */
    boolean isHolderLive = false;       //判断surface 是否销毁
    boolean isPageLive = true;          //判断页面是否活着


    /**
     * seebar 参数开始
     */

    ArrayList<VideoInfo> mData;
    int btWidth;
    int btHeight;
    /**
     * In milliseconds: compAndClip and setCurDuration divide it by 1000 to get seconds.
     */
    long vTime;     //视频时长
    Context mContext;
    int videoHeight;
    int videoWidth;
    int videoRotation;


    public CutVideoViewV2(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CutVideoViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();

    }

    public CutVideoViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public void setOnCompAndClipListener(OnCompAndClipListener clipListener) {
        this.mClipListener = clipListener;
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.mCompleteListener = completeListener;
    }

    /**
     * Shared field. initView uses it for the container, then showLoading overwrites it for the
     * progress bar. initSurFaceView declares a local of the same name instead.
     */
    RelativeLayout.LayoutParams rlp;

    private void initView() {
        mInflater = LayoutInflater.from(mContext);


        // Inflated with no parent, so the layout root's own params are dropped; rlp supplies
        // match_parent centered in their place.
        mContainer = (LinearLayout) mInflater.inflate(R.layout.cut_video_view_layout_v2, null);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(CENTER_IN_PARENT);
        addView(mContainer, rlp);

        tvChooseDuration = (TextView) mContainer.findViewById(R.id.tvChooseDuration);

        tvChooseDuration.getPaint().setFakeBoldText(true);


        initSeekbar();

        mVideoView = (GlVideoView) mContainer.findViewById(R.id.cut_video_view_video_view);
        mVideoView.setLoop(true);
        // Playback can start only after the GL surface exists, so both playVideo and installing
        // the prepared listener wait for this callback.
        mVideoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                mVideoView.playVideo(videoUrl);
                onVideoViewCreate();
            }
        });
    }

    private void onVideoViewCreate() {

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.setLoop(true);
                mVideoView.setPrepared(true);
                // Passes the selected range rather than a single position, so preparing the player
                // again resumes the trimmed section instead of the whole clip.
                mVideoView.seekTo((int) mStart, (int) mEnd);
                mVideoView.start();
                isHolderLive = true;
            }
        });
    }


    private void initSeekbar() {
        mSeekBarLayout = (RelativeLayout) mContainer.findViewById(R.id.cut_video_seek_bar_layout);

        mSeekBar = new VideoClipView(getContext(), new CutVideoConfig());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSeekBarLayout.addView(mSeekBar, params);

        // left and right arrive as fractions of the whole clip, since changeVideoLength multiplies
        // both by vTime.
        mSeekBar.setProgressChangeListener(new VideoSelectView.ProgressChangeListener() {
            @Override
            public void onLeftProgressChange(float left, float right, boolean isLeft) {
                changeVideoLength(left, right, true);
            }

            @Override
            public void onRightProgressChange(float left, float right) {
                changeVideoLength(left, right, false);
            }

            @Override
            public void canMoreRightHandle(boolean can, boolean isDown) {
            }

            @Override
            public void canMoveLeftHandle(boolean can, boolean isDown) {
            }

            // Fires when a drag is confirmed, and resumes playback over the range the drag left in
            // mStart and mEnd.
            @Override
            public void onConfirmProgress() {
                mVideoView.seekTo((int) mStart, (int) mEnd);
                mVideoView.start();

            }
        });

    }

    /**
     * boo is true for the left handle and false for the right one. Example: vTime=60000,
     * left=0.25, right=0.75 gives mStart=15000 and mEnd=45000. A left drag seeks to 15000, and the
     * label shows (45000-15000)/1000 = 30s, with the int cast truncating any fraction.
     */
    private void changeVideoLength(float left, float right, boolean boo) {
        // Pausing keeps the preview on the frame under the handle while it is dragged, instead of
        // letting the loop run on.
        mVideoView.pause();

        mStart = (long) (vTime * left);
        mEnd = (long) (vTime * right);
        if (boo) {
            mVideoView.seekTo((int) (vTime * left));
        } else {
            mVideoView.seekTo((int) (vTime * right));
        }

        setCurDuration((int) ((right * vTime - left * vTime) / 1000f));
    }


    /**
     * Order matters: buildThumbsToLocal fills the size and rotation fields that initSurFaceView
     * reads to size the view.
     */
    public void setVideoUrl(String path) {
        videoUrl = path;

        mData = new ArrayList<>();

        buildThumbsToLocal(videoUrl);

        initSurFaceView();
    }

    /**
     * Uses the skin color when Utils.GetSkinColor returns non-zero, and the fixed default color
     * otherwise.
     */
    private void setCurDuration(int duration) {
        if (Utils.GetSkinColor() != 0) {
            tvChooseDuration.setTextColor(Utils.GetSkinColor());
        } else {
            tvChooseDuration.setTextColor(0xff96a8d0);
        }

        tvChooseDuration.setText(duration + "s");

    }


    /**
     * Reads the video's metadata and hands the whole clip to the seek bar as a single entry. If
     * getVideoInfo returns null, or anything throws, every field keeps its earlier value (vTime
     * stays 0 on the first call) and the exception is only printed.
     */
    private void buildThumbsToLocal(String videoUrl) {
        try {
            btHeight = Utils.getRealPixel2(76);

            AVInfo avInfo = VideoUtils.getVideoInfo(videoUrl, false);
            if (avInfo == null) return;


            vTime = avInfo.duration;
            videoHeight = avInfo.height;
            videoWidth = avInfo.width;
            videoRotation = avInfo.videoRotation;

            mStart = 0;
            mEnd = vTime;

            List<VideoClipView.VideoInfo> infos = new ArrayList<>();
            infos.add(new VideoClipView.VideoInfo(videoUrl, vTime));
            mSeekBar.setVideoList(infos);

            // Integer division truncates, so a 59999 ms clip shows as 59s.
            setCurDuration((int) ((vTime / 1000)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes the layout a one-time step. This also keeps the rotation swap below from running twice
     * and flipping the width and height back.
     */
    boolean isFixSurFaceLayout = false;

    /**
     * 视频view
     */

    private void initSurFaceView() {
        if (isFixSurFaceLayout) return;

        //fix视频 方向问题
        if (videoRotation == 90 || videoRotation == 270) {
            int tmp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tmp;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        rlp.addRule(CENTER_IN_PARENT);

        int h = getVideoLayoutHeight();

        // Fits the video inside an area of screen width by h. Example with h=1200 and screen width
        // 1080: for 1080x1920 video, 1200*1080/1920=675 fits, so the view is 675x1200. For
        // 1920x1080 video, 1200*1920/1080≈2133 is too wide, so the width becomes 1080 and the
        // height 1080*1080/1920=607.
        if (videoWidth * h * 1f / videoHeight <= Utils.sScreenW) {            //以Layout的高为基准
            rlp.height = h;
            rlp.width = (int) (h * videoWidth * 1f / videoHeight);
        } else {                                            //已Layout的宽为基准,
            rlp.height = (int) (Utils.sScreenW * videoHeight * 1f / videoWidth);
            rlp.width = Utils.sScreenW;
        }

        mVideoView.setLayoutParams(rlp);

        isFixSurFaceLayout = true;
    }


    /**
     * 视频layout高度 减去
     * 1.跳转界面头部高度    2.虚拟按键高度     3.状态栏高度    4.底部seebar高度
     */

    private int getVideoLayoutHeight() {
        int layoutHeight = Utils.sScreenH
                - (int) getResources().getDimension(R.dimen.custom_titlebar_height) //头部跳转界面
                - Utils.getVirtualBarHeigh(getContext()) //虚拟按键
                - Utils.getStatusBarHeight(getContext())    //状态栏
                - Utils.getRealPixel(160)                    //seekBar高度
                - Utils.getRealPixel(60);                   //美化条高度

        return layoutHeight;
    }


    /**
     * 视频压缩并裁剪
     */

    public void compAndClip() {
        // mEnd-mStart is in milliseconds, so a range of 1500 ms is rejected with a toast and no
        // clipping starts.
        if ((mEnd - mStart) < 2 * 1000) {
            DialogUtils.showToast(getContext(), "视频长度不能小于2秒");
            return;
        }


        isCutting = true;
        CutVideoPage.isCancelDecodeFrame = true;
        // Must run before the worker starts, because onProgress draws on the mProgressBar that
        // showLoading creates.
        showLoading();
        if (mClipListener != null) {
            mClipListener.clip(true);
        }


        // The VideoUtils callbacks may run off the UI thread, so each of them touches views only
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long time1 = System.currentTimeMillis();
                // Start and end are passed as whole seconds and truncated, so a range of
                // 2500..9999 ms becomes 2..9 s.
                VideoUtils.compAndClipVideoVerSoft(videoUrl,
                        -1, 10 * 1024 * 1024,
                        (int) (mStart / 1000),
                        (int) (mEnd / 1000),
                        new VideoUtils.OnVideoCompListener() {
                            @Override
                            public void onSuccess(final String path, boolean isOnComp) {
                                Log.i("cuttime", "time:" + (System.currentTimeMillis() - time1));
                                // getFirstFramePath runs on the UI thread after a 500 ms delay.
                                // The popup is dismissed before the complete listener is called.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String frame = Utils.getFirstFramePath(path);

                                        if (mWindow != null) {
                                            mWindow.dismiss();
                                        }

                                        if (mCompleteListener != null) {
                                            mCompleteListener.complete(path, frame);
                                        }
                                    }
                                }, 500);
                            }

                            @Override
                            public void onProgress(final int current, final int total) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress(current, total);
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mWindow != null) {
                                            mWindow.dismiss();
                                        }

                                        if (mClipListener != null) {
                                            mClipListener.clip(false);
                                        }
                                        DialogUtils.showToast(getContext(), "裁剪失败", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }


    PopupWindow mWindow;

    /**
     * Builds a full-screen translucent overlay with a centered white box that holds the arc
     * progress bar, and shows it in a popup that neither takes focus nor accepts outside touches.
     * Each call creates a fresh mProgressBar and mWindow, and replaces the shared rlp field.
     */
    private void showLoading() {
        RelativeLayout mLayout = new RelativeLayout(mContext);
        mLayout.setBackgroundColor(0x4d000000);

        loadingPrg = new RelativeLayout(mContext);
        loadingPrg.setBackgroundResource(R.drawable.loading_white_bgk);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mLayout.addView(loadingPrg, params);

        mProgressBar = new ArcProgressBar(mContext);
        mProgressBar.setArcBackgroudColor(0x18000000);
        mProgressBar.setStrokeWidth(Utils.getRealPixel(3));
        mProgressBar.setArcColor(0xff809fd8);
        // A non-zero skin color overrides the default arc color set just above.
        if (Utils.GetSkinColor() != 0) {
            mProgressBar.setArcColor(Utils.GetSkinColor());
        }
        mProgressBar.setRadius(Utils.getRealPixel(40));
        rlp = new RelativeLayout.LayoutParams(Utils.getRealPixel2(126), Utils.getRealPixel2(126));
        rlp.addRule(CENTER_IN_PARENT);
        loadingPrg.addView(mProgressBar, rlp);

        mWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWindow.setContentView(mLayout);
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setAnimationStyle(R.style.popwin_alpha_anim_style);
        mWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
    }


    ArcProgressBar mProgressBar;
    RelativeLayout loadingPrg;

    LinearLayout.LayoutParams ll_lp;


    /**
     * Once isFixSurFaceLayout is set, initSurFaceView returns at once, so after the first layout
     * this call does nothing.
     */
    public void OnStart() {
        if (!isHolderLive) {
            Log.i("wwee", "OnStart");
            initSurFaceView();
        }
    }

    public void onResume() {

        // Restarts after 100 ms, and only if the player has already been prepared.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHolderLive) {
                    Log.i("wwee", "onResume");
                    mVideoView.start();
                }
            }
        },100);

    }


    public void OnStop() {
        mVideoView.pause();
    }

    /**
     * Drops pending mHandler posts, so a queued success or progress callback cannot reach the
     * listeners after release. mContext is cleared here, so the view is not meant to be used
     * afterwards.
     */
    public void release() {
        isPageLive = false;
        mVideoView.release();
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
            mWindow = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }


}
