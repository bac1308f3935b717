/*
 * Draws a recording progress bar split into recorded snippets, each a fraction of the view width,
 * with white dividers between them and pulsing markers at the segment boundaries still ahead.
 * addSnippet and removeLastSnippet share finishAnimator, which drives ratioListener to grow or
 * shrink the last entry of snippets, and onDraw repaints every frame from that list.
 * segmentPositions holds boundary x coordinates for segmentCount, filled by onSizeChanged or
 * setSegmentMode once the width is known.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cn.garmevio.record.model.Snippet;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分段录制进度条
 */

public class ProgressView extends View {

    private static final int progressColor = ThemeColors.mainColor;//进度条颜色

    /**
     * Boundary x positions keyed by index 1 to segmentCount - 1; the two bar ends are not stored.
     */
    private SparseArray<Float> segmentPositions;
    private Paint paint;
    private int mainStrokeWidth;//主进度条的宽度
    private int dividerWidth;//主进度条分段线的宽度
    private int dividerTop;//主进度条分段线起始Y
    private int dividerBottom;//主进度条分段线结束Y
    private int segmentCount = 4;//默认4段
    /**
     * Pulse factor animated from 1 to 2.5 and back; onDraw maps it onto marker stroke width and
     * length, and it rests at 1 between pulses.
     */
    private float scale = 1f;
    private List<Snippet> snippets = new ArrayList<>();
    private boolean frozen = false; //为true时不绘制分段标记

