/*
 * Draws a horizontal progress bar made of a grey track, one theme-coloured segment per snippet
 * laid end to end, white dividers between segments and white ticks at the segment boundaries still
 * ahead. addSnippet and removeLastSnippet animate a snippet's ratio through ratioAnimator. Its
 * update listener writes into whichever snippet is last in the list and asks for a redraw.
 * setSegmentMode and onSizeChanged fill segmentPositions with evenly spaced tick positions, and
 * setSegmentMode also pulses the ticks by animating tickScale.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * 拍摄时的拍摄进度指示条
 */
public class SnippetProgressView extends View {
    //已拍摄片段进度条的颜色
    private static final int activeColor = ThemeColors.themeColor;
    private Paint paint;
    private int segmentStrokeWidth;
    private int dividerWidth;
    /**
     * Top and bottom y of the divider and tick lines, in px.
     */
    private int dividerTop;
    private int dividerBottom;
    //已选拍摄模式代表的分段片数
    private int segmentCount = 4;
    /**
     * Tick x in px, keyed by boundary index 1 to segmentCount - 1. onDraw expects an entry for
     * every index it draws.
     */
    private SparseArray<Float> segmentPositions;
    /**
     * Multiplier for tick stroke width and length: 1 at rest, up to 2.5 during a pulse.
     */
    private float tickScale = 1;
    /**
     * Recorded snippets in order; only the last one is ever animated.
     */
    private List<Snippet> snippets = new ArrayList<>();
    private boolean frozen = false;
    /**
     * Shared by add and remove, so either one can end the other's running animation.
     */
    private ValueAnimator ratioAnimator;

    public SnippetProgressView(Context context) {
        super(context);
        initDimensions();
    }

    private void initDimensions() {
        paint = new Paint();
        paint.setAntiAlias(true);
        segmentStrokeWidth = ScreenUtils.toPx(6);
        dividerWidth = ScreenUtils.toPx(4);
        dividerTop = ScreenUtils.toPx(9);
        dividerBottom = ScreenUtils.toPx(21);
        segmentPositions = new SparseArray<>();
    }

