package com.velrivex.common.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

/**
 * Bottom bar of the community's main page: one button per MainFragment.HomeTab index (follow,
 * discover, creation, messages, mine). The checked button takes the accent colour; the mine
 * button carries a red dot while UserPrefs says the mine page has something to show.
 */
public class HomePageNavigationBar extends LinearLayout {

    private static final int[] TAB_TITLES = {
            R.string.nav_tab_follow,
            R.string.nav_tab_discover,
            R.string.nav_tab_creation,
            R.string.nav_tab_msg,
            R.string.nav_tab_mine,
    };

    private final TextView[] tabButtons = new TextView[TAB_TITLES.length];
    private View mineRedDot;
    private int checkedId = -1;
    private boolean autoChangeBtnState;
    private boolean whiteBg;
    private int bgColor = Color.BLACK;
    private ItemClickListener<Integer> tabClickListener;

    public HomePageNavigationBar(@NonNull Context context) {
        this(context, null);
    }

    public HomePageNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(bgColor);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            FrameLayout cell = new FrameLayout(context);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(TAB_TITLES[i]);
            button.setTextSize(13);
            final int id = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the auto state the owner decides which tab is checked.
                    if (autoChangeBtnState) {
                        setCheckById(id);
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onItemClick(v, id);
                    }
                }
            });
            cell.addView(button, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(50)));
            if (i == TAB_TITLES.length - 1) {
                mineRedDot = new View(context);
                mineRedDot.setBackgroundResource(R.drawable.nav_tab_red_dot);
                FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(8), CommonUtils.scaleByDensity(8));
                dotLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                dotLp.leftMargin = CommonUtils.scaleByDensity(20);
                dotLp.topMargin = CommonUtils.scaleByDensity(8);
                mineRedDot.setVisibility(GONE);
                cell.addView(mineRedDot, dotLp);
            }
            tabButtons[i] = button;
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refreshButtons();
    }

    /**
     * Told the HomeTab index of each tapped button.
     */
    public void setOnTabClickListener(ItemClickListener<Integer> listener) {
        this.tabClickListener = listener;
    }

    public void setAutoChangeBtnState(boolean autoChangeBtnState) {
        this.autoChangeBtnState = autoChangeBtnState;
    }

    /**
     * Checks the button of the given HomeTab index; other values leave every button unchecked.
     */
    public void setCheckById(int id) {
        checkedId = id;
        refreshButtons();
    }

    public void updateMineRedDot() {
        mineRedDot.setVisibility(UserPrefs.shouldShowMineRedDot(getContext()) ? VISIBLE : GONE);
    }

    /**
     * alpha 0 is a transparent background and 1 an opaque one.
     */
    public void setBgAlpha(float alpha) {
        setBackgroundColor(CommonUtils.withAlpha(bgColor, alpha));
    }

    /**
     * A white bar with dark titles, or the default black one with light titles.
     */
    public void setWhiteBgColor(boolean white) {
        whiteBg = white;
        bgColor = white ? Color.WHITE : Color.BLACK;
        setBackgroundColor(bgColor);
        refreshButtons();
    }

    public void release() {
        for (TextView button : tabButtons) {
            if (button != null) {
                button.setOnClickListener(null);
            }
        }
    }

    private void refreshButtons() {
        int normal = whiteBg ? 0xff999999 : 0xffcccccc;
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(i == checkedId ? CommonUtils.getAccentColor() : normal);
            tabButtons[i].setSelected(i == checkedId);
        }
    }
}
