/*
 * Shows a row of tag names that scrolls sideways, or hides itself when there are none. setData
 * rebuilds one single-line TextView per MineTagInfo inside a horizontal LinearLayout, which is
 * wrapped in a HorizontalScrollView. Each item dims while pressed and reports its index to
 * OnItemClickListener when clicked.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TagContainerView extends RelativeLayout {
    Context mContext;
    HorizontalScrollView mScrollView;
    LinearLayout mContainer;
    RelativeLayout.LayoutParams rlp;
    LinearLayout.LayoutParams ll_lp;
    List<MineTagInfo> mData;
    int WC = LayoutParams.WRAP_CONTENT;
    int MP = LayoutParams.MATCH_PARENT;
    int textColor = 0xff737373;
    /**
     * Margins and paddings are passed through Utils.getRealPixel when applied; the right margin
     * also serves as the left margin of the first item.
     */
    int itemLeftMargin = 10;
    int itemRightMargin = 28;
    int itemLeftPadding = 18;
    int itemRightPadding = 20;

    public TagContainerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TagContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TagContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        mScrollView = new HorizontalScrollView(mContext);
        mScrollView.setFillViewport(true);
        mScrollView.setHorizontalScrollBarEnabled(false);
        rlp = new LayoutParams(WC, WC);
        addView(mScrollView, rlp);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);

        ll_lp = new LinearLayout.LayoutParams(MP, WC);
        mScrollView.addView(mContainer, ll_lp);
    }

    public void setData(MineTagInfo[] data) {
        // A null array leaves mData unchanged, so the list set before is shown again.
        if (data != null) {
            mData = new ArrayList<MineTagInfo>();
            for (MineTagInfo info : data) {
                mData.add(info);
            }
        }
        setData(mData);
    }


    public void setData(List<MineTagInfo> data) {
        this.mData = data;
        // An empty or null list hides the view but leaves the old items in the container.
        if (mData == null || mData.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            addItemToGroup();
        }

    }


    /**
     * Takes effect only when setData next rebuilds the items.
     */
    public void setContainerMargin(int margin) {
        this.itemRightMargin = margin;
    }

    private void addItemToGroup() {
        // Scrolls back to the start and drops the old items, so a new list does not appear at the
        // previous offset.
        mScrollView.scrollTo(0, 0);
        mContainer.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(textColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            view.setBackgroundResource(R.drawable.topic_bgk);
            view.setLines(1);
            ll_lp = new LinearLayout.LayoutParams(WC, WC);

            // The first item gets the outer margin on its left, the last gets the item gap on its
            // left and the outer margin on its right, and the rest get only the gap. A list of one
            // item matches only the first case, so it has no right margin.
            if (i == 0) {
                ll_lp.setMargins(Utils.getRealPixel(itemRightMargin), 0, 0, 0);
            } else if (i == mData.size() - 1) {
                ll_lp.setMargins(Utils.getRealPixel(itemLeftMargin), 0, Utils.getRealPixel(itemRightMargin), 0);
            } else {
                ll_lp.setMargins(Utils.getRealPixel(itemLeftMargin), 0, 0, 0);
            }
            view.setPadding(Utils.getRealPixel(itemLeftPadding), 0, Utils.getRealPixel(itemRightPadding), 0);
            // String concatenation turns a null tag name into the text "null".
            view.setText("" + mData.get(i).tag_name);
            // The index is captured for each item, so each click listener reports its own
            // position.
            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(pos);
                    }
                }
            });
            view.setOnTouchListener(mTouchListener);
            mContainer.addView(view, ll_lp);
        }

    }

    /**
     * Halves an item's alpha while it is pressed and restores it when the touch ends or is
     * cancelled; returning false lets the item's click listener still run.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    public interface OnItemClickListener {
        public void onClick(int index);
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
