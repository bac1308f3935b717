/*
 * Adds a load-more footer to a ListView and calls a listener when scrolling brings that footer
 * into play. The footer shows a spinning image while loading, nothing while idle, and an
 * end-of-list message after setHasMore(false). A single loading flag keeps onLoadMore from firing
 * twice, and only hideFooter or setHasMore clears it, so the caller must call one of them after
 * each load. The list also answers MusicScrollView's question of whether a downward drag belongs
 * to the list or to the panel.
 */
package cn.garmevio.video.videoMusic.download;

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

import cn.garmevio.interphoto2.R;

import com.velrivex.utils.CommonUtils;

public class MusicRefreshListView extends ListView implements MusicScrollView.OnScrollCallBack{
    private TextView footerText;
    private RelativeLayout footerContainer;
    private LinearLayout footerRow;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private boolean hasMore = true;
    private boolean loading = false;

    private OnLoadMoreListener loadMoreListener;
    private String loadText;
    private boolean showNoMore = true;
    private boolean canDrag = true;

    private boolean marginsSet;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private CustomScrollListener customScrollListener;

    public MusicRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    /**
     * Builds the footer as a RelativeLayout holding a horizontal row with the loading image and
     * the message text. It then installs the scroll listener that drives loading and leaves the
     * footer added to the list but hidden.
     */
    private void initFooter(Context context) {
        footerContainer = new RelativeLayout(context);
        footerContainer.setTag("footer");

        // The row gets a fixed height of 108 scaled by density and is centred in the container, so
        // the footer keeps that height even when the image and the text are both hidden.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.scaleByDensity(108));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerRow = new LinearLayout(context);
        footerRow.setOrientation(LinearLayout.HORIZONTAL);
        footerContainer.addView(footerRow, containerParams);

        //loading 资源图
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.ic_loading_more);
        loadingAnimation = AnimationUtils.loadAnimation(loadingImage.getContext(), R.anim.anim_loading_more);
        footerRow.addView(loadingImage, imageParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        footerText.setIncludeFontPadding(false);
        footerText.setTextColor(0xffa1a1a1);
        loadText = context.getResources().getString(R.string.can_not_load_more);
        footerRow.addView(footerText, textParams);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback. While the footer has a parent, no load is in
                // flight and more pages remain, it marks loading, shows the spinner and asks the
                // listener for the next page. The flag then blocks repeat calls until hideFooter
                // or setHasMore clears it.
                if(footerContainer.getParent() != null && !loading && hasMore) {
                    loading = true;
                    showLoadingFooter();
                    if(loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
                // Outside code gets scroll events through this forward, since calling
                // setOnScrollListener again would replace the load-more listener.
                if(customScrollListener != null){
                    customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(customScrollListener != null){
                    customScrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        });

        if(marginsSet) {
            setFooterMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
        addFooterView(footerContainer);
        // The footer stays in the list with both children hidden, so scrolling can still reach it
        // and start the first load.
        hideFooter();
    }

    public void setCustomOnScrollListener(CustomScrollListener l) {
        customScrollListener = l;
    }

    private void showLoadingFooter() {
        loadingImage.setVisibility(View.VISIBLE);
        if(null != loadingImage && null != loadingAnimation){
            loadingImage.startAnimation(loadingAnimation);
        }
        footerText.setVisibility(View.GONE);
    }

    /**
     * Stores the margins and replaces the row's layout params with a wrap-content height centred
     * horizontally. After this, the density-scaled height and the vertical centring from
     * initFooter no longer apply.
     */
    public void setFooterMargins(int left, int top, int right, int bottom) {
        marginsSet = true;
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;

        if(footerRow != null) {
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.leftMargin = marginLeft;
            containerParams.rightMargin = marginRight;
            containerParams.topMargin = marginTop;
            containerParams.bottomMargin = marginBottom;
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            footerRow.setLayoutParams(containerParams);
        }
    }


    @Override
    public boolean shouldInterceptScroll() {
        // The list counts as at its top when the first item is shown flush with the top edge. In
        // that case it returns false and lets ancestors take the drag; otherwise it asks them not
        // to intercept and keeps the scroll itself.
        if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Clears loading so the next scroll can start another load, and stops the spinner. The
     * container's own visibility is left unchanged.
     */
    public void hideFooter() {
        loading = false;
        if(loadingImage != null){
            loadingImage.clearAnimation();
        }
        loadingImage.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With dragging disabled every touch is refused, so the list neither scrolls nor passes
        // clicks to its items.
        if(!canDrag){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        // Exceptions from the base layout pass are printed and swallowed instead of propagating.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setFooterViewTextColor(int footerViewTextColor) {
        if (footerText != null){
            footerText.setTextColor(footerViewTextColor);
        }
    }

    public void setFooterViewTextSize(float footerViewTextSize) {
        if (footerText != null){
            // TextView.setTextSize(float) takes scaled pixels, unlike the dip unit used for the
            // initial size of 11.
            footerText.setTextSize(footerViewTextSize);
        }
    }

    /**
     * Always clears loading. Only false changes the footer: it shows the end message when
     * showNoMore is set, and hides the container and row otherwise. Passing true leaves visibility
     * as it was.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        if(!hasMore){
            if (showNoMore){
                setLoadTexVisible(true);
                footerContainer.setVisibility(View.VISIBLE);
                footerRow.setVisibility(View.VISIBLE);
            }else{
                footerContainer.setVisibility(View.GONE);
                footerRow.setVisibility(View.GONE);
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

    /**
     * Changes the text at once but not its visibility; setLoadTexVisible(true) or
     * setHasMore(false) shows it.
     */
    public void setLoadText(String loadText) {
        this.loadText = loadText;
        footerText.setText(loadText);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setShowNoMore(boolean showNoMore){
        this.showNoMore = showNoMore;
    }

    public interface CustomScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        void onScrollStateChanged(AbsListView view, int scrollState);
    }
}
