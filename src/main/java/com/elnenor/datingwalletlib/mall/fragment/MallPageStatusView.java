/*
 * Overlays a FrameLayout on a screen's content and swaps in inflated layouts for the loading,
 * empty, load-failure and no-network states. The loading, empty and no-network methods each remove
 * their earlier child before adding a fresh one. The loading animation is started and stopped
 * through the shared animation field. A tap on the no-network layout removes it and calls the
 * registered OnNetOffClickListener, which the host uses to retry.
 */
package com.elnenor.datingwalletlib.mall.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.frame.ViewUtils;

import dating.wallet.module.R;

public class MallPageStatusView extends FrameLayout {

    private Context context;
    private View loadFailView;
    private View loadingView;
    private RelativeLayout loadingBg;
    private View emptyView;
    /**
     * This is public and is also set by setOnNetOffClickListener. It is read when the tap happens,
     * not when the no-network layout is built.
     */
    public OnNetOffClickListener clickListener;

    public void setOnNetOffClickListener(OnNetOffClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnNetOffClickListener {
        void onNetOffClick();
    }

    /**
     * This holds the current no-network child so that setNetOffView can remove it before adding
     * another.
     */
    public View netOffView;

    private ImageView loadingImage;
    /**
     * This is written only by startLoadingAnimation, so stopLoading acts on the animation of the
     * most recent loading view.
     */
    private AnimationDrawable animation;

    public MallPageStatusView(Context context) {
        this(context, null);
    }

    public MallPageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallPageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept for inflating later. No child exists until one of the state methods
        // is called.
        this.context = context;
    }

    private void startLoadingAnimation() {
        if (loadingImage != null) {
            loadingImage.setImageResource(R.drawable.drawablelist_loading_interphoto_center);
            // The drawable is cast to AnimationDrawable, so the resource must be an animation list
            // or the cast throws.
            animation = (AnimationDrawable) loadingImage.getDrawable();
            if (animation != null) animation.start();
        }
    }

    public void showLoading() {
        // Every call removes the previous loading view and adds a new one, kept in loadingView.
        hideLoading();
        // The view is inflated with attachToRoot false and added below with addView.
        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_mall_loading, this, false);
        loadingBg = loadingView.findViewById(R.id.beauty_loading_bg);
        ViewUtils.setupBackground(loadingBg);
        loadingImage = loadingView.findViewById(R.id.iv_drawablelist);
        if (loadingView != null) {
            addView(loadingView);
        }
        startLoadingAnimation();
    }

    public void hideEmptyView(){
        removeView(emptyView);
    }

    public void hideLoading() {
        // This only acts after a loading view has been created. stopLoading then stops the
        // animation and removes that view.
        if (loadingView != null) {
            stopLoading();
            removeView(loadingView);
        }
    }

    public void stopLoading() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // loadingView still refers to the last loading layout after removal, because the field is
        // not cleared here.
        removeView(loadingView);
    }
    public void setEmptyView(String emptyStr) {
        // Removing any earlier empty view first keeps at most one on screen across repeated calls.
        hideEmptyView();
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_mall_empty, this, false);
        TextView name = emptyView.findViewById(R.id.tv_empty);
        // A null or empty string keeps the text set in the layout.
        if (!TextUtils.isEmpty(emptyStr)) name.setText(emptyStr);
        // The loading overlay is removed before the empty view is added.
        hideLoading();
        // The empty view fills the whole overlay.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (emptyView != null) {
            addView(emptyView, params);
        }
    }

    public void setLoadFailView() {
        //加载失败
        loadFailView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_layout_load_fail_integration, this, false);
        // The loading view is removed and a full-size load-failure layout takes its place.
        hideLoading();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (loadFailView != null)
            addView(loadFailView, params);

    }

    public void setNetOffView() {
        hideLoading();
        // The previous no-network child is removed first, so retries do not stack copies.
        removeView(netOffView);
        netOffView = LayoutInflater.from(context).inflate(R.layout.layout_mall_no_net, this, false);
        LinearLayout linearLayout = ((LinearLayout) netOffView.findViewById(R.id.ll_mall_no_net));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(netOffView, params);
        // The tap listener covers the whole layout. If no OnNetOffClickListener is set, a tap does
        // nothing and the layout stays.
        netOffView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The layout is removed before the callback runs, so a retry that calls
                    // setNetOffView again starts from an overlay without it.
                    removeView(netOffView);
                    clickListener.onNetOffClick();
                }
            }
        });
    }
}
