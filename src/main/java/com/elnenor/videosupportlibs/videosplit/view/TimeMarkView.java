/*
 * Time label made of a small dark dot centered at the top and, below it, a bold single-line
 * dark-gray text held in the protected label field. initViews builds both children in the
 * constructor, and the inner DotView paints the dot itself as a filled circle.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 时间标签
 */
public class TimeMarkView extends FrameLayout {
    private Context context;
    protected TextView label;

    public TimeMarkView(@NonNull Context context) {
        super(context);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        initViews();
    }

    private void initViews() {
        dot = new DotView(context);
        // The dot is 13 scaled units square, centered horizontally and placed at the top, because
        // FrameLayout defaults to top when no vertical gravity is given.
        LayoutParams params = new LayoutParams(ScreenUtils2.scaleSize(13), ScreenUtils2.scaleSize(13), Gravity.CENTER_HORIZONTAL);
        dot.setLayoutParams(params);
        addView(dot);

        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
        );
        // A top margin of 15 scaled units clears the 13-unit dot and leaves a 2-unit gap.
        lp.topMargin = ScreenUtils2.scaleSize(15);
        label.setLayoutParams(lp);
        addView(label);
    }

    private class DotView extends View {
        private Paint paint;

        public DotView(Context context) {
            super(context);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setColor(Color.DKGRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the width, so the circle fills the view only when it is square,
            // as the 13x13 params make it.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }
    }

    private DotView dot;
}
