/*
 * Lets the user choose a stretch of whole seconds from a video and a region of its frame under a
 * mask, then trims the video in the background and crops the result's first frame to that region.
 * setVideoUrl reads the video's duration and size, sizes the TextureView to cover the mask and
 * fills a thumbnail strip. A MediaPlayer drawing into the TextureView's surface plays the chosen
 * range. Seek bar drags and strip scrolls go through distanceToPosition, which turns pixel
 * positions into the second indexes startS and endS. A looping animator moves a progress bar and
 * restarts playback on each repeat, and release must be called last.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.community.VideoEditTask;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.ui.widget.ClipLoadView;
import com.elnenor.socialitylib.ui.widget.ClipMaskView;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Root view of the clip screen, which also handles the button clicks and the surface lifecycle of
 * the preview TextureView.
 */
public class CutVideoView extends RelativeLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    Context mContext;
    LayoutInflater mInflater;
    TextView ivCancel, ivConfirm, tvChooseDuration;
    ImageView ivPlayControl;
    VideoSeekBar seekbar;
    RecyclerView recyclerView;
    LinearLayout mContainer;
    LinearLayoutManager manager;
    MediaPlayer mp;
    Handler mHandler = new Handler();

    /**
     * Shared scratch layout params, overwritten by each addView call in initView.
     */
    RelativeLayout.LayoutParams rlp;
    LinearLayout.LayoutParams ll_lp;
    int mContainerMargin = 0;
    ValueAnimator transX;


    String videoUrl = "";

    /**
     * Thumbnail strip items, two more than thumbCount, one per second of video.
     */
    ArrayList<VideoInfo> mData;
    ImageAdapter mAdapter;
    float vTime;
    int thumbCount;
    int interValSec;
    /**
     * btWidth is the pixel width of one thumbnail, which equals one second on the strip, so every
     * pixel-to-second conversion divides by it.
     */
    int btWidth, btHeight;

    TextureView mTextureView;
    ClipMaskView cmvMaskView;
    ClipLoadView mLoadingView;
    /**
     * Touch state for dragging the preview: the press point, the drag delta, the translation kept
     * from the last drag, and the most the view may move either way on each axis.
     */
    float downX, downY;
    float offsetX, offsetY;
    float lastOffsetX, lastOffsetY;
    float maxOffsetX, maxOffsetY;
    int scanHeight, scanWid;
    /**
     * Position of the visible region as a fraction of the TextureView's size, set when a drag ends
     * and used later to crop the first frame.
     */
    float rateX, rateY;
    boolean isCutting = false;
    boolean isHolderLive = false;
    boolean isPageLive = true;
    boolean isPrepared = false;


    /**
     * barStart and barEnd are the moving bar's start and end translationX in pixels, and
     * leftMargin and rightMargin are the last handle insets reported by the seek bar.
     */
    int barStart = 0, barEnd = 0, leftMargin = 0, rightMargin = 0;
    /**
     * Limits in seconds on the duration shown to the user.
     */
    final int maxLen = 15;
    final int minLen = 2;
    int videoWidth, videoHeight;
    int videoRotation;
    /**
     * Inclusive second indexes of the selection, so it lasts endS + 1 - startS seconds; moveStart
     * and moveEnd track the last seek made while a handle is dragged.
     */
    int startS = 0, endS = 14;
    int moveStart = 0, moveEnd = 14;
    OnCompleteListener mCompleteListener;
    OnCompAndClipListener mClipListener;

    public void setOnCompAndClipListener(OnCompAndClipListener listener) {
        mClipListener = listener;
    }

    public interface OnCompAndClipListener {
        void clip(boolean on);
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    public interface OnCompleteListener {
        void complete(String videoPath, String imagePath, String avataPath, float x, float y);

        void onCancel();
    }

    public CutVideoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CutVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The container is added first and the loading overlay second, so the overlay draws on top of
     * the whole screen while it is visible. The MediaPlayer created here has no source until
     * initMediaPlayer runs.
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mContainer = (LinearLayout) mInflater.inflate(R.layout.cut_video_container, null);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(mContainer, rlp);

        mLoadingView = new ClipLoadView(mContext);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, rlp);

        tvChooseDuration = (TextView) mContainer.findViewById(R.id.tvChooseDuration);

        ivCancel = (TextView) mContainer.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(this);
        ivCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        ivCancel.getPaint().setFakeBoldText(true);

        ivPlayControl = (ImageView) mContainer.findViewById(R.id.ivPlayControl);
        ivPlayControl.setOnClickListener(this);
        ivPlayControl.setOnTouchListener(Utils.getAlphaTouchListener());

        ivConfirm = (TextView) mContainer.findViewById(R.id.ivConfirm);
        ivConfirm.setOnClickListener(this);
        ivConfirm.setOnTouchListener(Utils.getAlphaTouchListener());
        ivConfirm.getPaint().setFakeBoldText(true);

        initSeekbar();
        initRecyclerView();

        mp = new MediaPlayer();
        mTextureView = (TextureView) mContainer.findViewById(R.id.showimage);
        cmvMaskView = (ClipMaskView) mContainer.findViewById(R.id.cmvMaskView);
    }

    @Override
    public void onClick(View view) {
        if (view == ivConfirm) {
            compAndClip();
        } else if (view == ivPlayControl) {
            if (mp != null) {
                // A statistics event is recorded before toggling, only while the player still
                // exists.
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_播放暂停);
                if (mp.isPlaying()) {
                    clickPause();
                } else {
                    clickPlay();
                }
            }
        } else if (view == ivCancel) {
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_取消裁剪);
            if (mCompleteListener != null) {
                mCompleteListener.onCancel();
            }
        }
    }

    /**
     * Does nothing until the player has reported prepared. On API 19 and later, Animator pause and
     * resume exist, so a paused bar animation continues from where it stopped; otherwise playVideo
     * restarts both the player and the bar at startS.
     */
    private void clickPlay() {
        if (!isPrepared) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19 && transX != null && transX.isStarted()) {
            mp.start();
            transX.resume();
        } else {
            playVideo();
        }
        ivPlayControl.setImageResource(R.drawable.clip_video_pause);
    }

    /**
     * On API 19 and later, playback and the bar animation are frozen in place so clickPlay can
     * resume them. Older versions fall back to stopVideo, which cancels the animation instead.
     */
    private void clickPause() {
        if (Build.VERSION.SDK_INT >= 19) {
            mp.pause();
            transX.pause();
        } else {
            stopVideo();
        }
        ivPlayControl.setImageResource(R.drawable.clip_video_play);
    }

    /**
     * The strip scrolls horizontally, so the thumbnail under each handle changes. Once scrolling
     * settles, the selection is recomputed from the stored handle margins and replayed. Any scroll
     * stops playback first.
     */
    private void initRecyclerView() {
        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView = ((RecyclerView) mContainer.findViewById(R.id.recyclerview));
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滚动停止时, 调整bar位置
                    distanceToPosition(leftMargin, rightMargin);
                    playVideo();
                } else {
                    stopVideo();
                }
            }
        });

    }

    /**
     * Two seek bar callbacks. The finish callback stores the final handle margins and replays the
     * new range. The move callback runs on every drag step and only previews frames.
     */
    private void initSeekbar() {
        seekbar = ((VideoSeekBar) mContainer.findViewById(R.id.seekbar));
        seekbar.setOnFinishMoveTagListener(new VideoSeekBar.OnFinishMoveTagListener() {

            @Override
            public void finish(int left, int right) {
                leftMargin = left;
                rightMargin = right;
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_调整视频长度);
                distanceToPosition(leftMargin, rightMargin);
                playVideo();
            }
        });

        seekbar.setOnMoveTagListener(new VideoSeekBar.OnMoveTagListener() {
            @Override
            public void move(int eventX, int doing) {
                hideMoveBar();
                if (mp != null) {
                    // Passing -1 for one side makes distanceToPosition leave that side's bar and
                    // seconds unchanged. The player seeks only when the dragged handle crosses
                    // into a new whole second, which avoids a seek on every pixel.
                    if (doing == 0) { // move left bar
                        int pre_move_s = moveStart;
                        distanceToPosition(eventX, -1);
                        if (pre_move_s != moveStart) {
                            mp.seekTo(moveStart * 1000);
                            Log.i("moveStart", "moveStart:" + moveStart);
                        }

                    } else { // move right bar
                        int pre_move_e = moveEnd;
                        distanceToPosition(-1, eventX);
                        if (pre_move_e != moveEnd) {
                            mp.seekTo(moveEnd * 1000);
                        }
                    }
                    if (mp.isPlaying()) {
                        stopVideo();
                    }
                }
            }
        });
    }

    /**
     * Starting point for a new video. The strip list is rebuilt before buildThumbsToLocal fills
     * it.
     */
    public void setVideoUrl(String url) {
        videoUrl = url;
        mData = new ArrayList<VideoInfo>();
        buildThumbsToLocal();
    }

    /**
     * While a clip is being cut, only the position is reset and playback is not started. Otherwise
     * volume is restored, because stopVideo mutes the player, and playback restarts at startS with
     * a fresh bar animation.
     */
    private void playVideo() {
        try {
            if (isCutting) {
                mp.seekTo(startS * 1000);
                return;
            }
            mp.setVolume(1, 1);
            mp.start();
            mp.seekTo(startS * 1000);
            resetMoveBarAni();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses, mutes and hides the progress bar. Exceptions such as calls on an unprepared player
     * are only printed.
     */
    private void stopVideo() {
        try {
            if (transX != null) {
                transX.cancel();
            }
            mp.pause();
            mp.setVolume(0, 0);
            hideMoveBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new infinitely repeating linear animation of the bar from barStart to barEnd. Its
     * length matches the selection, capped at the video's end. For example, with vTime 9600 ms,
     * startS 2 and endS 9, (9 + 1) * 1000 = 10000 exceeds 9600, so the duration is 9600 - 2000 =
     * 7600 ms.
     */
    private void resetMoveBarAni() {
        seekbar.movingBar.clearAnimation();
        seekbar.movingBar.setVisibility(View.VISIBLE);
        ivPlayControl.setImageResource(R.drawable.clip_video_pause);
        if (transX != null) {
            transX.cancel();
        }
        transX = ObjectAnimator.ofFloat(seekbar.movingBar, "translationX",
                new float[]{barStart, barEnd});
        if ((endS + 1) * 1000 > (int) vTime) {
            transX.setDuration((int) vTime - startS * 1000);
        } else {
            transX.setDuration((endS + 1 - startS) * 1000);
        }


        transX.setRepeatCount(-1);
        transX.setInterpolator(new LinearInterpolator());
        transX.start();
        transX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // The repeat callback is what loops playback inside the range: each time the bar wraps,
        // the player is sent back to startS.
        transX.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                try {
                    mp.pause();
                    mp.seekTo(startS * 1000);
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideMoveBar() {
        seekbar.movingBar.clearAnimation();
        seekbar.movingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts handle insets in pixels into bar positions and second indexes, using the left edge
     * of the first fully counted visible thumbnail as the reference. Position 0 is skipped because
     * the list has an extra leading entry, which caculateIndex also subtracts. If that view holder
     * cannot be found, only the bar positions are set and the seconds and duration text stay as
     * they were.
     */
    private void distanceToPosition(int l, int r) {
        int firstPos;
        int firstLeft = 0;
        try {
            firstPos = manager.findFirstVisibleItemPosition();
            if (firstPos == 0) {
                firstPos++;
            }
            ImageAdapter.ItemViewHolder holder = (ImageAdapter.ItemViewHolder) recyclerView
                    .findViewHolderForPosition(firstPos);
            firstLeft = holder.itemView.getLeft();


        } catch (Exception e) {
            e.printStackTrace();
            barStart = l + Utils.getRealPixel(20) * 2 + 3;
            barEnd = Utils.sScreenW - Utils.getRealPixel2(20) * 2 - r - 3;

            return;
        }
        if (l != -1) {
            barStart = l + Utils.getRealPixel(20) * 2;
            startS = caculateIndex(barStart, firstLeft, firstPos);
            moveStart = startS;

        }
        if (r != -1) {
            barEnd = Utils.sScreenW - Utils.getRealPixel2(20) * 2 - r - 3;
            endS = caculateIndex(barEnd, firstLeft, firstPos);

            moveEnd = endS;
        }

        setCurDuration(endS + 1 - startS);
        Log.i("distanceToPosition", "startS:" + startS);
        Log.i("distanceToPosition", "endS:" + endS);
    }

    /**
     * Clamps the displayed duration to 2 to 15 seconds and colours it differently when it sits at
     * the 2-second minimum. For example, 17 shows as 15 and 1 shows as 2.
     */
    private void setCurDuration(int duration) {
        if (duration > maxLen) {
            duration = maxLen;
        } else if (duration < minLen) {
            duration = minLen;
        }
        if (duration == 2) {
            tvChooseDuration.setTextColor(0xffff6666);
        } else {
            tvChooseDuration.setTextColor(0xff707070);
        }
        tvChooseDuration.setText(duration + "″");
    }


    /**
     * Subtracts the strip's side inset and the first thumbnail's left edge, divides by the
     * thumbnail width, and offsets by the first position minus the leading entry. For example,
     * with screen 1080, strip width 1000, firstLeft -20, firstPos 3, btWidth 62 and barPos 300:
     * (300 - 40 + 20) / 62 = 4, then 4 + 3 - 1 = 6.
     */
    private int caculateIndex(int barPos, int firstLeft, int firstPos) {
        return (barPos - (Utils.sScreenW - recyclerView.getWidth()) / 2 - firstLeft)
                / btWidth + firstPos - 1;
    }

    /**
     * Reads the video info synchronously, then sets up the layout, surface and strip. Any
     * exception leaves the screen partly set up, and the exception is only printed.
     */
    private void buildThumbsToLocal() {
        try {
            btHeight = Utils.getRealPixel2(84);

            AVInfo avInfo = new AVInfo();
            AVUtils.avInfo(videoUrl, avInfo, false);
            vTime = avInfo.duration;
            videoWidth = avInfo.width;
            videoHeight = avInfo.height;
            videoRotation = avInfo.videoRotation;

                startS = 0;
                endS = 14;

                // One thumbnail per rounded second. For example, 9600 ms gives 10 thumbs and an
                // endS of 9, while 30000 ms gives 30 thumbs and an endS capped at 14, which is 15
                // seconds.
                thumbCount = Math.round(vTime / 1000.0F);
                endS = thumbCount < 15 ? thumbCount - 1 : 14;
                setCurDuration(endS + 1 - startS);

            caculateTextureLayout();
            initSurFaceView();
            // The player is prepared after a short delay and only if the surface already exists.
            // Otherwise onSurfaceTextureAvailable does it.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isHolderLive) {
                        initMediaPlayer();
                    }

                }
            }, 100);

            // Fifteen thumbnails span the width left after the scaled side margins, using integer
            // division. For example, if the margins came to 144 px on a 1080 px screen, btWidth
            // would be 936 / 15 = 62. The seek bar is sized for at most 15 thumbnails.
            btWidth = (Utils.sScreenW - Utils.getRealPixel(104) - Utils
                    .getRealPixel(40)) / 15;
            seekbar.initUIPosition(btWidth * (thumbCount > 15 ? 15 : thumbCount));
            seekbar.setThumbWid(btWidth);

            interValSec = 1000;
            // Placeholder items with no bitmap, two more than the thumbnail count. The adapter
            // receives the path, interval and rotation.
            for (int i = 0; i < thumbCount + 2; i++) {
                VideoInfo info = new VideoInfo();
                info.bitmap = null;
                mData.add(info);
            }
            mAdapter = new ImageAdapter(mContext, mData, interValSec, btWidth, btHeight, videoUrl, videoRotation);
            recyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the preview so it covers the mask rectangle while keeping the aspect ratio. A
     * rotation of 90 or 270 swaps width and height first. For example, a 1920x1080 video with a
     * 600x600 mask reaches the last branch: 600 / 1.778 = 337 < 600, so the preview becomes
     * 1066x600.
     */
    private void caculateTextureLayout() {
        if (videoRotation == 90 || videoRotation == 270) {

            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;

        }
        float videoRatio = videoWidth * 1.0f / videoHeight;

        scanHeight = cmvMaskView.getvRectH();
        scanWid = cmvMaskView.getvRectW();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mTextureView
                .getLayoutParams();
        if (videoHeight < scanHeight && videoWidth > scanWid) {
            flp.height = scanHeight;
            flp.width = (int) (scanHeight * videoRatio);
        } else if (videoHeight > scanHeight && videoWidth < scanWid) {
            flp.height = (int) (scanWid / videoRatio);
            flp.width = scanWid;

        } else {
            if (scanWid / videoRatio < scanHeight) {
                flp.height = scanHeight;
                flp.width = (int) (scanHeight * videoRatio);
            }

            if (scanHeight * videoRatio < scanWid) {
                flp.height = (int) (scanWid / videoRatio);
                flp.width = scanWid;
            }

        }
        mTextureView.setLayoutParams(flp);
        Log.i("videoinfo", "videoWidth:" + videoWidth);
        Log.i("videoinfo", "flp.width:" + flp.width);
        // The slack on each side of the mask. The preview starts translated by the full slack, so
        // rateX and rateY work out to 0 there. In the example above, maxOffsetX is (1066 - 600) /
        // 2 = 233 and maxOffsetY is 0.
        maxOffsetX = (flp.width - scanWid) / 2.0f;
        maxOffsetY = (flp.height - scanHeight) / 2.0f;

        mTextureView.setTranslationX(maxOffsetX);
        mTextureView.setTranslationY(maxOffsetY);
        lastOffsetX = mTextureView.getTranslationX();
        lastOffsetY = mTextureView.getTranslationY();

    }

    /**
     * Dragging the preview pans it behind the mask. A press pauses playback and a release resumes
     * it.
     */
    private void initSurFaceView() {
        mTextureView.setSurfaceTextureListener(this);

        mTextureView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        if (mp != null && mp.isPlaying()) {
                            clickPause();
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Raw screen coordinates are used, so the delta is unaffected by the
                        // view's own translation during the drag.
                        offsetX = motionEvent.getRawX() - downX;
                        offsetY = motionEvent.getRawY() - downY;
                        float moveX = lastOffsetX + offsetX;
                        float moveY = lastOffsetY + offsetY;

                        // Each axis is clamped to plus or minus maxOffset. moveX * maxOffsetX /
                        // |moveX| keeps the sign and takes the limit's size, so for example -300
                        // with a limit of 233 gives -233.
                        if (Math.abs(moveX) <= maxOffsetX) {
                            touchedView.setTranslationX(moveX);
                        } else {
                            touchedView.setTranslationX(moveX * maxOffsetX / Math.abs(moveX));
                        }
                        if (Math.abs(moveY) <= maxOffsetY) {
                            touchedView.setTranslationY(moveY);
                        } else {
                            touchedView.setTranslationY(moveY * maxOffsetY / Math.abs(moveY));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {


                        lastOffsetX = touchedView.getTranslationX();
                        lastOffsetY = touchedView.getTranslationY();
                        if (mp != null) {
                            clickPlay();
                        }
                        // Distance moved from the starting translation as a fraction of the
                        // preview size. For example, dragging fully left in the 1066-wide case
                        // gives (233 + 233) / 1066 = 0.437.
                        rateX = (maxOffsetX - lastOffsetX) * 1.0f / touchedView.getWidth();
                        rateY = (maxOffsetY - lastOffsetY) * 1.0f / touchedView.getHeight();

                        break;
                    }
                    default:
                        break;
                }
                // Returning true keeps the following move and up events coming to this listener.
                return true;
            }
        });
    }

    /**
     * Screen height minus the title bar, virtual bar, status bar and two fixed scaled gaps.
     */
    private int getVideoLayoutHeight() {

        return Utils.sScreenH - (int) getResources().getDimension(R.dimen.custom_titlebar_height) - Utils.getVirtualBarHeigh(getContext())- Utils.getStatusBarHeight(getContext())- Utils.getRealPixel(160) - Utils.getRealPixel(60);
    }

    Surface mSurface;
    /**
     * Needs both mSurface and videoUrl. isPrepared is cleared first, so play clicks are ignored
     * until the asynchronous prepare calls back. The prepared callback starts the range playback
     * at once.
     */
    private void initMediaPlayer() {
        isPrepared = false;
        try {
            mp.reset();
            mp.setDataSource(mContext, Uri.parse(videoUrl));
            mp.setSurface(mSurface);
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                isPrepared = true;
                playVideo();
            }
        });
    }

    /**
     * Wraps the new texture in a Surface, releasing any Surface kept from a previous texture. The
     * player is prepared right away if a video is already set.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        isHolderLive = true;
        if (mp != null && videoUrl.length() > 0) {
            initMediaPlayer();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself. A playing player is
     * stopped and marked unprepared, so onResume or a new surface must prepare it again.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        isHolderLive = false;
        try {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                isPrepared = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Creates the cache directory if needed and returns its path.
     */
    private String getCacheDirs() {
        final File file = new File(Constant.PATH_NOMEDIA_VIDEO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Field initialisers run before the constructor body, so this path is fixed once per view and
     * reused by every clip it starts.
     */
    String outputPath = getCacheDirs() + "/" + System.currentTimeMillis() + ".mp4";
    VideoEditTask mTask;

    /**
     * Flags cutting so playVideo only seeks, sets the activity's static frame-decoding cancel
     * flag, pauses, and tells the clip listener. The task cuts from startS to endS + 1 seconds,
     * for example 3000 to 10000 ms for startS 3 and endS 9, and runs on its own thread.
     */
    public void compAndClip() {
        isCutting = true;
        VideoClipActivity.isCancelDecodeFrame = true;
        clickPause();
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_完成裁剪);
        if (mClipListener != null) {
            mClipListener.clip(true);
        }

        mTask = new VideoEditTask.Builder(mContext)
                .setInputPath(videoUrl)
                .setOutputPath(outputPath)
                .setClipTime(startS * 1000, (endS + 1) * 1000)
                .setOnProcessListener(mOnProcessListener)
                .build();

        new Thread(mTask).start();
    }

    /**
     * Leaves cutting mode and refreshes the strip after a clip finishes or is abandoned.
     */
    public void restoreUI() {
        isCutting = false;
        if (mClipListener != null) {
            mClipListener.clip(false);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Callbacks from the edit task. Every UI change is posted to mHandler, so they may arrive on
     * the task's thread. isPageLive checks stop work after release.
     */
    private VideoEditTask.OnProcessListener mOnProcessListener = new VideoEditTask.OnProcessListener() {
        @Override
        public void onStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(VISIBLE);
                }
            });
        }

        @Override
        public void onFinish(final String videoPath) {
            if(!isPageLive){
                return;
            }
            // Decodes the first frame of the trimmed video and crops it to the region under the
            // mask. The start uses rateX and rateY, and the size is the mask size scaled from
            // preview pixels to bitmap pixels. For example, with a 1920-wide frame and a 1066-wide
            // preview, the crop is 600 * 1920 / 1066 = 1080 wide, starting at 0.437 * 1920 = 839.
            final String imagePath = Utils.getFirstFramePath(videoPath);

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

            int xStart = (int) (rateX * bitmap.getWidth());
            int yStart = (int) (rateY * bitmap.getHeight());

            float rateW = bitmap.getWidth() * 1.0f / mTextureView.getWidth();
            float rateH = bitmap.getHeight() * 1.0f / mTextureView.getHeight();

            // crop the first frame to the area under the mask
            Bitmap avatarBitmap = Bitmap.createBitmap(bitmap, xStart, yStart, (int) (cmvMaskView.getvRectW() * rateW), (int) (cmvMaskView.getvRectH() * rateH));

            final String avatarPath = Utils.saveTempImage(avatarBitmap);
            avatarBitmap.recycle();

            // The page may have been released while the bitmap work ran, so the check is repeated
            // on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isPageLive) {
                        return;
                    }
                    mLoadingView.setProgress(100);
                    if (mCompleteListener != null) {
                        mCompleteListener.complete(videoPath, imagePath, avatarPath, Math.abs(rateX), Math.abs(rateY));
                    }
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setProgress(progress);
                }
            });
            Log.d("comit", "onProgress: " + progress);
        }

        // On failure the overlay is hidden and cutting mode cleared, so the user can adjust the
        // selection and try again.
        @Override
        public void onError() {
            if(!isPageLive){
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isCutting = false;
                    mLoadingView.setVisibility(GONE);
                    if (mClipListener != null) {
                        mClipListener.clip(false);
                    }
                }
            });

        }
    };

    /**
     * Re-registers the surface listener and touch handling when the surface is not live.
     */
    public void OnStart() {
        if (!isHolderLive) {
            initSurFaceView();
        }
    }

    /**
     * Re-prepares the player after a short delay if the surface is still live, since
     * onSurfaceTextureDestroyed may have stopped it.
     */
    public void onResume() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isHolderLive) {
                    Log.i("wwee", "onResume");
                    initMediaPlayer();
                }

            }
        }, 100);
    }

    public void OnStop() {
        stopVideo();
    }

    /**
     * Final teardown. isPageLive stops pending task callbacks, the player is stopped and dropped,
     * and the adapter, animator and task are cancelled. Removing all handler callbacks also drops
     * delayed prepare runnables. After this, onClick finds mp null and ignores play clicks.
     */
    public void release() {
        isPageLive = false;

        try {
            mp.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mp.release();
            mp = null;
        } catch (Exception e) {
            // The player is dropped even if release throws.
            mp = null;
            e.printStackTrace();
        }
        if (mAdapter != null) {
            mAdapter.recycle();
            mAdapter = null;
        }
        if (transX != null) {
            transX.cancel();
            transX = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;


    }

}
