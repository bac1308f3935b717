/*
 * Shows a post-save preview screen in which a still bitmap shrinks into a bordered box while a
 * border fills with progress. Share, create and navigation controls then fade in, and the saved
 * video plays in the box. The caller drives it in order: show3 with the bitmap and ratio,
 * startProgress and setProgress while saving, then playVideo with the file path, while hide or
 * reset dismiss it. Every button reports through one ScaleTouchListener to a SaveViewListener, and
 * VideoPreviewView callbacks toggle a full-screen expanded mode. The flags locked, animating and
 * expanded gate taps and back presses while transitions run.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.previewedit.view.playback.VideoPreviewView;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import static cn.garmevio.tianutils.ScreenUtils2.toPx;

public class PreviewEditView2 extends FrameLayout
{
    /**
     * Set while the shrink or the control fade-in runs; onBackPressed consumes back presses while
     * it is true.
     */
    private volatile boolean animating;
    /**
     * True from show3 until the control fade-in ends; while true, onClick drops every tap and
     * onBackPressed consumes the press.
     */
    private boolean locked = false;
    /**
     * True while the player fills the screen; onBackPressed collapses it before checking anything
     * else.
     */
    private boolean expanded = false;
    /**
     * Guards the create button: after the first tap, later taps return early, and no method in
     * this class clears it.
     */
    private boolean clicked = false;

    /**
     * Last ratio passed to layoutForRatio; getPictureRatioToSize reads it and falls back to 1 when
     * it is null.
     */
    private PictureRatio ratio;

    private SaveViewListener listener;
    /**
     * Scratch layout params reused while building views; setExpanded also stores the player's
     * current params here.
     */
    private FrameLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;

    private ProgressBorderView progressView;
    private ProgressThread progressThread;
    /**
     * Simulated fill shared by ProgressThread, which advances it, and setProgress, which only
     * applies real values above it.
     */
    private float progress = 0;
    /**
     * Sleep in milliseconds between ProgressThread ticks, set by setTimerSumTime.
     */
    private int timerInterval = 250;

    private View maskView;
    private ImageView previewImage;
    private VideoPreviewView player;
    private ImageView backButton;
    private TextView titleText;
    private ImageView homeButton;
    private TextView shareHintText;
    private LinearLayout shareLayout;
    private ImageTextView weixinCircleButton;
    private ImageTextView weixinFriendButton;
    private ImageTextView douyinButton;
    private ImageTextView weiboButton;
    private ImageTextView instagramButton;
    private ScaleTouchListener clickListener;
    private VideoPreviewView.PreviewCallback playerListener;
    private RelativeLayout gotoCreateLayout;
    private TextView saveTipText;

    public PreviewEditView2(Context context)
    {
        super(context);
        setClickable(true);
        // initListeners must run before initViews because initViews hands clickListener and
        // playerListener to the views; in the reverse order every button and the player would
        // receive null listeners.
        initListeners();
        initViews();
    }

    // Fits the progress border around the preview area for the given aspect ratio.
    private void layoutForRatio(PictureRatio ratio)
    {
        // ratio must not be null, since a switch on a null enum throws NullPointerException; the
        // stored value is later read by getPictureRatioToSize.
        this.ratio = ratio;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)progressView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The preview area is the view height minus the 87-unit top band and the 456-unit bottom
        // band. The box is that area scaled by 590/referenceWidth, the same factor
        // playScaleAnimation shrinks the image by, and it is centred vertically in the area.
        float previewHeight = ScreenSizeView.getViewHeight(getContext()) - toPx(87) - toPx(456);
        float top = toPx(87) + (1 - (float)toPx(590) / ScreenUtils2.referenceWidth) * previewHeight / 2;
        // The border sits 6 units outside the picture on each side, so top moves up by 6 here and
        // each size grows by 12 below.
        top -= toPx(6);
        float width = (float)ScreenUtils2.screenWidth * toPx(590) / ScreenUtils2.referenceWidth;
        float height = previewHeight * toPx(590) / ScreenUtils2.referenceWidth;
        float rate = width / height;
        // Each case fits the ratio inside the scaled box. If the box is too narrow, width is kept,
        // height shrinks, and top moves down by half the difference; otherwise height is kept and
        // width is derived from it. Example with a 600x800 box and 16:9: rate 0.75 < 1.78, so
        // fitHeight = 600/16*9 = 337.5 and top grows by (800-337.5)/2 = 231.25. Width becomes 600
        // and height 337.5, each plus 12 units.
        switch (ratio)
        {
            case RATIO_WH_1_1:
                if (rate < 1)
                {
                    top += (height - width) * 0.5f;
                    height = width + toPx(12);
                    width += toPx(12);
                }
                else
                {
                    width = height + toPx(12);
                    height += toPx(12);
                }
                break;
            case RATIO_WH_235_1:
                if (rate < 2.35f)
                {
                    float fitHeight = width / 2.35f;
                    top += (height - fitHeight) * 0.5f;
                    height = fitHeight + toPx(12);
                    width += toPx(12);
                }
                else
                {
                    width = 2.35f * height + toPx(12);
                    height += toPx(12);
                }
                break;
            case RATIO_WH_3_4:
                if (rate < 0.75f)
                {
                    float fitHeight = width / 3 * 4;
                    top += (height - fitHeight) * 0.5f;
                    height = fitHeight + toPx(12);
                    width += toPx(12);
                }
                else
                {
                    width = height / 4 * 3 + toPx(12);
                    height += toPx(12);
                }
                break;
            case RATIO_WH_16_9:
                if (rate < 16f / 9)
                {
                    float fitHeight = width / 16 * 9;
                    top += (height - fitHeight) * 0.5f;
                    height = fitHeight + toPx(12);
                    width += toPx(12);
                }
                else
                {
                    width = height / 9 * 16 + toPx(12);
                    height += toPx(12);
                }
                break;
            case RATIO_WH_9_16:
                if (rate < 0.5625f)
                {
                    float fitHeight = width / 9 * 16;
                    top += (height - fitHeight) * 0.5f;
                    height = fitHeight + toPx(12);
                    width += toPx(12);
                }
                else
                {
                    width = height / 16 * 9 + toPx(12);
                    height += toPx(12);
                }
                break;
        }
        // The int casts truncate the float sizes toward zero.
        params.height = (int)height;
        params.width = (int)width;
        params.topMargin = (int)top;
        progressView.setLayoutParams(params);
    }

    private void playScaleAnimation(boolean positive)
    {
        if (positive)
        {
            animating = true;
            // The pivot is the screen's horizontal centre and half the preview height. Because
            // previewImage is screen-wide and as tall as the preview area, this is the image's own
            // centre. The int cast drops the fraction before halving.
            float x = ScreenUtils2.screenWidth / 2.f;
            float y = (int) (ScreenSizeView.getViewHeight(getContext()) - toPx(87) - toPx(456)) / 2.f;
            float height = ScreenUtils2.toPx(590);
            // Both axes scale by 590/referenceWidth, so the image shrinks onto the box that
            // layoutForRatio computes; for example, 590 over 720 gives about 0.82.
            float sx = height / ScreenUtils2.referenceWidth;
            float sy = height / ScreenUtils2.referenceWidth;
            final ScaleAnimation animation = new ScaleAnimation(1, sx, 1, sy, x, y);
            animation.setDuration(360);
            // fillAfter keeps the image shrunk after the animation ends, until clearAnimation runs
            // in onPrepare, in reset or in the negative branch.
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
                    // The progress border and save tip appear only after the image settles.
                    // Clearing animating does not free back presses yet, because locked stays set
                    // until the controls fade in.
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
            // Removing the animation snaps the image back to full size.
            previewImage.clearAnimation();
        }
    }

    private void setVideoPath(final String path)
    {
        if (path == null)
        {
            // A null path leaves the player untouched, so the still image stays in place.
            return;
        }
        // Posting defers the load to a later turn of the UI thread's message queue instead of
        // running it inside the caller.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                MediaSource source = new MediaSource();
                source.path = path;
                // The width-to-height value from getPictureRatioToSize goes into the source's
                // progress field.
                source.progress = getPictureRatioToSize();
                player.hideControls();
                player.setData(source);
            }
        });
    }

    private void setExpanded(boolean value)
    {
        // Expanding shows the black mask over all the controls, which were added earlier and so
        // draw below it, and stretches the player to full screen above the mask.
        expanded = value;
        if (value)
        {
            maskView.setVisibility(VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)player.getLayoutParams();
            params.height = ((int)ScreenSizeView.getViewHeight(getContext()));
            params.width = (ScreenUtils2.screenWidth);
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
            frameParams = params;
        }
        else
        {
            maskView.setVisibility(GONE);
            // Collapsing releases the player, undoes any rotation and rebuilds the small layout
            // with the same size and top margin that initViews uses.
            player.release();
            player.setRotation(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)player.getLayoutParams();
            int previewHeight = (int)(ScreenSizeView.getViewHeight(getContext()) - toPx(87) - toPx(456));
            // Fresh params replace the fetched ones, so the full-screen gravity and zero margin do
            // not carry over. Example: previewHeight 1000, toPx(590) 590 and screenWidth 1080 give
            // a height of 546.
            params = new FrameLayout.LayoutParams(toPx(589), toPx(590) * previewHeight / ScreenUtils2.screenWidth);
            params.topMargin = (int)(toPx(87) + previewHeight * (1 - (float)toPx(590) / ScreenUtils2.referenceWidth) / 2);
            frameParams = params;
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        player.setLayoutParams(frameParams);
    }

    private void setControlsVisible(boolean value)
    {
        if (value)
        {
            // animating stays true for the 360 ms fade. Its end listener clears both animating and
            // locked, and from then on taps work again in the show sequence.
            animating = true;
            backButton.setVisibility(View.VISIBLE);
            // The progress border and save tip give way to the controls once the video is about to
            // play.
            progressView.setVisibility(View.GONE);
            saveTipText.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            shareHintText.setVisibility(View.VISIBLE);
            gotoCreateLayout.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float v = (float)animation.getAnimatedValue();
                    shareLayout.setAlpha(v);
                    gotoCreateLayout.setAlpha(v);
                }
            });
            animator.setDuration(360);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    shareLayout.setVisibility(View.VISIBLE);
                    gotoCreateLayout.setVisibility(View.VISIBLE);

                    // One TranslateAnimation instance slides both layouts up 50 units while the
                    // alpha rises from 0 to 1 over the same 360 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0,0,toPx(50),0);
                    translateAnimation.setDuration(360);
                    gotoCreateLayout.startAnimation(translateAnimation);
                    shareLayout.startAnimation(translateAnimation);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    animating = false;
                    locked = false;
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
            animator.start();
        }
        else
        {
            backButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            shareHintText.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            gotoCreateLayout.setVisibility(View.GONE);
            // The player also stops taking taps until onPrepare makes it clickable again.
            player.setClickable(false);
            player.hideControls();
        }
    }

    private void initListeners()
    {
        clickListener = new ScaleTouchListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are dropped while locked, which is between show3 and the end of the control
                // fade-in.
                if (locked)
                {
                    return;
                }
                // The share buttons pass indexes 1 to 5 to onShareClick: circle 1, friend 2, weibo
                // 3, instagram 4, douyin 5. Each button except douyin records a stat event first,
                // even when no listener is set.
                if (v == weixinCircleButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 140);
                    if (listener != null)
                    {
                        listener.onShareClick(1);
                    }
                }
                else if (v == weixinFriendButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 141);
                    if (listener == null) return;
                    listener.onShareClick(2);
                }
                else if (v == weiboButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 142);
                    if (listener == null) return;
                    listener.onShareClick(3);
                }
                else if (v == instagramButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 143);
                    if (listener == null) return;
                    listener.onShareClick(4);
                }else if (v == douyinButton){
                    if (listener == null) return;
                    listener.onShareClick(5);
                }
                else if (v == gotoCreateLayout)
                {
                    if (clicked)
                    {
                        return;
                    }
                    clicked = true;
                    VlogStatMgr.getInstance().onClick(getContext(), 138);
                    if (listener != null)
                    {
                        listener.onGoToCreate();
                    }
                }
                else if (v == backButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 136);
                    // Back shows the player's cover, hides the view and then reports onClose, the
                    // same steps onBackPressed takes when nothing is locked or expanded.
                    stopPlayer();
                    setViewVisible(false, true);
                    if (listener != null)
                    {
                        listener.onClose();
                    }
                }
                else if (v == homeButton)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 139);
                    // Home stops the player but leaves this view visible; the listener decides
                    // what happens next.
                    stopPlayer();
                    if (listener != null)
                    {
                        listener.onBackToHome();
                    }
                }
            }
        };
        playerListener = new VideoPreviewView.PreviewCallback()
        {
            @Override
            public void onControlsShown()
            {
                // Showing the player's controls switches to full screen.
                VlogStatMgr.getInstance().onClick(getContext(), 137);
                setExpanded(true);
            }

            @Override
            public void onBackClick()
            {
                setExpanded(false);
            }

            @Override
            public void onError()
            {
                // On error the player collapses and stops taking taps, and the still image is
                // shown again in its place.
                Toast.makeText(getContext(), "播放器未知异常", Toast.LENGTH_SHORT).show();
                setExpanded(false);
                player.setClickable(false);
                previewImage.setVisibility(VISIBLE);
            }

            @Override
            public void onPrepare() {
                // The still image covering the player is hidden only once playback is ready, and
                // clearing its animation drops the shrunk transform. The player then accepts taps,
                // which lets it show controls and expand.
                if (previewImage!=null){
                    previewImage.clearAnimation();
                    previewImage.setVisibility(GONE);
                    player.setClickable(true);
                }
            }
        };
    }

    private float getPictureRatioToSize()
    {
        // Returns width over height for the current ratio. It gives 1 for null and for any ratio
        // without a case, such as RATIO_WH_1_1; for example, RATIO_WH_16_9 gives about 1.778.
        PictureRatio ratio = this.ratio;
        if (ratio == null)
        {
            return 1;
        }
        float v = 1;
        switch (ratio)
        {
            case RATIO_WH_3_4:
                v = 0.75f;
                break;
            case RATIO_WH_16_9:
                v = 16f / 9;
                break;
            case RATIO_WH_9_16:
                v = 9f / 16;
                break;
            case RATIO_WH_235_1:
                v = 2.35f;
                break;
        }
        return v;
    }

    private int getSaveTip()
    {
        // Chooses a different save tip string for one app name reported by VlogConfigHolder.
        if(VlogConfigHolder.getAppName().equals("interphoto_app_android"))
            return StringIds.vlog_preview_edit_save_tip_interphoto;
        return  StringIds.vlog_preview_edit_save_tip;
    }

    /**
     * Children draw in the order they are added: the toolbar and controls lowest, then the mask,
     * the player, the still image and the progress border on top. setExpanded relies on the mask
     * covering the controls and the player covering the mask.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        // Numbers passed to toPx are layout units that toPx converts to pixels.
        RelativeLayout toolbar = new RelativeLayout(getContext());
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toPx(88));
        addView(toolbar, frameParams);

        backButton = new ImageView(getContext());
        backButton.setOnTouchListener(clickListener);
        backButton.setImageResource(DrawableIds.ic_cam_back);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.leftMargin = toPx(30);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolbar.addView(backButton, relativeParams);

        titleText = new TextView(getContext());
        titleText.setText(StringIds.vlog_preview_edit_save_title);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbar.addView(titleText, relativeParams);

        homeButton = new ImageView(getContext());
        homeButton.setOnTouchListener(clickListener);
        homeButton.setImageResource(DrawableIds.ic_preview_edit_back_to_home);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.rightMargin = toPx(30);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toolbar.addView(homeButton, relativeParams);

        saveTipText = new TextView(getContext());
        saveTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        saveTipText.setTextColor(0xffffffff);
        saveTipText.setText(getSaveTip());
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameParams.bottomMargin = toPx(384);
        addView(saveTipText, frameParams);

        shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameParams.bottomMargin = toPx(76);
        addView(shareLayout, frameParams);

        weixinCircleButton = new ImageTextView(getContext(), DrawableIds.ic_preview_edit_share_weixin_circle, StringIds.vlog_preview_edit_save_share_weixin_circle);
        weixinCircleButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(weixinCircleButton, linearParams);
        View v = new View(getContext());
        // Spacers 58 units wide and 1 px high separate the share buttons.
        linearParams = new LinearLayout.LayoutParams(toPx(58), 1);
        shareLayout.addView(v, linearParams);
        weixinFriendButton = new ImageTextView(getContext(), DrawableIds.ic_preview_edit_share_weixin_firend, StringIds.vlog_preview_edit_save_share_weixin_friend);
        weixinFriendButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(weixinFriendButton, linearParams);
        v = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(toPx(58), 1);
        shareLayout.addView(v, linearParams);
        douyinButton = new ImageTextView(getContext(), DrawableIds.ic_preview_edit_share_douyin, StringIds.vlog_preview_edit_save_share_DouYin);
        douyinButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(douyinButton, linearParams);
        v = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(toPx(58), 1);
        shareLayout.addView(v, linearParams);
        weiboButton = new ImageTextView(getContext(), DrawableIds.ic_preview_edit_share_sine, StringIds.vlog_preview_edit_save_share_weibo);
        weiboButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(weiboButton, linearParams);
        v = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(toPx(58), 1);
        shareLayout.addView(v, linearParams);
        instagramButton = new ImageTextView(getContext(), DrawableIds.ic_preview_edit_share_instagram, StringIds.vlog_preview_edit_save_share_Instagram);
        instagramButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(instagramButton, linearParams);

        shareHintText = new TextView(getContext());
        shareHintText.setText(StringIds.vlog_preview_edit_save_share_to);
        shareHintText.setTextColor(0x66ffffff);
        shareHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameParams.bottomMargin = toPx(196);
        addView(shareHintText, frameParams);

        gotoCreateLayout = new RelativeLayout(getContext());
        gotoCreateLayout.setOnTouchListener(clickListener);
        gotoCreateLayout.setBackgroundColor(0xFF1F2DB6);
        frameParams = new FrameLayout.LayoutParams(toPx(590), toPx(100));
        frameParams.bottomMargin = toPx(315);
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(gotoCreateLayout, frameParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gotoCreateLayout.addView(linearLayout, relativeParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(DrawableIds.ic_preview_edit_gono);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(imageView, linearParams);

        TextView textView = new TextView(getContext());
        textView.setText(StringIds.vlog_preview_edit_save_goto_create);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = toPx(9);
        linearLayout.addView(textView, linearParams);

        maskView = new View(getContext());
        // The mask starts hidden and appears only while the player is expanded.
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(0xff000000);
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(maskView, frameParams);

        player = new VideoPreviewView(getContext());
        player.setClickable(false);
        player.setSavePlayerListen(playerListener);
        // The player is sized to the preview box: 589 units wide and 590 units scaled by
        // previewHeight/screenWidth tall, with the top margin that centres the scaled box.
        // setExpanded restores these values on collapse.
        int previewHeight = (int)(ScreenSizeView.getViewHeight(getContext()) - toPx(87) - toPx(456));
        frameParams = new FrameLayout.LayoutParams(toPx(589), toPx(590) * previewHeight / ScreenUtils2.screenWidth);
        frameParams.topMargin = (int)(toPx(87) + previewHeight * (1 - (float)toPx(590) / ScreenUtils2.referenceWidth) / 2);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(player, frameParams);

        previewImage = new ImageView(getContext());
        int imageHeight = (int)(ScreenSizeView.getViewHeight(getContext()) - toPx(87) - toPx(456));
        // The still image fills the whole preview area at screen width, so playScaleAnimation can
        // shrink it into the box.
        frameParams = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth, imageHeight);
        frameParams.topMargin = toPx(87);
        addView(previewImage, frameParams);

        progressView = new ProgressBorderView(getContext());
        // The 440-unit square is only a starting size; layoutForRatio replaces the size and top
        // margin on each show3.
        frameParams = new FrameLayout.LayoutParams(ScreenUtils2.toPx(440), ScreenUtils2.toPx(440));
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameParams.topMargin = toPx(200);
        addView(progressView, frameParams);
    }

    private void stopPlayer()
    {
        // Shows the player's cover rather than releasing it; release happens only when the player
        // collapses.
        if (player != null) {
            player.showCover();
        }
    }

    private void setProgressVisibility(boolean value){
        progressView.setVisibility(value?View.VISIBLE:View.GONE);
        saveTipText.setVisibility(value?View.VISIBLE:View.GONE);
    }

    private void setTimerSumTime(long millisInFuture)
    {
        // The total time is split into 40 ticks, the number ProgressThread needs to add 0.005 per
        // tick up to 0.2. For example, 10000 ms gives 250 ms per tick, so the simulated fill
        // reaches about 20% after roughly 10 seconds. Values under 40 ms give 0, and the thread
        // then does not pause.
        timerInterval = (int)(millisInFuture / 40L);
    }

    public void hide() {
        // Unlike reset, hide leaves any running shrink animation and the animating flag as they
        // are.
        setViewVisible(false, true);
        locked = false;
    }

    public interface SaveViewListener
    {
        void onShareClick(int index);

        void onGoToCreate();

        void onBackToHome();

        void onClose();
    }

    public void startProgress(long millisInFuture)
    {
        // Any previous simulated thread is interrupted before the count restarts from 0, so the
        // old thread stops at its next check.
        if (progressThread != null)
        {
            progressThread.interrupt();
        }
        progress = 0;
        setTimerSumTime(millisInFuture);
        progressThread = new ProgressThread();
        progressThread.start();
    }

    public void show3(Bitmap bitmap, PictureRatio ratio)
    {
        // Call order matters. The border is laid out for the ratio, input is locked, and
        // setProgress(0) stops any simulated thread. Progress and controls are hidden, then the
        // full-size bitmap is shown and the shrink starts; the shrink's end reveals the border.
        VlogStatMgr.getInstance().onPageStart(getContext(), 5);
        layoutForRatio(ratio);
        locked = true;
        progress = 0;
        setProgress(0);
        setProgressVisibility(false);
        setControlsVisible(false);
        setViewVisible(true, true);
        previewImage.setVisibility(VISIBLE);
        previewImage.setImageBitmap(bitmap);
        playScaleAnimation(true);
    }

    public void playVideo(String path)
    {
        // The controls fade in first, which unlocks input when the fade ends. The video loads on a
        // later UI turn and replaces the still image in onPrepare.
        setControlsVisible(true);
        setVideoPath(path);
    }

    public void setViewVisible(boolean visible, boolean animated)
    {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean onBackPressed()
    {
        // Returning true consumes the press. Presses are consumed during transitions or while
        // locked, an expanded player is collapsed, and a visible view is closed with the same
        // steps as the back button. false is returned only when the view is already hidden.
        if (animating) return true;
        if (locked) return true;
        if (expanded)
        {
            player.hideControls();
            setExpanded(false);
            return true;
        }
        if (getVisibility() == View.VISIBLE)
        {
            stopPlayer();
            setViewVisible(false, true);
            if (listener != null)
            {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    public void pausePlayer()
    {
        // Calls startPlayback on the player only while this view is visible.
        if (getVisibility() == VISIBLE){
            if (player != null)
                player.startPlayback();
        }
    }

    public void resumePlayer()
    {
        if (player != null){
            player.resume();
        }
    }

    public void replayPlayer(){
        // Calls pause on the player only while this view is visible.
        if (getVisibility() == VISIBLE){
            if (player!=null)
                player.pause();
        }
    }

    public void reset(){
        // Also clears the shrink animation and the animating flag, so a reset in mid-transition
        // leaves no flag that would swallow back presses.
        previewImage.clearAnimation();
        animating = false;
        setViewVisible(false, true);
        locked = false;
    }

    public void setProgress(float progress){
        // A real progress report stops the simulated thread for good. The value is applied only
        // when it is above the simulated progress field, which this method does not update, so
        // reports at or below it are ignored.
        if (progressThread!=null){
            progressThread.interrupt();
            progressThread = null;
        }
        if (progressView!=null ){
            if (progress > this.progress)
              progressView.setProgress(progress);
        }
    }

    // Advances a simulated progress until real progress is reported.
    class ProgressThread extends Thread
    {
        /**
         * Lets the loop exit when an interrupt lands during sleep. The caught InterruptedException
         * clears the interrupted status, so checking isInterrupted alone would keep looping.
         */
        boolean stopped = false;

        @Override
        public void run()
        {
            super.run();
            while (!isInterrupted() && !stopped)
            {
                // Each tick pushes the shared progress to the border, then adds 0.005, and the
                // loop stops once the value passes 0.2, after about 40 ticks.
                progressView.setProgress(progress);

                progress += 0.005f;
                if (progress > 0.2f){
                    break;
                }
                try
                {
                    Thread.sleep(timerInterval);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    stopped = true;
                }
            }
        }
    }

    /**
     * The listener may be null; every callback site checks for null first.
     */
    public void setSaveViewListen(SaveViewListener listen){
        this.listener = listen;
    }
}
