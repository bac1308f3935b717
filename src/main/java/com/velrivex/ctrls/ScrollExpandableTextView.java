/*
 * A text block with two views of the same text: a collapsed ExpandableTextView, and an expanded
 * layout whose text sits in a ScrollView next to a tips view. Clicking the collapsed text calls
 * expand, which sizes the scroll view, swaps visibility and plays a translate animation. A tap or
 * double tap in the scroll view, a click on the tips view, or collapse() runs animateCollapse,
 * whose animation end swaps the views back. The expanded flag and the OperateListener callbacks
 * are updated by those handlers, not by expand and animateCollapse themselves. Text reaches both
 * views only through bindText or setContentText.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;

/**
 * 带有滚动功能的可展开文字控件
 */
public class ScrollExpandableTextView extends RelativeLayout {

    private TextView spreadTextView, tipsTextView;
    private ExpandableTextView collapseTextView;
    private LinearLayout spreadLayout;
    private ScrollView contentScrollView;
    /**
     * Set true after a click expands the text and false on each collapse path except
     * collapseImmediately; read by isExpanded.
     */
    private boolean expanded;

    private OperateListener operateListener;

    private GestureDetector gestureDetector;
    /**
     * Pixel cap on the scroll view's height in expand: 1200 on screens that
     * StatusBarUtils.checkTallScreen reports as tall, 850 otherwise.
     */
    private int maxOpenHeight;

    public ScrollExpandableTextView(Context context) {
        this(context, null);
    }

    public ScrollExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListeners();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout under this view, so the ids below are
        // found inside it.
        View rootView = inflater.inflate(LayoutRes.view_scroll_expand, this, true);
        spreadLayout = rootView.findViewById(ViewIds.spread_linear_layout);
        // The view starts collapsed, with the expanded layout hidden and the collapsed text shown.
        spreadLayout.setVisibility(View.GONE);
        spreadTextView = rootView.findViewById(ViewIds.spread_text_view);
        tipsTextView = rootView.findViewById(ViewIds.tips_text_view);
        collapseTextView = rootView.findViewById(ViewIds.collapse_text_view);
        // Width given to the collapsed text: the screen's short side minus
        // CommonUtils.scaleByDensity(66).
        collapseTextView.setAvailableWidth(CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(66));
        collapseTextView.setVisibility(View.VISIBLE);
        contentScrollView = rootView.findViewById(ViewIds.content_scroll_view);
        // Taps in the scroll view collapse the text, doing the same as the tips view's click
        // handler.
        gestureDetector = new GestureDetector(context, new TapGestureListener(new TapListener() {
            @Override
            public void onTap() {
                expanded = false;
                animateCollapse();

                if (null != operateListener) {
                    operateListener.onCollapse();
                }
            }
        }));

