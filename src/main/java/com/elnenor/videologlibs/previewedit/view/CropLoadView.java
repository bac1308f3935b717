/*
 * Shows a dimmed full-size overlay with a centred panel that holds a progress indicator and a
 * status text, for reporting progress on long work. The constructor stores appName and builds the
 * view tree once. appName picks between a circular indicator and a square-outline indicator, both
 * driven through the private ProgressIndicator interface. Callers call show(), which resets
 * progress to zero and makes the overlay visible, then feed setProgress values from 0 to 1, then
 * call hide(). The overlay starts GONE and, being clickable, absorbs touches meant for what lies
 * beneath while shown.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringIds;

@SuppressLint("ViewConstructor")
public class CropLoadView extends RelativeLayout {


    /**
     * Must be non-null before initViews runs, since equals is called on it there.
     */
    private String appName;

    public CropLoadView(Context context, String appName) {
        super(context);
        this.appName = appName;
        preInit();
        initViews();
    }

    private void preInit() {

    }

    /**
     * Fill that CircleProgressView paints over its centre, so only the outer ring of its pie stays
     * visible.
     */
    private int backgroundColor = 0xff000000;

    private RelativeLayout.LayoutParams containerParams;
    private ProgressIndicator indicator;
    private LinearLayout.LayoutParams indicatorParams;
    private TextView textView;

    private void initViews() {
        // Half-transparent black (alpha 0x80) dims the screen behind the panel.
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        // A clickable view consumes touch events, so taps do not reach views under the overlay.
        setClickable(true);

        LinearLayout container = new LinearLayout(getContext());
        container.setBackgroundResource(DrawableIds.bg_album_dlg);
        container.setOrientation(LinearLayout.VERTICAL);
        // The panel has a fixed scaled width, and its height follows the indicator and text
        // stacked inside it.
        containerParams = new RelativeLayout.LayoutParams(ScreenUtils.scaledSize(222), LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_IN_PARENT);
        addView(container, containerParams);

        // Only this exact appName gets the 100-unit circle; every other name, including an empty
        // one, gets the 60-unit square outline.
        if (appName.equals("interphoto_app_android")) {
            indicator = new CircleProgressView(getContext());
            indicatorParams = new LinearLayout.LayoutParams(ScreenUtils.scaledSize(100), ScreenUtils.scaledSize(100));
        } else {
            indicator = new RectProgressView(getContext());
            indicatorParams = new LinearLayout.LayoutParams(ScreenUtils.scaledSize(60), ScreenUtils.scaledSize(60));
        }
        // The margins above and below the indicator set the panel's spacing around it.
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorParams.topMargin = ScreenUtils.scaledSize(37);
        indicatorParams.bottomMargin = ScreenUtils.scaledSize(24);
        container.addView(indicator.getView(), indicatorParams);

        textView = new TextView(getContext());
        textView.setText(StringIds.album_dealing);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0xffffffff);
        // The field is reused for the text's layout params, so after construction it no longer
        // describes the indicator.
        indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.bottomMargin = ScreenUtils.scaledSize(28);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView, indicatorParams);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // GONE takes the overlay out of layout as well as hiding it.
        setVisibility(GONE);
    }

    /**
     * 是否可见
     */
    public boolean isShowing() {
        // Only VISIBLE counts, so an INVISIBLE overlay also reports false.
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示
     */
    public void show() {
        // Resetting before the overlay becomes visible keeps the last run's final value from
        // showing on the first frame.
        if (indicator != null) {
            indicator.setProgress(0f);
        }

        setVisibility(VISIBLE);
    }

    /**
     * @param progress 0f~1f
     */
    public void setProgress(float progress) {
        // indicator is always set in the constructor. Values outside 0 to 1 are passed on
        // unchanged, and each indicator handles them in its own drawing code.
        indicator.setProgress(progress);
    }

    /**
     * 进度遮罩接口
     */
    private interface ProgressIndicator {
        void setProgress(float progress);

        View getView();
    }

    /**
     * 扫描遮罩
     */
    private class CircleProgressView extends View implements ProgressIndicator {
        private int height, width;

        /**
         * Diameter of the leading dot, and width of the visible ring, because the centre is
         * covered by a circle whose radius is strokeWidth smaller.
         */
        private int strokeWidth;
        private int progressColor;
        private int trackColor;
        private Paint paint;
        private float progress;

        public CircleProgressView(Context context) {
            super(context);
            strokeWidth = ScreenUtils.scaledSize(5);
            height = width = 0;
            progress = 0f;
            progressColor = 0xffffffff;
            trackColor = 0xff333333;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
        }

        @Override
        public void setProgress(float progress) {
            this.progress = progress;
            // postInvalidate asks for a redraw from any thread, so progress may be reported off
            // the UI thread.
            postInvalidate();
        }


        @Override
        public View getView() {
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.setColor(trackColor);
            // Draws the full track disc, then a dot at the top that rounds off the start of the
            // sweep.
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
            paint.setColor(progressColor);
            canvas.drawCircle(width / 2f, strokeWidth / 2f, strokeWidth / 2f, paint);
            // Pie wedge that starts at 12 o'clock (-90 degrees) and sweeps clockwise; with
            // useCenter it fills to the centre, which is covered later to leave a ring.
            canvas.drawArc(0, 0, width, height, -90f, 360f * progress, true, paint);
            // Each quarter places a dot on the ring's centreline at the sweep's end, rounding the
            // leading edge; cy uses width, which matches height because initViews gives this view
            // a square size. For progress 0.25: sin(90°)=1 and cos(90°)=0, so cx = width -
            // strokeWidth/2 and cy = width/2, the 3 o'clock point. Values below 0 or above 1 fall
            // through and draw no dot.
            if (progress >= 0 && progress <= 0.25f) {
                double cx = width / 2f + Math.sin(Math.toRadians(360f * progress)) * (width / 2f - strokeWidth / 2f);
                double cy = width / 2f - Math.cos(Math.toRadians(360f * progress)) * (width / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) cx, (float) cy, strokeWidth / 2f, paint);
            } else if (progress > 0.25f && progress <= 0.5f) {
                double cx = width / 2f + Math.cos(Math.toRadians(360f * (progress - 0.25f))) * (width / 2f - strokeWidth / 2f);
                double cy = width / 2f + Math.sin(Math.toRadians(360f * (progress - 0.25f))) * (width / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) cx, (float) cy, strokeWidth / 2f, paint);
            } else if (progress > 0.5f && progress <= 0.75f) {
                double cx = width / 2f - Math.sin(Math.toRadians(360f * (progress - 0.5f))) * (width / 2f - strokeWidth / 2f);
                double cy = width / 2f + Math.cos(Math.toRadians(360f * (progress - 0.5f))) * (width / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) cx, (float) cy, strokeWidth / 2f, paint);
            } else if (progress > 0.75f && progress <= 1f) {
                double cx = width / 2f - Math.cos(Math.toRadians(360f * (progress - 0.75f))) * (width / 2f - strokeWidth / 2f);
                double cy = width / 2f - Math.sin(Math.toRadians(360f * (progress - 0.75f))) * (width / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) cx, (float) cy, strokeWidth / 2f, paint);
            }
            paint.setColor(backgroundColor);

            // Covers the centre and leaves a ring strokeWidth wide.
            canvas.drawCircle(width / 2f, height / 2f, width / 2f - strokeWidth, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Sizes are read straight from the specs; with the exact sizes set in initViews they
            // equal the view's size.
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            invalidate();
        }


    }

    /**
     * 扫描遮罩
     */
    private class RectProgressView extends View implements ProgressIndicator {
        private float progress;
        private int progressColor;
        private int trackColor;
        private int strokeWidth;
        private int width, height;
        private Paint paint;

        public RectProgressView(Context context) {
            super(context);
            progress = 0f;
            progressColor = 0xffffffff;
            // The track is white at low alpha (0x1a), so track bars that overlapped would show
            // darker corners.
            trackColor = 0x1affffff;
            strokeWidth = ScreenUtils.scaledSize(5);
            width = height = 0;
            paint = new Paint();
        }

        @Override
        public void setProgress(float progress) {
            this.progress = progress;
            postInvalidate();
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Reset clears the previous frame's paint state before the flags and colour are set
            // again.
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Each of the four track bars takes one corner in turn (the top starts at strokeWidth
            // and runs right, the right starts at strokeWidth and runs down, and so on), so none
            // of them overlap.
            paint.setColor(trackColor);

            //最上面
            canvas.drawRect(strokeWidth, 0, width, strokeWidth, paint);
            //最右边
            canvas.drawRect(width - strokeWidth, strokeWidth, width, height, paint);
            //最下边
            canvas.drawRect(0, height - strokeWidth, width - strokeWidth, height, paint);
            //最左边
            canvas.drawRect(0, 0, strokeWidth, height - strokeWidth, paint);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(progressColor);

            // Progress runs clockwise from the top centre. The first eighth fills the top-right
            // half, the next two quarters fill the right and bottom edges, the next quarter fills
            // the left edge, and the last eighth fills the top-left half. Each branch redraws the
            // finished edges in full, then grows the current one by curRatio. At progress 0 the
            // first rect has zero width.
            if (progress <= 0.125f) {//右边个半圈
                canvas.drawRect(width / 2f, 0, width / 2f + width / 2f * (progress / 0.125f), strokeWidth, paint);
            } else if (progress <= 0.375f) {//右上到右下
                //右边个半圈
                canvas.drawRect(width / 2f, 0, width, strokeWidth, paint);

                //最右边右上开始
                float curRatio = (progress - 0.125f) / 0.25f;
                // For progress 0.25, curRatio = (0.25 - 0.125) / 0.25 = 0.5, so the right bar
                // reaches half the height.
                canvas.drawRect(width - strokeWidth, 0, width, height * curRatio, paint);
            } else if (progress <= 0.625) {//右下到左下
                //右边个半圈
                canvas.drawRect(width / 2f, 0, width, strokeWidth, paint);
                //最右边右上开始
                canvas.drawRect(width - strokeWidth, 0, width, height, paint);
                //最下面
                float curRatio = (progress - 0.375f) / 0.25f;
                // The bottom bar grows leftwards from the right edge as curRatio goes from 0 to 1.
                canvas.drawRect(width * (1 - curRatio), height - strokeWidth, width, height, paint);
            } else if (progress <= 0.875f) {//左下到左上
                //右边个半圈
                canvas.drawRect(width / 2f, 0, width, strokeWidth, paint);
                //最右边右上开始
                canvas.drawRect(width - strokeWidth, 0, width, height, paint);
                //最下面
                canvas.drawRect(0, height - strokeWidth, width, height, paint);
                //最左边
                float curRatio = (progress - 0.625f) / 0.25f;
                // The left bar grows upwards from the bottom.
                canvas.drawRect(0, height * (1 - curRatio), strokeWidth, height, paint);
            } else {//左上到右边
                //右边个半圈
                canvas.drawRect(width / 2f, 0, width, strokeWidth, paint);
                //最右边右上开始
                canvas.drawRect(width - strokeWidth, 0, width, height, paint);
                //最下面
                canvas.drawRect(0, height - strokeWidth, width, height, paint);
                //最左边
                canvas.drawRect(0, 0, strokeWidth, height, paint);
                //最上面
                float curRatio = (progress - 0.875f) / 0.125f;
                // At progress 1, curRatio is 1 and the top-left half reaches width/2, where the
                // sweep began, closing the outline.
                canvas.drawRect(0, 0, width / 2f * curRatio, strokeWidth, paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
    }
}
