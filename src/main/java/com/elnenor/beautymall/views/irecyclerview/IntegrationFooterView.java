/*
 * A footer for paged lists that shows one of three child views of its inflated layout, for
 * loading, error or end, as chosen by a Status. setStatus stores the status and redraws through
 * updateViews, and the constructor starts the footer in GONE. canLoadMore tells the list whether a
 * page may be requested. A tap on the error view calls the retry listener.
 */
package com.elnenor.beautymall.views.irecyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;

/**
 * 通用的Footer View，3个状态：加载中、加载失败、已到底，在不同状态下显示不同效果的布局
 */
public class IntegrationFooterView extends FrameLayout {

    /**
     * 控件状态
     */
    public enum Status {
        GONE,       // 不可见
        LOADING,    // 加载中
        ERROR,      // 错误
        THE_END,    // 显示没有更多数据
        VISIBLE_END // 不显示没有更多数据，但是保持控件高度不变
    }

    // 三种不同状态的布局
    private View loadingView;
    private View errorView;
    private View theEndView;

    private ImageView loadingImage;
    /**
     * Started once in the constructor and never stopped here, so it keeps running even while the
     * loading view is hidden.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Set to GONE by the constructor and switched on in updateViews, so passing null to setStatus
     * throws NullPointerException.
     */
    private Status status;

    // 重试监听器
    private OnRetryListener retryListener;
    public interface OnRetryListener {
        void onRetry(IntegrationFooterView view);
    }

    public IntegrationFooterView(Context context) {
        this(context, null);
    }

    public IntegrationFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegrationFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // lookups below can find them. If any of the four ids is missing, its lookup returns null
        // and a later call on it fails.
        inflater.inflate(LayoutRes2.layout_irecyclerview_window_load_more_footer_view_bm, this, true);

        loadingView = findViewById(IdRes2.loadingView);
        errorView = findViewById(IdRes2.errorView);
        theEndView = findViewById(IdRes2.theEndView);

        loadingImage = findViewById(IdRes2.loading_more_imageView);
        loadingImage.setImageResource(DrawableRes2.bm_loading_anim_center);
        // The cast holds only while bm_loading_anim_center is a frame animation; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the status stays ERROR.
                if (retryListener != null) {
                    retryListener.onRetry(IntegrationFooterView.this);
                }
               
            }
        });

        // 默认隐藏
        setStatus(Status.GONE);
    }

    private void updateViews() {
        switch (status) {
            case GONE:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.GONE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                theEndView.setVisibility(View.GONE);
                break;
            case THE_END:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.VISIBLE);
                break;
            case VISIBLE_END:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                // Uses INVISIBLE rather than GONE, so the end view still takes its space and the
                // footer keeps its height without showing the text.
                theEndView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public boolean isHidden() {
        return status == Status.GONE || status == Status.ERROR;
    }

    /**
     * A next page may be asked for only while nothing is loading and the end is not reached:
     * in GONE, or in ERROR to try again.
     */
    public boolean canLoadMore() {
        // Same test as isHidden. LOADING, THE_END and VISIBLE_END return false, so no page is
        // asked for while one is loading or after the end.
        return status == Status.GONE || status == Status.ERROR;
    }

    public Status getStatus() {
        return status;
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setStatus(Status status) {
        this.status = status;
        updateViews();
    }
}
