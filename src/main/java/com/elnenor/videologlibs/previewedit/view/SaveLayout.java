/*
 * Shows the screen that appears while a video is being saved and after it is done. A still bitmap
 * shrinks into a centred frame, and a progress ring over it fills first on a timer and then from
 * real progress values. Once the file is ready, a player replaces the frame, and share, create and
 * navigation controls fade in. Callers run showBitmap, then startProgress, then setProgress, then
 * startPlayback with the output path. startProgress must come after showBitmap, because
 * showBitmap's setProgress(0) stops any running timer thread. The animating and inputLocked flags
 * block back presses and taps mid-save, and user actions leave through SaveViewListener.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.previewedit.view.savePlayer.SavePlayer;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import videolog.resources.ids.DrawableIds;
import videolog.resources.ids.StringRes2;

public class SaveLayout extends FrameLayout
{
    /**
     * Shared between ProgressThread, which reads it to decide when to stop posting, and the UI
     * thread, which advances it, hence volatile; ranges from 0 up to just past 0.2 during the
     * simulated phase.
     */
    private volatile float progress = 0;
    /**
     * True while the preview scale-in or the controls fade-in runs; onBackPressed swallows every
     * back press while it is set.
     */
    private volatile boolean animating;
    private SaveProgress progressView;
    private ImageView previewImage;
    private SavePlayer player;
    /**
     * Scratch layout params reused while building views and reassigned by setPlayerFullScreen;
     * none of them holds lasting state.
     */
    private FrameLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout createBar;
    private TextView titleText;
    private ImageView backButton;
    private TextView tipText;
    private ImageView homeButton;
    private LinearLayout shareLayout;
    private IconView shareWeixinCircle;
    private IconView shareWeixinFriend;
    private IconView shareDouyin;
    private IconView shareWeibo;
    private IconView shareInstagram;
    private TextView shareToText;
    /**
     * Set by showBitmap and cleared only when the controls finish fading in, or by hide and reset;
     * while true, back presses are swallowed and every tap in clickListener is ignored.
     */
    private boolean inputLocked = false;
    private PictureRatio pictureRatio;
    private View maskView;
    /**
     * True while the player fills the whole view; the next back press leaves full screen instead
     * of closing the layout.
     */
    private boolean previewFullScreen = false;
    private ProgressThread progressThread;
    /**
     * Milliseconds between simulated ticks; 250 until setTimerSumTime replaces it with standard /
     * 40.
     */
    private int progressDelay = 1000 / 4;
    private SaveViewListener saveViewListener;
    private SavePlayer.SavePlayerListener playerListener;
    private SafeClickListener clickListener;

    /**
     * One-shot guard for the create bar; nothing in this class sets it back to false, so
     * onGoToCreate fires at most once per instance.
     */
    private boolean createClicked = false;

    /**
     * Simulates early save progress until real values arrive through setProgress. It posts each
     * tick to the UI thread, which writes the shared progress field.
     */
    class ProgressThread extends Thread
    {
        /**
         * Set when an interrupt lands during sleep, which clears the interrupted flag; the loop
         * also checks isInterrupted for an interrupt that arrives outside sleep.
         */
        boolean stopped = false;

        @Override
        public void run()
        {
            super.run();
            while (!isInterrupted() && !stopped)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Drops ticks from a thread that startProgress or setProgress has replaced
                        // or cleared, and ticks past the 0.2 cap, so a late posted runnable cannot
                        // move the ring backwards.
                        if (progressThread != ProgressThread.this || progress > 0.2f)
                        {
                            return;
                        }
                        progressView.setProgress(progress);
                        progress = progress + 0.005f;
                    }
                });
                // progress is only advanced on the UI thread, so this read can lag behind; a few
                // extra runnables may be posted before the break, and the guard above ignores
                // them.
                if (progress > 0.2f)
                {
                    break;
                }
                try
                {
                    // With 0.005 per tick and a 0.2 cap there are about 40 ticks, so the simulated
                    // phase lasts roughly standard milliseconds.
                    Thread.sleep(progressDelay);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    stopped = true;
                }
            }
        }
    }

    public SaveLayout(Context context)
    {
        super(context);
        // Makes the layout consume touches itself, so taps do not fall through to whatever view
        // lies beneath it.
        setClickable(true);
        // Must run before initViews, because the views receive clickListener and playerListener
        // when they are built; reversing the order would attach null listeners.
        initListeners();
        initViews();
    }

    /**
     * Leaves the progress thread, the preview animation and the player as they are; it only hides
     * the layout and unlocks input.
     */
    public void hide()
    {
        setVisibility(false, true);
        inputLocked = false;
    }

    /**
     * Restarts the simulated phase from zero; with standard = 10000, ticks come every 250 ms and
     * the ring reaches 0.2 after about 10 s unless setProgress arrives first.
     */
    public void startProgress(long standard)
    {
        if (progressThread != null)
        {
            progressThread.interrupt();
        }
        progress = 0f;
        setTimerSumTime(standard);
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Stores the ratio used later by loadPlayerData, locks input until the controls fade in, and
     * keeps the ring hidden until the scale-in animation ends.
     */
    public void showBitmap(Bitmap bitmap, PictureRatio pictureRatio)
    {
        VlogStatMgr.getInstance().onPageStart(getContext(), 5);
        updateLayoutByRatio(pictureRatio);
        inputLocked = true;
        progress = 0;
        // Also interrupts and clears any running ProgressThread, so startProgress has to be called
        // after this method, not before.
        setProgress(0);
        setProgressVisibility(false);
        animateControls(false);
        setVisibility(true, true);
        previewImage.setVisibility(VISIBLE);
        previewImage.setImageBitmap(bitmap);
        animatePreviewIn(true);
    }

    /**
     * Fading the controls in is what clears inputLocked; a null filePath still unlocks input but
     * loads nothing.
     */
    public void startPlayback(String filePath)
    {
        animateControls(true);
        loadPlayerData(filePath);
    }

    /**
     * Returns true when the press was consumed. The checks run in order of priority: while
     * animating or locked the press is swallowed, in full screen it only leaves full screen, and
     * when visible it closes and reports onClose. Otherwise it returns false so the host handles
     * the press.
     */
    public boolean onBackPressed()
    {
        if (animating)
        {
            return true;
        }
        if (inputLocked)
        {
            return true;
        }
        if (previewFullScreen)
        {
            player.hideControls();
            setPlayerFullScreen(false);
            return true;
        }
        if (getVisibility() == View.VISIBLE)
        {
            stopPlayer();
            setVisibility(false, true);
            if (saveViewListener != null)
            {
                saveViewListener.onClose();
            }
            return true;
        }
        return false;
    }

    public void pausePlayback()
    {
        if (getVisibility() == View.VISIBLE)
        {
            if (player != null)
            {
                player.pause();
            }
        }
    }

    /**
     * Unlike pausePlayback and restartPlayback, this does not check visibility and calls play even
     * when the layout is hidden.
     */
    public void resumePlayback()
    {
        if (player != null)
        {
            player.play();
        }
    }

    public void restartPlayback()
    {
        if (getVisibility() == View.VISIBLE)
        {
            if (player != null)
            {
                player.reset();
            }
        }
    }

    /**
     * Drops the preview's scale-in and its kept end state, and clears animating directly so back
     * presses are not left blocked.
     */
    public void reset()
    {
        previewImage.clearAnimation();
        animating = false;
        setVisibility(false, true);
        inputLocked = false;
    }

    /**
     * The first real value stops the simulated thread for good. The ring is only redrawn when f
     * exceeds the last simulated value, so a real 0.1 after the timer reached 0.15 is ignored,
     * while 0.3 is drawn.
     */
    public void setProgress(float f)
    {
        if (progressThread != null)
        {
            progressThread.interrupt();
            progressThread = null;
        }
        if (progressView != null)
        {
            // progress is not updated here, so later real values are compared with the last
            // simulated value, not with the last real one.
            if (f > progress)
            {
                progressView.setProgress(f);
            }
        }
    }

    public void setSaveViewListen(SaveViewListener saveViewListen)
    {
        this.saveViewListener = saveViewListen;
    }

    /**
     * Sizes and places the progress ring as a frame around the preview after animatePreviewIn has
     * scaled it. h is the preview's unscaled height, and toPx(590) / referenceSize is the same
     * scale factor the animation uses, so w and realH give the scaled preview box. The picture is
     * fitted inside that box at its ratio and grown by toPx(12); the -toPx(6) in topMargin centres
     * that border. pictureRatio must not be null, because switching on a null enum throws
     * NullPointerException.
     */
    private void updateLayoutByRatio(PictureRatio pictureRatio)
    {
        this.pictureRatio = pictureRatio;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        float h = WHView.getViewHeight(getContext()) - ScreenUtils.toPx(87) - ScreenUtils.toPx(470 - 14);
        float topMargin = ScreenUtils.toPx(87) + h * (1 - (float) ScreenUtils.toPx(590) / ScreenUtils.referenceSize) / 2 - ScreenUtils.toPx(6);
        float w = (float) ScreenUtils.screenWidth * ScreenUtils.toPx(590) / ScreenUtils.referenceSize;
        float realH = h * ScreenUtils.toPx(590) / ScreenUtils.referenceSize;
        float realW = w;
        // Aspect ratio of the available box. If it is smaller than the picture's ratio, the
        // picture is limited by width and is centred vertically; otherwise it is limited by
        // height, and CENTER_HORIZONTAL gravity centres it horizontally.
        float pictureRatioToSize = w / realH;
        switch (pictureRatio)
        {
            case RATIO_WH_1_1:
                if (pictureRatioToSize < 1)
                {
                    topMargin += (realH - realW) * 0.5f;
                    realH = (realW + ScreenUtils.toPx(12));
                    realW += ScreenUtils.toPx(12);
                }
                else
                {
                    realW = (realH + ScreenUtils.toPx(12));
                    realH += ScreenUtils.toPx(12);
                }
                break;

            case RATIO_WH_16_9:
                if (pictureRatioToSize < 16.0f / 9.0f)
                {
                    // Example: with a box of 600 x 900, the ratio 0.67 is below 1.78, so fitH =
                    // 600 / 1.78 ≈ 337.5, and the frame moves down by (900 - 337.5) / 2 ≈ 281
                    // before the toPx(12) border is added.
                    float fitH = realW / (16f / 9f);
                    topMargin += (realH - fitH) * 0.5f;
                    realH = fitH + ScreenUtils.toPx(12);
                    realW += ScreenUtils.toPx(12);
                }
                else
                {
                    // Dividing by 9/16 is the same as multiplying by 16/9: the width that matches
                    // the full box height at 16:9.
                    realW = realH / (9f / 16f) + ScreenUtils.toPx(12);
                    realH += ScreenUtils.toPx(12);
                }
                break;

            case RATIO_WH_3_4:
                if (pictureRatioToSize < 3 / 4f)
                {
                    float fitH = realW / (3f / 4f);
                    topMargin += (realH - fitH) * 0.5f;
                    realH = fitH + ScreenUtils.toPx(12);
                    realW += ScreenUtils.toPx(12);
                }
                else
                {
                    // realH / (4/3) equals realH * 0.75, the 3:4 width for the full box height; a
                    // 600 x 900 box has ratio 0.67 < 0.75, so it takes the branch above, with fitH
                    // = 800 and the frame moved down by 50.
                    realW = realH / (4f / 3f) + ScreenUtils.toPx(12);
                    realH += ScreenUtils.toPx(12);
                }
                break;

            case RATIO_WH_9_16:
                if (pictureRatioToSize < 9f / 16f)
                {
                    float fitH = realW / (9f / 16f);
                    topMargin += (realH - fitH) * 0.5f;
                    realH = fitH + ScreenUtils.toPx(12);
                    realW += ScreenUtils.toPx(12);
                }
                else
                {
                    realW = realH / (16f / 9f) + ScreenUtils.toPx(12);
                    realH += ScreenUtils.toPx(12);
                }
                break;

            case RATIO_WH_235_1:
                if (pictureRatioToSize < 2.35f)
                {
                    float fitH = realW / 2.35f;
                    topMargin += (realH - fitH) * 0.5f;
                    realH = fitH + ScreenUtils.toPx(12);
                    realW += ScreenUtils.toPx(12);
                }
                else
                {
                    realW = realH * 2.35f + ScreenUtils.toPx(12);
                    realH += ScreenUtils.toPx(12);
                }
                break;
        }
        params.height = (int) realH;
        params.width = (int) realW;
        params.topMargin = (int) topMargin;
        progressView.setLayoutParams(params);
    }

    /**
     * Overload of View.setVisibility that maps true to VISIBLE and false to GONE, so a hidden
     * layout takes no space.
     */
    public void setVisibility(boolean isShow, boolean hasAnim)
    {
        if (isShow)
        {
            this.setVisibility(View.VISIBLE);
        }
        else
        {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks the full-width preview by the same factor on both axes, around its own centre. tx
     * and ty are half of the preview's width and height in its own coordinates, because the
     * preview is screenWidth wide and h tall. After it finishes, the preview sits exactly inside
     * the frame computed by updateLayoutByRatio.
     */
    private void animatePreviewIn(boolean animate)
    {
        if (animate)
        {
            animating = true;
            float tx = ScreenUtils.screenWidth / 2f;
            float ty = (float) (int) (WHView.getViewHeight(getContext()) - ScreenUtils.toPx(87) - ScreenUtils.toPx(470 - 14)) / 2f;
            float sx = (float) ScreenUtils.toPx(590) / ScreenUtils.referenceSize;
            float sy = (float) ScreenUtils.toPx(590) / ScreenUtils.referenceSize;
            ScaleAnimation animation = new ScaleAnimation(1, sx, 1, sy, Animation.ABSOLUTE, tx, Animation.ABSOLUTE, ty);
            animation.setDuration(360);
            // Keeps the preview at its shrunken size after the 360 ms run; without this it would
            // snap back to full width.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The ring and tip appear only once the preview has reached its final size,
                    // then back presses stop being swallowed for animation.
                    setProgressVisibility(true);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            previewImage.clearAnimation();
            previewImage.startAnimation(animation);
        }
        else
        {
            previewImage.clearAnimation();
        }
    }

    /**
     * Posts the player setup to the UI queue rather than running it inline; the aspect ratio comes
     * from the ratio stored by the last showBitmap, or 1 if there was none.
     */
    private void loadPlayerData(final String filePath)
    {
        if (filePath == null)
        {
            return;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                MediaSource mediaSource = new MediaSource();
                mediaSource.path = filePath;
                mediaSource.aspectRatio = getPictureRatioToSize();
                player.hideControls();
                player.setData(mediaSource);
            }
        });
    }

    /**
     * Width divided by height for each ratio, for example 0.75 for 3:4; a null ratio or an
     * unlisted case gives 1.
     */
    private float getPictureRatioToSize()
    {
        if (pictureRatio == null)
        {
            return 1;
        }
        switch (pictureRatio)
        {
            case RATIO_WH_1_1:
                return 1;
            case RATIO_WH_3_4:
                return 0.75f;
            case RATIO_WH_16_9:
                return 16 / 9f;
            case RATIO_WH_235_1:
                return 2.35f;
            case RATIO_WH_9_16:
                return 9 / 16f;
        }
        return 1;
    }

    /**
     * Full screen shows the black mask, which lies above the controls but below the player in
     * child order, and stretches the player over the whole view. Leaving full screen pauses the
     * player, clears any rotation and rebuilds the same framed size and position that initViews
     * gives it.
     */
    private void setPlayerFullScreen(boolean fullScreen)
    {
        previewFullScreen = fullScreen;
        if (fullScreen)
        {
            maskView.setVisibility(VISIBLE);
            frameParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            frameParams.height = (int) WHView.getViewHeight(getContext());
            frameParams.width = ScreenUtils.screenWidth;
            frameParams.topMargin = 0;
            frameParams.gravity = Gravity.CENTER;
            player.setLayoutParams(frameParams);
        }
        else
        {
            maskView.setVisibility(GONE);
            player.pause();
            player.setRotation(0);
            frameParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            int h = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.toPx(87) - ScreenUtils.toPx((456)));
            frameParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(589), ScreenUtils.toPx(590) * h / ScreenUtils.screenWidth);
            // Same top edge as the scaled preview from animatePreviewIn, without the -toPx(6)
            // border offset the progress frame uses; the height uses integer arithmetic, so it
            // truncates.
            frameParams.topMargin = (int) (ScreenUtils.toPx(87) + h * (1 - (float) ScreenUtils.toPx(590) / ScreenUtils.referenceSize) / 2);
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
            player.setLayoutParams(frameParams);
        }
    }

    /**
     * true fades and slides in the finished-state controls and hides the ring and tip. false hides
     * the controls and makes the player ignore taps until onPrepare enables them again.
     */
    private void animateControls(boolean isAnimationShow)
    {
        if (isAnimationShow)
        {
            animating = true;
            backButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(GONE);
            tipText.setVisibility(GONE);
            titleText.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            // The back, title, home and share-to views appear at once; only shareLayout and
            // createBar fade in.
            shareToText.setVisibility(View.VISIBLE);

            createBar.setVisibility(View.VISIBLE);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float currentValue = (float) animation.getAnimatedValue();
                    shareLayout.setAlpha(currentValue);
                    createBar.setAlpha(currentValue);
                }
            });
            valueAnimator.setDuration(360);
            valueAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    shareLayout.setVisibility(View.VISIBLE);
                    createBar.setVisibility(View.VISIBLE);
                    // One TranslateAnimation instance drives both views, sliding them up from
                    // toPx(50) below their place over the same 360 ms as the fade.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, ScreenUtils.toPx(50), 0);
                    translateAnimation.setDuration(360);
                    createBar.startAnimation(translateAnimation);
                    shareLayout.startAnimation(translateAnimation);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The end of this fade is the only place in the shown flow that unlocks input
                    // after showBitmap locked it.
                    animating = false;
                    inputLocked = false;
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            valueAnimator.start();

        }
        else
        {
            backButton.setVisibility(GONE);
            titleText.setVisibility(GONE);
            homeButton.setVisibility(GONE);
            shareToText.setVisibility(GONE);
            shareLayout.setVisibility(GONE);
            createBar.setVisibility(GONE);
            player.setClickable(false);
            player.hideControls();
        }
    }

    private void initListeners()
    {
        // Attached as a touch listener to every tappable view; each tap is ignored while input is
        // locked, and the tapped view is identified by reference.
        clickListener = new SafeClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                if (inputLocked)
                {
                    return;
                }
                // Share codes follow this chain, not the row order: the icons report 1, 2, 5, 3
                // and 4 from left to right.
                if (v == shareWeixinCircle)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 140);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onShare(1);
                    }
                }
                else if (v == shareWeixinFriend)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 141);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onShare(2);
                    }
                }
                else if (v == shareWeibo)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 142);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onShare(3);
                    }
                }
                else if (v == shareInstagram)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 143);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onShare(4);
                    }
                }
                else if (v == shareDouyin)
                {
                    if (saveViewListener != null)
                    {
                        saveViewListener.onShare(5);
                    }
                }
                else if (v == createBar)
                {
                    //点击立即前往创作
                    if (createClicked)
                    {
                        return;
                    }
                    createClicked = true;
                    VlogStatMgr.getInstance().onClick(getContext(), 138);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onGoToCreate();
                    }
                }
                else if (v == backButton)
                {
                    //点击左上角返回
                    VlogStatMgr.getInstance().onClick(getContext(), 136);
                    // Back closes the layout and reports onClose, while home below only stops the
                    // player and reports onBackToHome, leaving the layout visible.
                    stopPlayer();
                    setVisibility(false, true);
                    if (saveViewListener != null)
                    {
                        saveViewListener.onClose();
                    }
                }
                else if (v == homeButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 139);
                    //点击回到首页
                    stopPlayer();
                    if (saveViewListener != null)
                    {
                        saveViewListener.onBackToHome();
                    }
                }
            }
        };
        // Callbacks from the player that move between the still preview, the framed player and
        // full screen.
        playerListener = new SavePlayer.SavePlayerListener()
        {
            @Override
            public void onPrepare()
            {
                // Hiding the preview reveals the player beneath it, since the preview was added
                // later and draws on top; taps on the player become live from here on.
                if (previewImage != null)
                {
                    previewImage.clearAnimation();
                    previewImage.setVisibility(GONE);
                    player.setClickable(true);
                }
            }

            @Override
            public void onControlsShown()
            {
                VlogStatMgr.getInstance().onClick(getContext(), 137);
                setPlayerFullScreen(true);
            }

            @Override
            public void onQuit()
            {
                setPlayerFullScreen(false);
            }

            @Override
            public void onError()
            {
                // Falls back to the framed, non-clickable state with the still preview shown
                // again, as before playback was ready.
                Toast.makeText(SaveLayout.this.getContext(), "播放器未知异常", Toast.LENGTH_SHORT).show();
                setPlayerFullScreen(false);
                player.setClickable(false);
                previewImage.setVisibility(View.VISIBLE);
            }
        };

    }

    /**
     * The order of addView sets the drawing order: the top bar and bottom controls first, then the
     * black mask, the player, the preview image and finally the progress ring on top.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        //上侧
        RelativeLayout topBar = new RelativeLayout(getContext());
        frameParams = new LayoutParams(-1, ScreenUtils.toPx(88));
        addView(topBar, frameParams);
        {
            backButton = new ImageView(getContext());
            backButton.setOnTouchListener(clickListener);
            backButton.setImageResource(DrawableIds.ic_cam_back);
            {
                relativeParams = new RelativeLayout.LayoutParams(-2, -2);
                relativeParams.leftMargin = ScreenUtils.toPx(15 * 2);
                relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            topBar.addView(backButton, relativeParams);

            titleText = new TextView(getContext());
            titleText.setText(StringRes2.vlog_preview_edit_save_title);
            titleText.setTextColor(Color.WHITE);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            {
                relativeParams = new RelativeLayout.LayoutParams(-2, -2);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            topBar.addView(titleText, relativeParams);

            homeButton = new ImageView(getContext());
            homeButton.setOnTouchListener(clickListener);
            homeButton.setImageResource(DrawableIds.ic_preview_edit_back_to_home);
            {
                relativeParams = new RelativeLayout.LayoutParams(-2, -2);
                relativeParams.rightMargin = ScreenUtils.toPx(15 * 2);
                relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            topBar.addView(homeButton, relativeParams);
        }

        //进度文字
        tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tipText.setTextColor(Color.WHITE);
        tipText.setText(getSaveTip());
        {
            frameParams = new LayoutParams(-2, -2);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            frameParams.bottomMargin = ScreenUtils.toPx(384);
        }
        addView(tipText, frameParams);

        //分享按钮容器
        shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
            frameParams = new FrameLayout.LayoutParams(-2, -2);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            frameParams.bottomMargin = ScreenUtils.toPx(38 * 2);
        }
        addView(shareLayout, frameParams);

        {
            //微信朋友圈
            shareWeixinCircle = new IconView(getContext(), DrawableIds.ic_preview_edit_share_weixin_circle, StringRes2.vlog_preview_edit_save_share_weixin_circle);
            shareWeixinCircle.setOnTouchListener(clickListener);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
            }
            shareLayout.addView(shareWeixinCircle, linearParams);

            // Fixed-width spacer, toPx(58) wide and 1 tall, placed between neighbouring share
            // icons; there are four of them for five icons.
            View v1 = new View(getContext());
            {
                linearParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(29 * 2), 1);
            }
            shareLayout.addView(v1, linearParams);

            //微信好友
            shareWeixinFriend = new IconView(getContext(), DrawableIds.ic_preview_edit_share_weixin_firend, StringRes2.vlog_preview_edit_save_share_weixin_friend);
            shareWeixinFriend.setOnTouchListener(clickListener);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
            }
            shareLayout.addView(shareWeixinFriend, linearParams);

            View v2 = new View(getContext());
            {
                linearParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(29 * 2), 1);
            }
            shareLayout.addView(v2, linearParams);


            //抖音
            shareDouyin = new IconView(getContext(), DrawableIds.ic_preview_edit_share_douyin, StringRes2.vlog_preview_edit_save_share_DouYin);
            shareDouyin.setOnTouchListener(clickListener);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
            }
            shareLayout.addView(shareDouyin, linearParams);

            View v3 = new View(getContext());
            {
                linearParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(29 * 2), 1);
            }
            shareLayout.addView(v3, linearParams);

            //微博
            shareWeibo = new IconView(getContext(), DrawableIds.ic_preview_edit_share_sine, StringRes2.vlog_preview_edit_save_share_weibo);
            shareWeibo.setOnTouchListener(clickListener);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
            }
            shareLayout.addView(shareWeibo, linearParams);

            View v4 = new View(getContext());
            {
                linearParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(29 * 2), 1);
            }
            shareLayout.addView(v4, linearParams);

            //instagram
            shareInstagram = new IconView(getContext(), DrawableIds.ic_preview_edit_share_instagram, StringRes2.vlog_preview_edit_save_share_Instagram);
            shareInstagram.setOnTouchListener(clickListener);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
            }
            shareLayout.addView(shareInstagram, linearParams);
        }

        shareToText = new TextView(getContext());
        shareToText.setText(StringRes2.vlog_preview_edit_save_share_to);
        shareToText.setTextColor(0x66ffffff);
        shareToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        {
            frameParams = new LayoutParams(-2, -2);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            frameParams.bottomMargin = ScreenUtils.toPx(49 * 4);
        }
        addView(shareToText, frameParams);

        //立即前往创作按钮
        createBar = new RelativeLayout(getContext());
        createBar.setOnTouchListener(clickListener);
        createBar.setBackgroundColor(0xff1f2db6);
        {
            // Same toPx(590) width as the scale factor's numerator used for the preview.
            frameParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(590), ScreenUtils.toPx(100));
            frameParams.bottomMargin = ScreenUtils.toPx(63 * 5);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }

        addView(createBar, frameParams);

        LinearLayout goToCreateLayout = new LinearLayout(getContext());
        goToCreateLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
            relativeParams = new RelativeLayout.LayoutParams(-2, -2);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        createBar.addView(goToCreateLayout, relativeParams);

        {
            ImageView goneImage = new ImageView(getContext());
            goneImage.setImageResource(DrawableIds.ic_preview_edit_gono);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
                linearParams.gravity = Gravity.CENTER_VERTICAL;
            }
            goToCreateLayout.addView(goneImage, linearParams);

            TextView createText = new TextView(getContext());
            createText.setText(StringRes2.vlog_preview_edit_save_goto_create);
            createText.setTextColor(Color.WHITE);
            createText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            {
                linearParams = new LinearLayout.LayoutParams(-2, -2);
                linearParams.gravity = Gravity.CENTER_VERTICAL;
                linearParams.leftMargin = ScreenUtils.toPx(9);
            }
            goToCreateLayout.addView(createText, linearParams);
        }

        //黑
        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(Color.BLACK);
        {
            frameParams = new FrameLayout.LayoutParams(-1, -1);
        }
        addView(maskView, frameParams);

        //播放器
        player = new SavePlayer(getContext());
        player.setClickable(false);
        player.setSavePlayerListen(playerListener);
        {
            // Space between the top bar and the bottom controls, toPx(87) from the top and
            // toPx(456) from the bottom, the same h that updateLayoutByRatio and animatePreviewIn
            // use.
            int h = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.toPx(87) - ScreenUtils.toPx((456)));
            frameParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(589), ScreenUtils.toPx(590) * h / ScreenUtils.screenWidth);
            frameParams.topMargin = (int) (ScreenUtils.toPx(87) + h * (1 - (float) ScreenUtils.toPx(590) / ScreenUtils.referenceSize) / 2);
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        addView(player, frameParams);

        previewImage = new ImageView(getContext());
        {
            float h = WHView.getViewHeight(getContext()) - ScreenUtils.toPx(87) - ScreenUtils.toPx((470 - 14));
            // Starts at full screen width and the full h height; animatePreviewIn later scales it
            // down into the frame.
            frameParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, (int) h);
            frameParams.topMargin = ScreenUtils.toPx(87);
        }
        addView(previewImage, frameParams);

        //进度圆环
        progressView = new SaveProgress(getContext());
        {
            // Placeholder size and position; updateLayoutByRatio replaces them on every
            // showBitmap.
            frameParams = new LayoutParams(ScreenUtils.toPx(220 * 2), ScreenUtils.toPx(220 * 2));
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
            frameParams.topMargin = ScreenUtils.toPx(100 * 2);
        }
        addView(progressView, frameParams);
    }

    /**
     * Picks a different tip text when the configured app name matches the one literal; any other
     * name gets the default tip.
     */
    private int getSaveTip()
    {
        if ((AppConfig.getAppName().equals("interphoto_app_android")))
        {
            return StringRes2.vlog_preview_edit_save_tip_interphoto;
        }
        else
        {
            return StringRes2.vlog_preview_edit_save_tip;
        }
    }

    /**
     * Does not pause or release the player here; it only asks it to show its cover.
     */
    private void stopPlayer()
    {
        if (player != null)
        {
            player.showCover();
        }
    }

    private void setProgressVisibility(boolean isShow)
    {
        progressView.setVisibility(isShow ? VISIBLE : GONE);
        tipText.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Splits the expected duration into 40 ticks, the count needed to reach 0.2 at 0.005 each. Any
     * value below 40 gives a 0 ms delay, so ticks then run back to back.
     */
    private void setTimerSumTime(long standardD)
    {
        progressDelay = (int) (standardD / 40);
    }

    /**
     * Receives user actions from the layout; onShare takes the code from 1 to 5 chosen in
     * clickListener.
     */
    public interface SaveViewListener
    {
        void onShare(int position);

        void onGoToCreate();

        void onBackToHome();

        void onClose();
    }

}
