/*
 * A two-button header bar: a filter button (index 0) and a sort button (index 1), each a
 * FrameLayout with a centered label and a right-aligned arrow, with a 1 px divider below. Each
 * button's Boolean tag holds its active state. A click flips that tag through setStatus, then
 * reports the index and new status to OnBtnClickListener. Activating one button deactivates the
 * other, while deactivating affects only itself, so at most one button is ever active.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

public class SeekBar extends RelativeLayout {
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    private FrameLayout mBtnCategory;
    private TextView mCategoryText;
    private ImageView mCategoryArrow;

    private FrameLayout mBtnSort;
    private TextView mSortText;
    private ImageView mSortArrow;

    private OnBtnClickListener mBtnClickListener;

    /**
     * The tags are set to false in the constructor, so the Boolean casts always have a value.
     * Example: clicking the inactive filter button calls setStatus(0, STATUS_ACTIVE), which also
     * resets sort, then reports onClick(0, 1).
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == mBtnCategory){
                Boolean status = !(Boolean)mBtnCategory.getTag();
                setStatus(0, status ? STATUS_ACTIVE : STATUS_INACTIVE);
                if(mBtnClickListener != null){
                    mBtnClickListener.onClick(0, status ? STATUS_ACTIVE : STATUS_INACTIVE);
                }
            }else if(view == mBtnSort){
                Boolean status = !(Boolean)mBtnSort.getTag();
                setStatus(1, status ? STATUS_ACTIVE : STATUS_INACTIVE);
                if(mBtnClickListener != null){
                    mBtnClickListener.onClick(1, status ? STATUS_ACTIVE : STATUS_INACTIVE);
                }
            }
        }
    };

    public SeekBar(Context context) {
        super(context);

        LayoutParams params;
        FrameLayout.LayoutParams frameParams;

        params = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(90));
        // The bar's content is placed below a sibling with id 1 when one exists in this
        // RelativeLayout.
        params.addRule(RelativeLayout.BELOW, 1);
        LinearLayout mContentView = new LinearLayout(context);
        mContentView.setBackgroundColor(0xffffffff);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContentView, params);
        mContentView.setId(R.id.SeekBar_seekBar_id);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Equal weights split the bar width evenly between the two buttons.
        linearParams.weight = 1;
        mBtnCategory = new FrameLayout(context);
        mContentView.addView(mBtnCategory, linearParams);
        mBtnCategory.setOnClickListener(mOnClickListener);
        mBtnCategory.setTag(false);

        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        mCategoryText = new TextView(context);
        mBtnCategory.addView(mCategoryText, frameParams);
        mCategoryText.setText("筛选");
        mCategoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCategoryText.setTextColor(0xff999999);

        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        frameParams.rightMargin = Utils.getRealPixel2(30);
        mCategoryArrow = new ImageView(context);
        mCategoryArrow.setImageResource(R.drawable.framework_pull_sellet_down);
        mBtnCategory.addView(mCategoryArrow, frameParams);

        //分割线
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        ImageView line = new ImageView(context);
        line.setImageResource(R.drawable.seekbar_split);
        mBtnCategory.addView(line, frameParams);

        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearParams.weight = 1;
        mBtnSort = new FrameLayout(context);
        mContentView.addView(mBtnSort, linearParams);
        mBtnSort.setOnClickListener(mOnClickListener);
        mBtnSort.setTag(false);

        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        mSortText = new TextView(context);
        mBtnSort.addView(mSortText, frameParams);
        mSortText.setText("排序");
        mSortText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mSortText.setTextColor(0xff999999);

        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        frameParams.rightMargin = Utils.getRealPixel2(30);
        mSortArrow = new ImageView(context);
        mSortArrow.setImageResource(R.drawable.framework_pull_sellet_down);
        mBtnSort.addView(mSortArrow, frameParams);

        // A 1 px grey line positioned below the button row by its id, which was assigned before
        // this rule is added.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        p.addRule(RelativeLayout.BELOW, mContentView.getId());
        View v = new View(context);
        v.setBackgroundColor(0xffd2d2d2);
        addView(v, p);
    }

    /**
     * Index 0 sets the filter label and 1 the sort label; any other index is ignored.
     */
    public void setText(int category, String text){
        if(category == 0){
            mCategoryText.setText(text);
        }else if(category == 1){
            mSortText.setText(text);
        }
    }

    /**
     * Updates the tag, label color (dark when active, light grey when inactive) and arrow image.
     * Activating one button also resets the other to inactive, while deactivating leaves the other
     * untouched. Any status other than STATUS_ACTIVE counts as inactive, and unknown indexes do
     * nothing.
     */
    public void setStatus(int category, int status){
        if(category == 0){
            if(status == STATUS_ACTIVE){
                mBtnCategory.setTag(true);
                mBtnSort.setTag(false);

                mCategoryText.setTextColor(0xff333333);
                mCategoryArrow.setImageResource(R.drawable.framework_pull_sellet_up);

                mSortText.setTextColor(0xff999999);
                mSortArrow.setImageResource(R.drawable.framework_pull_sellet_down);
            }else{
                mBtnCategory.setTag(false);

                mCategoryText.setTextColor(0xff999999);
                mCategoryArrow.setImageResource(R.drawable.framework_pull_sellet_down);
            }
        }else if(category == 1){
            if(status == STATUS_ACTIVE){
                mBtnSort.setTag(true);
                mBtnCategory.setTag(false);

                mSortText.setTextColor(0xff333333);
                mSortArrow.setImageResource(R.drawable.framework_pull_sellet_up);

                mCategoryText.setTextColor(0xff999999);
                mCategoryArrow.setImageResource(R.drawable.framework_pull_sellet_down);
            }else{
                mBtnSort.setTag(false);

                mSortText.setTextColor(0xff999999);
                mSortArrow.setImageResource(R.drawable.framework_pull_sellet_down);
            }
        }
    }

    /**
     * which is 0 for filter or 1 for sort; status is the new state after the click has already
     * been applied to the view.
     */
    public interface OnBtnClickListener{
        public void onClick(int which, int status);
    }
    public void setOnBtnClickListener(OnBtnClickListener listener){
        mBtnClickListener = listener;
    }
}
