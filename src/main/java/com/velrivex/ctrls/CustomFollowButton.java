/*
 * A horizontal button that shows an optional icon beside a label and switches between a
 * not-followed look and two followed looks. The constructor takes the not-followed background from
 * the view itself and reads the icon, followed background, text, colors, size, spacing and icon
 * visibility from styled attributes, falling back to built-in resources, then builds the icon and
 * label views. setFollowState swaps background, icon visibility, text and color from these stored
 * values. playFollowAnimation shrinks and regrows the button, switching to the followed state
 * midway and hiding the button at the end.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.StyleableRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 关注按钮
 */

public class CustomFollowButton extends LinearLayout {

    /**
     * Used both as the field's initial value and as the attribute fallback in the constructor.
     */
    public static final int DEFAULT_FOLLOWED_TEXT_COLOR = Color.parseColor("#FF999999");
    /**
     * Kept by initViews so setFollowState can load strings after construction.
     */
    private Context context;
    /**
     * 未关注背景
     */
    private Drawable followBg;

    /**
     * +号图标
     */
    private Drawable followDrawable;

    /**
     * 已关注背景
     */
    private Drawable followedBg;

    /**
     * 文字
     */
    private String followText;

    /**
     * Overwritten in the constructor by the cfb_text_color attribute or its Color.WHITE fallback,
     * so this initial value only holds before that read.
     */
    @ColorInt
    private int textColor = Color.parseColor("#FFFFFFFF");

    /**
     * 关注此人文字颜色
     */
    @ColorInt
    private int followedTextColor = DEFAULT_FOLLOWED_TEXT_COLOR;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 文字和图片间距
     */
    private float textImgInterval = 10;

    private ImageView imageView;

    private TextView textView;

    /**
     * 是否显示+号
     */
    private boolean imgVisible = true;

    /**
     * Kept so cancelAnimation can stop the last set started; null until playFollowAnimation first
     * runs.
     */
    private AnimatorSet animatorSet;