    private ValueAnimator finishAnimator;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        mainStrokeWidth = ScreenUtils.toPx(6);
        dividerWidth = ScreenUtils.toPx(4);
        dividerTop = ScreenUtils.toPx(9);
        dividerBottom = ScreenUtils.toPx(21);
        segmentPositions = new SparseArray<>();
    }

    /**
     * Grows scale from 1 to 2.5 over 160 ms, then shrinks it back over 240 ms, so the markers
     * return to resting size after 400 ms.
     */
    private void playPulseAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimatorStart = ValueAnimator.ofFloat(1f, 2.5f);
        valueAnimatorStart.addUpdateListener(scaleListener);
        valueAnimatorStart.setDuration(160);
        ValueAnimator valueAnimatorEnd = ValueAnimator.ofFloat(2.5f, 1f);
        valueAnimatorEnd.addUpdateListener(scaleListener);
        valueAnimatorEnd.setDuration(240);
        animatorSet.playSequentially(valueAnimatorStart, valueAnimatorEnd);
        animatorSet.start();
    }

    private ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            scale = (float) animation.getAnimatedValue();
            ViewCompat.postInvalidateOnAnimation(ProgressView.this);
        }
    };

    private ValueAnimator.AnimatorUpdateListener ratioListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Writes into whatever snippet is last at each frame, so the add and remove methods
            // must keep the animated snippet at the end of the list.
            snippets.get(snippets.size() - 1).ratio = (float) animation.getAnimatedValue();
            ViewCompat.postInvalidateOnAnimation(ProgressView.this);
        }
    };

    public void removeLastSnippet() {
        // end() jumps a running animation to its final value and runs its end listener, so a
        // pending grow completes and marks its snippet finished before this shrink starts.
        if (finishAnimator != null && finishAnimator.isRunning()) {
            finishAnimator.end();
        }
        if (!snippets.isEmpty()) {
            Snippet snippet = snippets.get(snippets.size() - 1);
            // Clearing finish hides the closing divider while the bar shrinks from its current
            // ratio to 0; the snippet leaves the list only when the shrink ends.
            snippet.finish = false;
            finishAnimator = ValueAnimator.ofFloat(snippet.ratio, 0);
            finishAnimator.addUpdateListener(ratioListener);
            finishAnimator.setDuration(300);
            finishAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    snippets.remove(snippets.size() - 1);
                }
            });
            finishAnimator.start();
        }
    }

    /**
     * Appends a fresh Snippet and animates its ratio from 0 up to the argument's ratio over 300
     * ms; only that ratio is read from the argument. The finish flag set at the end makes onDraw
     * add the closing divider.
     */
    public void addSnippet(@NonNull Snippet snippet) {
        finishAnimator = ValueAnimator.ofFloat(0, snippet.ratio);
        finishAnimator.addUpdateListener(ratioListener);
        finishAnimator.setDuration(300);
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                snippets.get(snippets.size() - 1).finish = true;
            }
        });
        snippets.add(new Snippet());
        finishAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full view width; ratios are fractions of it.
        int width = getWidth();
        float middle = getHeight() / 2.0f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mainStrokeWidth);
        int progressBackgroundColor = 0x33aaaaaa;
        paint.setColor(progressBackgroundColor);
        canvas.drawLine(0, middle, width, middle, paint);
        float start = 0;
        Snippet lastSnippet = null;
        boolean full = false;
        for (int i = 0, l = snippets.size(); i < l; i++) {
            lastSnippet = snippets.get(i);
            float line = lastSnippet.ratio * width;
            // Clamps a segment reaching within dividerWidth of the right edge: with width 1000,
            // start 700 and ratio 0.3, 700 + 300 + dividerWidth >= 1000, so line stays 300 and
            // full suppresses the closing divider.
            if (start + line + dividerWidth >= width) {
                full = true;
                line = width - start;
            }
            paint.setColor(progressColor);
            paint.setStrokeWidth(mainStrokeWidth);
            canvas.drawLine(start, middle, start + line, middle, paint);
            if (i > 0) {
                //绘制分段线
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(dividerWidth);
                canvas.drawLine(start, dividerTop, start, dividerBottom, paint);
            }
            start += line;
        }
        //绘制最后一段结束处的分段线
        if (lastSnippet != null && lastSnippet.finish && !full) {
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(dividerWidth);
            canvas.drawLine(start, dividerTop, start, dividerBottom, paint);
        }
        //绘制波纹动画
        if (segmentCount != 0 && !frozen && segmentCount - snippets.size() > 1) {
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(dividerWidth * scale);
            int height = getHeight() - dividerBottom;
            for (int i = snippets.size() + 1; i < segmentCount; i++) {
                float x = segmentPositions.get(i);
                // With f = (scale - 1) / 1.5, a marker runs from dividerTop to dividerBottom at f
                // = 0 and from 0 to the full view height at f = 1.
                canvas.drawLine(x, dividerTop * (1f - (scale - 1f) / (2.5f - 1f)), x, dividerBottom + height * (scale - 1f) / (2.5f - 1f), paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (segmentCount != 0) {
            // Splits the width evenly: w = 1080 with 4 segments gives boundaries at 270, 540 and
            // 810.
            float segmentWidth = w / Float.valueOf(segmentCount);
            for (int i = 1; i < segmentCount; i++) {
                segmentPositions.put(i, i * segmentWidth);
            }
        }
    }

    /**
     * Mode 0 turns boundaries and markers off; 2 to 6 set that many segments, and any other value
     * keeps the previous count. Positions and the pulse are computed only when the view already
     * has a width; otherwise onSizeChanged fills the positions later.
     */
    public void setSegmentMode(int mode) {
        segmentPositions.clear();
        if (mode == 0) {
            segmentCount = 0;
        } else {
            switch (mode) {
                case 2:
                    segmentCount = 2;
                    break;
                case 3:
                    segmentCount = 3;
                    break;
                case 4:
                    segmentCount = 4;
                    break;
                case 5:
                    segmentCount = 5;
                    break;
                case 6:
                    segmentCount = 6;
                    break;
            }
            if (getWidth() != 0) {
                float segmentWidth = getWidth() / Float.valueOf(segmentCount);
                for (int i = 1; i < segmentCount; i++) {
                    segmentPositions.put(i, i * segmentWidth);
                }
                playPulseAnimation();
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Appends to the snippets already held rather than replacing them; null is ignored.
     */
    public void setSnippets(List<Snippet> sn) {
        if (sn != null) {
            snippets.addAll(sn);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
