/*
 * Builds a two-option switch: a padded container holding a highlight block that slides
 * horizontally behind two side-by-side text labels, plus a small dot in each bottom corner. The
 * constructor reads sizes, colors and label texts from XML attributes, then calls init() once to
 * create all child views. Callers slide the highlight with setBackgroundOffset, recolor the labels
 * with setFontSelectedColor and switch the dots with setUnreadRoundDotVisible. Label taps go to
 * the WatchClickListener stored by setMatchOnclickListener.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

/**
 * 带滑动背景的切换按钮
 * 等待意向 已匹配
 */

public class EngagementSelectView extends RelativeLayout {
    /**
     * 子 View 的宽和高
     */
    private int mChildWidth;
    private int mChildHeight;
    /**
     * 整个 View 的内边距
     */
    private int mPadding;

    /**
     * These fallbacks are passed to getDimension as raw pixel values, so the defaults are pixels
     * regardless of screen density.
     */
    private static final float DEFAULT_CHILD_WIDTH = 70;
    private static final float DEFAULT_CHILD_HEIGHT = 30;
    private static final float DEFAULT_PADDING_JAMP = 6;
    private static final float DEFAULT_UNREAD_ROUND_DOT = 12;

    private static final int DEFAULT_SELECTED_COLOR = 0xFF0000FF;
    private static final int DEFAULT_UNSELECTED_COLOR = 0xFFFFFFFF;


    //填充背景
    private TextView txtBackground;
    //未读红点
    private TextView txtUnreadRoundDotLeft;
    private TextView txtUnreadRoundDotRight;
    //等待意向
    private TextView txtWaitWatch;
    //已匹配
    private TextView txtAlreadyWatch;

    private int mUnreadRoundDotWH;
    private int mSelectedColor;
    private int mUnselectedColor;
    /**
     * Label texts; getString returns null when the attribute is not set in XML.
     */
    private String mStrWaid;
    private String mStrAlready;


    /**
     * Read at click time, so it may be set or replaced after the view is built; while it is null,
     * taps do nothing.
     */
    private WatchClickListener mWatchClickListener;

    public EngagementSelectView(Context context) {
        this(context, null);
    }

    public EngagementSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngagementSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing 0 for default style and default resource means only attributes on the tag or its
        // style attribute are read; defStyleAttr is not forwarded here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EngagementSelectView, 0, 0);

        mChildWidth = (int) typedArray.getDimension(R.styleable.EngagementSelectView_msv_childWidth, DEFAULT_CHILD_WIDTH);
        mChildHeight = (int) typedArray.getDimension(R.styleable.EngagementSelectView_msv_childHeight, DEFAULT_CHILD_HEIGHT);
        mPadding = (int) typedArray.getDimension(R.styleable.EngagementSelectView_msv_paddingJamp, DEFAULT_PADDING_JAMP);

        mUnreadRoundDotWH = (int) typedArray.getDimension(R.styleable.EngagementSelectView_msv_unreadRoundDotWH, DEFAULT_UNREAD_ROUND_DOT);

        mSelectedColor = typedArray.getColor(R.styleable.EngagementSelectView_msv_selectedColor, DEFAULT_SELECTED_COLOR);
        mUnselectedColor = typedArray.getColor(R.styleable.EngagementSelectView_msv_unselectedColor, DEFAULT_UNSELECTED_COLOR);

        mStrWaid = typedArray.getString(R.styleable.EngagementSelectView_msv_strWaid);
        mStrAlready = typedArray.getString(R.styleable.EngagementSelectView_msv_strAlready);