    /**
     * Source-only marker with no members; it names the 1, 2, 3 values of setFollowState but does
     * not restrict what is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowState {
    }

    public CustomFollowButton(Context context) {
        this(context, null);
    }

    public CustomFollowButton(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The View constructor has already applied any background given in XML, so that background
        // becomes the not-followed look; without one, the solid resource is used.
        followBg = getBackground();
        if (followBg == null) {
            followBg = getResources().getDrawable(DrawableIds.mine_follow_solid_bg);
        }

        // The TypedArray is recycled after the last read, just before initViews.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.CustomFollowButton, defStyleAttr, 0);
        followDrawable = ta.getDrawable(StyleableRes.CustomFollowButton_cfb_img);
        if (null == followDrawable) {
            followDrawable = getResources().getDrawable(DrawableIds.fans_list_follow_add_icon);
        }

        followedBg = ta.getDrawable(StyleableRes.CustomFollowButton_cfb_followed_bg);
        if (null == followedBg) {
            followedBg = getResources().getDrawable(DrawableIds.mine_follow_stroke_bg);
        }

        followText = ta.getString(StyleableRes.CustomFollowButton_cfb_text);
        if (TextUtils.isEmpty(followText)) {
            followText = context.getString(StringRes2.cfb_follow);
        }

        textColor = ta.getColor(StyleableRes.CustomFollowButton_cfb_text_color, Color.WHITE);

        followedTextColor = ta.getColor(StyleableRes.CustomFollowButton_cfg_followed_text_color, DEFAULT_FOLLOWED_TEXT_COLOR);

        // getDimension returns pixels; the fallback 20 is treated as pixels too, and initViews
        // applies the value with COMPLEX_UNIT_PX.
        textSize = ta.getDimension(StyleableRes.CustomFollowButton_cfb_text_size, 20);

        // The -1 default marks the attribute as missing; any negative result, for example that -1,
        // is replaced by 10 pixels.
        textImgInterval = ta.getDimensionPixelSize(StyleableRes.CustomFollowButton_cfb_img_text_interval, -1);
        if (textImgInterval < 0) {
            textImgInterval = 10;
        }

        imgVisible = ta.getBoolean(StyleableRes.CustomFollowButton_cfg_img_visible, true);

        ta.recycle();

        // Runs after every attribute is read, since the new views take their drawable, text,
        // color, size and margin from the fields set above.
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        //添加图片imageView
        imageView = new ImageView(context);
        imageView.setImageDrawable(followDrawable);
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        // The interval becomes the icon's right margin, so it is the gap between icon and text;
        // the cast drops any fraction, e.g. 10.7 becomes 10.
        imgParams.rightMargin = (int) this.textImgInterval;
        addView(imageView, imgParams);
        if (imgVisible) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        //添加文字
        textView = new TextView(context);
        textView.setText(followText);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, textParams);
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();

            // Resets the scale so a cancelled animation does not leave the button at a size
            // between 0.9 and 1.
            setScaleX(1);
            setScaleY(1);
        }
    }

    public void playFollowAnimation() {
        // The button stays disabled from here until the first animator starts, when
        // onAnimationStart enables it again.
        setEnabled(false);

        //设置改变大小动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.9f);
        scaleXAnimator.setDuration(200);

        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The look changes to followed at the button's smallest point, halfway through the
                // 400 ms sequence.
                setFollowState(2);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The tag marks the view as mid-animation from the shrink's start until the regrow
                // ends, where it is cleared.
                CustomFollowButton.this.setTag("animation");
                setEnabled(true);
            }
        });


        ObjectAnimator scaleYLeft = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.9f);
        scaleYLeft.setDuration(200);

        ObjectAnimator scaleXRight = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1);
        scaleXRight.setDuration(200);
        scaleXRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                CustomFollowButton.this.setTag(null);
                // Going to GONE also runs the overridden setVisibility, which re-enables the
                // hidden button.
                CustomFollowButton.this.setVisibility(GONE);
            }
        });

        ObjectAnimator scaleYRight = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1);
        scaleYRight.setDuration(200);

        animatorSet = new AnimatorSet();
        // X and Y shrink together from 1 to 0.9 over 200 ms, then X and Y grow back to 1 together
        // over the next 200 ms, 400 ms in total.
        animatorSet.play(scaleXAnimator).with(scaleYLeft);
        animatorSet.play(scaleXRight).with(scaleYRight).after(scaleXAnimator);
        animatorSet.start();
    }

    public Drawable getFollowDrawable() {
        return followDrawable;
    }

    public ImageView getFollowImageView() {
        return imageView;
    }

    public String getFollowText() {
        return followText;
    }

    public TextView getFollowTextView() {
        return textView;
    }

    public Drawable getFollowedBg() {
        return followedBg;
    }

    @ColorInt
    public int getFollowedTextColor() {
        return followedTextColor;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public float getTextImgInterval() {
        return textImgInterval;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setFollowDrawable(Drawable followDrawable) {
        this.followDrawable = followDrawable;
        imageView.setImageDrawable(this.followDrawable);
    }

    /**
     * 1 未关注, 2 已关注, 3 互相关注
     */
    public void setFollowState(@FollowState int followState) {
        // Values other than 1, 2 and 3 leave the view unchanged. State 1 loads the cfb_follow
        // string rather than followText, so a label from the attribute or setFollowText is
        // replaced on return to state 1.
        if (followState == 1) {
            setBackground(followBg);
            // The icon comes back only when the cfg_img_visible attribute allowed it; states 2 and
            // 3 always hide it.
            imageView.setVisibility(imgVisible ? VISIBLE : GONE);

            textView.setText(context.getString(StringRes2.cfb_follow));
            textView.setTextColor(textColor);
        } else if (followState == 2) {
            setBackground(followedBg);
            imageView.setVisibility(GONE);

            textView.setText(context.getString(StringRes2.cfb_followed));
            textView.setTextColor(followedTextColor);
        } else if (followState == 3) {
            setBackground(followedBg);
            imageView.setVisibility(GONE);

            textView.setText(context.getString(StringRes2.cfb_followed_both));
            textView.setTextColor(followedTextColor);
        }
    }

    public void setFollowText(String followText) {
        this.followText = followText;
        textView.setText(followText);
    }

    public void setFollowedBg(Drawable followedBg) {
        // Only stored; the new drawable shows on the next setFollowState(2) or setFollowState(3).
        this.followedBg = followedBg;
    }

    public void setFollowedTextColor(@ColorInt int followedTextColor) {
        // Only stored; it takes effect on the next setFollowState(2) or setFollowState(3).
        this.followedTextColor = followedTextColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        textView.setTextColor(this.textColor);
    }

    public void setTextImgInterval(float interval) {
        this.textImgInterval = interval;
        // Builds fresh wrap-content params carrying only the right margin, replacing those made in
        // initViews; the float is truncated to whole pixels.
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.rightMargin = (int) this.textImgInterval;
        imageView.setLayoutParams(imgParams);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The value is read as sp, so 14 means 14 scaled pixels; getTextSize returns the number as
        // passed.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Every visibility change re-enables the button, ending the disabled span that
        // playFollowAnimation starts.
        setEnabled(true);
    }


}