    /**
     * Scales the ticks from 1 up to 2.5 in 160 ms, then back down to 1 in 240 ms, one after the
     * other.
     */
    private void playPulseAnimation() {
        AnimatorSet pulseAnimator = new AnimatorSet();
        ValueAnimator scaleUpAnimator = ValueAnimator.ofFloat(1, 2.5f);
        scaleUpAnimator.addUpdateListener(scaleUpdateListener);
        scaleUpAnimator.setDuration(160);
        ValueAnimator scaleDownAnimator = ValueAnimator.ofFloat(2.5f, 1);
        scaleDownAnimator.addUpdateListener(scaleUpdateListener);
        scaleDownAnimator.setDuration(240);
        pulseAnimator.playSequentially(scaleUpAnimator, scaleDownAnimator);
        pulseAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            tickScale = (float) animation.getAnimatedValue();
            ViewCompat.postInvalidateOnAnimation(SnippetProgressView.this);
        }
    };

    public void removeLastSnippet() {
        // A running add or remove is ended first, so its end listener runs (marking that snippet
        // finished, or removing it) before the last snippet is picked here.
        if (ratioAnimator != null && ratioAnimator.isRunning()) {
            ratioAnimator.end();
        }
        if (!snippets.isEmpty()) {
            Snippet lastSnippet = snippets.get(snippets.size() - 1);
            // Cleared so that onDraw drops the closing divider while the segment shrinks.
            lastSnippet.finish = false;
            ratioAnimator = ValueAnimator.ofFloat(lastSnippet.ratio, 0);
            ratioAnimator.addUpdateListener(ratioUpdateListener);
            ratioAnimator.setDuration(300);
            ratioAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The snippet stays in the list until its ratio reaches 0, so the bar shrinks
                    // instead of jumping.
                    snippets.remove(snippets.size() - 1);
                }
            });
            ratioAnimator.start();
        }
    }

    public void addSnippet(@NonNull Snippet snippet) {
        // Only snippet.ratio is read. A fresh Snippet goes into the list, and this animator grows
        // its ratio from 0 up to that value.
        ratioAnimator = ValueAnimator.ofFloat(0, snippet.ratio);
        ratioAnimator.addUpdateListener(ratioUpdateListener);
        ratioAnimator.setDuration(300);
        ratioAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Marked finished only at the end, so the closing divider appears once the segment
                // has reached full length.
                snippets.get(snippets.size() - 1).finish = true;
            }
        });
        // Added before start() because the update listener writes into the last element of the
        // list.
        snippets.add(new Snippet());
        ratioAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener ratioUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Always writes into the last snippet, which is why add and remove put or keep the
            // animated snippet at the end of the list.
            snippets.get(snippets.size() - 1).ratio = (float) animation.getAnimatedValue();
            ViewCompat.postInvalidateOnAnimation(SnippetProgressView.this);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        //纵坐标
        float y = getHeight() * 1f / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(segmentStrokeWidth);
        paint.setColor(0x33aaaaaa);
        canvas.drawLine(0, y, width, y, paint);

        boolean isFullFinished = false;
        Snippet currentFinishSnippet = null;
        float startX = 0;
        for (int i = 0, size = snippets.size(); i < size; i++) {
            Snippet snippet = snippets.get(i);
            currentFinishSnippet = snippet;
            float lineWidth = width * snippet.ratio;
            // A segment that would end within one divider width of the right edge is stretched to
            // the edge, and the bar counts as full. For example, with width 1000, divider 4,
            // startX 700 and ratio 0.297: 700 + 297 + 4 = 1001 ≥ 1000, so lineWidth becomes 300.
            if (startX + lineWidth + dividerWidth >= width) {
                lineWidth = width - startX;
                isFullFinished = true;
            }

            paint.setColor(activeColor);
            paint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawLine(startX, y, startX + lineWidth, y, paint);

            // Each segment after the first gets a divider at its start, which is also where the
            // previous segment ends.
            if (i > 0) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(dividerWidth);
                canvas.drawLine(startX, dividerTop, startX, dividerBottom, paint);
            }

            startX += lineWidth;
        }

        // A closing divider after the last segment is drawn only once it has finished growing and
        // the bar isn't full.
        if (currentFinishSnippet != null && currentFinishSnippet.finish && !isFullFinished) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dividerWidth);
            canvas.drawLine(startX, dividerTop, startX, dividerBottom, paint);
        }

        if (segmentCount != 0 && !frozen) {
            // Ticks are drawn only while more than one segment is left, starting at index
            // snippets.size() + 1. With 4 segments and 1 snippet, they go at indexes 2 and 3, that
            // is at 1/2 and 3/4 of the width.
            if (segmentCount - snippets.size() > 1) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(dividerWidth * tickScale);
                float maxDelta = getHeight() - dividerBottom;
                for (int i = snippets.size() + 1; i < segmentCount; i++) {
                    float x = segmentPositions.get(i);
                    // At tickScale 1 a tick spans dividerTop to dividerBottom. At 2.5, (2.5 - 1) /
                    // 1.5 = 1, so it reaches from 0 to the full view height.
                    float topY = (1 - (tickScale - 1) / 1.5f) * dividerTop;
                    float bottomY = (dividerBottom + maxDelta * (tickScale - 1) / 1.5f);
                    canvas.drawLine(x, topY, x, bottomY, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A count of 0 means no ticks. Otherwise the positions are recomputed: for example, w =
        // 1000 with 4 segments puts ticks at 250, 500 and 750.
        if (segmentCount == 0) {
            return;
        }

        float itemlineWidth = w * 1f / segmentCount;
        for (int i = 1; i < segmentCount; i++) {
            float x = i * itemlineWidth;
            segmentPositions.put(i, x);
        }
    }

    public void setSegmentMode(int mode) {
        // Cleared first so that no tick from the previous mode survives. Modes other than 0 and 2
        // to 6 leave segmentCount unchanged.
        segmentPositions.clear();
        switch (mode) {
            case 0:
                segmentCount = 0;
                break;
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
        int width = getWidth();
        // Before the view has a width, positions wait for onSizeChanged and no pulse plays.
        if (mode != 0 && width != 0) {
            float itemlineWidth = width * 1f / segmentCount;
            for (int i = 1; i < segmentCount; i++) {
                float x = i * itemlineWidth;
                segmentPositions.put(i, x);
            }
            playPulseAnimation();
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setSnippets(List<Snippet> snippets) {
        // Appends to the existing snippets rather than replacing them; null is ignored.
        if (snippets != null) {
            this.snippets.addAll(snippets);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
