/*
 * Stacks a full-size RecyclerView2 under a centered wrapper that holds an error panel and a
 * spinning loading view, and setLoadingMode chooses which overlay shows. initViews builds every
 * child once in the constructor. Each of the two private setters flips one overlay, and
 * setLoadingMode calls them as a pair so each mode sets both overlays together. The owner supplies
 * touch handling for the reload text through setLoadingAgainTouchListener, so retry logic lives
 * outside this view.
 */
package com.elnenor.videologlibs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.videologlibs.utils.ViewRotateUtils;
import com.elnenor.videologlibs.widget.LoadingView;
import com.elnenor.videologlibs.widget.RecyclerView2;

import app.res3.DrawableIds;

public class LoadErrorLayout extends RelativeLayout {
    /**
     * Public so the owner can set its adapter and layout manager; it fills the whole layout and
     * sits beneath the overlays because it is added first.
     */
    public RecyclerView2 recyclerView;
    private LinearLayout errorContainer;
    private TextView reloadText;// "重新加载"
    private LoadingView loadingView;// 加载中动画


    public LoadErrorLayout(Context context) {
        super(context);
        initViews(context);
        // Mode 0 hides both the spinner and the error panel, so a new layout shows only the grid.
        setLoadingMode(0);
    }

    private void initViews(Context context) {
        // 图片网格
        recyclerView = new RecyclerView2(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(recyclerView, lp);

        // 加载/错误提示容器
        RelativeLayout loadErrorWrapper = new RelativeLayout(context);
        // The wrapper is only as large as its content and is centered, so the error panel and the
        // spinner share the middle of the grid.
        LayoutParams loadErrorLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadErrorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadErrorWrapper, loadErrorLayoutParams);
        // 网络错误提示容器
        errorContainer = new LinearLayout(context);
        errorContainer.setOrientation(LinearLayout.VERTICAL);
        // The opaque black background covers the grid behind the error panel while the panel is
        // visible.
        errorContainer.setBackgroundColor(0xff000000);
        LayoutParams errorLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorContainer.setLayoutParams(errorLayoutParams);
        loadErrorWrapper.addView(errorContainer);
        // icon
        ImageView loadErrorIcon = new ImageView(context);
        loadErrorIcon.setImageResource(DrawableIds.ic_loadfail);
        LinearLayout.LayoutParams loadErrorIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margins of 58, 106 and 238 scaled units space the icon, hint and reload text
        // apart; the last one pads the space below the reload text.
        loadErrorIconParams.setMargins(0, 0, 0, ScreenUtils2.scaleSize(58));
        loadErrorIconParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorContainer.addView(loadErrorIcon, loadErrorIconParams);
        // 网络断开提示
        TextView loadErrorHint = new TextView(context);
        loadErrorHint.setText("加载失败，请检查网络设置");
        loadErrorHint.setTextColor(Color.parseColor("#8c8c8c"));
        loadErrorHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams loadErrorHintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadErrorHintParams.setMargins(0, 0, 0, ScreenUtils2.scaleSize(106));
        loadErrorHintParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorContainer.addView(loadErrorHint, loadErrorHintParams);
        // 重新加载
        reloadText = new TextView(context);
        reloadText.setText("重新加载");
        reloadText.setTextColor(Color.parseColor("#196eff"));
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams loadAgainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadAgainParams.setMargins(0, 0, 0, ScreenUtils2.scaleSize(238));
        loadAgainParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorContainer.addView(reloadText, loadAgainParams);

        // 加载窗
        loadingView = new LoadingView(getContext(), ScreenUtils2.scaleSize(54), Color.parseColor("#196eff"), ScreenUtils2.scaleSize(6));
        // Uses a 60-unit square box centered in the wrapper; it is added after the error panel, so
        // it draws above it.
        LayoutParams loadingViewLayoutParams =
                new LayoutParams(ScreenUtils2.scaleSize(60),
                        ScreenUtils2.scaleSize(60));
        loadingViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingViewLayoutParams);
        loadErrorWrapper.addView(loadingView);
    }

    /**
     * Starting makes the spinner visible and starts the spin; stopping clears the animation first
     * and then removes the view from layout.
     */
    private void setFirstLoading(boolean firstLoading) {
        if (firstLoading) {
            loadingView.setVisibility(View.VISIBLE);
            ViewRotateUtils.startSpinAnimation(loadingView, 1000);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * True hides only the error panel. False shows the panel and also stops and hides the spinner,
     * so the error state never has a spinner on top even if setFirstLoading(true) ran earlier.
     */
    private void setNetWorked(boolean isNetWorked) {
        if (isNetWorked) {
            errorContainer.setVisibility(View.GONE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Attached as a touch listener, not a click listener, so the given ScaleTouchListener decides
     * when a touch on the reload text counts as a tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setLoadingAgainTouchListener(ScaleTouchListener touchListener) {
        reloadText.setOnTouchListener(touchListener);
    }

    /**
     * Mode 1 shows the spinner with no error panel, mode 2 shows the error panel with no spinner,
     * and any other value, 0 included, hides both.
     */
    public void setLoadingMode(int mode) {
        switch (mode) {
            default:
                setFirstLoading(false);
                setNetWorked(true);
                break;
            case 1:
                setFirstLoading(true);
                setNetWorked(true);
                break;
            case 2:
                setFirstLoading(false);
                setNetWorked(false);
                break;
        }
    }

}
