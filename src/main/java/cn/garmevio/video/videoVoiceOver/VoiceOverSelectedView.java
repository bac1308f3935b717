/*
 * Draws a draggable range over a horizontally scrolled timeline and turns touches into moves of
 * its left handle, its right handle or the whole range. Edges are kept in content coordinates;
 * half the screen width and scrollOffset (set through setScrollX) map them to screen x, and
 * rightEdge sits 2*margin past the inner right end. On touch down the hit zone picks a TouchMode;
 * once the finger passes touchSlop, moves snap to timestamp marks or snapPosition, clamp to bounds
 * and length limits, and are reported to the SelectionListener. A task that reposts itself every 5
 * ms, started once a drag begins, keeps moving the grabbed part while the finger rests near a
 * screen edge. Nothing is drawn or handled until setSelection() has made the view visible.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.VideoDimens;

/**
 * 选区 View
 */
@Deprecated
class VoiceOverSelectedView extends View {

    /**
     * 选区视觉圆角
     */
    private int cornerRadius = ScreenUtils2.dpToPx(15);

    /**
     * 时间单位倍率
     */
    private float timeScale;

    /**
     * Horizontal padding; rightEdge and maxBound are stored 2*margin larger than the positions
     * they stand for.
     */
    private int margin;
    /**
     * Top and bottom inset of the inner rounded rectangle cut out in onDraw.
     */
    private int verticalMargin;

    // 选区区间 leftEdge ～ rightEdge，当前
    private int leftEdge;
    /**
     * Includes 2*margin; getInnerRight() removes it to give the real end of the selection.
     */
    private int rightEdge;

    /**
     * Shortest inner length allowed, set by setScale() as 500 time units times the scale.
     */
    private int minWidth;           // 最小值

    /**
     * Range the edges may occupy; maxBound already includes 2*margin, as set in setSelection().
     */
    private int minBound;
    private int maxBound;

    /**
     * The left edge jumps exactly to snapPosition when within snapDistance, and the inner right
     * end jumps to snapPositionEnd, one pixel later.
     */
    private int snapPosition;
    private int snapPositionEnd;

    /**
     * Snap reach, computed in setScale() as minWidth / zoom / 5.
     */
    private int snapDistance;
    /**
     * Snap marks for the left edge (snapHigh) and the inner right end (snapLow); interior marks
     * are shifted one pixel apart, the first and last are not.
     */
    private int[] snapHigh;
    private int[] snapLow;


    /**
     * Times that setScale() turns into snap marks.
     */
    private long[] timestamps;

    // 两端带高亮
    private boolean highlighted = false;
    /**
     * False until setSelection(); hide() clears it again.
     */
    private boolean visible = false;


    /**
     * Longest inner length allowed, enforced by clampLeft() and clampRight().
     */
    private int minLength;

    /**
     * Horizontal scroll position of the timeline, set through setScrollX().
     */
    private int scrollOffset;

    private RectF rect = new RectF();

    private Paint maskPaint;
    private Paint fillPaint;  // 两端把手
    /**
     * How far outside each edge a touch still grabs that handle.
     */
    private int leftHitSlop;
    private int rightHitSlop;

    // 外面响应用的
    private SelectionListener listener;


    /**
     * Latest raw x of the finger, read by autoScrollTask.
     */
    private int touchX;

    /**
     * Finger distance from the grabbed edge, so the edge keeps its place under the finger instead
     * of jumping to it.
     */
    private float grabOffset;
    private int touchSlop;
    private TouchMode touchMode = TouchMode.NONE;
    private boolean hitLeft;
    private boolean hitRight;
    private boolean hitWhole;
    /**
     * How far inside each edge a touch still counts as the handle; recomputed on every ACTION_DOWN
     * from the selection length.
     */
    private int touchPadding;

    private boolean moved = false;
    /**
     * True when the drag started towards the left, that is touchX fell below touchDownX.
     */
    private boolean dragForward = false;
    private float touchDownX;

    /**
     * Becomes true once the finger moves back, relative to touchDownX, against the drag direction;
     * until then auto-scroll runs only in the drag direction.
     */
    private boolean inertiaDone = false;

    private Handler handler;

