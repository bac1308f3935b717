/*
 * Draws a two-handle range selector over a horizontal strip and turns drags into progress values
 * between 0 and 1. leftHandleX holds the left edge of the left handle and rightHandleX the right
 * edge of the right handle. onSizeChanged clamps both into the allowed distance range and sets the
 * sizes that touch handling and drawing depend on, so it has to run before touches are meaningful.
 * onTouchEvent picks a left-handle, right-handle or whole-selection drag on ACTION_DOWN, routes
 * moves through moveLeftHandle, moveRightHandle or an inline shift, and commits on ACTION_UP or
 * ACTION_CANCEL. Each move converts pixels to progress, refreshes timeText, notifies the
 * TimeLineCallback and invalidates, and onDraw reads the shared state field to choose between
 * selectedColor and clipColor.
 */
package com.elnenor.videosupportlibs.videoclip.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videosupportlibs.g.TimeFormatUtils;
import com.elnenor.videosupportlibs.videoclip.configuration.TimelineConfig;

/**
 * 一个类似音乐编辑页面的View
 * 两个手柄上下居中
 * 时间在手柄中间展示
 */
public class VideoSelectView extends View {

    /**
     * 大于最大值，为1f
     * 最小值时为0f
     */
    private float leftProgress;
    /**
     * 大于最大值，为1f
     * 最小值时为0f
     */
    private float rightProgress = 1f;
    /**
     * Set by the handle moves when a distance limit is hit, read by onDraw to switch selectedPaint
     * to clipColor, and reset to NORMAL on ACTION_UP or ACTION_CANCEL.
     */
    private State state = State.NORMAL;
    private int viewHeight, viewWidth;
    /**
     * Both offsets are added to a handle's x before dividing by progressRange, shifting where
     * progress 0 falls.
     */
    private float startOffset;
    private float viewOffset;
    /**
     * Distance from the finger to the grabbed handle's reference edge, taken on ACTION_DOWN so a
     * drag keeps the grab point under the finger.
     */
    private float touchOffset;


    /**
     * Left edge of the left handle in view pixels; -1 until onSizeChanged or a setter places it.
     */
    private float leftHandleX = -1;
    /**
     * Right edge of the right handle, so that handle spans rightHandleX - handleWidth to
     * rightHandleX.
     */
    private float rightHandleX = -1;

    /**
     * Extra pixels the handles must keep apart beyond their two widths; refreshed from
     * config.handleSpacing in initPaints and onSizeChanged.
     */
    private float handleSpacingPx = -1;

    private Paint handlePaint;
    private Paint selectedPaint;
    private Paint normalPaint;
    private Paint textPaint;

    private int handleWidth;
    private int verticalPadding;
    /**
     * Height of the middle fill, viewHeight minus verticalPadding at top and bottom; zero until
     * onSizeChanged.
     */
    private int trackHeight;
    private int handleHeight;
    private int handleBarWidth;

    private boolean draggingLeft;
    private boolean draggingRight;
    private boolean draggingSelection;

    /**
     * Both take config.touchSlop; touchSlop widens the left handle's hit zone leftward and
     * rightTouchSlop widens the right handle's hit zone rightward.
     */
    private int touchSlop, rightTouchSlop;

    /**
     * Pixel span that maps to progress 0..1 in the x-to-progress conversions.
     */
    private int progressRange;
    private String timeText = "";

    private TimeLineCallback callback;

    /**
     * Gravity.CENTER centers the label between the handles; any other value draws it near the
     * top-left of the selection.
     */
    private int timeGravity = Gravity.CENTER;//默认居中
    /**
     * Previous x during a whole-selection drag, so each move shifts by the delta since the last
     * event.
     */
    private float lastTouchX;
    private boolean rightHandleEnabled = true;
    /**
     * -1 means unset; onSizeChanged replaces it with viewWidth, but only after its own clamps have
     * already used it.
     */
    private int maxHandleDistance = -1;
    private boolean leftHandleEnabled = true;
    /**
     * Spans both handles and the full height; rewritten in onDraw, onSizeChanged and
     * updateSelectRect, and getSelectRectF returns this same instance.
     */
    private RectF selectRect = new RectF();
    /**
     * Recomputed at the start of every onDraw from the three drag flags.
     */
    private boolean selectionActive;

    private TimelineConfig config;

    /**
     * Sizes and paints are taken from config once here, so later config changes to handleWidth,
     * handleHeight, verticalPadding, touchSlop or textSize are not seen, while several colors are
     * read again in onDraw.
     */
    public VideoSelectView(Context context, TimelineConfig config) {
        super(context);
        this.config = config;
        initPaints();
    }

