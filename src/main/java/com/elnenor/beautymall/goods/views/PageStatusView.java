/*
 * Overlays status views on whatever this frame holds: an animated loading view, an empty-list view
 * with optional text, and a network-error view with a retry callback. Each view is inflated fresh
 * when shown and kept in a field, so a later hide or replace can remove that exact instance.
 * Showing the empty or error view first takes the loading view down, and showing any of them first
 * removes the previous instance of the same kind. Retry works only once a listener has been set.
 */
package com.elnenor.beautymall.goods.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;

public class PageStatusView extends FrameLayout {
    private View loadingView;
    private View emptyView;
    private AnimationDrawable loadingAnimation;
    private Context context;
    private ImageView loadingImage;
    /**
     * Public, and also set through setOnNetOffClickListener; while it is null, taps on the error
     * view do nothing.
     */
    public NetOffClickListener netOffClickListener;
    public View netOffView;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing is inflated here; status views appear only when a show or set method is called.
        this.context = context;
    }

    //显示加载动画
    private void startLoadingAnimation() {
        if (loadingImage != null) {
            // The resource must be an AnimationDrawable, because getDrawable is cast to that type
            // below; loadingAnimation then points at it so stopLoading can stop it.
            loadingImage.setImageResource(DrawableRes2.bm_loading_anim_center);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
    }

    //显示加载
    public void showLoading() {
        // Each call removes the previous loading view and inflates a new one, kept in loadingView.
        // Hide and stop remove only that one.
        hideLoading();
        loadingView = LayoutInflater.from(context).inflate(LayoutRes2.layout_refresh, this, false);
        // If the id is absent, loadingImage is null and startLoadingAnimation returns without
        // effect.
        loadingImage = (ImageView) loadingView.findViewById(IdRes2.iv_drawablelist);
        if (loadingView != null) {
            addView(loadingView);
        }
        startLoadingAnimation();
    }

    //隐藏空视图
    public void hideEmptyView() {
        removeView(emptyView);
    }

    //隐藏加载动画视图
    public void hideLoading() {
        // Does nothing before the first showLoading, while loadingView is still null.
        if (loadingView != null) {
            stopLoading();
            removeView(loadingView);
        }
    }

    //停止动画
    public void stopLoading() {
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
        // This also takes the loading view off screen, so stopLoading alone already hides it, and
        // hideLoading's own removeView then finds nothing left to remove.
        removeView(loadingView);
    }

    //设置空列表View
    public void setEmptyView(String emptyText) {
        hideEmptyView();
        emptyView = LayoutInflater.from(context).inflate(LayoutRes2.layout_manager_empty, this, false);
        TextView text = (TextView) emptyView.findViewById(IdRes2.tv_empty_integration);
        // Null or empty text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(emptyText)) {
            text.setText(emptyText);
        }
        // Loading is taken down before the empty view is added, so this path never shows the two
        // together.
        hideLoading();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (emptyView != null) {
            addView(emptyView, params);
        }
    }

    //设置网络异常View
    public void setNetOffView() {
        hideLoading();
        removeView(netOffView);
        netOffView = LayoutInflater.from(context).inflate(LayoutRes2.loading_err_bm, this, false);
        // The error container is forced visible here, whatever its default visibility in the
        // layout.
        netOffView.findViewById(IdRes2.rl_loading_err).setVisibility(VISIBLE);
        LinearLayout errLayout = (LinearLayout) netOffView.findViewById(IdRes2.layout_ll_net_off);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(netOffView, params);
        netOffView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored and the error view stays; with one, the view
                // is removed before onRetryClick runs, so the retry can call showLoading on a
                // cleared frame.
                if (netOffClickListener != null) {
                    //移除网络异常视图
                    removeView(netOffView);
                    netOffClickListener.onRetryClick();
                }
            }
        });
    }

    public void setOnNetOffClickListener(NetOffClickListener listener) {
        this.netOffClickListener = listener;
    }

    /**
     * Callback for a tap on the error view, invoked after that view has been removed.
     */
    public interface NetOffClickListener {
        public void onRetryClick();
    }
}