    private Runnable autoScrollTask = new Runnable() {
        private final int maxStep = ScreenUtils2.dpToPx(40);
        // Width of the band at each screen side where auto-scroll is active.
        private final int edgeZone = ScreenUtils2.screenWidth / 6;

        private AccelerateInterpolator interpolator = new AccelerateInterpolator();

        @Override
        public void run() {
            float deltaScale = 0;
            boolean dragLeft = false;

            // 距离屏幕边缘 edgeZone 以内，才开始自动滚动
            if (touchX <= edgeZone) {
                // Closeness to the left screen edge, 0 at the band's inner edge up to 1 at x 0;
                // the interpolator squares it. Example: screen 1080 gives edgeZone 180, touchX 90
                // gives 0.5 then 0.25, so with a maxStep of 120 px the step is 30 px, negated to
                // the left below.
                deltaScale = Math.max(0, Math.min(1f - touchX * 1f / edgeZone, 1f));
                deltaScale = interpolator.getInterpolation(deltaScale);
                dragLeft = true;
            } else if (touchX >= ScreenUtils2.screenWidth - edgeZone) {
                // 到最右边了
                deltaScale = (touchX - (ScreenUtils2.screenWidth - edgeZone) * 1f) / edgeZone;
                deltaScale = Math.max(0, Math.min(deltaScale, 1f));
                deltaScale = interpolator.getInterpolation(deltaScale);
            }

            // Scrolling happens only inside an edge band; the task still reposts itself below.
            if (Math.abs(deltaScale) > 0) {
                int step = (int) (maxStep * deltaScale);
                if (dragLeft) {
                    step = step * -1;
                }

                // 未到达惯性锁定区间前，不往之前拖动的方向自动滚动
                if (inertiaDone || (step <= 0 || !dragForward) && (step >= 0 || dragForward)) {
                    // 判断是否能继续移动（往左和往右到了头回调，就不再继续回调了）
                    int consumed = 0;
                    switch (touchMode) {
                        case LEFT:
                            consumed = moveLeft(step);

                            break;
                        case RIGHT:
                            consumed = moveRight(step);
                            break;
                        case WHOLE:
                            consumed = moveWhole(step);
                            break;
                    }

                    // The move was blocked at a bound: the direction is flipped to the opposite of
                    // the blocked scroll and the reference point is reset touchSlop away, so the
                    // direction lock must be released again.
                    if (step != 0 && consumed == 0) {
                        // 到头后，重置一下手指位置
                        inertiaDone = false;
                        touchDownX = touchX;
                        dragForward = !dragLeft;
                        touchDownX += dragForward ? touchSlop : -touchSlop;
                    }

                    if (listener != null) {
                        listener.onAutoScroll(getLeftEdge(), getInnerRight(), consumed);
                    }
                }
            }

            // Keeps running every 5 ms until resetTouch() removes it.
            handler.postDelayed(this, 5);
        }

    };

    /**
     * setScale() runs after timestamps is assigned so the snap tables are built from it, with zoom
     * 1.
     */
    public VoiceOverSelectedView(Context context, long[] timestamps, float timeScale) {
        super(context);
        this.timeScale = timeScale;
        this.handler = new Handler();
        initPaints();
        this.timestamps = timestamps;
        setScale(timeScale, 1);
    }

    /**
     * Converts a screen x into the coordinates that onDraw draws in, undoing its canvas
     * translation of width/2 - scrollOffset - margin.
     */
    private float toViewX(float screenX) {
        return screenX - ScreenUtils2.screenWidth / 2 + scrollOffset + margin;
    }

    /**
     * The argument is an inner right end; 2*margin is added to get the stored rightEdge. Clamping
     * happens only when realtime is true.
     */
    private void setRightEdge(int edge, boolean realtime) {
        rightEdge = edge + margin * 2;

        if (realtime) {
            clampRight();
        }

        invalidate();
    }

    /**
     * Returns the distance actually moved after clamping, so 0 tells the auto-scroll task the edge
     * is pinned.
     */
    private int moveRight(int delta) {

        int from = rightEdge;

        rightEdge += delta;

        highlighted = clampRight();
        invalidate();

        return (int) (rightEdge - from);
    }

    private int moveLeft(int delta) {

        int from = leftEdge;

        leftEdge += delta;

        highlighted = clampLeft();
        invalidate();

        return (int) (leftEdge - from);
    }

