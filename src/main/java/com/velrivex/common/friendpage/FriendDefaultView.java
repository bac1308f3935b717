/*
 * Shows a fixed placeholder for an empty friend feed: a light grey vertical column with a centered
 * icon and three centered lines of text, all built in code when the view is constructed. The text
 * of the last line depends on CircleSdk.environment.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

public class FriendDefaultView extends LinearLayout {
    private ImageView iconView;
    private TextView titleText, subtitleText, hintText;
    /**
     * Shorthand for WRAP_CONTENT, used for the icon's size and for each text's height.
     */
    private int wrapSize = LayoutParams.WRAP_CONTENT;

    public FriendDefaultView(Context context) {
        this(context,null);
    }

    public FriendDefaultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors chain here, so every construction path builds the children.
     */
    public FriendDefaultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each child gets a fresh LayoutParams object; reusing one would let the later margin changes
     * also alter children that were already added.
     */
    private void initViews(Context context) {
        setBackgroundColor(0xfff0f0f0);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LayoutParams(wrapSize,wrapSize);
        iconView = new ImageView(context);
        lp.topMargin = CommonUtils.scaleByDensity(300);
        iconView.setImageResource(DrawableIds.friend_opus_default_tips_icon);
        lp.gravity = Gravity.CENTER;
        addView(iconView,lp);

        // Text blocks get a fixed scaled width of 400, so longer lines wrap and center inside it
        // rather than spanning the column.
        lp = new LayoutParams(CommonUtils.scaleByDensity(400),wrapSize);
        titleText = new TextView(context);
        titleText.setTextColor(0xff000000);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        titleText.setText("还没有关注的朋友发布状态!");
        titleText.setGravity(Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = CommonUtils.scaleByDensity(28);
        addView(titleText,lp);

        lp = new LayoutParams(CommonUtils.scaleByDensity(400),wrapSize);
        subtitleText = new TextView(context);
        subtitleText.setTextColor(0xff999999);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        subtitleText.setText("没有人是一座孤岛:");
        subtitleText.setGravity(Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = CommonUtils.scaleByDensity(30);
        addView(subtitleText,lp);

        lp = new LayoutParams(CommonUtils.scaleByDensity(400),wrapSize);
        hintText = new TextView(context);
        hintText.setTextColor(0xff999999);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        hintText.setText("快去 [遇见] 关注那些你感兴趣的人吧!");
        // Only an environment value of 1 keeps the first hint; any other value replaces it.
        if (CircleSdk.environment != 1) {
            hintText.setText("快去 [发现] 关注那些你感兴趣的人吧!");
        }
        hintText.setGravity(Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = CommonUtils.scaleByDensity(8);
        addView(hintText,lp);
    }
}