    /**
     * 构建左侧Handler的整体Path
     *
     * @param leftX        左侧x位置
     * @param topY         上部y位置
     * @param rightX       右侧x位置
     * @param bottomY      下部y位置
     * @param roundRadiusX x方向圆角半径
     * @param roundRadiusY y方向圆角半径
     * @return 左侧Handler的整体Path
     */
    private Path buildLeftHandlePath(float leftX, float topY, float rightX, float bottomY, float roundRadiusX, float roundRadiusY) {
        Path path = new Path();

        float handleWidth = rightX - leftX;
        float handleHeight = bottomY - topY;

        // Radii are clamped to between 0 and half the size, so the two corners on one side can at
        // most meet; a requested 80 on a 72-wide handle becomes 36.
        if (roundRadiusX < 0) {
            roundRadiusX = 0f;
        } else if (roundRadiusX > handleWidth / 2f) {
            roundRadiusX = handleWidth / 2f;
        }
        if (roundRadiusY < 0) {
            roundRadiusY = 0f;
        } else if (roundRadiusY > handleHeight / 2f) {
            roundRadiusY = handleHeight / 2f;
        }

        // 구해야 하는 변수
        // handle과 테두리 각각의 x, y 값
        // 오른쪽 x위치 roundRadius x, y 값
        // 위쪽 y위치 roundRadius x, y 값
        float leftHandleWidth = handleWidth - (roundRadiusX + roundRadiusX);
        float leftHandleHeight = handleHeight - (roundRadiusY + roundRadiusY);

        // 시작위치 : 그림의 bottom
        path.moveTo(leftHandleX + roundRadiusX, handleHeight);

        /*
         * rQuadTo(제어점x, 제어점y, 끝점x, 끝점y);
         * 상대 좌표로 좌하단 라운드를 그림
         */
        path.rQuadTo(-roundRadiusX, 0, -roundRadiusX, -roundRadiusY);

        /*
         * rLineTo(끝점x, 끝점y);
         * 상대적인 위치로 지정하는거임
         * 끝점x, 끝점y는 leftHandleWidth의 top 지점
         */
        path.rLineTo(0, -leftHandleHeight);

        // Top-left corner, then a straight top edge of width minus rx out to a square top-right
        // corner.
        path.rQuadTo(0, -roundRadiusY, roundRadiusX, -roundRadiusY);

        path.rLineTo(leftHandleWidth + roundRadiusX, 0);

        // The right side is square: straight down the full height, back left along the bottom, and
        // close joins the start point.
        path.rLineTo(0, handleHeight);

        path.rLineTo(-leftHandleWidth - roundRadiusX, 0);

        path.close();
        return path;
    }

    /**
     * 构建右侧Handler的整体Path
     *
     * @param leftX        左侧x位置
     * @param topY         上部y位置
     * @param rightX       右侧x位置
     * @param bottomY      下部y位置
     * @param roundRadiusX x方向圆角半径
     * @param roundRadiusY y方向圆角半径
     * @return 右侧Handler的整体Path
     */
    private Path buildRightHandlePath(float leftX, float topY, float rightX, float bottomY, float roundRadiusX, float roundRadiusY) {
        Path path = new Path();

        float handleWidth = rightX - leftX;
        float handleHeight = bottomY - topY;

        if (roundRadiusX < 0) {
            roundRadiusX = 0f;
        } else if (roundRadiusX > handleWidth / 2f) {
            roundRadiusX = handleWidth / 2f;
        }
        if (roundRadiusY < 0) {
            roundRadiusY = 0f;
        } else if (roundRadiusY > handleHeight / 2f) {
            roundRadiusY = handleHeight / 2f;
        }

        // 구해야 하는 변수
        // handle과 테두리 각각의 x, y 값
        // 오른쪽 x위치 roundRadius x, y 값
        // 위쪽 y위치 roundRadius x, y 값
        float rightHandleWidth = handleWidth - (roundRadiusX + roundRadiusX);
        float rightHandleHeight = handleHeight - (roundRadiusY + roundRadiusY);

        // 시작위치 : 그림의 top
        path.moveTo(leftX + rightHandleWidth + roundRadiusX, 0);

        /*
         * rQuadTo(제어점x, 제어점y, 끝점x, 끝점y);
         * 상대 좌표로 우상단 라운드를 그림
         */
        path.rQuadTo(roundRadiusX, 0, roundRadiusX, roundRadiusY);

        /*
         * rLineTo(끝점x, 끝점y);
         * 상대적인 위치로 지정하는거임
         * 끝점x, 끝점y는 rightHandleWidth의 bottom 지점
         */
        path.rLineTo(0, rightHandleHeight);

        // Bottom-right corner; the bottom edge then runs left to leftX and the left side goes
        // straight up the full height, leaving the left corners square.
        path.rQuadTo(0, roundRadiusY, -roundRadiusX, roundRadiusY);

        path.rLineTo(-rightHandleWidth - roundRadiusX, 0);

        path.rLineTo(0, -handleHeight);

        path.rLineTo(roundRadiusX + rightHandleWidth, 0);

        path.close();
        return path;
    }

