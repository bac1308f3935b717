/*
 * Builds an empty-state panel entirely in code: a vertical, centred LinearLayout that holds an
 * icon, a bold title and a lighter description from top to bottom. Each child is created once
 * during construction, and its image, text and style are fixed there.
 */
package com.velrivex.common.homepage.friend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import com.velrivex.utils.CommonUtils;

/**
 * 关注列表空布局
 */
public class FriendEmptyView extends LinearLayout {

    private ImageView icon;
    private TextView titleView;
    private TextView descView;

    /**
     * Delegates with a zero style attribute, so only XML attributes and the theme supply defaults.
     */
    public FriendEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children appear in addView order, so the icon is on top, then the title, then the
     * description. Margins pass through scaleByDensity to convert dp to pixels, so the 8 dp gaps
     * scale with screen density.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(DrawableIds.friend_head_emoji_1);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(icon,iconLP);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLP.topMargin = CommonUtils.scaleByDensity(8);
        titleView.setText(StringRes2.friend_empty_title_text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // The bold comes from the text paint rather than a typeface, so it is synthetic
        // emboldening applied to whatever font is in use.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(0xff333333);
        addView(titleView,titleLP);

        descView = new TextView(context);
        LinearLayout.LayoutParams descLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLP.topMargin = CommonUtils.scaleByDensity(8);
        descView.setText(StringRes2.friend_empty_desc_text);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        descView.setTextColor(0xff999999);
        addView(descView,descLP);
    }
}