    // 移动整个选区
    private int moveWhole(int delta) {
        // The width is held fixed; only the position shifts.
        float posX = leftEdge;
        int width = rightEdge - leftEdge;

        leftEdge += delta;

        highlighted = false;

        // 左到头了
        if (leftEdge <= minBound) {
            leftEdge = minBound;
            highlighted = true;
        } else if (leftEdge + width >= maxBound) {
            // 右到头了
            leftEdge = maxBound - width;
            highlighted = true;
        }

        rightEdge = leftEdge + width;

        // Example: minBound 0, leftEdge 20 and delta -50 pin leftEdge at 0 and return -20.
        return (int) (leftEdge - posX);
    }

    /**
     * 视图区域只在某个位置向右扩大
     *
     * @return 是否被限制在边界上
     */
    private boolean clampRight() {
        // Only the first matching rule is applied: too long, past maxBound, then too short.
        // Example: leftEdge 100, minLength 600, margin 30 and rightEdge 800 give an inner length
        // of 640, so rightEdge becomes 100 + 600 + 60 = 760.
        boolean oneSide = false;

        if (getInnerRight() - leftEdge > minLength) {
            // 1. 右侧移动的时候宽度太大
            rightEdge = leftEdge + minLength + margin * 2;

            if (rightEdge > maxBound) {
                rightEdge = maxBound;
            }

            oneSide = true;

        } else if (rightEdge > maxBound) {
            // 2. 一边移动，另一边不能移动 移动到头了
            rightEdge = maxBound;

            oneSide = true;
        } else if (getInnerRight() < leftEdge + minWidth) {
            // 3. 宽度小于最小值
            rightEdge = leftEdge + minWidth + margin * 2;

            oneSide = true;
        }

        return oneSide;
    }

    private boolean clampLeft() {
        boolean oneSide = false;

        // Uses >= where clampRight() uses >, so a length exactly equal to minLength also counts as
        // pinned and is highlighted.
        if (getInnerRight() - leftEdge >= minLength) {
            // 1. 左侧移动的时候宽度太大
            leftEdge = getInnerRight() - minLength;

            if (leftEdge < minBound) {
                leftEdge = minBound;
            }

            oneSide = true;

        } else if (leftEdge < minBound) {
            // 2. 一边移动，另一边不能移动 移动到头了
            leftEdge = minBound;

            oneSide = true;
        } else if (leftEdge > getInnerRight() - minWidth) {
            // 3. 宽度小于最小值
            leftEdge = getInnerRight() - minWidth;

            oneSide = true;
        }

        return oneSide;
    }