    /**
     * 格式化选择的时长，并限制在最小和最大时长之间
     *
     * @param progress
     * @return
     */
    private String formatTimeText(float progress, long totalDuration, boolean isRightProgress) {

        // progress here is a span (right minus left), so diff is the selected length in
        // totalDuration units.
        float diff = progress * totalDuration;
        long millis;

        // Right-handle moves round up with an extra half unit, while left-handle moves truncate:
        // 0.25 of 10000 gives 2501 from the right handle and 2500 from the left.
        if (isRightProgress) {
            millis = (long) Math.ceil(diff + 0.5f);
        } else {
            millis = (int) diff;
        }

        // The label is held between minDuration and maxDuration even when the handles allow a
        // longer or shorter span; with minDuration 1000, a 400 span still reads as 1000.
        if (millis > config.maxDuration) {
            millis = config.maxDuration;
        } else if (millis < config.minDuration) {
            millis = config.minDuration;
        }
        return TimeFormatUtils.formatDuration(config.timeFormat, millis);
    }

    /**
     * 检测设定的Progress范围
     *
     * @param progress
     */
    private void checkProgressRange(float progress) {
        // Only logs; the out-of-range value is still stored by the caller.
        if (progress < 0) {
            Log.i("ProgressSelectView", "the progress can not less than zero");
        }
        if (progress > 1) {
            Log.i("ProgressSelectView", "the progress can not large than one");
        }
    }

