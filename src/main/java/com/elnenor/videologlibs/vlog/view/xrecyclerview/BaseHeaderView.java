/*
 * Pull-to-refresh header whose own layout height is the visible pull distance, starting at zero.
 * Content built by initView sits in a bottom-aligned inner container, so it is revealed from its
 * bottom edge as the height grows. onMove adds finger deltas to the height and switches between
 * normal and release-to-refresh against getCriticalViewHeight. onRelease either starts refreshing
 * and animates to the critical height or springs back to zero. onRefreshComplete moves to done,
 * collapses, and 400 ms later returns to normal; setState stores every change but calls
 * onStateChanged only for the allowed transitions.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.utils.DimensionUtils;

/**
 * 1.默认状态 normal: 列表停下来就是该状态。
 * 2.释放状态 release_to_refresh: 临界状态，当下拉超过多少距离就触发此状态。
 * 3.刷新状态 refreshing: 释放手势后触发此状态。
 * 4.结束状态 done 加载结束恢复到默认状态。
 */
public abstract class BaseHeaderView extends FrameLayout implements IRefreshHeader {
    private FrameLayout headerContainer;
    private int currentState = 0;

    public BaseHeaderView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        headerContainer = new FrameLayout(context);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.scaleFromHeight1280(130));
        lps.gravity = Gravity.BOTTOM;
        addView(headerContainer, lps);

        initView(headerContainer);
    }

    public abstract void initView(FrameLayout container);

    //定义临界阈值
    public abstract int getCriticalViewHeight();

    public int getVisibleHeight() {
        // Never null here, because the constructor always sets layout params.
        return getLayoutParams().height;
    }

    //状态改变回调
    public abstract void onStateChanged(@state int oldState, @state int newState);

    //以动画过渡到指定高度
    private void animateVisibleHeight(int demision) {
        // Animates from the current height to the target over 300 ms, applying each frame through
        // setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), demision);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onRefreshComplete() {
        setState(state.STATE_DONE);

        //关闭下拉刷新时也有个回弹
        animateVisibleHeight(0);

        // This reset to normal is not guarded, so it runs even if a new pull has begun within the
        // 400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state.STATE_NORMAL);
            }
        }, 400);
    }

    @Override
    public void onMove(float delta) {
        // While collapsed, only downward (positive) deltas apply; once any height shows, negative
        // deltas shrink it, clamped at zero.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) (getVisibleHeight() + delta));
            // Only normal and release-to-refresh (0 and 1) are re-evaluated, so dragging never
            // overwrites refreshing or done; e.g. critical 200, height 150 plus delta 60 gives
            // 210, which selects release-to-refresh.
            if (currentState < state.STATE_REFRESHING) {
                setState(getVisibleHeight() < getCriticalViewHeight()
                        ? state.STATE_NORMAL : state.STATE_RELEASE_TO_REFRESH);
            }
        }
    }

    @Override
    public boolean onRelease() {
        boolean intercept = false;

        // In done nothing happens and false is returned; only starting a refresh intercepts.
        switch (currentState) {
            case state.STATE_RELEASE_TO_REFRESH:
                intercept = true;
                animateVisibleHeight(getCriticalViewHeight());
                setState(state.STATE_REFRESHING);
                break;
            case state.STATE_NORMAL:
                animateVisibleHeight(0);
                break;
            case state.STATE_REFRESHING:
                animateVisibleHeight(getCriticalViewHeight());
                break;
        }

        return intercept;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setState(@state int newState) {
        // Ignoring repeats keeps frequent onMove calls from re-firing callbacks.
        if (newState == currentState) {
            return;
        }

        switch (newState) {
            case state.STATE_NORMAL:
                // Normal is announced after done, or when a drag falls back under the threshold.
                if (currentState == state.STATE_DONE)
                    onStateChanged(currentState, newState);
                if (currentState == state.STATE_RELEASE_TO_REFRESH)
                    onStateChanged(currentState, newState);
                break;
            case state.STATE_RELEASE_TO_REFRESH:
                if (currentState == state.STATE_NORMAL)
                    onStateChanged(currentState, newState);
                break;
            case state.STATE_REFRESHING:
                if (currentState == state.STATE_RELEASE_TO_REFRESH)
                    onStateChanged(currentState, newState);
                break;
            case state.STATE_DONE:
                if (currentState == state.STATE_REFRESHING)
                    onStateChanged(currentState, newState);
                break;
        }
        currentState = newState;
    }

    /**
     * 控制 visibleHeight
     *
     * @param height
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lps = getLayoutParams();
        lps.height = height;
        setLayoutParams(lps);
    }
}