    private void initPaints() {
        // Sets the sizes used by hit testing and drawing as well as the paints.
        margin = VideoDimens.TEXT_SIZE;
        verticalMargin = VideoDimens.STROKE_WIDTH;

        leftHitSlop = ScreenUtils2.dpToPx(30);
        rightHitSlop = ScreenUtils2.dpToPx(30);

        touchPadding = ScreenUtils2.dpToPx(10);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * End of the selection without the 2*margin padding.
     */
    public int getInnerRight() {
        return rightEdge - margin * 2;
    }

    /**
     * 设置一个时间单位所占屏幕缩放倍率
     */
    public void setScale(float scale, float zoom) {
        this.timeScale = scale;

        // Example: scale 0.2 and zoom 1 give minWidth 100 and snapDistance 20.
        this.minWidth = (int) (scale * 500f);
        snapDistance = (int) (minWidth / zoom / 5f);

        if (timestamps != null) {
            // 刷新时间
            snapHigh = new int[this.timestamps.length];
            snapLow = new int[this.timestamps.length];
            for (int i = 0; i < this.timestamps.length; i++) {
                if (i == 0 || i == this.timestamps.length - 1) {
                    // Each timestamp is cast to int before scaling, so any fraction of a time unit
                    // is dropped first.
                    snapHigh[i] = (int) ((int) this.timestamps[i] * timeScale);
                    snapLow[i] = (int) ((int) this.timestamps[i] * timeScale);
                } else {
                    snapHigh[i] = (int) ((int) this.timestamps[i] * timeScale + 1);
                    snapLow[i] = (int) ((int) this.timestamps[i] * timeScale - 1);
                }
            }

        } else {
            // With no timestamps the tables hold one mark at 0.
            snapHigh = new int[1];
            snapLow = new int[1];
        }

        invalidate();
    }

    public void setSnapPosition(int position) {
        this.snapPosition = position;
        this.snapPositionEnd = position + 1;
    }

    /**
     * offset becomes leftEdge and length becomes getInnerRight() directly, so length is an end
     * position, not a width measured from offset. No clamping is done here.
     */
    public void setSelection(int offset, int length, int min, int max, int minLen) {

        this.leftEdge = offset;
        this.rightEdge = length + margin * 2;

        this.minBound = min;
        this.maxBound = max + margin * 2;

        this.minLength = minLen;

        visible = true;

        invalidate();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public int getRightScreenX() {
        // Content position mapped to screen x using half the screen width and the scroll offset.
        return rightEdge + ScreenUtils2.screenWidth / 2 - scrollOffset;
    }

    public int getLeftScreenX() {
        return leftEdge + ScreenUtils2.screenWidth / 2 - scrollOffset;
    }

    public int getLeftEdge() {
        return leftEdge;
    }

    public int getSelectionLength() {
        // Inner selection length, the padding excluded.
        return getInnerRight() - getLeftEdge();
    }

    public void hide() {
        visible = false;

        invalidate();
    }

    public boolean isTouching() {
        return touchMode != TouchMode.NONE;
    }

    /**
     * touchMode is not cleared here; the callers in onTouchEvent set it to NONE themselves.
     */
    public void resetTouch() {
        highlighted = false;
        hitLeft = false;
        hitRight = false;
        hitWhole = false;

        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }

        int width = ScreenUtils2.screenWidth;
        // Moves the canvas so content coordinates line up with the scrolled timeline on screen.
        float translateX = width / 2 - scrollOffset - margin;

        canvas.save();
        canvas.translate(translateX, 0);

        // 复杂的逻辑，取得显示部分
        int drawLeft = getLeftScreenX() < -margin * 2 ? (int) toViewX(-margin * 2) : leftEdge;
        int drawRight = getRightScreenX() > width + margin * 2 ? (int) toViewX(width + margin * 2) : rightEdge;
        rect.set(drawLeft, 0, drawRight, getHeight());

        // An offscreen layer confines the SRC_OUT below to this drawing instead of the whole
        // canvas.
        int cp = canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        maskPaint.setColor(Color.WHITE);
        rect.set(drawLeft + margin, verticalMargin, drawRight - margin,
                getHeight() - verticalMargin);

        // The inner rounded rectangle only marks the hole; the SRC_OUT pass keeps the outer shape
        // where this rectangle is not, leaving a frame margin wide at the sides and verticalMargin
        // at top and bottom.
        canvas.drawRoundRect(rect, ScreenUtils2.dpToPx(6), ScreenUtils2.dpToPx(6), maskPaint);

        if (highlighted) {
            maskPaint.setColor(0xFFFC171C);
            fillPaint.setColor(Color.WHITE);
        } else {
            maskPaint.setColor(Color.WHITE);
            fillPaint.setColor(Color.BLACK);
        }

        // 外边框的部分 SRC_OUT
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        rect.set(drawLeft, 0, drawRight, getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, maskPaint);

        canvas.restoreToCount(cp);

        // maskPaint is reused on the next frame, so the transfer mode is removed.
        maskPaint.setXfermode(null);

        // draw icons
        float iconWidth = ScreenUtils2.dpToPx(5);
        float iconHeight = ScreenUtils2.dpToPx(37);
        float iconPadding = ScreenUtils2.dpToPx(5);
        // Each handle is two 5 dp bars with a 5 dp gap, 37 dp tall, vertically centred and set 17
        // dp in from its edge; positions come from the edges, not drawLeft and drawRight.
        float left = leftEdge + ScreenUtils2.dpToPx(17);
        float top = (getHeight() - iconHeight) / 2;
        float right = left + iconWidth;
        float bottom = top + iconHeight;

        // draw left icon
        canvas.drawRect(left, top, right, bottom, fillPaint);
        left = right + iconPadding;
        right = left + iconWidth;
        canvas.drawRect(left, top, right, bottom, fillPaint);

        // draw right icon
        right = rightEdge - ScreenUtils2.dpToPx(17);
        left = right - iconWidth;
        canvas.drawRect(left, top, right, bottom, fillPaint);
        right = left - iconPadding;
        left = right - iconWidth;
        canvas.drawRect(left, top, right, bottom, fillPaint);

        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible) {
            return super.onTouchEvent(event);
        }

        boolean handled = false;
        int actionMask = event.getActionMasked();
        // touchX stays in screen space for auto-scroll; posX is in drawing coordinates for hit
        // tests.
        touchX = (int) event.getX();
        float posX = toViewX(touchX);
        float posY = event.getY();

        if (actionMask == MotionEvent.ACTION_DOWN) {
            // Shorter selections get a smaller inner handle zone: up to 2*minWidth gives 0, up to
            // 4*minWidth gives 10 dp, else 20 dp; with minWidth 100 a length of 300 gives 10 dp.
            if (getSelectionLength() <= minWidth * 2) {
                touchPadding = 0;
            } else {
                touchPadding = getSelectionLength() <= minWidth * 4 ? ScreenUtils2.dpToPx(10) : ScreenUtils2.dpToPx(20); // hacking 进度条太短后，需要缩小点击间距
            }

            touchDownX = touchX;
            moved = false;
            hitLeft = false;
            hitRight = false;
            hitWhole = false;
            inertiaDone = false;

            // 判断是否命中左侧
            if (leftEdge - leftHitSlop <= posX && posX <= leftEdge + touchPadding + margin
                    && posY >= 0 && posY <= getHeight()) {
                hitLeft = true;
                grabOffset = posX - leftEdge;
                handled = true;
                // Stops the scrolling parent from taking over the gesture once a part is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (rightEdge - margin - touchPadding <= posX && posX
                    <= rightEdge + rightHitSlop && posY >= 0 && posY <= getHeight()) {
                hitRight = true;
                grabOffset = posX - rightEdge;
                handled = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (leftEdge <= posX && rightEdge >= posX) {
                getParent().requestDisallowInterceptTouchEvent(true);
                hitWhole = true;
                grabOffset = posX - leftEdge;

                handled = true;
            }

            touchMode = TouchMode.NONE;
            if (hitLeft) {
                touchMode = TouchMode.LEFT;
            } else if (hitRight) {
                touchMode = TouchMode.RIGHT;
            } else if (hitWhole) {
                touchMode = TouchMode.WHOLE;
            }

            if (listener != null) {
                listener.onTouchDown(touchMode);
            }

        } else if (actionMask == MotionEvent.ACTION_MOVE) {
            if (moved) {
                // 滚动条自动滚动后，给定时间内，只能往之前的方向，不能往反反向
                // 记录放手的位置，给定一定的冗余
                boolean noInertia = false;
                // Tracks the reverse-direction check that lifts the auto-scroll direction lock.
                if (!inertiaDone) {
                    float diffX = touchX - touchDownX;
                    noInertia = dragForward && diffX >= 0 || !dragForward && diffX <= 0;
                    if (noInertia) {
                        // 指定到达惯性锁定区间
                        inertiaDone = true;
                    }

                    // While the lock holds, touchDownX trails the finger by touchSlop on the side
                    // it came from, so moving back by touchSlop releases the lock.
                    if (!inertiaDone && Math.abs(touchX - touchDownX) > touchSlop) {
                        // 冗余量
                        int offset = touchSlop;
                        offset = dragForward ? offset : -offset;
                        touchDownX = touchX + offset;
                    }
                }

                if (hitLeft) {

                    float currentLeftEdge = leftEdge;

                    // The edge follows the finger minus grabOffset, then snaps: snapPosition takes
                    // priority, otherwise the first mark within snapDistance.
                    leftEdge = (int) (posX - grabOffset);

                    // 判断是否在 snapPosition 正负 snapDistance 的位置
                    if (Math.abs(leftEdge - this.snapPosition) > snapDistance) {
                        // 判断是否吸附到某一小节
                        for (int i = 0; i < snapHigh.length; i++) {
                            if (Math.abs(leftEdge - snapHigh[i]) <= snapDistance) {
                                leftEdge = snapHigh[i];
                                break;
                            }
                        }

                    } else {
                        leftEdge = snapPosition;
                    }

                    // Clamping runs after snapping, so limits win over snap marks.
                    highlighted = clampLeft();

                    if (listener != null) {
                        listener.onMoveLeft(leftEdge, getInnerRight(), touchX, (int) (leftEdge - currentLeftEdge));
                    }

                    invalidate();

                    handled = true;
                } else if (hitRight) {
                    float currentRightEdge = rightEdge;

                    // The snap targets are inner right ends, so setRightEdge adds the padding
                    // back; clamping is left to clampRight() below.
                    rightEdge = (int) (posX - grabOffset);

                    // 判断是否在 snapPositionEnd 正负 snapDistance 的位置
                    if (Math.abs(getInnerRight() - this.snapPositionEnd) > snapDistance) {
                        // 判断是否吸附到某一小节
                        for (int i = 0; i < snapLow.length; i++) {
                            if (Math.abs(getInnerRight() - snapLow[i]) <= snapDistance) {
                                setRightEdge(snapLow[i], false);
                                break;
                            }
                        }
                    } else {
                        setRightEdge(snapPositionEnd, false);
                    }

                    highlighted = clampRight();

                    if (listener != null) {
                        listener.onMoveRight(leftEdge, getInnerRight(), touchX, (int) (rightEdge - currentRightEdge));
                    }

                    invalidate();
                    handled = true;
                } else if (hitWhole) {
                    // 忽略 frame、moving 的时间，完全跟随手指滑动
                    int delta = moveWhole((int) (posX - grabOffset - leftEdge));

                    // 添加拖动冗余
                    if (posX - grabOffset < leftEdge) {
                        grabOffset = Math.max(margin + touchPadding,
                                posX - leftEdge);
                    } else if (posX - grabOffset > leftEdge) {
                        grabOffset = Math.min(rightEdge - leftEdge - margin - touchPadding,
                                posX - leftEdge);
                    }

                    if (listener != null) {
                        listener.onMoveWhole(leftEdge, getInnerRight(), touchX, delta);
                    }

                    invalidate();
                    handled = true;
                }
            } else if (hitRight || hitLeft || hitWhole) {
                // Dragging starts only after the finger travels past touchSlop; before that, taps
                // and small jitters move nothing.
                if (Math.abs(touchDownX - touchX) > touchSlop) {
                    if (touchX < touchDownX) {
                        // 向左滑动
                        dragForward = true;
                    } else {
                        dragForward = false;
                    }
                    moved = true;

                    // The offset is taken again at drag start so the edge does not jump by the
                    // slop distance.
                    grabOffset = posX - (hitRight ? rightEdge : leftEdge);

                    // Auto-scroll begins 200 ms after the drag starts.
                    handler.postDelayed(autoScrollTask, 200);

                    if (listener != null) {
                        listener.onDragStart(touchMode);
                    }
                }

                handled = true;
            }

        } else if (actionMask == MotionEvent.ACTION_UP) {
            // A release inside the range with no drag counts as a click.
            if (leftEdge <= posX && rightEdge >= posX && !moved && listener != null) {
                // excuted click
                listener.onClick();
            }

            if (listener != null) {
                listener.onTouchEnd(touchMode);
            }

            resetTouch();
            invalidate();

            // Cleared after onTouchEnd so the listener still receives the mode that ended.
            touchMode = TouchMode.NONE;
            handled = true;
        } else if (actionMask == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onTouchEnd(touchMode);
            }

            resetTouch();
            invalidate();

            touchMode = TouchMode.NONE;
            // Cancel is not consumed, so the event also goes to the View implementation.
            handled = false;
        }

        if (handled) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    @Override
    public void setScrollX(int currentX) {
        scrollOffset = currentX;

        invalidate();
    }

    /**
     * Which part of the range the finger holds; NONE means none of the hit zones matched.
     */
    enum TouchMode {
        NONE, LEFT, RIGHT, WHOLE
    }

    /**
     * In the move and auto-scroll callbacks the first two arguments are leftEdge and
     * getInnerRight() in content coordinates, and delta is the distance actually moved after
     * snapping and clamping.
     */
    protected interface SelectionListener {
        void onClick();

        void onAutoScroll(int leftScreenX, int edge, int delta);

        void onMoveWhole(int leftScreenX, int edge, int touchX, int delta);

        void onMoveRight(int leftScreenX, int edge, int touchX, int delta);

        void onMoveLeft(int leftScreenX, int edge, int touchX, int delta);

        void onTouchEnd(TouchMode touchMode);

        void onDragStart(TouchMode touchMode);

        void onTouchDown(TouchMode touchMode);
    }
}
