/*
 * A vertical status panel with a centered icon, title and subtitle, plus a hidden loading
 * animation. showLoading swaps the first three for the running animation and turns off retry. A
 * click anywhere on the panel calls the RetryListener only while retry is on. The overridden
 * setVisibility reports each call to an optional VisibilityListener.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import com.velrivex.utils.CommonUtils;

public class StatusTips extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    private VisibilityListener visibilityListener;
    private RetryListener retryListener;

    /**
     * Starts true. showLoading is the only code in this class that changes it, setting it false.
     */
    private boolean retryEnabled = true;
    private ImageView loadingView;

    private AnimationDrawable loadingAnimation;

    public StatusTips(Context context) {
        this(context, null);
    }

    public StatusTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // ICON
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(context);
        addView(iconView, iconParams);
        iconView.setImageResource(DrawableIds.framework_nonet);

        // TITLE
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = CommonUtils.scaleByScreenWidth(20);
        titleView = new TextView(context);
        titleView.setTextColor(0xff666666);
        titleView.setTextSize(15);
        addView(titleView, titleParams);

        // SUBTITLE
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        subtitleParams.topMargin = CommonUtils.scaleByScreenWidth(10);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff666666);
        subtitleView.setTextSize(13);
        addView(subtitleView, subtitleParams);

        //LOADING
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingView = new ImageView(context);

        loadingView.setImageResource(CommonUtils.getLoadingMoreAnim() );

        // Requires the loading resource to be an AnimationDrawable; otherwise this cast throws
        // during construction.
        loadingAnimation = (AnimationDrawable)loadingView.getDrawable();

        this.addView(loadingView, layoutParams);
        loadingView.setVisibility(GONE);

        // clickListener is a field initializer, which runs before the constructor body, so it is
        // already set here.
        setOnClickListener(clickListener);
    }

    /** Shows the loading animation in place of the icon and texts; a click does not retry. */
    public void showLoading() {
        retryEnabled = false;
        iconView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingAnimation.start();
        // Goes through the override below, so the visibility listener hears about it.
        setVisibility(VISIBLE);
    }

    public void setOnRetryListener(RetryListener paramOnRetryListener)
    {
        retryListener = paramOnRetryListener;
    }

    public void setOnVisibleChangeListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE and GONE are both reported as not visible. The listener is called on every
        // call, even when the visibility does not change.
        super.setVisibility(visibility);

        if (visibilityListener != null) {
            boolean visible = visibility == View.VISIBLE;
            visibilityListener.onVisibilityChanged(visible);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both conditions must hold; without a listener the click does nothing.
            if (retryEnabled)
                if (retryListener != null)
                    retryListener.onRetry();
        }
    };

    public interface RetryListener {
        void onRetry();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
