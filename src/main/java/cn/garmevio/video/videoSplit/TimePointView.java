/*
 * Draws a time marker: a small filled dark circle centred at the top and a bold single-line label
 * beneath it. The label is exposed as mTimeView so VideoSplitCell can set and measure its text.
 * With wrap-content width, the marker is as wide as the wider of the circle and the label.
 */
package cn.garmevio.video.videoSplit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class TimePointView extends FrameLayout{
    private Context mContext;
    private CircleView mCircleView;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);;
    protected TextView mTimeView;

    public TimePointView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        mCircleView = new CircleView(mContext);
        // The circle is a 13 by 13 square scaled from xxhdpi; CircleView relies on equal sides.
        LayoutParams params = new LayoutParams(ShareData.PxToDpi_xxhdpi(13), ShareData.PxToDpi_xxhdpi(13), Gravity.CENTER_HORIZONTAL);
        mCircleView.setLayoutParams(params);
        addView(mCircleView);

        mTimeView = new TextView(mContext);
        mTimeView.setTextColor(0xff444444);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mTimeView.setTypeface(Typeface.DEFAULT_BOLD);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setSingleLine(true);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // A top margin of 15, scaled the same way as the circle's 13, leaves a small gap between
        // circle and label.
        params1.topMargin = ShareData.PxToDpi_xxhdpi(15);
        mTimeView.setLayoutParams(params1);
        addView(mTimeView);
    }

    private int getTextWidth(String src){
        Rect rect = new Rect();
        mPaint.getTextBounds(src, 0, src.length(), rect);
        return rect.width();
    }

    private class CircleView extends View{
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public CircleView(Context context) {
            super(context);
            mPaint.setDither(true);
            mPaint.setColor(0xff444444);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Radius is half the width, using integer division, so the circle fills the square
            // from its centre.
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, mPaint);
        }
    }
}
