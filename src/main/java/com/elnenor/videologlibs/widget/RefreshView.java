/*
 * A pull-to-refresh header whose height follows the drag. onMove grows or shrinks its layout
 * height, and onRelease decides whether a refresh starts and animates the height to refreshHeight
 * or to zero. The state goes NORMAL → READY while dragging past refreshHeight, REFRESHING on
 * release, then DONE and back to NORMAL. setState starts and stops a rotating loading view on
 * those changes. Height is read and written through the view's own layout params, so those params
 * must exist before onMove or onRelease run.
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
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.DensityUtils;

import refresh.lib.view.header.PullRefreshHeader;

/**
 * 文件描述：下拉刷新头
 */

public class RefreshView extends LinearLayout implements PullRefreshHeader {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /**
     * 下拉刷新时的高度
     */
    private int refreshHeight;

    /**
     * 状态
     */
    private int state;
    private LoadingView loadingView;
    private ObjectAnimator rotateAnimator;
    private RelativeLayout container;

    public RefreshView(Context context) {
        super(context);
        initView();
    }

    /**
     * 高度变化动画
     *
     * @param targetHeight 目标高度
     */
    private void animateHeight(int targetHeight) {
        //高度变化动画
        ValueAnimator anim = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
        anim.setDuration(300).start();
        // Each animated value goes through setVisibleHeight, which clamps values below zero.
        anim.addUpdateListener(valueAnimator -> setVisibleHeight((int) valueAnimator.getAnimatedValue()));
        anim.start();
    }

    private void initView() {
        //初始化loading
        loadingView = new LoadingView(getContext(), ScreenUtils.scaleToDensity(54), Color.parseColor("#196eff"), ScreenUtils.scaleToDensity(6));

        //设置控件宽高
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //设置布局大小
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);
        // Both this layout and the container get a negative 100 dp top padding, which shifts their
        // content up by that amount.
        setPadding(0, -DensityUtils.toPx(100), 0, 0);

        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.toPx(100));
        container = new RelativeLayout(getContext());
        container.setPadding(0, -DensityUtils.toPx(100), 0, 0);
        rp.gravity = Gravity.BOTTOM;
        addView(container, rp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, lp2);
        measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // refreshHeight equals the container's 100 dp height, and a release beyond it starts a
        // refresh.
        refreshHeight = DensityUtils.toPx(100);
    }

    @Override
    public void startRefreshing() {
        // new Handler() binds to the calling thread's looper. After 500 ms the header is marked
        // DONE and collapsed, whatever the caller is loading.
        new Handler().postDelayed(() -> {
            setState(DONE);
            resetAfterRefresh();
        }, 500);
    }

    @Override
    public void onMove(float delta, float allY) {
        Log.d("ReflashView", "onMove: " + delta);
        // The params height starts as WRAP_CONTENT (-2), so only a downward drag gets past this
        // check at first. Example: a first delta of 30 gives a height of 28. After that the height
        // is clamped at zero or more, so every move applies.
        if (getVisibleHeight() >= 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Only NORMAL and READY follow the drag. Example: if refreshHeight is 300, a height of
            // 310 gives READY and dragging back to 290 gives NORMAL.
            if (state <= STATE_READY) {
                if (getVisibleHeight() > refreshHeight) {
                    setStateReady();
                } else {
                    //还原初始状态
                    setStateNormal();
                }
            }
        }
    }

    public void setRotating(Boolean isRotating) {
        if (isRotating) {
            if (rotateAnimator == null) {
                // The animator is created once and reused. It turns the loading view through 0,
                // -45 and -90 degrees every 500 ms and repeats until cancelled.
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -45f, -90f);
            }
            rotateAnimator.setRepeatCount(Animation.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            // The rotation is put back to 0 after 200 ms. The animator is cancelled and dropped,
            // so the next start builds a new one.
            postDelayed(() -> loadingView.setRotation(0), 200);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }


    public void setStateReady() {
        setState(STATE_READY);
    }

    public void setStateNormal() {
        setState(STATE_NORMAL);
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
        ViewGroup.LayoutParams lp = getLayoutParams();
        // This returns the raw params height, which can be the negative WRAP_CONTENT constant
        // until the first setVisibleHeight.
        return lp.height;
    }

    public int getVisibleWidth() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp.width;
    }

    public void resetAfterRefresh() {
        animateHeight(0);
        // The state goes back to NORMAL after 500 ms, once the 300 ms collapse has run.
        new Handler().postDelayed(() -> setState(STATE_NORMAL), 500);
    }

    @Override
    public boolean onRelease() {
        // Example with refreshHeight 300 in READY: at a height of 350, the state becomes
        // REFRESHING, the height animates to 300 and true is returned. At a height of 200, the
        // header animates to 0 and false is returned.
        int height = getVisibleHeight();

        boolean prepared = false;//是否符合刷新条件

        //达到可刷新高度，且当前不是在刷新状态
        if (getVisibleHeight() > refreshHeight && state < REFRESHING) {
            setState(REFRESHING);
            prepared = true;
        }
        //如果是在刷新状态，而且高度大于刷新高度，就把高度设置成刷新高度
        if (state == REFRESHING) {
            if (height > refreshHeight) {
                animateHeight(refreshHeight);
            }
        }
        //没有达到可刷新高度且，当时不是在刷新状态 ，高度设为0
        if (state != REFRESHING) {
            animateHeight(0);
        }
        //如果是在刷新状态，高度设为刷新高度
        if (state == REFRESHING) {
            animateHeight(refreshHeight);
        }
        return prepared;
    }

    public void setState(int state) {
        // Calls that repeat the current state do nothing, so the spinner is not restarted.
        if (state == this.state) {
            return;
        }
        if (state == REFRESHING) {
            setRotating(true);
        } else if (state == DONE) {
            postDelayed(() -> setRotating(false), 500);
        }
        switch (state) {
            case STATE_NORMAL: {
                //REFRESHING 恢复正常view
                if (this.state == REFRESHING) {
                    setRotating(false);
                    animateHeight(refreshHeight);
                }
                break;
            }
            case DONE:
                setRotating(false);
                break;
            default:
        }
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Clamping means a negative request collapses the header to 0 instead of handing a
        // WRAP_CONTENT or MATCH_PARENT constant to the params.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }
}
