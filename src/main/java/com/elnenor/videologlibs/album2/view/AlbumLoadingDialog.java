/*
 * Shows a modal, full-screen dialog with a dimmed backdrop and a centred box that holds a progress
 * indicator, a status label and a cancel label. The indicator is one of two nested views behind a
 * small interface: a ring when the app key matches one value, otherwise a square border that fills
 * clockwise. Callers pass a fraction to setProgress, and the chosen view stores it and redraws;
 * show() resets it to zero each time. Tapping the cancel label runs the registered callback and
 * then dismisses the dialog.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

import videolog.ui.album.R;
import videolog.ui.album.touch.ScaleListener;

public class AlbumLoadingDialog extends Dialog {
    private ProgressView2 progressView;
    private TextView dealingText;
    private TextView cancelText;
    private RelativeLayout overlayLayout;
    private RelativeLayout.LayoutParams contentParams;
    private LinearLayout.LayoutParams progressParams;
    /**
     * Optional and may stay null, in which case cancelling only dismisses the dialog.
     */
    private CancelCallback cancelCallback;
    /**
     * Attached to the cancel label as its touch listener, so it must exist before buildLayout
     * runs.
     */
    private ScaleListener cancelClickListener;
    private String appKey;
    /**
     * Fill of the circular indicator's inner disc, which turns the filled pie into a ring; the
     * default is opaque black.
     */
    private int maskColor =  0xFF000000;

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Lets buildLayout and setProgress treat both indicator styles alike: one call updates the
     * progress and one returns the view to add to the layout.
     */
    private interface ProgressView2 {
        void setProgress(float p);

        View getView();
    }

    private void initCancelListener() {
        // Only taps on the cancel label act here; the callback fires first, and the dialog then
        // closes whether or not a callback is set.
        this.cancelClickListener = new ScaleListener() {
            @Override
            public void onClick(View v) {
                if (v == AlbumLoadingDialog.this.cancelText) {
                    if (AlbumLoadingDialog.this.cancelCallback != null) {
                        AlbumLoadingDialog.this.cancelCallback.onCancel();
                    }
                    AlbumLoadingDialog.this.dismiss();
                }
            }
        };
    }

    /**
     * Square indicator: a faint track on all four edges, plus a bright border that starts at the
     * top centre and runs clockwise, with each range of progress covering a fixed part of the
     * perimeter.
     */
    private class RectProgressView extends View implements ProgressView2 {
        private float progress = 0.0f;
        private int borderColor = 0xFFFFFFFF;
        private int trackColor = 0x1AFFFFFF;
        /**
         * Edge thickness in pixels, converted from 5 design units.
         */
        private int strokeWidth;
        private int viewWidth = 0;
        private int viewHeight = 0;
        private Paint paint = null;


        public RectProgressView(Context context) {
            super(context);
            strokeWidth = ScreenUtils2.getRealPixel(5);
            paint = new Paint();
        }

        @Override
        public void setProgress(float p) {
            this.progress = p;
            // postInvalidate lets progress be set from a non-UI thread; the redraw happens later
            // on the UI thread.
            postInvalidate();
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Sizes are cached for onDraw; the fixed layout params from buildLayout make them
            // equal the requested size.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // 画轨迹
            paint.setColor(trackColor);
            // The four track strips meet without overlapping, so the translucent track has no
            // darker corners.
            canvas.drawRect(strokeWidth, 0, viewWidth, strokeWidth, paint);
            canvas.drawRect(viewWidth - strokeWidth, strokeWidth, viewWidth, viewHeight, paint);
            canvas.drawRect(0, viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight, paint);
            canvas.drawRect(0, 0, strokeWidth, viewHeight - strokeWidth, paint);
            // 画进度
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(borderColor);
            // Five phases split the lap: the first and last eighths fill the right and left halves
            // of the top edge, and the middle quarters fill the right, bottom and left edges. For
            // example, progress 0.0625 gives 0.0625/0.125 = 0.5, so the top bar runs from the
            // centre to three quarters of the width.
            if (progress <= 0.125f) {
                canvas.drawRect(viewWidth / 2f, 0, viewWidth / 2f + viewWidth / 2f * (progress / 0.125f), strokeWidth, paint);
            } else if (progress <= 0.375f) {
                canvas.drawRect(viewWidth / 2f, 0, viewWidth, strokeWidth, paint);
                // Remaps 0.125..0.375 to 0..1, so at 0.25 the right edge is drawn down to half the
                // height.
                float p = (progress - 0.125f) / 0.25f;
                canvas.drawRect(viewWidth - strokeWidth, 0, viewWidth, viewHeight * p, paint);
            } else if (progress <= 0.625) {
                canvas.drawRect(viewWidth / 2f, 0, viewWidth, strokeWidth, paint);
                canvas.drawRect(viewWidth - strokeWidth, 0, viewWidth, viewHeight, paint);
                float p = (progress - 0.375f) / 0.25f;
                // The bottom edge grows leftward from the right corner as p rises.
                canvas.drawRect(viewWidth * (1 - p), viewHeight - strokeWidth, viewWidth, viewHeight, paint);
            } else if (progress <= 0.875f) {
                canvas.drawRect(viewWidth / 2f, 0, viewWidth, strokeWidth, paint);
                canvas.drawRect(viewWidth - strokeWidth, 0, viewWidth, viewHeight, paint);
                canvas.drawRect(0, viewHeight - strokeWidth, viewWidth, viewHeight, paint);
                float p = (progress - 0.625f) / 0.25f;
                // The left edge grows upward from the bottom corner.
                canvas.drawRect(0, viewHeight * (1 - p), strokeWidth, viewHeight, paint);
            } else {
                canvas.drawRect(viewWidth / 2f, 0, viewWidth, strokeWidth, paint);
                canvas.drawRect(viewWidth - strokeWidth, 0, viewWidth, viewHeight, paint);
                canvas.drawRect(0, viewHeight - strokeWidth, viewWidth, viewHeight, paint);
                canvas.drawRect(0, 0, strokeWidth, viewHeight, paint);
                // The final eighth fills the top-left half back toward the centre; at 1.0 the
                // whole border is lit.
                float p = (progress - 0.875f) / 0.125f;
                canvas.drawRect(0, 0, viewWidth / 2f * p, strokeWidth, paint);
            }
        }
    }

    /**
     * Circular indicator: draws a full track disc, a pie wedge for the progress and round dots at
     * both ends of the arc, then covers the middle with a maskColor disc so that only a ring
     * strokeWidth thick remains.
     */
    private class CircleProgressView extends View implements ProgressView2 {
        private int viewHeight = 0;
        private int viewWidth = 0;
        private float progress = 0.0f;
        private int strokeWidth = ScreenUtils2.getRealPixel(5);
        private int progressColor = 0xffffffff;
        private int trackColor = 0xff333333;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CircleProgressView(Context context) {
            super(context);
            paint.setAntiAlias(true);
        }

        @Override
        public void setProgress(float p) {
            progress = p;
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
            // The radius comes from viewWidth; buildLayout gives this view equal width and height.
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f, paint);

            paint.setColor(progressColor);
            // Round cap at the arc's start, centred on the ring's midline at the top.
            canvas.drawCircle(viewWidth / 2f, strokeWidth / 2f, strokeWidth / 2f, paint);
            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; useCenter true
            // makes a wedge whose inner part the final mask hides.
            canvas.drawArc(0, 0, viewWidth, viewHeight, -90, progress * 360, true, paint);

            // Places the round cap at the arc's end on the ring's midline, half the width minus
            // half the stroke from the centre; each quarter pairs sine and cosine from its own
            // starting point. For progress 0.3, a = 360 × 0.05 = 18, so the cap sits 18 degrees
            // past 3 o'clock, just below the right-hand point. Values outside 0..1 get no end cap.
            if (progress >= 0 && progress <= 0.25f) {
                double a = 360 * progress;
                double x = viewWidth / 2f + Math.sin(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                // Half the width also serves as the centre's y, which matches because the view is
                // square.
                double y = viewWidth / 2f - Math.cos(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) x, (float) y, strokeWidth / 2f, paint);
            } else if (progress > 0.25f && progress <= 0.5f) {
                double a = 360 * (progress - 0.25f);
                double x = viewWidth / 2f + Math.cos(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                double y = viewWidth / 2f + Math.sin(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) x, (float) y, strokeWidth / 2f, paint);
            } else if (progress > 0.5f && progress <= 0.75f) {
                double a = 360 * (progress - 0.5f);
                double x = viewWidth / 2f - Math.sin(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                double y = viewWidth / 2f + Math.cos(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) x, (float) y, strokeWidth / 2f, paint);
            } else if (progress > 0.75f && progress <= 1f) {
                double a = 360 * (progress - 0.75f);
                double x = viewWidth / 2f - Math.cos(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                double y = viewWidth / 2f - Math.sin(Math.toRadians(a)) * (viewWidth / 2f - strokeWidth / 2f);
                canvas.drawCircle((float) x, (float) y, strokeWidth / 2f, paint);
            }
            paint.setColor(maskColor);
            // The inner disc leaves exactly strokeWidth of the ring visible around it.
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f - strokeWidth, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            invalidate();
        }
    }

    /**
     * appKey must be non-null because buildLayout calls equals on it. initCancelListener has to
     * run before buildLayout, which hands its listener to the cancel label. The back key and
     * outside touches do not close the dialog, so the cancel label is its own way out.
     */
    public AlbumLoadingDialog(@NonNull Context context,String appKey) {
        super(context, R.style.MyTheme_Dialog_Transparent_Fullscreen_1);
        this.appKey = appKey;
        initCancelListener();
        buildLayout();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.dalogAnimation);//设置窗口弹出动画
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildLayout() {
        // Full-window layer with a half-transparent black fill that dims whatever lies behind the
        // dialog.
        overlayLayout = new RelativeLayout(getContext());
        overlayLayout.setBackgroundColor(0x80000000);
        contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(overlayLayout, contentParams);
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundResource(R.drawable.bg_album_dlg);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // contentParams is reused: here it describes the centred box, 222 design units wide and as
        // tall as its content.
        contentParams = new RelativeLayout.LayoutParams(ScreenUtils2.getRealPixel(222), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout.addView(contentLayout, contentParams);


        // An exact match on the app key picks the 100-unit circle; any other key gets the 60-unit
        // square.
        if (appKey.equals("interphoto_app_android")){
            //圆形pg
            progressParams = new LinearLayout.LayoutParams(ScreenUtils2.getRealPixel(100), ScreenUtils2.getRealPixel(100));
            progressView = new CircleProgressView(getContext());
        }else{
            //方形pg
            progressParams = new LinearLayout.LayoutParams(ScreenUtils2.getRealPixel(60), ScreenUtils2.getRealPixel(60));
            progressView = new RectProgressView(getContext());
        }
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressParams.topMargin = ScreenUtils2.getRealPixel(37);
        progressParams.bottomMargin = ScreenUtils2.getRealPixel(24);
        contentLayout.addView(progressView.getView(), progressParams);

        dealingText = new TextView(getContext());
        dealingText.setText(R.string.album_dealing);
        dealingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        dealingText.setTextColor(0xffffffff);
        // progressParams is reassigned for each text child, so the indicator keeps the params
        // object it was given earlier.
        progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.bottomMargin = ScreenUtils2.getRealPixel(28);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(dealingText, progressParams);

        cancelText = new TextView(getContext());
        cancelText.setTextColor(0x66ffffff);
        // The cancel action reaches the label through this touch listener, whose onClick is
        // defined in initCancelListener.
        cancelText.setOnTouchListener(this.cancelClickListener);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        cancelText.setText(R.string.ablum_cancel);
        progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.bottomMargin = ScreenUtils2.getRealPixel(35);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(cancelText, progressParams);
    }

    public void setProgress(float progress) {
        // Expects a fraction of the full lap from 0 to 1, passed unchanged to whichever indicator
        // was built.
        progressView.setProgress(progress);
    }

    public void setCancelCallback(CancelCallback callback) {
        // Replaces any earlier callback; passing null clears it.
        cancelCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        // Resets after super.show so that each showing starts from an empty indicator rather than
        // the last value.
        if (progressView != null) {
            progressView.setProgress(0f);
        }
    }
}
