/*
 * A bar of video playback controls: a play/pause label on the left, a centred step bar with
 * previous-frame and next-frame buttons around a time label, a ratio label with an icon on the
 * right, and a thin divider along the bottom. Touches on the four interactive children all go to
 * one listener, which forwards them to whichever of two callbacks has been set; with no callback
 * set, a touch does nothing. Callers drive the display through the setters, for example setState,
 * setTime, setFrameEnable and the show and hide methods.
 */
package cn.garmevio.video.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.helper.TimeFormatter;

public class VideoStateView extends FrameLayout
{
    /**
     * Gets play touches and ratio-label touches; the ratio passed is the value last stored by
     * setRatio, or 4 if it was never called.
     */
    interface CallBack
    {
        void onPlayClick();

        void onRatioClick(int ratio);
    }
    
    /**
     * Gets frame-step touches from the two arrow buttons, kept apart from CallBack so each can be
     * set on its own.
     */
    public interface FrameCallBack
    {
        void onPreFrameClick();
        
        void onNextFrameClick();
    }
    
    /**
     * 视频比例
     */
    private int      ratio   = 4;
    /**
     * Shows play or pause text next to its icon; the starting text is set by setState(false) at
     * the end of the constructor.
     */
    private TextView playText;
    private         TextView    timeText;
    private         ImageView   preFrame;
    private         ImageView   nextFrame;
    private         TextView    frameText;
    private         CallBack    callBack;
    private         FrameCallBack frameCallBack;
    /**
     * True while a fade-in of timeText is running; a fade-in requested meanwhile is ignored
     * instead of restarting the animation.
     */
    private         boolean     animating;
    
    /**
     * One listener serves all four controls and tells them apart by comparing the view it gets
     * with each field.
     */
    private ViewClickListener clickListener = new ViewClickListener()
    {
        
        @Override
        public void onViewClick(View v)
        {
            if (v == playText)
            {
                if (callBack != null)
                {
                    callBack.onPlayClick();
                }
            } else if (v == frameText)
            {
                if (callBack != null)
                {
                    callBack.onRatioClick(ratio);
                }
            } else if (v == preFrame)
            {
                if (frameCallBack != null)
                {
                    frameCallBack.onPreFrameClick();
                }
            } else if (v == nextFrame)
            {
                if (frameCallBack != null)
                {
                    frameCallBack.onNextFrameClick();
                }
            }
        }
    };
    
