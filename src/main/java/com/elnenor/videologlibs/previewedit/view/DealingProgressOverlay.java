/*
 * Shows a full-screen, half-transparent overlay that blocks touches and centres a panel holding a
 * progress indicator above a "dealing" label. The constructor chooses one of two private indicator
 * views by the appId string: a circular sweep for one id, or a square border that fills clockwise
 * for every other id. Both sit behind ProgressIndicator, so show and setProgress drive either one
 * the same way. The overlay starts hidden; show resets progress to 0 and makes it visible,
 * setProgress forwards values the indicators read as 0..1, and hide makes it gone again.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res3.DrawableIds;
import app.res3.StringIds;
import cn.garmevio.tianutils.ScreenUtils2;

@SuppressLint("ViewConstructor")
public class DealingProgressOverlay extends RelativeLayout {

    private TextView dealingText;
    private ProgressIndicator indicator;
    private RelativeLayout.LayoutParams frameParams;
    private LinearLayout.LayoutParams indicatorParams;//进度

    /**
     * Read by CircleProgressView to paint its inner disc, which covers the middle of the filled
     * sector and leaves only a ring.
     */
    private int maskColor = Color.BLACK;

    private String appId;

    /**
     * Gives the overlay one reference for either indicator; getView returns the indicator itself
     * so it can be added to the layout.
     */
    private interface ProgressIndicator{
        View getView();
        void setProgress(float p);
    }

    /**
     * appId must not be null, because buildLayout calls equals on it.
     */
    public DealingProgressOverlay(Context context, String appId) {
        super(context);
        this.appId = appId;
        init();
        buildLayout();
    }

    private void init() {
    }

    private void buildLayout() {
        // 0x80 alpha is about half-opaque black; being clickable makes the dimmed area consume
        // touches instead of passing them to views behind it.
        setBackgroundColor(0x80000000);
        setVisibility(View.GONE);
        setClickable(true);
        LinearLayout frame = new LinearLayout(getContext());
        frame.setBackgroundResource(DrawableIds.bg_album_dlg);
        frame.setOrientation(LinearLayout.VERTICAL);
        // The panel is 222 scaled units wide, and its height wraps the indicator, the label and
        // their margins.
        frameParams = new RelativeLayout.LayoutParams(ScreenUtils2.scaleSize(222), ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.addRule(CENTER_IN_PARENT);
        addView(frame, frameParams);

        // The match is exact and case-sensitive. Any other id gets the bar indicator in a 60-unit
        // box instead of a 100-unit one.
        if(appId.equals("interphoto_app_android")){
            indicator = new CircleProgressView(getContext());
            indicatorParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(100), ScreenUtils2.scaleSize(100));
        } else {
            indicator = new BarProgressView(getContext());
            indicatorParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(60), ScreenUtils2.scaleSize(60));
        }
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorParams.topMargin = ScreenUtils2.scaleSize(37);
        indicatorParams.bottomMargin = ScreenUtils2.scaleSize(24);
        frame.addView(indicator.getView(), indicatorParams);

        dealingText = new TextView(getContext());
        dealingText.setText(StringIds.album_dealing);
        dealingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        dealingText.setTextColor(0xffffffff);
        // The indicatorParams field is reused for the label, so after buildLayout it no longer
        // holds the indicator's params.
        indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.bottomMargin = ScreenUtils2.scaleSize(28);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        frame.addView(dealingText, indicatorParams);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Reset before becoming visible so progress from an earlier run is not drawn.
        if(indicator != null){indicator.setProgress(0.0f);}
        setVisibility(View.VISIBLE);
    }

    /**
     * Values are passed unclamped; each indicator's onDraw decides how values outside 0..1 appear.
     */
    public void setProgress(float p) {
        indicator.setProgress(p);
    }


    /**
     * Square outline progress: a translucent track on all four sides, then a white stroke that
     * runs clockwise from the top centre through the right side, bottom and left side, and back
     * along the top-left half, in segments of 0.125, 0.25, 0.25, 0.25 and 0.125 of progress.
     */
    private class BarProgressView extends View implements ProgressIndicator{

        private float progress = 0.0f;
        private int progressColor = 0xffffffff;
        private int trackColor = 0x1affffff;
        private int strokeWidth = ScreenUtils2.scaleSize(5);
        private int width = 0;
        private int height = 0;
        private Paint paint;

        public BarProgressView(Context context) {
            super(context);
            paint = new Paint();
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
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

            //绘制底色
            paint.setColor(trackColor);

            // The four track rectangles are staggered like a pinwheel so no corner is painted
            // twice; with the 0x1a alpha track colour, overlaps would show as darker corners.
            canvas.drawRect(strokeWidth,0,width,strokeWidth,paint);
            canvas.drawRect(width-strokeWidth,strokeWidth,width,height,paint);
            canvas.drawRect(0,height-strokeWidth,width-strokeWidth,height,paint);
            canvas.drawRect(0,0,strokeWidth,height-strokeWidth,paint);

            //绘制进度
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(progressColor);

            if(progress <= 0.125f){//上边的右半边
                // Grows from the top centre to the right. With width 100 and progress 0.0625, the
                // right edge is 50 + 50 * 0.5 = 75.
                canvas.drawRect((width/2.0f),0,(width/2.0f) + ((width/2.0f) * (progress/0.125f)),strokeWidth,paint);
            }else if(progress <= 0.375f){//画右半部分
                canvas.drawRect((width/2.0f),0,width,strokeWidth,paint);
                // The top-right half stays full while the right side fills downward. Progress 0.25
                // reaches height * 0.5.
                canvas.drawRect((width - strokeWidth),0,width,height*((progress - 0.125f)/0.25f),paint);
            }else if(progress <= 0.625){//从右下角从下面画到左下
                canvas.drawRect((width/2.0f),0,width,strokeWidth,paint);
                canvas.drawRect((width - strokeWidth),0,width,height,paint);
                // The bottom fills from right to left. Progress 0.5 gives a left edge of width *
                // (1 - 0.5), the middle.
                canvas.drawRect(width*(1-((progress - 0.375f)/0.25f)),(height - strokeWidth),width,height,paint);
            }else if(progress <= 0.875f){//从左下画到左上
                canvas.drawRect((width/2.0f),0,width,strokeWidth,paint);
                canvas.drawRect((width - strokeWidth),0,width,height,paint);
                canvas.drawRect(0,(height - strokeWidth),width,height,paint);
                // The left side fills upward, from the bottom towards height * 0 as progress nears
                // 0.875.
                canvas.drawRect(0,height*(1-((progress - 0.625f)/0.25f)),strokeWidth,height,paint);
            }else {//剩最后一部分
                canvas.drawRect((width/2.0f),0,width,strokeWidth,paint);
                canvas.drawRect((width - strokeWidth),0,width,height,paint);
                canvas.drawRect(0,(height - strokeWidth),width,height,paint);
                canvas.drawRect(0,0,strokeWidth,height,paint);
                // Progress above 0.875 lands here. The top-left segment grows from x = 0 and
                // reaches width/2 at progress 1, which closes the loop. Values above 1 push it
                // past the centre.
                canvas.drawRect(0,0,(width/2.0f)*((progress - 0.875f)/0.125f),strokeWidth,paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The measure-spec sizes are cached for onDraw. With the fixed layout params from
            // buildLayout these equal the scaled box size.
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    /**
     * Ring progress: a grey disc, a white sector sweeping clockwise from 12 o'clock by progress *
     * 360 degrees, a round cap at 12 o'clock and another at the sweep's leading edge, then an
     * inner disc in maskColor that leaves a ring strokeWidth thick.
     */
    private class CircleProgressView extends View implements ProgressIndicator {//圆形进度条

        private int height = 0;
        private int width = 0;

        private float progress = 0.0f;

        private int strokeWidth = ScreenUtils2.scaleSize(5);
        private int progressColor = 0xffffffff;
        private int trackColor = 0xff333333;
        private Paint paint;
        public CircleProgressView(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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

            //绘制底色
            paint.setColor(trackColor);
            // The radius width/2 assumes a square view, which the 100 by 100 params in buildLayout
            // give.
            canvas.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint);
            //绘制进度
            paint.setColor(progressColor);

            //绘制顶上直半圆
            canvas.drawCircle(width / 2.0f, strokeWidth / 2.0f, strokeWidth / 2.0f, paint);
            //绘制扇形进度
            canvas.drawArc(0, 0, width, height, -90, progress * 360, true, paint);
            //绘制四个进行扇形进度指示的直半圆
            if (progress >= 0 && progress <= 0.25f) {
                // Each quadrant branch places the leading cap on the ring's centre line, at radius
                // width/2 - strokeWidth/2, measuring the angle clockwise from 12 o'clock. For
                // example, progress 0.125 gives a = 45, so the cap sits up and to the right. The
                // centre's y also uses width/2, which again relies on a square view. Progress
                // outside 0..1 draws no leading cap.
                double a = progress * 360;
                float x = (float) ((width / 2.0f) + Math.sin(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                float y = (float) ((width / 2.0f) - Math.cos(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                canvas.drawCircle(x, y, strokeWidth / 2.0f, paint);
            } else if (progress > 0.25f && progress <= 0.5f) {
                // In the second quadrant the angle is measured from 3 o'clock. Progress 0.375
                // gives a = 45, so x = c + cos45 * r and y = c + sin45 * r, lower right.
                double a = (progress - 0.25f) * 360;
                float x = (float) ((width / 2.0f) + Math.cos(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                float y = (float) ((width / 2.0f) + Math.sin(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                canvas.drawCircle(x, y, strokeWidth / 2.0f, paint);
            } else if (progress > 0.5f && progress <= 0.75f) {
                double a = (progress - 0.5f) * 360;
                float x = (float) ((width / 2.0f) - Math.sin(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                float y = (float) ((width / 2.0f) + Math.cos(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                canvas.drawCircle(x, y, strokeWidth / 2.0f, paint);
            } else if (progress > 0.75f && progress <= 1f) {
                double a = (progress - 0.75f) * 360;
                float x = (float) ((width / 2.0f) - Math.cos(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                float y = (float) ((width / 2.0f) - Math.sin(Math.toRadians(a)) * ((width / 2.0f) - (strokeWidth / 2.0f)));
                canvas.drawCircle(x, y, strokeWidth / 2.0f, paint);
            }

            // Drawn last so it paints over the inner part of the track and the sector, leaving
            // only the outer ring visible.
            paint.setColor(maskColor);
            canvas.drawCircle(width/2.0f,height/2.0f,width/2.0f - strokeWidth,paint);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Redraws once the size is known, so the geometry uses the new width and height.
            invalidate();
        }
    }//扇形进度条
}
