/*
 * Shows a volume from 0 to 100 as the scroll position of a horizontal ruler of 101 ticks, with a
 * percentage label and icons for the quiet and loud ends. setVolume turns a 0..1 fraction into an
 * integer percent. updateVolumeView then asks the inner VolumeLineView for that tick's x, scrolls
 * the ruler there and refreshes the label and icons. The ruler's drawing, its measured width and
 * getTickX all use the same tick widths and spacing, which keeps the scroll offset on the drawn
 * tick.
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class SelectVolumeView extends FrameLayout {


    private static final int MAX_VOLUME = 100; // 最大音量

    static {
        ScreenUtils.scaleDrawing(4);
        ScreenUtils.scaleDrawing(20);
    }

    /**
     * 状态 0：静音 100 最大
     */
    private int volume;

    private ScrollHorizontalScrollView scrollView;

    private VolumeLineView lineView;

    private TextView valueText;
    private ImageView maxIcon;
    private ImageView minIcon;

    protected SelectVolumeView() {
        super(null);
    }

    public void setOnCallBack(CallBack callBack) {
    }

    public class VolumeLineView extends View {
        private Paint bigPaint;
        private Paint smallPaint;

        private int tickSpacing;
        private int bigTickInterval;
        private int bigTickWidth;
        private int smallTickWidth;
        private int bigTickHeight;
        private int smallTickHeight;

        public VolumeLineView(Context context) {
            super(context);
        }

        /**
         * Returns a tick's left edge by summing what comes before it: one spacing per earlier
         * tick, plus the widths of the small and big ticks among 0..tick-1, where every
         * bigTickInterval-th tick from 0 is big. With interval 10 and tick 15, ticks 0 and 10 are
         * big and 13 are small, so x is 15 spacings + 13 small + 2 big widths, the offset onDraw
         * reaches.
         */
        public int getTickX(int tick) {
            int result = 0;
            int smallTicks;
            int bigTicks;
            int bigTickTotalWidth;
            smallTicks = tick * tickSpacing;
            bigTickTotalWidth = bigTickWidth;
            if (tick > 0) {
                smallTicks = smallTicks + (tick - ((tick - 1) / bigTickInterval) - 1) * smallTickWidth;
            }
            bigTicks = ((tick + bigTickInterval - 1) / bigTickInterval) * bigTickTotalWidth;

            result = 0 + (smallTicks + bigTicks);
            return result;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int offsetStep = 0;
            for (int i = 0; i <= MAX_VOLUME; i++) {
                if (i % bigTickInterval == 0) {
                    // 绘制大刻度
                    canvas.drawRect(offsetStep, (getHeight() - bigTickHeight) / 2, offsetStep + bigTickWidth, (getHeight() + bigTickHeight) / 2, bigPaint);
                    offsetStep += bigTickWidth + tickSpacing;
                } else {
                    // 绘制小刻度
                    canvas.drawRect(offsetStep, (getHeight() - smallTickHeight) / 2, offsetStep + smallTickWidth, (getHeight() + smallTickHeight) / 2, smallPaint);
                    offsetStep += smallTickWidth + tickSpacing;
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 101 ticks leave 100 gaps; with interval 10 that is 90 small and 11 big ticks. Unless
            // the parent fixes the width, the ruler gets its full tick width, and the chosen width
            // is passed down as EXACTLY.
            int desiredWidth = MAX_VOLUME * tickSpacing + (MAX_VOLUME - MAX_VOLUME / bigTickInterval) * smallTickWidth + (MAX_VOLUME / bigTickInterval + 1) * bigTickWidth;

            int width;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = Math.max(desiredWidth, widthSize);
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            } else {
                width = desiredWidth;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private void updateVolumeView(boolean animate) {
        int x = lineView.getTickX(volume);

        valueText.setText(String.valueOf(volume + "%"));

        if (animate) {
            scrollView.smoothScrollBy(x - scrollView.getScrollX(), 0);
        } else {
            scrollView.scrollTo(x, 0);
        }

        // At 0 only the min icon shows, at 100 only the max icon shows, and between them both
        // show.
        if (volume == 0) {
            maxIcon.setVisibility(GONE);
            minIcon.setVisibility(VISIBLE);
        } else if (volume == MAX_VOLUME) {
            minIcon.setVisibility(GONE);
            maxIcon.setVisibility(VISIBLE);
        } else {
            minIcon.setVisibility(VISIBLE);
            maxIcon.setVisibility(VISIBLE);
        }
    }

    public void setVolume(float v) {
        // Truncates rather than rounds, so 0.559 becomes 55; the ruler jumps there without
        // animation.
        volume = (int) (v * MAX_VOLUME);
        updateVolumeView(false);
    }

    public interface CallBack {
    }
}
