/*
 * Footer view for a load-more row that runs the cycle normal, loading, complete and back to
 * normal, and reports each step of that cycle to subclasses through onStateChanged. Subclasses
 * build their content in initView, which the constructor calls. onLoading and onComplete drive
 * setState, which stores any requested state but fires the callback only for the next step of the
 * cycle. After onComplete a 200 ms delayed task returns the footer to normal unless another state
 * was set first.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 1.默认状态 normal。
 * 2.Loading状态 loading: 由 onLoading() 触发此状态。
 * 3.完成状态 complete: 加载结束，200ms 后恢复到默认状态。
 */
public abstract class BaseFooterView extends FrameLayout implements ILoadingMoreFooter {
    private int currentState = 0;

    public BaseFooterView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // initView runs inside the constructor, so subclass fields with initializers are not yet
        // assigned when it executes.
        initView(this);
    }

    public abstract void initView(FrameLayout container);

    //状态改变回调
    public abstract void onStateChanged(@IRefreshHeader.state int oldState, @IRefreshHeader.state int newState);

    @Override
    public boolean isLoading() {
        return currentState == state.STATE_LOADING;
    }

    @Override
    public void onLoading() {
        // Stepping through normal first makes the callback fire twice, complete to normal and then
        // normal to loading; a direct jump would store loading without any callback.
        if (currentState == state.STATE_COMPLETE) {
            setState(state.STATE_NORMAL);
        }
        setState(state.STATE_LOADING);
    }

    @Override
    public void onComplete() {
        setState(state.STATE_COMPLETE);
        // A Handler built with no Looper binds to the calling thread's Looper, so onComplete must
        // be called on a Looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState == state.STATE_COMPLETE) {
                    setState(state.STATE_NORMAL);
                }
            }
        }, 200);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setState(@state int newState) {
        switch (newState) {
            case state.STATE_NORMAL:
                if (this.currentState == state.STATE_COMPLETE) {
                    onStateChanged(this.currentState, newState);
                }
                break;
            case state.STATE_LOADING:
                if (this.currentState == state.STATE_NORMAL) {
                    onStateChanged(this.currentState, newState);
                }
                break;
            case state.STATE_COMPLETE:
                if (this.currentState == state.STATE_LOADING) {
                    onStateChanged(this.currentState, newState);
                }
                break;
        }
        // The new state is stored even when no callback fired, e.g. setState(STATE_LOADING) while
        // complete.
        this.currentState = newState;
    }
}