    /**
     * Copies pixel sizes into fields and builds the four paints; run once from the constructor.
     */
    private void initPaints() {
        TimelineConfig config = this.config;
        handleWidth = config.handleWidth;
        verticalPadding = config.verticalPadding;
        handleHeight = config.handleHeight;
        handleBarWidth = config.handleBarWidth;

        rightTouchSlop = touchSlop = config.touchSlop;

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(this.config.handleColor);
        handlePaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(this.config.selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(this.config.normalColor);
        normalPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(this.config.textColor);
        textPaint.setTextSize(this.config.textSize);
        textPaint.setTypeface(this.config.typeface);

        // Both are copied again in onSizeChanged, so config edits to them take effect at the next
        // size change.
        handleSpacingPx = config.handleSpacing;
        progressRange = config.progressRange;
    }

    /**
     * Places the left handle under the finger and clamps it between limits measured from the right
     * handle. It then updates state, progress and the label, notifies the callback and redraws.
     */
    private void moveLeftHandle(float x) {

        int isRatio = 0;

        leftHandleX = x - touchOffset;


        // maxValue keeps both handle widths plus handleSpacingPx between the handles, and minValue
        // keeps them within maxHandleDistance: with rightHandleX 600, handleWidth 72, spacing 0
        // and maxHandleDistance 500, the left edge is held in 100..456.
        float maxValue = rightHandleX - handleSpacingPx - handleWidth * 2;
        float minValue = rightHandleX - maxHandleDistance;

        // handle이 최대 최소 체크 및 변경
        if (leftHandleX < minValue) {
            leftHandleX = minValue;
            state = State.MAX_CLIP;
            isRatio = 1;
        } else if (leftHandleX > maxValue) {
            state = State.MIN_CLIP;
            leftHandleX = maxValue;
            isRatio = 1;
        } else {
            state = State.NORMAL;
        }

        // handle의 left값이 음수가 되는거 방지
        if (leftHandleX < 0) {
            leftHandleX = 0;
        }
        // With progressRange 800 and both offsets 0, a left edge of 100 gives leftProgress 0.125.
        leftProgress = (leftHandleX + viewOffset - startOffset) / progressRange;

        // leftProgress값이 0과 1 사이의 값을 넘어가는거 방지
        if (leftProgress < 0) {
            leftProgress = 0;
        } else if (leftProgress > 1) {
            leftProgress = 1;
        }

        // The label uses the truncating left-handle rounding; the string the callback returns is
        // not used for timeText on this path.
        timeText = formatTimeText(rightProgress - leftProgress, config.totalDuration, false);

        // The isMax passed to onLeftClipChanged is true for MAX_CLIP and false for MIN_CLIP, and
        // the clip callback fires on every move that is clamped, not only on reaching the limit.
        if (callback != null) {
            callback.buildProgressTextAndNotify(leftProgress, rightProgress, true, true);
            if (isRatio == 1) {
                callback.onLeftClipChanged(!state.equals(VideoSelectView.State.MIN_CLIP), true);
            }
        }
        invalidate();
    }

    /**
     * Stores a progress without moving the handle or invalidating, and an unchanged value returns
     * early so no callbacks fire. Unlike the drag path, timeText here comes from the callback's
     * returned string.
     */
    private void setLeftProgress(float progress, boolean fromUser) {
        checkProgressRange(progress);
        if (leftProgress == progress) {
            return;
        }
        leftProgress = progress;
        if (callback != null) {
            timeText = callback.buildProgressTextAndNotify(leftProgress, rightProgress, true, fromUser);
            callback.onProgressCommitted(leftProgress, rightProgress, false);
        }
    }

    /**
     * Mirror of setLeftProgress, except the label comes from buildProgressText instead of
     * buildProgressTextAndNotify.
     */
    private void setRightProgress(float progress, boolean fromUser) {
        checkProgressRange(progress);
        if (rightProgress == progress) {
            return;
        }
        rightProgress = progress;

        if (callback != null) {
            timeText = callback.buildProgressText(leftProgress, rightProgress, fromUser);
            callback.onProgressCommitted(leftProgress, rightProgress, false);
        }
    }

    private void moveRightHandle(float x) {

        int isRatio = 0;

        // Bounds are measured from the left handle: at least two handle widths plus
        // handleSpacingPx away, at most maxHandleDistance; with leftHandleX 100, handleWidth 72,
        // spacing 0 and maxHandleDistance 500, the right edge stays in 244..600.
        float minValue = leftHandleX + handleWidth * 2 + handleSpacingPx;
        float maxValue = leftHandleX + maxHandleDistance;

        rightHandleX = x - touchOffset;

        if (rightHandleX < minValue) {
            state = State.MIN_CLIP;
            rightHandleX = minValue;
            isRatio = 1;
        } else if (rightHandleX > maxValue) {
            state = State.MAX_CLIP;
            rightHandleX = maxValue;
            isRatio = 2;
        } else {
            state = State.NORMAL;
        }

        // handle의 right값이 viewWidth보다 큰값 방지
        if (rightHandleX > viewWidth) {
            rightHandleX = viewWidth;
        }
        // Subtracting both handle widths makes rightProgress equal leftProgress when the handles
        // touch: with handleWidth 72, progressRange 800 and offsets 0, rightHandleX 944 maps to
        // 1.0, and leftHandleX 0 with rightHandleX 144 gives an empty span.
        rightProgress = (rightHandleX - handleWidth * 2 + viewOffset - startOffset) / progressRange;

        // rightProgress값이 0과 1 사이의 값을 넘어가는거 방지
        if (rightProgress < 0) {
            rightProgress = 0;
        } else if (rightProgress > 1) {
            rightProgress = 1;
        }

        timeText = formatTimeText(rightProgress - leftProgress, config.totalDuration, true);

        // isRatio 1 (MIN_CLIP) passes false and isRatio 2 (MAX_CLIP) passes true, so isMax means
        // the maximum distance was hit, as on the left side.
        if (callback != null) {
            callback.buildProgressText(leftProgress, rightProgress, true);
            if (isRatio == 1) {
                callback.onRightClipChanged(!state.equals(VideoSelectView.State.MIN_CLIP), true);
            } else if (isRatio == 2) {
                callback.onRightClipChanged(state.equals(VideoSelectView.State.MAX_CLIP), true);
            }
        }
        invalidate();
    }

    /**
     * 更新SelectRectF
     */
    public void updateSelectRect() {
        selectRect.left = leftHandleX;
        selectRect.top = 0;
        selectRect.right = rightHandleX;
        selectRect.bottom = viewHeight;
    }

    /**
     * 设置，LeftHandle的位置
     *
     * @param leftX    左侧x为位置
     * @param progress 进度
     * @param animate  是否需要动画过度
     */
    public void setLeftHandlePosition(final float leftX, final float progress, boolean animate) {
        // The animated path runs 200 ms ease-in-out from the current leftHandleX, redrawing each
        // frame, and applies the progress only in onAnimationEnd, so callbacks fire once the
        // handle arrives. Position and progress are taken as given and not checked against each
        // other or against the distance limits.
        if (animate) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(leftHandleX, leftX);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    leftHandleX = value;
                    invalidate();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setLeftProgress(progress, false);
                }
            });
            valueAnimator.start();
        } else {
            leftHandleX = leftX;
            setLeftProgress(progress, false);
            invalidate();
        }
    }

    /**
     * 获得右侧Handler的右侧位置
     *
     * @return 右侧Handler的右侧位置
     */
    public float getRightHandleRightPosition() {
        return rightHandleX;
    }

    /**
     * 获得左侧Handler的左侧位置
     *
     * @return 左侧Handler的左侧位置
     */
    public float getLeftHandleLeftPosition() {
        return leftHandleX;
    }

    /**
     * 获得左侧Handler的Progress
     *
     * @return 左侧Handler的Progress
     */
    public float getLeftProgress() {
        return leftProgress;
    }

    /**
     * 获得右侧Handler的Progress
     *
     * @return 右侧Handler的Progress
     */
    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * 设置，RightHandle的位置
     *
     * @param rightX
     * @param progress
     * @param animate
     */
    public void setRightHandlePosition(final float rightX, final float progress, boolean animate) {
        // Same 200 ms animation as setLeftHandlePosition, moving rightHandleX, which is the outer
        // right edge of the right handle.
        if (animate) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(rightHandleX, rightX);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    rightHandleX = value;
                    invalidate();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setRightProgress(progress, false);
                }
            });
            valueAnimator.start();
        } else {
            rightHandleX = rightX;
            setRightProgress(progress, false);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is both handle shapes, the middle fill, the label, the top and bottom
        // bands joining the handles, then the grip bars.
        selectionActive = draggingLeft || draggingRight || draggingSelection;

        // While dragging with highlightColor -1, normalPaint keeps its current color, which
        // ACTION_UP resets to normalColor; at a limit, the handles and bands switch to clipColor.
        if (state == State.NORMAL) {
            if (selectionActive) {
                if (config.highlightColor != -1) {
                    // 拖动时，使用高亮颜色画中间的区域
                    normalPaint.setColor(config.highlightColor);
                }
            } else {
                normalPaint.setColor(config.normalColor);
            }
            // 使用选择的颜色画左右的Handle
            selectedPaint.setColor(config.selectedColor);
        } else if (state == State.MIN_CLIP || state == State.MAX_CLIP) {
            if (selectionActive) {
                if (config.highlightColor != -1) {
                    // 拖动时，使用高亮颜色画中间的区域
                    normalPaint.setColor(config.highlightColor);
                }
            } else {
                normalPaint.setColor(config.normalColor);
            }
            selectedPaint.setColor(config.clipColor);
        }
        // 좌측 handle 그리기
        canvas.drawPath(buildLeftHandlePath(leftHandleX, 0, leftHandleX + handleWidth, viewHeight, ScreenUtils2.scaleSize(24), ScreenUtils2.scaleSize(24)), selectedPaint);
        // 우측 handle 그리기
        canvas.drawPath(buildRightHandlePath(rightHandleX - handleWidth, 0, rightHandleX, viewHeight, ScreenUtils2.scaleSize(24), ScreenUtils2.scaleSize(24)), selectedPaint);

        // Middle fill between the inner handle edges, inset by verticalPadding; because of
        // trackHeight, its bottom lands at viewHeight - verticalPadding.
        canvas.drawRect(leftHandleX + handleWidth, verticalPadding, rightHandleX - handleWidth, verticalPadding + trackHeight, normalPaint);

        Rect rect = new Rect();
        textPaint.getTextBounds(timeText, 0, timeText.length(), rect);
        final float timeTextWidth = textPaint.measureText(timeText);
        // The bounds are relative to the baseline, so exactCenterY is negative for text that sits
        // above it.
        final float centerY = rect.exactCenterY();

        if (timeGravity == Gravity.CENTER) {
            final float leftMargin = leftHandleX + handleWidth;
            // Half the gap left over after the text: with leftHandleX 0, rightHandleX 600,
            // handleWidth 72 and text 100 wide, the gap is 456 and the text starts at 72 + 178 =
            // 250.
            final float rightMargin = (rightHandleX - leftHandleX - (handleWidth * 2) - timeTextWidth) / 2f;
            float timeTextX = leftMargin + rightMargin;
            // viewHeight / 2 is integer division, and subtracting the bounds' center places the
            // text's visual center mid-view; height 100 with bounds -20..0 gives baseline 60.
            float timeY = viewHeight / 2 - centerY;
            canvas.drawText(timeText, timeTextX, timeY, textPaint);

        } else {
            float timeX = leftHandleX + handleWidth + ScreenUtils2.scaleSizeF(5f);
            float timeY = verticalPadding + ScreenUtils2.scaleSizeF(15f);
            // textPaint is borrowed to fill the rounded background and switched back to textColor
            // before the text is drawn; the baseline moves up by labelPadding, and labelPadding /
            // 2 is integer division, so the default 5 adds 2 above and below.
            if (config.labelRadius > 0) {
                textPaint.setColor(config.labelBackgroundColor);
                textPaint.setStyle(Paint.Style.FILL);
                timeY -= config.labelPadding;
                canvas.drawRoundRect(timeX - config.labelPadding,
                        textPaint.ascent() + timeY - config.labelPadding / 2,
                        timeX + timeTextWidth + config.labelPadding,
                        textPaint.descent() + timeY + config.labelPadding / 2,
                        config.labelRadius, config.labelRadius, textPaint);
                textPaint.setColor(config.textColor);
            }
            canvas.drawText(timeText, timeX, timeY, textPaint);
        }

        // Kept current on every frame, with the canvas height as its bottom.
        selectRect.left = leftHandleX;
        selectRect.top = 0;
        selectRect.right = rightHandleX;
        selectRect.bottom = canvas.getHeight();

        // The top and bottom bands in selectedPaint join the two handles; they start 2 px inside
        // the left handle and end at the right handle's inner edge rounded up to a whole pixel,
        // overlapping the handle shapes at both ends.
        float routedRightHandleX = (int) Math.ceil(rightHandleX - handleWidth);
        canvas.drawRect(leftHandleX + handleWidth - 2, 0, routedRightHandleX, verticalPadding, selectedPaint);
        // The bottom band spans trackHeight + verticalPadding to trackHeight + 2 *
        // verticalPadding, which equals viewHeight.
        canvas.drawRect(leftHandleX + handleWidth - 2, trackHeight + verticalPadding, routedRightHandleX, trackHeight + verticalPadding * 2, selectedPaint);


        // 滑块自定义
        // 목표 모양 : ||    ||
        // 시작 y위치 : (viewHeight - handleHeight) / 2f
        // 끝 y위치 : 시작 y위치 + handleHeight
        final float barWidth = handleBarWidth;
        final float barHeight = handleHeight;
        final float cursorSpacing = handleBarWidth;
        final float barWidthSum = barWidth * 2;
        final float leftHandleX = this.leftHandleX;
        // Each grip is two bars of handleBarWidth separated by the same width, three bar widths
        // centered in the handle: handleWidth 72 and bar 5 give bars at 28.5 to 33.5 and 38.5 to
        // 43.5 from the handle's left edge.
        final float leftBarLeft0 = leftHandleX + (handleWidth - (barWidthSum + cursorSpacing)) / 2f;
        // Bars are handleHeight tall and centered vertically, independent of verticalPadding.
        final float leftBarTop = (viewHeight - barHeight) / 2f;
        final float leftBarRight0 = leftBarLeft0 + barWidth;
        final float leftBarBottom = leftBarTop + barHeight;

        canvas.drawRect(leftBarLeft0, leftBarTop, leftBarRight0, leftBarBottom, handlePaint);
        canvas.drawRect(leftBarRight0 + cursorSpacing, leftBarTop, leftBarRight0 + cursorSpacing + barWidth, leftBarBottom, handlePaint);

        final float rightHandleX = this.rightHandleX;
        final float rightBarLeft0 = rightHandleX - handleWidth + (handleWidth - (barWidthSum + cursorSpacing)) / 2f;
        final float rightBarTop = (viewHeight - barHeight) / 2f;
        final float rightBarBottom = rightBarTop + barHeight;

        // An offset of two bar widths equals one bar plus the gap, giving the right grip the same
        // spacing as the left.
        final float cursorWiden = barWidth * 2;
        canvas.drawRect(rightBarLeft0, rightBarTop, rightBarLeft0 + barWidth, rightBarBottom, handlePaint);
        canvas.drawRect(rightBarLeft0 + cursorWiden, rightBarTop, rightBarLeft0 + cursorWiden + barWidth, rightBarBottom, handlePaint);


        // handlePaint is recolored after the bars are drawn, so this choice applies on the next
        // frame; both handles share this paint, so when dimWhenDisabled is set, either disabled
        // handle grays all four bars.
        handlePaint.setColor(config.handleColor);
        if (!leftHandleEnabled) {
            if (config.dimWhenDisabled) {
                handlePaint.setColor(Color.GRAY);
            }
        }
        if (!rightHandleEnabled) {
            if (config.dimWhenDisabled) {
                handlePaint.setColor(Color.GRAY);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero width or height is ignored and keeps the previous layout.
        if (w == 0 || h == 0) return;

        this.viewWidth = w;
        this.viewHeight = h;

        final float leftHandle0;

        // Clamps the left handle against the old right handle, then the right handle against that
        // result, using the same limits as the drag methods; handleSpacingPx and maxHandleDistance
        // here still hold their values from before this call.
        final float oldRightHandlePosition = rightHandleX;
        // 计算当前RightHandlePosition
        final float rightHandle0 = oldRightHandlePosition;
        // 计算LeftHandle位置的最大值
        float boundMin = rightHandle0 - handleSpacingPx - handleWidth * 2;
        // 计算LeftHandle位置的最小值
        float boundMax = rightHandle0 - maxHandleDistance;

        final float oldLeftHandlePosition = leftHandleX;
        if (oldLeftHandlePosition < boundMax) {
            // 如果LeftHandlePosition值小于计算得到的最小值，将设置leftHandlePosition为最小值
            leftHandle0 = boundMax;
        } else if (oldLeftHandlePosition > boundMin) {
            // 如果LeftHandlePosition值大于计算得到的最大值，将设置leftHandlePosition为最大值
            leftHandle0 = boundMin;
        } else {
            // 以上都不满足，直接设置相应的值
            leftHandle0 = oldLeftHandlePosition;
        }
        // 计算右侧滑块位置的最大值
        boundMax = leftHandle0 + maxHandleDistance;
        // 计算右侧滑块位置的最小值
        final float rightHandle1;
        boundMin = leftHandle0 + handleWidth * 2 + handleSpacingPx;
        // 如果currentRightHandlePosition 小于计算得到的最小值，则使用计算得到的最小值替代计算得到的Position
        if (rightHandle0 < boundMin) {
            rightHandle1 = boundMin;
        }
        // 如果currentRightHandlePosition 大于计算得到的最大值，则使用计算得到的最大值替代计算得到的Position
        else if (rightHandle0 > boundMax) {
            rightHandle1 = boundMax;
        }
        // 以上条件都不满足直接使用计算得到的currentRightHandlePosition
        else {
            rightHandle1 = rightHandle0;
        }
        // Trace with the initial -1 positions, maxHandleDistance still -1, handleWidth 72 and
        // spacing 0: the left handle becomes 0 and the right handle is pushed to 144, an empty
        // selection, until a caller positions the handles.
        leftHandleX = leftHandle0;
        rightHandleX = rightHandle1;
        if (maxHandleDistance == -1) {
            maxHandleDistance = viewWidth;
        }
        handleSpacingPx = config.handleSpacing;
        progressRange = config.progressRange;
        // Sets the middle fill's height, from which onDraw also places the bottom band.
        trackHeight = viewHeight - verticalPadding * 2;

        selectRect.left = leftHandleX;
        selectRect.top = 0;
        selectRect.right = rightHandleX;
        selectRect.bottom = viewHeight;

        // The label is recomputed from the stored progress, rounded to nearest and without the
        // min/max clamp that formatTimeText applies: 10000 × 0.33333 gives 3333.
        final long activeMillis = (long) (config.totalDuration * (rightProgress - leftProgress) + 0.5f);
        timeText = TimeFormatUtils.formatDuration(config.timeFormat, activeMillis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With showTime set, no event is consumed, so the view never starts a drag.
        if (config.showTime) {
            return false;
        }
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        // Hit zones are tested left handle first, so where the slop zones overlap, the left handle
        // wins; a DOWN outside all three zones returns false, and this view then gets no further
        // events for that gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            if (leftHandleX - touchSlop <= x && x <= leftHandleX + handleWidth && 0 <= y && y <= viewHeight) {
                // 如果在leftHandle区域
                draggingLeft = true;
                // Offset from the left edge, matched by the x - touchOffset in moveLeftHandle.
                touchOffset = x - leftHandleX;
                // 请求不拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
                // 如果在rightHandle区域
            } else if (rightHandleX - handleWidth <= x && x <= rightHandleX + rightTouchSlop && 0 <= y && y <= viewHeight) {
                draggingRight = true;
                touchOffset = x - rightHandleX;
                // 请求不拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            } else if (leftHandleX + handleWidth < x && x < rightHandleX - handleWidth) {
                // A middle drag does not call requestDisallowInterceptTouchEvent, so an enclosing
                // parent can still take the gesture.
                draggingSelection = true;
                lastTouchX = x;
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A drag on a disabled handle falls through and returns false without moving anything.
            if (draggingLeft && leftHandleEnabled) {
                // 动态调整Handle的位置
                float offset = x - touchOffset - leftHandleX;
                if (offset < 0) {
                }
                moveLeftHandle(x);
                return true;
            } else if (draggingRight && rightHandleEnabled) {
                float offset = x - touchOffset - rightHandleX;
                if (offset > 0) {
                }
                moveRightHandle(x);
                return true;
            } else if (draggingSelection) {
                x = event.getX();
                float selectionWidth = rightHandleX - leftHandleX;
                float offset = x - lastTouchX;
                lastTouchX = x;
                // Both edges shift by the finger delta, then each is clamped so the selection
                // keeps its width inside 0..viewWidth: with viewWidth 1000, edges 850 and 990 and
                // a delta of 30, they end at 860 and 1000.
                leftHandleX = leftHandleX + offset;
                rightHandleX = rightHandleX + offset;
                leftHandleX = leftHandleX <= 0 ? 0 : leftHandleX > (viewWidth - selectionWidth) ? (viewWidth - selectionWidth) : leftHandleX;
                rightHandleX = rightHandleX >= viewWidth ? viewWidth : rightHandleX < selectionWidth ? selectionWidth : rightHandleX;

                // Same pixel-to-progress formulas as moveLeftHandle and moveRightHandle; no
                // distance limits or clip state are checked, since the width stays the same.
                leftProgress = (leftHandleX + viewOffset - startOffset) / progressRange;
                leftProgress = leftProgress < 0 ? 0 : leftProgress > 1 ? 1 : leftProgress;

                rightProgress = (rightHandleX - handleWidth * 2 + viewOffset - startOffset) / progressRange;
                rightProgress = rightProgress < 0 ? 0 : rightProgress > 1 ? 1 : rightProgress;
                if (callback != null) {
                    // isLeft is false here, marking a whole-selection move; timeText is not
                    // updated on this path.
                    callback.buildProgressTextAndNotify(leftProgress, rightProgress, false, true);
                }
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Any drag end restores the normal colors, and the commit passes true as its third
            // argument, while the programmatic setters pass false.
            state = State.NORMAL;
            normalPaint.setColor(config.normalColor);
            invalidate();
            if (draggingLeft) {
                draggingLeft = false;
                if (callback != null) {
                    callback.onProgressCommitted(leftProgress, rightProgress, true);
                }
                return true;
            } else if (draggingRight) {
                draggingRight = false;
                if (callback != null) {
                    callback.onProgressCommitted(leftProgress, rightProgress, true);
                }
                return true;
            } else if (draggingSelection) {
                draggingSelection = false;
                if (callback != null) {
                    callback.onProgressCommitted(leftProgress, rightProgress, true);
                }
                return true;
            }
        }
        return false;
    }

    public void setTimeLineCallback(TimeLineCallback callback) {
        this.callback = callback;
    }

    public void setTimeGravity(int timeGravity) {
        // Gravity.CENTER, Gravity.BOTTOM
        this.timeGravity = timeGravity;
    }

    /**
     * Disabling stops MOVE events from moving the right handle and, with dimWhenDisabled, grays
     * the grips from the next frame; it does not invalidate.
     */
    public void setRightHandle(boolean enabled) {
        this.rightHandleEnabled = enabled;
    }

    /**
     * In pixels; takes effect on the next drag, and if set before the first onSizeChanged it keeps
     * -1 from being replaced by viewWidth.
     */
    public void setMaxHandleDistance(int maxHandleDistance) {
        this.maxHandleDistance = maxHandleDistance;
    }

    public void setLeftHandle(boolean enabled) {
        leftHandleEnabled = enabled;
    }

    /**
     * 获得选择的RectF
     *
     * @return
     */
    public RectF getSelectRectF() {
        return selectRect;
    }

    /**
     * 选择区域的宽度
     *
     * @return
     */
    public int getViewWidth() {
        // Returns the span across both handles' outer edges, handles included; getSelectZoneWidth
        // removes both handles, giving 600 and 456 for edges 0 and 600 with handleWidth 72.
        return (int) (rightHandleX - leftHandleX);
    }

    /**
     * 选择区域的实际宽度
     *
     * @return
     */
    public int getSelectZoneWidth() {
        return getViewWidth() - handleWidth * 2;
    }


    public enum State {
        NORMAL,    // 两个滑块都没有达到最小和最大限制
        MIN_CLIP,  // 选择区域宽度达到最小值
        MAX_CLIP   // 选择区域宽度达到最大值
    }

    /**
     * Progress arguments are 0..1 fractions. Left-handle and whole-selection drags call
     * buildProgressTextAndNotify, right-handle drags call buildProgressText, and
     * onProgressCommitted runs when a drag ends or a setter stores a new value.
     */
    public interface TimeLineCallback {
        String buildProgressText(float leftProgress, float rightProgress, boolean fromUser);

        String buildProgressTextAndNotify(float leftProgress, float rightProgress, boolean isLeft, boolean fromUser);

        /**
         * 拖动左侧Handle达到限制时调用
         *
         * @param isMax
         * @param fromUser
         */
        void onLeftClipChanged(boolean isMax, boolean fromUser);

        /**
         * 拖动右侧Handle达到限制时调用
         *
         * @param isMax
         * @param fromUser
         */
        void onRightClipChanged(boolean isMax, boolean fromUser);

        void onProgressCommitted(float leftProgress, float rightProgress, boolean offsetAnimated);
    }
}