        // The TypedArray must be recycled once all reads are done; init() uses only the fields
        // copied out above.
        typedArray.recycle();
        init();
    }

    private void init() {
        // Padding is added on both sides: with defaults 70, 30 and 6 the container is 2*70+2*6 =
        // 152 by 30+2*6 = 42 pixels, leaving a 140 by 30 content area for the two cells.
        LayoutParams parentLayoutParams = new LayoutParams(2 * mChildWidth + 2 * mPadding, mChildHeight + 2 * mPadding);
        RelativeLayout baseLayout = new RelativeLayout(getContext());
        baseLayout.setBackgroundResource(R.drawable.chat_audio_button_shape);
        baseLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
        addView(baseLayout, parentLayoutParams);

        /*填充背景*/
        LayoutParams bgLayoutParams = new LayoutParams(mChildWidth, mChildHeight);
        // Added before the labels so it is drawn beneath them; with no margin it starts behind the
        // left cell.
        txtBackground = new TextView(getContext());
        txtBackground.setBackgroundResource(R.drawable.match_white);
        baseLayout.addView(txtBackground, bgLayoutParams);


        /*等待意向*/
        LayoutParams waitLayoutParams = new LayoutParams(mChildWidth, mChildHeight);
        txtWaitWatch = new TextView(getContext());
        txtWaitWatch.setGravity(Gravity.CENTER);
        txtWaitWatch.setText(mStrWaid);
        txtWaitWatch.setTextColor(mSelectedColor);
        baseLayout.addView(txtWaitWatch, waitLayoutParams);

        /*已匹配*/
        LayoutParams alreadyLayoutParams = new LayoutParams(mChildWidth, mChildHeight);
        txtAlreadyWatch = new TextView(getContext());
        // A margin of one cell width places this label in the right half of the content area.
        alreadyLayoutParams.leftMargin = mChildWidth;
        txtAlreadyWatch.setText(mStrAlready);
        txtAlreadyWatch.setGravity(Gravity.CENTER);
        // The starting colors mark the left label as selected, matching the highlight's starting
        // position.
        txtAlreadyWatch.setTextColor(mUnselectedColor);
        txtAlreadyWatch.setSelected(true);
        baseLayout.addView(txtAlreadyWatch, alreadyLayoutParams);

        /*等待意向 左下角未读红点*/
        LayoutParams unreadRoundDotLeftLayoutParams = new LayoutParams(mUnreadRoundDotWH, mUnreadRoundDotWH);
        txtUnreadRoundDotLeft = new TextView(getContext());
        // With no horizontal rule this dot sits at the left edge, over the bottom-left corner of
        // the left label, inside the container padding.
        unreadRoundDotLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtUnreadRoundDotLeft.setBackgroundResource(R.drawable.circle_unread);
        txtUnreadRoundDotLeft.setVisibility(VISIBLE);
        baseLayout.addView(txtUnreadRoundDotLeft, unreadRoundDotLeftLayoutParams);

        /*已匹配 右下角未读红点*/
        LayoutParams unreadRoundDotRightLayoutParams = new LayoutParams(mUnreadRoundDotWH, mUnreadRoundDotWH);
        txtUnreadRoundDotRight = new TextView(getContext());
        unreadRoundDotRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        unreadRoundDotRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtUnreadRoundDotRight.setBackgroundResource(R.drawable.circle_unread);
        txtUnreadRoundDotRight.setVisibility(VISIBLE);
        baseLayout.addView(txtUnreadRoundDotRight, unreadRoundDotRightLayoutParams);

        txtWaitWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWatchClickListener != null) {
                    mWatchClickListener.waitMatchClick(v);
                }
            }
        });

        txtAlreadyWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWatchClickListener != null) {
                    mWatchClickListener.alreadyMatckClick(v);
                }
            }
        });

    }

    /**
     * true gives the left label the selected color and the right one the unselected color; false
     * swaps them. The highlight is not moved.
     */
    public void setFontSelectedColor(boolean isWaitWatch) {
        if (isWaitWatch) {
            txtWaitWatch.setTextColor(mSelectedColor);
            txtAlreadyWatch.setTextColor(mUnselectedColor);
        } else {
            txtWaitWatch.setTextColor(mUnselectedColor);
            txtAlreadyWatch.setTextColor(mSelectedColor);
        }

    }

    /*设置红点：显示等待意向或者已匹配的未读红点
    * */
    public void setUnreadRoundDotVisible(boolean isWaid) {
        // Exactly one dot is visible after this call; GONE also removes the hidden dot from
        // layout.
        if (isWaid) {
            txtUnreadRoundDotLeft.setVisibility(View.VISIBLE);
            txtUnreadRoundDotRight.setVisibility(View.GONE);
        } else {
            txtUnreadRoundDotLeft.setVisibility(View.GONE);
            txtUnreadRoundDotRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只显示等待意向的未读红点
     */
    public void setUnreadRoundDotGone() {
        // Same effect as setUnreadRoundDotVisible(true).
        txtUnreadRoundDotLeft.setVisibility(View.VISIBLE);
        txtUnreadRoundDotRight.setVisibility(View.GONE);
    }

    /**
     * 背景滑动
     *
     * @param offset
     */
    public void setBackgroundOffset(float offset) {
        LayoutParams bgLayoutParams = (LayoutParams) txtBackground.getLayoutParams();
        // offset is a fraction of one cell: 0 puts the highlight behind the left label and 1
        // behind the right; 0.5 with 70-pixel cells gives a 35-pixel margin, halfway. Reassigning
        // the params requests a new layout.
        bgLayoutParams.leftMargin = (int) (offset * mChildWidth);
        txtBackground.setLayoutParams(bgLayoutParams);
    }

    public void setMatchOnclickListener(WatchClickListener l) {
        mWatchClickListener = l;

    }

    /**
     * waitMatchClick fires for the left label and alreadyMatckClick for the right; each receives
     * the tapped TextView.
     */
    public interface WatchClickListener {
        void waitMatchClick(View view);

        void alreadyMatckClick(View view);

    }
}
