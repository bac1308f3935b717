/*
 * Lays out topic tags as TextViews in a horizontally scrolling LinearLayout, rebuilding them all
 * whenever setData gets a non-empty list. Each tag shows an icon and the title with markup
 * stripped. A tap logs an analytics event, notifies the listener, then opens the topic's uri.
 * setTagStyle, setContainerMargin and setItemHeight only change fields read during the rebuild, so
 * they must precede setData.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.StringRes2;

import com.velrivex.common.bean.TopicInfo;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.ArrayList;
import java.util.List;

public class TopicContainerView extends RelativeLayout {
    HorizontalScrollView scrollView;
    LinearLayout contentLayout;
    RelativeLayout.LayoutParams containerParams;
    LinearLayout.LayoutParams itemParams;
    /**
     * setData(List) keeps the caller's list itself rather than a copy.
     */
    List<TopicInfo> topics;
    Context context;
    private int iconRes = DrawableIds.topic_icon;
    private int backgroundRes =  DrawableIds.topic_bgk;
    int wrapSize = LayoutParams.WRAP_CONTENT;
    int matchSize = LayoutParams.MATCH_PARENT;
    /**
     * 标签字体颜色
     */
    int textColor = 0xff737373;
    /**
     * 标签间距
     */
    int itemSpacing = 10;
    /**
     * 标签容器边距
     */
    int endMargin = 28;
    /**
     * 标签文本padding
     */
    int textPaddingLeft = 18;
    /**
     * 标签文本padding
     */
    int textPaddingRight = 20;

    /**
     * 标签头部到内容区域的间距
     */
    int startMargin = 28;

    /**
     * MATCH_PARENT here is a marker meaning tags wrap their content height.
     */
    int itemHeight = LayoutParams.MATCH_PARENT;
    OnItemClickListener itemClickListener;

    public TopicContainerView(Context context) {
        this(context, null);
    }

    public TopicContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 设置标签图标和背景，同时使用白色文字并去掉头部间距
     */
    public void setTagStyle(int icon, int background) {
        // Only affects tags built by the next setData.
        this.iconRes = icon;
        this.backgroundRes = background;

        this.textColor = Color.WHITE;
        this.startMargin = 0;
    }

    /**
     * 设置容器边距 只设置右边距
     *
     * @param endMargin 结束边距
     */
    public void setContainerMargin(int endMargin) {
        this.endMargin = endMargin;
    }


    public void setData(List<TopicInfo> topics) {
        this.topics = topics;
        if (topics != null && topics.size() > 0) {
            setVisibility(VISIBLE);
            renderTags();
        } else {
            setVisibility(GONE);
        }
    }

    public void setData(TopicInfo[] topics) {
        // A null array keeps the previous list and re-renders or hides based on it.
        if (topics != null) {
            this.topics = new ArrayList<>();
            for (TopicInfo topicInfo : topics) {
                this.topics.add(topicInfo);
            }
        }
        setData(this.topics);
    }

    private void renderTags() {
        // Scrolls back to the start and drops the old tags, so the row never mixes two data sets.
        scrollView.scrollTo(0, 0);
        contentLayout.removeAllViews();
        for (int i = 0; i < topics.size(); i++) {
            final int position = i;
            TextView textView = new TextView(context);

            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            Drawable icon = context.getResources().getDrawable(iconRes);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            textView.setBackgroundResource(backgroundRes);
            textView.setCompoundDrawables(icon, null, null, null);
            textView.setCompoundDrawablePadding( CommonUtils.scaleByScreenWidth(4));
            textView.setLines(1);
            // A set height is applied as a fixed height; otherwise the tag wraps its content.
            if (itemHeight != LayoutParams.MATCH_PARENT) {
                itemParams = new LinearLayout.LayoutParams(wrapSize, itemHeight);
            } else {
                itemParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
            }
            // Example with three tags at defaults: the first gets startMargin 28 on the left and
            // the middle one 10. The last gets 10 left and endMargin 28 right. A single tag takes
            // only the first rule, so it has no end margin.
            if (i == 0) {
                itemParams.setMargins(CommonUtils.scaleByScreenWidth(startMargin), 0, 0, 0);
            } else if (i == topics.size() - 1) {
                itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemSpacing), 0, CommonUtils.scaleByScreenWidth(endMargin), 0);
            } else {
                itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemSpacing), 0, 0, 0);
            }


            textView.setPadding( CommonUtils.scaleByScreenWidth(textPaddingLeft), 0, CommonUtils.scaleByScreenWidth(textPaddingRight), 0);
            //设置不带特殊符号的文本
            textView.setText(TextLinkifier.stripMarkup(topics.get(i).title));

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.startPageById(getContext(), StringRes2.频道模块_频道详情页_点击频道相关标签);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    // The topic is read at tap time from whatever list is held then.
                    String url = topics.get(position).uri;
                    LinkOpener.getInstance().openUrl(context, url);
                }
            });
            textView.setOnTouchListener(touchListener);

            contentLayout.addView(textView, itemParams);
        }
    }

    /**
     * Dims a pressed tag to half opacity and restores it on up, cancel or outside. Returning false
     * leaves the event to the click listener.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    private void initViews() {
        scrollView = new HorizontalScrollView(context);
        // Fill viewport stretches the inner row to the scroll view's width when the tags are
        // narrower.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        containerParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        addView(scrollView, containerParams);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Sizes only the inner row; renderTags overwrites this field for each tag.
        itemParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(contentLayout, itemParams);
    }

    /**
     * 设置topic的高度
     */
    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
