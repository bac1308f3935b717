/*
 * A load-more footer base that tracks a state of 0, 1 or 2 and leaves the drawing to subclasses
 * through setViewByState. onLoading moves to 1, and onComplete moves to 2 and schedules a drop
 * back to 0 after 200 ms. setState redraws only on the steps 0 → 1, 1 → 2 and 2 → 0. A new
 * onLoading cancels a pending reset and does the 2 → 0 step itself, so the following 0 → 1 step
 * still redraws.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseLoadingMoreFooter extends FrameLayout implements ILoadingMoreFooter {
    /**
     * isLoading reports 1, and onComplete sets 2.
     */
    private int state = 0;
    private Handler resetHandler;
    private Runnable resetRunnable;

    public BaseLoadingMoreFooter(@NonNull Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // initView runs from this constructor before any subclass field initializers, so a
        // subclass must not rely on its own fields there.
        initView(this);
    }

    abstract public void initView(FrameLayout parent);

    @Override
    public void onLoading() {
        if (resetHandler != null) {
            resetHandler.removeCallbacks(resetRunnable);
            resetHandler = null;
            // If onComplete's timer has not fired yet, the state is still 2. Stepping to 0 here
            // lets setState(1) below redraw.
            if (state == 2) {
                setState(0);
            }
        }
        setState(1);
    }

    @Override
    public boolean isLoading() {
        return state == 1;
    }

    @Override
    public void onComplete() {
        setState(2);
        // After 200 ms the footer drops back to 0 so a later onLoading passes the 0 → 1 check.
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread.
        resetHandler = new Handler();
        resetHandler.postDelayed(resetRunnable = new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 200);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 只有按 0 → 1 → 2 → 0 的顺序切换状态时才更新视图
     *
     * @param state 新状态
     */
    public void setState(@state int state) {
        switch (state) {
            case 1:
                if (this.state == 0) {
                    setViewByState(this.state, state);
                }
                break;
            case 2:
                if (this.state == 1) {
                    setViewByState(this.state, state);
                }
                break;
            case 0:
                if (this.state == 2) {
                    setViewByState(this.state, state);
                }
        }

        // The field is overwritten even when the step was out of order and nothing was redrawn.
        this.state = state;
    }

    abstract public void setViewByState(@IRefreshHeader.state int oldState, @IRefreshHeader.state int newState);
}
