/*
 * Pull-to-refresh header whose visible height is its own layout-params height, resized by onMove
 * during a drag and settled by onRelease. The state field goes 0 (normal), 1 (pulled past the
 * threshold), 2 (refreshing, spinner rotating), 3 (finished), then back to 0. sfHeight, a scaled
 * 100 units, is both the threshold and the height held while refreshing. startRefreshing waits 500
 * ms, marks state 3 and collapses the header, returning to state 0 another 500 ms later.
 */
package com.elnenor.videologlibs.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.widget.refresh.BaseRefreshHeader;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.utils.DimensionUtils;

public class RefreshHeaderView extends LinearLayout implements BaseRefreshHeader {
    private int state;
    private RelativeLayout loading_container;
    private LoadingView loading_view;
    private ObjectAnimator rotateAnimator;
    //头部第一次弹回去的高度
    private int sfHeight;

    public RefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化头部View
     */
    private void initView() {
        loading_view = new LoadingView(getContext(), ScreenUtils2.scaleLength(54), Color.parseColor("#196eff"), ScreenUtils2.scaleLength(6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        // Layout params are set here because getVisibleHeight and setVisibleHeight read and write
        // getLayoutParams().height, which needs params to exist.
        setLayoutParams(params);
        // A negative top padding of the same 100 scaled units as the container height shifts the
        // contents upward.
        setPadding(0, -DimensionUtils.scaleFromWidth1080(100), 0, 0);


        //初始化刷新控件容器
        LinearLayout.LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.scaleFromWidth1080(100));
        loading_container = new RelativeLayout(getContext());
        loading_container.setPadding(0, -DimensionUtils.scaleFromWidth1080(100), 0, 0);
        params1.gravity = Gravity.BOTTOM;
        addView(loading_container, params1);
        //添加刷新
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading_container.addView(loading_view, params2);
        this.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sfHeight = DimensionUtils.scaleFromWidth1080(100);
    }

    /**
     * 开始刷新
     */
    @Override
    public void startRefreshing() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
                finishRefreshing();
            }
        }, 500);
    }


    private void animateHeight(int to) {
        // Animates from the current layout height to the target over 300 ms, writing each step
        // through setVisibleHeight, which clamps values below 0.
        ValueAnimator va = ValueAnimator.ofInt(getVisibleHeight(), to);
        va.setDuration(300).start();
        va.addUpdateListener(animator -> setVisibleHeight((int) animator.getAnimatedValue()));
        va.start();
    }

    /**
     * 拉动中....
     */
    @Override
    public void onMove(float delta, float distance) {
        Log.d("ReflashView", "onMove: " + delta);
        // The height starts as WRAP_CONTENT, a negative constant, so zero and upward deltas are
        // ignored until a downward move sets a real height; after that, setVisibleHeight never
        // stores less than 0.
        if (getVisibleHeight() < 0 && delta <= 0) {
            return;
        } else {
            setVisibleHeight((int) delta + getVisibleHeight());
            // In states 2 and 3 the finger still resizes the header but no longer changes the
            // state.
            if (state > 1) {
                return;
            }
            // With sfHeight 100, for example, a height of 101 or more selects state 1, and 100 or
            // less selects state 0.
            if (getVisibleHeight() > sfHeight) {
                setPullingState();
            } else {
                setNormalState();
            }
        }


    }

    /**
     * Starting reuses or creates an endless 500 ms rotation through 0, -45 and -90 degrees.
     * Stopping cancels the animator and drops it, so the next start builds a fresh one, and resets
     * the rotation to 0 after 200 ms.
     */
    public void rotateLoading(Boolean run) {
        if (run) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loading_view, "rotation", 0f, -45f, -90f);
            }
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loading_view.clearAnimation();
            postDelayed(() -> loading_view.setRotation(0f), 200);
            if (rotateAnimator == null) {
                return;
            }
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * 拉动中....
     */
    public void setPullingState() {
        setState(1);
    }

    /**
     * 松开刷新的过渡状态
     */
    public void setNormalState() {
        setState(0);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public int getVisibleWidth() {
        return getLayoutParams().width;
    }

    /**
     * 结束刷新（收起头部View）
     */
    public void finishRefreshing() {
        // Collapses to 0 now and returns to state 0 after 500 ms; coming from state 3, setState(0)
        // skips the state-2 branch, so no height change is queued.
        animateHeight(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    @Override
    public boolean onRelease() {
        // Returns true only on the release that enters state 2. With sfHeight 100 in state 1, a
        // release at 150 sets state 2, starts the spinner, animates back to 100 and returns true.
        // A release at 80 in state 0 collapses to 0 and returns false, and a release while already
        // refreshing animates to 100 and returns false.
        boolean isOnRefresh = false;
        int originalHeight = getVisibleHeight();
        if (getVisibleHeight() > sfHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }


        //刷新中
        if (state == 2 && originalHeight > sfHeight) {
            animateHeight(sfHeight);
        }
        //不在刷新状态时收起头部View
        if (state != 2) {
            animateHeight(0);
        }
        //刷新  弹回刷新View适当的位置
        if (state == 2) {
            animateHeight(sfHeight);
        }
        return isOnRefresh;
    }


    //当前状态 0普通状态 1释放状态 2刷新状态 3刷新结束
    public void setState(int state) {
        // Setting the current state again does nothing, so the spinner is not restarted.
        if (state == this.state) {
            return;
        }
        if (state == 2) {
            rotateLoading(true);
        } else if (state == 3) {
            // Entering state 3 stops the spinner right away (case 3 below) and again after 500 ms.
            postDelayed(() -> rotateLoading(false), 500);
        }
        switch (state) {
            case 0:
                // Going from refreshing straight to normal stops the spinner and settles the
                // header at sfHeight rather than collapsing it.
                if (this.state == 2) {
                    rotateLoading(false);
                    animateHeight(sfHeight);
                }
                break;
            case 3:
                rotateLoading(false);
        }
        this.state = state;

    }


    public void setVisibleHeight(int height) {
        // Negative heights, including those from large upward moves, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }
}
