/*
 * Lays out one thumbnail of the split strip: a fixed-size ImageView at the top and two
 * TimePointView markers at the bottom corners, both hidden at first. setLayoutStyle picks which
 * marker shows the formatted time and resizes the image to the given item width. It also sets the
 * cell's own layout width so that the marker centres on an image edge. NORMAL hides both markers.
 */
package cn.garmevio.video.videoSplit;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.helper.TimeFormatter;

public class VideoSplitCell extends FrameLayout {
    private Context mContext;
    protected ImageView mBitmapView;
    private TimePointView mLeftTimePointView;
    private TimePointView mRightTimePointView;
    private LayoutStyle mLayoutStyle = LayoutStyle.NORMAL;
    private int mMaxTextWidth;
    /**
     * Overwritten by setLayoutStyle, so setNormalLayoutStyle reuses the last width given, not the
     * initial one.
     */
    private int mBitmapFrameWidth;
    private int mBitmapFrameHeight;
    private String mSplitTimeText;
    private Paint mCoverPaint;
    /**
     * Cell width chosen by the last left or right layout.
     */
    private int mWidth;

    public VideoSplitCell(@NonNull Context context) {
        super(context);
        mContext = context;
        initData();
        initView();
    }

    private void initData(){
        mBitmapFrameHeight = ShareData.PxToDpi_xxhdpi(181);// 图片高度
        mBitmapFrameWidth = ShareData.PxToDpi_xxhdpi(91); // 图片宽度
        mMaxTextWidth = ShareData.PxToDpi_xxhdpi(70); // 显示时间的TextView最大宽度

        mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoverPaint.setDither(true);
        mCoverPaint.setColor(0xff000000);
    }

    private void initView(){
        mLeftTimePointView = new TimePointView(mContext);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
        mLeftTimePointView.setLayoutParams(params);
        addView(mLeftTimePointView);
        mLeftTimePointView.setVisibility(GONE);

        mBitmapView = new ImageView(mContext);
        mBitmapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Top-right until an aligned style moves it; layoutRight switches it to top-left.
        LayoutParams params1 = new LayoutParams(mBitmapFrameWidth, mBitmapFrameHeight, Gravity.TOP|Gravity.RIGHT);
        mBitmapView.setLayoutParams(params1);
        addView(mBitmapView);

        mRightTimePointView = new TimePointView(mContext);
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.BOTTOM);
        mRightTimePointView.setLayoutParams(params2);
        addView(mRightTimePointView);
        mRightTimePointView.setVisibility(GONE);
    }

    public void setNormalLayoutStyle(){
        setLayoutStyle(LayoutStyle.NORMAL, mBitmapFrameWidth, 0);
    }

    public void setLayoutStyle(LayoutStyle layoutStyle, int itemWidth, long nextTimePoint){
        mLayoutStyle = layoutStyle;
        mBitmapFrameWidth = itemWidth;
        // The time is formatted for every style, NORMAL included, though only the aligned styles
        // display it.
        mSplitTimeText = TimeFormatter.formatSplitTimeFormat(nextTimePoint);
        if(layoutStyle == LayoutStyle.ALIGN_LEFT){
            layoutLeft();
        } else if(layoutStyle == LayoutStyle.ALIGN_RIGHT){
            layoutRight();
        } else if(layoutStyle == LayoutStyle.NORMAL){
            layoutNormal();
        }
    }

    private void layoutLeft(){
        mLeftTimePointView.mTimeView.setText(mSplitTimeText);
        mLeftTimePointView.setVisibility(VISIBLE);
        // measure(0, 0) is an UNSPECIFIED spec, giving the label's natural width for its current
        // text; setText must come first.
        mLeftTimePointView.mTimeView.measure(0, 0);
        int textWidth = mLeftTimePointView.mTimeView.getMeasuredWidth();
        LayoutParams params = (LayoutParams) mBitmapView.getLayoutParams();
        params.gravity = Gravity.RIGHT|Gravity.TOP;
        params.width = mBitmapFrameWidth;
        mBitmapView.setLayoutParams(params);

        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Changed in place, so the cell must already have layout params from its parent or
        // adapter.
        ViewGroup.LayoutParams params2 = getLayoutParams();
        // When the image is wider than half the label, the marker sits at the left and the cell
        // grows by half the label, putting the marker's middle on the image's left edge: image 91
        // and label 60 give width 121, with the middle at 30. Otherwise the cell is as wide as the
        // label and the marker is pinned right.
        if(mBitmapFrameWidth > textWidth/2){
            params1.gravity = Gravity.LEFT|Gravity.BOTTOM;
            mWidth = mBitmapFrameWidth+textWidth/2;
        } else {
            params1.gravity = Gravity.RIGHT|Gravity.BOTTOM;
            mWidth = textWidth;
        }
        params2.width = mWidth;
        mRightTimePointView.setVisibility(GONE);
        mLeftTimePointView.setLayoutParams(params1);
    }

    /**
     * Mirror of layoutLeft: the right marker is pinned to the right edge so its middle lands on
     * the image's right edge.
     */
    private void layoutRight(){
        mRightTimePointView.mTimeView.setText(mSplitTimeText);
        mRightTimePointView.setVisibility(VISIBLE);
        LayoutParams params = (LayoutParams) mBitmapView.getLayoutParams();
        params.width = mBitmapFrameWidth;
        params.gravity = Gravity.LEFT|Gravity.TOP;
        mBitmapView.setLayoutParams(params);

        mRightTimePointView.mTimeView.measure(0, 0);
        int textWidth = mRightTimePointView.mTimeView.getMeasuredWidth();

        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params2 = getLayoutParams();
        if(mBitmapFrameWidth > textWidth/2){
            params1.gravity = Gravity.RIGHT|Gravity.BOTTOM;
            mWidth = mBitmapFrameWidth+textWidth/2;
        } else {
            params1.gravity = Gravity.LEFT|Gravity.BOTTOM;
            mWidth = textWidth;
        }
        params2.width = mWidth;
        mRightTimePointView.setLayoutParams(params1);
        mLeftTimePointView.setVisibility(GONE);
    }

    /**
     * Only resets the image width in place and hides the markers; the cell's width and the image
     * gravity keep whatever the last aligned style set.
     */
    private void layoutNormal(){
        LayoutParams params = (LayoutParams) mBitmapView.getLayoutParams();
        params.width = mBitmapFrameWidth;
        if(mLeftTimePointView.getVisibility() == VISIBLE){
            mLeftTimePointView.setVisibility(GONE);
        }
        if(mRightTimePointView.getVisibility() == VISIBLE){
            mRightTimePointView.setVisibility(GONE);
        }
    }

    public void setImgBackgroundColor(int color){
        mBitmapView.setBackgroundColor(color);
    }

    public enum LayoutStyle{
        ALIGN_LEFT, // time point shown on the left side
        ALIGN_RIGHT, // time point shown on the right side
        NORMAL // no time point shown
    }
}
