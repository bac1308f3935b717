/*
 * Builds a pull-to-refresh header entirely in code and redraws it as the refresh state changes.
 * The constructor lays out a bottom-left frame where a small progress spinner and an arrow image
 * share the same centre, plus a centred column holding a title line and a last-update line.
 * Callers drive it through setState, which records the previous state and dispatches to one show
 * method per state. Those methods swap arrow and spinner visibility, set the title from string
 * resources and rotate the arrow. Only RESET stamps the last-update line with the current time.
 */
package cn.garmevio.pullToRefresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeaderView extends FrameLayout {
    /**
     * Starts as NONE. previousState holds the value before the latest change so that
     * showPullToRefresh can tell whether the arrow is coming back from the flipped position.
     */
    private State state = State.NONE;
    private State previousState = State.NONE;
    private ProgressBar progressBar;
    private ImageView arrowView;
    private TextView titleView;
    private TextView lastUpdateView;
    private String lastUpdateText = "---";

    /**
     * Set it after construction: it is applied again on every switch to PULL_TO_REFRESH or
     * RELEASE_TO_REFRESH, so a value assigned later shows from the next such state.
     */
    public int arrowResId = 0;

    private Animation flipUpAnimation;
    private Animation flipDownAnimation;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The context must be an Activity or this cast throws ClassCastException. The screen size
        // has to be known before the scalePx calls below compute margins and widths.
        ScreenUtils2.initScreenSize((Activity) context);

        // Rotates about the arrow's centre from -180 back to 0 degrees. setFillAfter keeps the
        // final angle after the animation ends instead of snapping back.
        flipDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        // The opposite turn, 0 to 180 degrees. Fill-after leaves the arrow flipped for as long as
        // the release state lasts.
        flipUpAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        // The spinner and the arrow are both centred in this frame. The show methods keep at most
        // one of them visible, so they never overlap on screen.
        FrameLayout logoLayout = new FrameLayout(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = ScreenUtils2.scalePx(40);
        layoutParams.bottomMargin =  ScreenUtils2.scalePx(20);
        layoutParams.topMargin = ScreenUtils2.scalePx(122);

        logoLayout.setLayoutParams(layoutParams);
        addView(logoLayout);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressBarParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        logoLayout.addView(progressBar, progressBarParams);

        arrowView = new ImageView(context);
        arrowView.setImageResource(arrowResId);
        LayoutParams arrowViewParams = new LayoutParams(ScreenUtils2.scaleWidthPx(63), LayoutParams.WRAP_CONTENT);
        arrowViewParams.gravity = Gravity.CENTER;
        logoLayout.addView(arrowView, arrowViewParams);

        //头部标题布局
        LinearLayout headContentLayout = new LinearLayout(context);
        headContentLayout.setOrientation(LinearLayout.VERTICAL);

        // A new params object is assigned to the same variable, so the one already attached to
        // logoLayout is left unchanged.
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        layoutParams.bottomMargin = ScreenUtils2.scalePx(20);

        headContentLayout.setLayoutParams(layoutParams);
        addView(headContentLayout);

        titleView = new TextView(getContext());
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;
        headContentLayout.addView(titleView, txtParams);

        lastUpdateView = new TextView(getContext());
        // Shows the placeholder until the first RESET replaces it with a timestamp.
        lastUpdateView.setText(lastUpdateText);
        LinearLayout.LayoutParams lastUpdateTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastUpdateTxtParams.gravity = Gravity.CENTER_HORIZONTAL;
        lastUpdateTxtParams.topMargin = ScreenUtils2.scalePx(10);
        headContentLayout.addView(lastUpdateView, lastUpdateTxtParams);
    }

    /**
     * NONE has no case, so a switch to NONE updates the state fields but leaves every view as it
     * was.
     */
    private void updateForState(State state) {
        switch (state) {
            case RESET:
                showRefreshFinished();
                break;

            case PULL_TO_REFRESH:
                showPullToRefresh();
                break;

            case RELEASE_TO_REFRESH:
                showReleaseToRefresh();
                break;

            case REFRESHING:
                showRefreshing();
                break;
        }
    }

    protected void showPullToRefresh() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setImageResource(arrowResId);
        setText(getResources().getString(R.string.PullDownToRefresh));
        // The flip-down runs only when the user drags back from the release position. Coming from
        // any other state, the arrow simply shows unrotated.
        if (previousState == State.RELEASE_TO_REFRESH) {
            // Clearing first drops any running or filled rotation, so the new animation starts
            // from its own first angle.
            arrowView.clearAnimation();
            arrowView.startAnimation(flipDownAnimation);
        }
    }

    protected void showRefreshing() {
        // Clearing the animation removes the fill-after rotation, so the arrow is unrotated when
        // it next appears.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        setText(getResources().getString(R.string.refreshing));
    }

    protected void showReleaseToRefresh() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setImageResource(arrowResId);
        setText(getResources().getString(R.string.releaseToRefresh));
        arrowView.clearAnimation();
        arrowView.startAnimation(flipUpAnimation);
    }

    protected void showRefreshFinished() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.INVISIBLE);
        setText(getResources().getString(R.string.refreshFinished));
        // Drops the fill-after rotation so that the next pull starts with an unrotated arrow.
        arrowView.clearAnimation();
        //更新上次刷新时间
        Date date = new Date();
        // Formats the current time with a 24-hour year-month-day hour:minute:second pattern and
        // appends it to the lastUpdated string. The text is kept in lastUpdateText as well as
        // shown.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(date);
        lastUpdateText = getResources().getString(R.string.lastUpdated) + dateStr;
        lastUpdateView.setText(lastUpdateText);
    }

    public int getContentSize() {
        // This is the laid-out height, so it is 0 until the view has been measured and laid out.
        return getHeight();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // A repeat of the current state is ignored. Calling it on every drag event therefore does
        // not restart animations or restamp the time.
        if (this.state != state) {
            previousState = this.state;
            this.state = state;
            updateForState(state);
        }
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

}
