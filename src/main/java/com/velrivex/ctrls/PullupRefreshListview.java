/*
 * A ListView with a footer built in code, which shows either a spinning loading icon or one line
 * of text, and which asks a LoadMoreListener for more rows while the list scrolls. initView builds
 * the footer: a RelativeLayout that holds a horizontal LinearLayout of icon and text. It then
 * installs its own OnScrollListener and adds the footer with icon and text hidden. Three flags
 * steer the footer. loading blocks further load requests until finishLoading clears it, hasMore
 * decides whether scrolling asks for more, and showNoMore decides what setHasMore(false) shows.
 * Outside scroll callbacks go through setCustomOnScrollListener, which the internal listener
 * forwards to.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.AnimResources;
import app.res2.DrawableIds;
import app.res2.StringRes2;

import com.velrivex.utils.CommonUtils;

public class PullupRefreshListview extends ListView {
    private ScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;
    private RelativeLayout footerLayout;
    private LinearLayout footerContainer;
    private ImageView loadingIcon;
    private Animation loadingAnimation;
    private TextView footerText;

    /**
     * While true, a scroll callback that finds the footer attached and no load running triggers
     * onLoadMore; setHasMore(false) stops that.
     */
    private boolean hasMore = true;
    /**
     * Set by setLoadingState whatever its argument, and cleared only by finishLoading; while it is
     * true no scroll callback asks for more rows.
     */
    private boolean loading = false;
    /**
     * Read only by setHasMore(false): true shows loadText in the footer, false hides the footer
     * layout and its container.
     */
    private boolean showNoMore = true;
    /**
     * When false, dispatchTouchEvent drops every touch on the list.
     */
    private boolean canDrag = true;

    /**
     * Text shown by setLoadTexVisible(true). It starts as the can_not_load_more string resource,
     * is replaced by setLoadText and is emptied by resetLoadText.
     */
    private String loadText;

    /**
     * Margins stored by setFooterMargins; marginSet records that they have been given.
     */
    private boolean marginSet;
    private int marginLeft, marginTop, marginRight, marginBottom;

    public PullupRefreshListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PullupRefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullupRefreshListview(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        footerLayout = new RelativeLayout(context);
        footerLayout.setTag("footer");
        // The container is centred in the footer with a height from
        // CommonUtils.scaleByDensity(108); setFooterMargins later replaces these params with
        // wrap-content height and horizontal centring.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, CommonUtils.scaleByDensity(108));
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.addView(footerContainer, rParams);

        LinearLayout.LayoutParams loadingIconParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingIconParam.gravity = Gravity.CENTER_VERTICAL;

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(DrawableIds.ic_loading_more);
        // The animation is loaded once here and restarted on the icon by each showLoadingState
        // call.
        loadingAnimation = AnimationUtils.loadAnimation(loadingIcon.getContext(), AnimResources.anim_loading_more);
        footerContainer.addView(loadingIcon, loadingIconParam);

        LinearLayout.LayoutParams footerTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerTextParam.gravity = Gravity.CENTER_VERTICAL;

        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        footerText.setIncludeFontPadding(false);
        footerText.setTextColor(0xffa1a1a1);
        // The text is only stored here; the text view stays empty until setLoadTexVisible(true) or
        // setLoadText puts text into it.
        loadText = context.getResources().getString(StringRes2.can_not_load_more);
        footerContainer.addView(footerText, footerTextParam);

        // This listener takes the list's own OnScrollListener slot, so a later setOnScrollListener
        // call would replace the load-more logic; outside listeners go through scrollListener
        // instead.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A load request can fire on any scroll callback, not only at the end of the list.
                // It needs the footer to have a parent, meaning the list currently holds it as a
                // child view, and no load to be marked as running. This branch does not set
                // loading, so onLoadMore is called again on every later callback until the
                // listener calls startLoading or setLoadingState.
                if (PullupRefreshListview.this.footerLayout.getParent() != null && !loading) {
                    if (hasMore) {
                        showLoadingState();

                        if (null != loadMoreListener) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
                if (null != scrollListener) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        if (marginSet) {
            setFooterMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
        // The footer row stays in the list for good; hideFooter only hides the icon and text
        // inside it.
        addFooterView(footerLayout);
        hideFooter();
    }

    private void showLoadingState() {
        loadingIcon.setVisibility(View.VISIBLE);
        if (loadingIcon != null && loadingAnimation != null) {
            loadingIcon.startAnimation(loadingAnimation);
        }
        // Icon and text share the footer row, so the text is hidden while the spinner shows.
        footerText.setVisibility(View.GONE);
    }

    public void resetLoadText() {
        // Clears both the stored text and the shown text, so a later setLoadTexVisible(true) shows
        // an empty line.
        loadText = "";
        footerText.setText("");
    }

    public void setFooterMargins(int left, int top, int right, int bottom) {
        marginSet = true;
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        if (footerContainer != null) {
            // These new params replace the ones from initView and drop the fixed height and the
            // CENTER_IN_PARENT rule. The container becomes wrap-content, horizontally centred and
            // offset by the margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = marginLeft;
            params.rightMargin = marginRight;
            params.topMargin = marginTop;
            params.bottomMargin = marginBottom;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            footerContainer.setLayoutParams(params);
        }
    }

    public void showLoadText(String text) {
        // hideFooter stops the spinner first, so only the given text shows; loadText itself is not
        // changed.
        hideFooter();
        footerText.setText(text);
        footerText.setVisibility(View.VISIBLE);
    }

    public void setLoadingState(boolean bLoading) {
        // loading becomes true for both arguments. Even setLoadingState(false), which only hides
        // the footer, therefore keeps scrolling from requesting more until finishLoading runs.
        loading = true;
        if (bLoading) {
            showLoadingState();
        } else {
            hideFooter();
        }
    }

    /**
     * Hides icon and text but leaves the visibility of footerLayout and footerContainer as it is,
     * so the footer row keeps its place in the list.
     */
    public void hideFooter() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
        loadingIcon.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public void startLoading() {
        setLoadingState(true);
    }

    public void finishLoading() {
        // Clearing the flag allows a load request again on the next scroll callback, as long as
        // hasMore is still true.
        loading = false;
        hideFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither the children nor the list's
        // scrolling see the event while dragging is off.
        if (!canDrag) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        // Exceptions thrown by ListView's own layout pass are printed and swallowed instead of
        // reaching the caller.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param canDrag 为 false 时列表不响应任何触摸事件
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public interface ScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * 设置自定义的滑动监听
     */
    public void setCustomOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * @param color 'loading more' 字体颜色
     */
    public void setFooterViewTextColor(int color) {
        if (footerText != null) {
            footerText.setTextColor(color);
        }
    }

    /**
     * @param size 'loading more' 字体大小
     */
    public void setFooterViewTextSize(float size) {
        if (footerText != null) {
            // TextView.setTextSize(float) uses scaled-pixel units, while the default size set in
            // initView is 11 dip.
            footerText.setTextSize(size);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Only false changes any views; setHasMore(true) just sets the flag and leaves the footer
        // as the last false call set it.
        if (!hasMore) {
            if (showNoMore) {
                setLoadTexVisible(true);
                footerLayout.setVisibility(View.VISIBLE);
                footerContainer.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
                footerContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadTexVisible(boolean visible) {
        if (visible) {
            footerText.setText(loadText);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    public void setLoadText(String text) {
        loadText = text;
        footerText.setText(text);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }
}