    public VideoStateView(@NonNull Context context)
    {
        super(context);
        playText = new TextView(getContext());
        playText.setGravity(Gravity.CENTER);
        // The negative padding pulls the label text into the icon's space so the two sit closer
        // than the drawable's bounds allow.
        playText.setCompoundDrawablePadding(-ScreenUtils.toPixel(20));
        playText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        playText.setTextColor(ColorUtils2.withAlpha(0xffffffff, 0.8f));
        LayoutParams playLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        addView(playText, playLp);
        playText.setVisibility(VISIBLE);
        
        playText.setOnTouchListener(clickListener);
        
        LinearLayout stepBar = new LinearLayout(context);
        stepBar.setOrientation(LinearLayout.HORIZONTAL);
        stepBar.setGravity(Gravity.CENTER);
        // MATCH_PARENT height together with CENTER gravity keeps the step bar centred horizontally
        // over the play and ratio labels.
        LayoutParams stepBarLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(stepBar, stepBarLp);
    
        
        LinearLayout.LayoutParams proLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each override changes the icon inside setEnabled, so any enable change through
        // setFrameEnable or the single setters also switches between the normal and the disabled
        // drawable.
        preFrame = new ImageView(getContext())
        {
            @Override
            public void setEnabled(boolean enabled)
            {
                super.setEnabled(enabled);
                if (enabled)
                {
                    preFrame.setImageResource(R.drawable.video_next_frame);
                } else
                {
                    preFrame.setImageResource(R.drawable.video_next_frame_disable);
                }
            }
        };
        preFrame.setScaleType(ImageView.ScaleType.CENTER);
        
        preFrame.setVisibility(GONE);
        preFrame.setPadding(ScreenUtils.toPixel(12), 0, ScreenUtils.toPixel(12), 0);
        preFrame.setImageResource(R.drawable.video_next_frame);
        // The previous button uses the next-frame image turned 180 degrees; the rotation stays
        // when setEnabled swaps the drawable, so the disabled image also points backwards.
        preFrame.setRotation(180);
        preFrame.setOnTouchListener(clickListener);
        stepBar.addView(preFrame, proLp);
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgLp.leftMargin = ScreenUtils.toPixel(12);
        imgLp.rightMargin = ScreenUtils.toPixel(12);
        timeText = new TextView(getContext());
        timeText.setTextColor(0xff999999);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setGravity(Gravity.CENTER);
        // INVISIBLE, not GONE, keeps the label's width in the step bar so the arrow buttons stay
        // where they are until setTime shows the text.
        timeText.setVisibility(View.INVISIBLE);
        stepBar.addView(timeText, imgLp);
        
        LinearLayout.LayoutParams nextPreLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nextFrame = new ImageView(getContext())
        {
            @Override
            public void setEnabled(boolean enabled)
            {
                super.setEnabled(enabled);
                if (enabled)
                {
                    nextFrame.setImageResource(R.drawable.video_next_frame);
                } else
                {
                    nextFrame.setImageResource(R.drawable.video_next_frame_disable);
                }
            }
        };
        nextFrame.setScaleType(ImageView.ScaleType.CENTER);
        
        nextFrame.setVisibility(GONE);
        nextFrame.setPadding(ScreenUtils.toPixel(12), 0, ScreenUtils.toPixel(12), 0);
        nextFrame.setImageResource(R.drawable.video_next_frame);
        nextFrame.setOnTouchListener(clickListener);
        stepBar.addView(nextFrame, nextPreLp);
        
        frameText = new TextView(getContext());
        frameText.setTextColor(0xff999999);
        frameText.setText(R.string.videoFrame);
        frameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        frameText.setGravity(Gravity.CENTER);
        frameText.setVisibility(View.VISIBLE);
        frameText.setPadding(ScreenUtils.toPixel(10), 0, ScreenUtils.toPixel(21), 0);
        LayoutParams frameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        frameText.setOnTouchListener(clickListener);
        addView(frameText, frameLp);
        frameText.setCompoundDrawablePadding(ScreenUtils.toPixel(8));
        // This default icon stays until setRatio replaces it with a ratio-specific one.
        BitmapDrawable draw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_frame_entry));
        frameText.setCompoundDrawablesWithIntrinsicBounds(null,null,draw,null);
    
        View line = new View(getContext());
        line.setBackgroundColor(0xff232323);
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPixel(1), Gravity.BOTTOM);
        
        addView(line, lineLp);
        
        // Starts in the "not success" state, which shows the pause icon and pause text.
        setState(false);
    }
    
    /**
     * Fades timeText to full opacity over a time scaled by how far it still has to go: at alpha
     * 0.4 the duration is 300 * 0.6 = 180 ms, and at alpha 1 it is 0. Only alpha changes, so the
     * label stays hidden if its visibility is GONE or INVISIBLE.
     */
    public void fadeInTimeText()
    {
        if (!animating)
        {
            animating = true;
            // Stops any running animation on the label before the new one starts.
            timeText.animate()
                    .cancel();
            timeText.animate()
                    .setStartDelay(0)
                    .alpha(1)
                    .setDuration((long) (300 * (1 - timeText.getAlpha())))
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            animating = false;
                        }
                    })
                    .start();
        }
    }
    
    /**
     * Does the same as fadeInTimeText and shares its animating flag, so only one of the two can
     * run at a time.
     */
    public void fadeInTimeTextAlt()
    {
        if (!animating)
        {
            animating = true;
            timeText.animate()
                    .cancel();
            timeText.animate()
                    .setStartDelay(0)
                    .alpha(1)
                    .setDuration((long) (300 * (1 - timeText.getAlpha())))
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            animating = false;
                        }
                    })
                    .start();
        }
    }
    
    public void hideFrameButtons()
    {
        preFrame.setVisibility(GONE);
        nextFrame.setVisibility(GONE);
    }
    
    public void hidePlayText()
    {
        playText.setVisibility(GONE);
    }
    
    /**
     * GONE takes the label out of the step bar's layout, so the arrow buttons close up around the
     * centre; setTime makes it visible again.
     */
    public void hideTimeText()
    {
        timeText.setVisibility(GONE);
    }
    
    public void hideFrameText() {
        frameText.setVisibility(GONE);
    }
    
    public void showFrameButtons()
    {
        preFrame.setVisibility(VISIBLE);
        nextFrame.setVisibility(VISIBLE);
    }
    
    public void showPlayText()
    {
        playText.setVisibility(VISIBLE);
    }
    
    public void showFrameText() {
        frameText.setVisibility(VISIBLE);
    }
    
    public void setCallBack(CallBack callBack)
    {
        this.callBack = callBack;
    }
    
    public void setFrameCallBack(FrameCallBack frameCallBack)
    {
        this.frameCallBack = frameCallBack;
    }
    
    /**
     * Passes each flag to the matching button's setEnabled, which also swaps that button's icon.
     */
    public void setFrameEnable(boolean preFrameEnable, boolean nextFrameEnable)
    {
        if (preFrameEnable)
        {
            preFrame.setEnabled(true);
        } else
        {
            preFrame.setEnabled(false);
        }
        if (nextFrameEnable)
        {
            nextFrame.setEnabled(true);
        } else
        {
            nextFrame.setEnabled(false);
        }
    }
    
    public void setNextFrameEnable(boolean enable)
    {
        nextFrame.setEnabled(enable);
    }
    
    public void setPreFrameEnable(boolean enable)
    {
        preFrame.setEnabled(enable);
    }
    
    /**
     * Stores the ratio code for later ratio touches and shows its icon on the right of the ratio
     * label. Codes 1 to 5 each pick one drawable, and any other value falls back to the 1:1 icon;
     * for example 3 selects video_ratio_235_1, and 7 selects video_ratio_1_1 while 7 stays stored
     * in the field.
     */
    @Deprecated
    public void setRatio(int ratio)
    {
        this.ratio = ratio;
    
        int resId = 0;
        switch (this.ratio){
            case 1:
                resId = R.drawable.video_ratio_9_16;
                break;
            case 2:
                resId = R.drawable.video_ratio_16_9;
                break;
            case 3:
                resId = R.drawable.video_ratio_235_1;
                break;
            case 4:
                resId = R.drawable.video_ratio_1_1;
                break;
            case 5:
                resId = R.drawable.video_ratio_3_4;
                break;
            default:
                resId = R.drawable.video_ratio_1_1;
        }
        BitmapDrawable iconDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId));
        frameText.setCompoundDrawablesWithIntrinsicBounds(null,null,iconDraw,null);
    }
    
    /**
     * true shows the play text with the play icon, and false shows the pause text with the pause
     * icon; the icon is decoded from resources again on every call.
     */
    public void setState(boolean isSuccess)
    {
        BitmapDrawable iconDraw;
        if (isSuccess)
        {
            playText.setText(R.string.videoPlay);
            iconDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_play_icon2));
        } else
        {
            iconDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_pause_icon2));
            playText.setText(R.string.videoPause);
        }
        playText.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
    }
    
    
    /**
     * Clamps the current time so the label never shows past the end, for example currentTime 12000
     * with maxTime 10000 is shown as 10000. The text comes from TimeFormatter, and the label is
     * made visible on every call.
     */
    public void setTime(long currentTime, long maxTime, boolean showHour)
    {
        if (currentTime > maxTime)
        {
            currentTime = maxTime;
        }

        timeText.setText(TimeFormatter.formatTime(currentTime, maxTime, showHour));
        timeText.setVisibility(VISIBLE);
    }
}