        if (StatusBarUtils.checkTallScreen(context)) {
            maxOpenHeight = 1200;
        } else {
            maxOpenHeight = 850;
        }
    }

    private void setListeners() {
        collapseTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expand runs before the flag and the listener, so the expanded views are already
                // visible when onExpand is called.
                expand();
                expanded = true;

                if (null != operateListener) {
                    operateListener.onExpand();
                }
            }
        });

        tipsTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = false;
                animateCollapse();

                if (null != operateListener) {
                    operateListener.onCollapse();
                }
            }
        });

        contentScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is the touch result; whenever it is false, the scroll view
                // still gets the event for its own scrolling.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void animateCollapse() {
        // If any of the three views is missing, this returns without changing the views or the
        // layout height.
        if (null == collapseTextView || null == spreadTextView || null == spreadLayout) {
            return;
        }

        // Cancels any animation still running on this view before the collapse animation starts.
        clearAnimation();
        // The whole view moves vertically from the expanded layout's top to the collapsed text's
        // top; no duration is set, so the Animation default applies.
        Animation translateAnimation = new TranslateAnimation(0, 0, spreadLayout.getTop(), collapseTextView.getTop());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                collapseTextView.setVisibility(View.VISIBLE);
                spreadLayout.setVisibility(View.GONE);
                // Only these three parent param types get their height reset to WRAP_CONTENT, so
                // this view measures to its content again after collapsing.
                if ((getLayoutParams() instanceof RelativeLayout.LayoutParams)
                        || (getLayoutParams() instanceof LinearLayout.LayoutParams)
                        || (getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Scrolling to the top at the start leaves the expanded text at its first line
                // once it is hidden.
                contentScrollView.scrollTo(0, 0);
            }
        });
        startAnimation(translateAnimation);
    }

    /**
     * Turns both confirmed single taps and double taps into one onTap call, and both handlers
     * report the event as handled.
     */
    private static class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        private TapListener listener;

        public TapGestureListener(TapListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (null != listener) {
                listener.onTap();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (null != listener) {
                listener.onTap();
            }
            return true;
        }
    }

    public interface TapListener {
        void onTap();
    }

    private void expand() {
        if (null == collapseTextView || null == spreadTextView || null == spreadLayout) {
            return;
        }

        final LinearLayout.LayoutParams layoutParams;
        // The cap is compared with the collapsed view's getOpenHeight. Example with maxOpenHeight
        // 850: an open height of 900 fixes the scroll view at 850 pixels and the rest scrolls,
        // while 600 lets it wrap its content.
        if (collapseTextView.getOpenHeight() >= maxOpenHeight) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxOpenHeight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The params are rebuilt on every expand, so a shorter text after a longer one gets
        // WRAP_CONTENT again.
        contentScrollView.setLayoutParams(layoutParams);
        // The views are swapped before the animation, so the translation runs with the expanded
        // layout showing.
        collapseTextView.setVisibility(View.GONE);
        contentScrollView.scrollTo(0, 0);
        spreadLayout.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0,
                0, collapseTextView.getTop(), spreadLayout.getTop());
        startAnimation(translateAnimation);
    }

    /**
     * Runs the same steps as a tap, resetting the flag and calling onCollapse, even when the view
     * is already collapsed.
     */
    public void collapse() {
        expanded = false;
        animateCollapse();
        if (null != operateListener) {
            operateListener.onCollapse();
        }
    }

    /**
     * 设置文字，并为展开和收起两种状态的文字控件添加链接处理
     *
     * @param originalSpreadString 原始文字
     */
    public void bindText(@NonNull String originalSpreadString, ViewTextListener textListener) {
        // The expanded view gets the raw text and the collapsed view gets it through
        // setOriginalText. Each view then gets its own TextLinkifier with white, non-bold links
        // and the same click listener.
        spreadTextView.setText(originalSpreadString);
        collapseTextView.setOriginalText(originalSpreadString);

        TextLinkifier textLinkifier = TextLinkifier.create();
        textLinkifier.setLinkColor(0xffffffff);
        textLinkifier.setBoldText(false);
        textLinkifier.linkify(spreadTextView);
        textLinkifier.setClickListener(textListener);

        TextLinkifier textLinkifier2 = TextLinkifier.create();
        textLinkifier2.setLinkColor(0xffffffff);
        textLinkifier2.setBoldText(false);
        textLinkifier2.linkify(collapseTextView);
        textLinkifier2.setClickListener(textListener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Reaches the same end state as animateCollapse but with zero duration; expanded and the
     * OperateListener are left untouched, so callers must update them if needed.
     */
    public void collapseImmediately() {
        if (null == collapseTextView || null == spreadTextView || null == spreadLayout) {
            return;
        }

        clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, spreadLayout.getTop(), collapseTextView.getTop());
        translateAnimation.setDuration(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                collapseTextView.setVisibility(View.VISIBLE);
                spreadLayout.setVisibility(View.GONE);
                if ((getLayoutParams() instanceof RelativeLayout.LayoutParams)
                        || (getLayoutParams() instanceof LinearLayout.LayoutParams)
                        || (getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                contentScrollView.scrollTo(0, 0);
            }
        });
        startAnimation(translateAnimation);
    }

    public ScrollView getScrollView() {
        return contentScrollView;
    }

    /**
     * Sets the same text in both views as bindText does, but without link handling.
     */
    public void setContentText(@NonNull String originalSpreadString) {
        spreadTextView.setText(originalSpreadString);
        collapseTextView.setOriginalText(originalSpreadString);
    }


    public void setOnOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    public interface OperateListener {
        void onExpand();

        void onCollapse();
    }
}
