/*
 * Shows an editable curve for four channels, red, green, blue and a master channel, over a square
 * grid, and turns touches into control-point edits. A press near the drawn curve selects the
 * nearest control point or inserts a new one. Dragging moves the point, with its x kept apart from
 * its neighbours. Holding still for 500 ms, or dragging far off to the left or right, deletes the
 * point. Touch handling, the delayed long-press task and drawing share selectedIndex, the touch
 * position and the moved/longPressed/pressPending flags. Each edit rebuilds the drawn curve
 * through updateCurve and is reported to an optional CurveListener.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.graffiti.StrokeSmoother;
import cn.garmevio.image.ImageFilters2;
import cn.garmevio.tianutils.ScreenUtils2;

public class CurveView extends View {
    /**
     * Optional listener; every call site checks it for null, so events are simply dropped while
     * none is set.
     */
    protected CurveListener callback;

    /**
     * Set to pointRadius in the constructor; touch handling subtracts padding plus half a radius,
     * matching the translate in onDraw, so touch and curve share one coordinate space.
     */
    protected float paddingLeft;

    protected float paddingTop;

    /**
     * Scaled dot radius, also the unit for distances: 4 radii is the hit and drag-off range, 2
     * radii the minimum horizontal gap between points.
     */
    protected int pointRadius;

    /**
     * Side of the square curve area; both axes run 0..viewSize, with y growing downward, so y =
     * viewSize is the bottom edge.
     */
    protected int viewSize;

    public CurveView(Context context, int viewSize) {
        super(context);
        // drawCurve puts a shadow layer on a path stroke, which the software layer draws.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ScreenUtils2.init(context);
        this.viewSize = viewSize;
        pointRadius = ScreenUtils2.scaleSize(12);
        paddingLeft = pointRadius;
        paddingTop = pointRadius;
        // Runs last because it reads viewSize and pointRadius set just above.
        initCurves();
    }

    /**
     * The pending long-press task, or null when none is scheduled.
     */
    Runnable pressRunnable;

    /**
     * Index into the active channel's controlPoints, or -1 when nothing is selected.
     */
    protected int selectedIndex = -1;

    /**
     * Five points along the bottom-left to top-right diagonal; onDraw uses only the first and last
     * to draw the reference diagonal.
     */
    protected PointF[] guidePoints;

    private Paint fillPaint = new Paint();

    private Paint selectedPaint = new Paint();

    /**
     * Grid positions; with viewSize 400 these are 0, 100, 200, 300, 400.
     */
    protected float[] guideCoords;

    /**
     * Press position in curve coordinates; selectOrAddPoint may clamp it, and handleTouchMove
     * compares later positions against it.
     */
    protected float touchX;

    protected float touchY;

    public CurveChannel redCurve;

    public CurveChannel greenCurve;

    public CurveChannel blueCurve;

    public CurveChannel masterCurve;

    /**
     * Set once the finger leaves the 20-unit range, and on up or cancel.
     */
    protected boolean moved;

    protected boolean longPressed;

    /**
     * True from a press on a point until the long-press task finishes without deleting; while true
     * and not moved, move events only test the range.
     */
    protected boolean pressPending;

    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 1 is red, 2 blue, 3 green, 4 master; any other value makes the touch handlers do nothing and
     * onDraw show master.
     */
    protected int channel = 4;

    Handler handler = new Handler();

    private void scheduleLongPress() {
        // A new task is created after each cancel, since cancelPressTask drops the reference.
        if (pressRunnable == null) {
            pressRunnable = new PressTimeoutTask();
        }
        // Fires PressTimeoutTask after 500 ms unless up, cancel or a move past the range removes
        // it first.
        handler.postDelayed(pressRunnable, 500);
    }

    /**
     * Removes and drops the task so a later press schedules a fresh one.
     */
    private void cancelPressTask() {
        if (pressRunnable != null) {
            handler.removeCallbacks(pressRunnable);
            pressRunnable = null;
        }
    }

    // A press held without moving removes the selected control point
    private class PressTimeoutTask implements Runnable {
        @Override
        public void run() {
            // moved is only set together with cancelPressTask, so a task that still runs normally
            // sees moved false.
            if (!moved) {
                longPressed = true;
            }

            if (longPressed) {
                boolean deleted = false;
                switch (channel) {
                    case 1:
                        deleted = removeSelectedPoint(redCurve);
                        break;
                    case 2:
                        deleted = removeSelectedPoint(blueCurve);
                        break;
                    case 3:
                        deleted = removeSelectedPoint(greenCurve);
                        break;
                    case 4:
                        deleted = removeSelectedPoint(masterCurve);
                        break;
                }
                // After removal selectedIndex is -1, so later move events stop at the first check
                // in handleTouchMove even though pressPending stays true.
                if (deleted) {
                    return;
                }
            }

            // Reached when removal fails, for example when only two points remain; later moves
            // then drag the point instead of testing the range.
            pressPending = false;
        }
    }

    protected void initCurves() {
        guidePoints = new PointF[5];
        guideCoords = new float[5];

        // With viewSize 400, step is 100 and guidePoints run (0,400), (100,300) … (400,0).
        float step = viewSize / 4.0f;

        for (int i = 0; i < guidePoints.length; i++) {
            guideCoords[i] = i * step;
            guidePoints[i] = new PointF(guideCoords[i], viewSize - guideCoords[i]);
        }

        redCurve = new CurveChannel();
        redCurve.color = 0xffff0000;
        // Defaults are the bottom-left and top-right corners, a straight rising line. addAll
        // shares these PointF objects with controlPoints; movePoint replaces entries with new
        // objects rather than changing them, so the defaults stay intact.
        redCurve.defaultPoints.add(new PointF(0, viewSize));
        redCurve.defaultPoints.add(new PointF(viewSize, 0));
        redCurve.controlPoints.addAll(redCurve.defaultPoints);


        greenCurve = new CurveChannel();
        greenCurve.color = 0xff00ff00;
        greenCurve.defaultPoints.add(new PointF(0, viewSize));
        greenCurve.defaultPoints.add(new PointF(viewSize, 0));
        greenCurve.controlPoints.addAll(greenCurve.defaultPoints);

        blueCurve = new CurveChannel();
        blueCurve.color = 0xff0000ff;
        blueCurve.defaultPoints.add(new PointF(0, viewSize));
        blueCurve.defaultPoints.add(new PointF(viewSize, 0));
        blueCurve.controlPoints.addAll(blueCurve.defaultPoints);

        masterCurve = new CurveChannel();
        masterCurve.color = 0xffffffff;
        masterCurve.defaultPoints.add(new PointF(0, viewSize));
        masterCurve.defaultPoints.add(new PointF(viewSize, 0));
        masterCurve.controlPoints.addAll(masterCurve.defaultPoints);


        // Builds curvePoints up front so the first press has a curve to hit-test against.
        updateCurve(masterCurve);
        updateCurve(redCurve);
        updateCurve(greenCurve);
        updateCurve(blueCurve);
    }

    /**
     * Clears the selection and reports the new channel's points through onPointRemoved with a null
     * point.
     */
    public void setChannel(int channel) {
        this.channel = channel;

        selectedIndex = -1;

        switch (channel) {
            case 1:
                if (callback != null) callback.onPointRemoved(null, redCurve.controlPoints);
                break;
            case 2:
                if (callback != null) callback.onPointRemoved(null, blueCurve.controlPoints);
                break;
            case 3:
                if (callback != null) callback.onPointRemoved(null, greenCurve.controlPoints);
                break;
            case 4:
                if (callback != null) callback.onPointRemoved(null, masterCurve.controlPoints);
                break;
        }

        invalidate();
    }

    /**
     * The selected point is drawn as a smaller filled dot, with integer math (radius 24 gives 16),
     * inside a ring at full radius; other points are full-radius dots.
     */
    protected synchronized void drawPoints(Canvas canvas, CurveChannel channel) {
        fillPaint.reset();
        fillPaint.setColor(channel.color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        int size = channel.controlPoints.size();

        for (int i = 0; i < size; i++) {
            if (selectedIndex == i) {
                selectedPaint.reset();
                selectedPaint.setColor(channel.color);
                selectedPaint.setAntiAlias(true);
                selectedPaint.setStyle(Paint.Style.STROKE);
                selectedPaint.setStrokeWidth(ScreenUtils2.scaleSize(2));

                canvas.drawCircle(channel.controlPoints.get(i).x, channel.controlPoints.get(i).y, pointRadius * 2 / 3, fillPaint);
                canvas.drawCircle(channel.controlPoints.get(i).x, channel.controlPoints.get(i).y, pointRadius, selectedPaint);
            } else {
                canvas.drawCircle(channel.controlPoints.get(i).x, channel.controlPoints.get(i).y, pointRadius, fillPaint);
            }
        }
    }

    /**
     * Rebuilds the path on every draw, so edits appear without a separate update step; the thick
     * style with a shadow marks the active curve.
     */
    protected synchronized void drawCurve(Canvas canvas, CurveChannel channel, boolean thick) {
        updateCurve(channel);

        fillPaint.reset();
        fillPaint.setColor(channel.color);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        if (thick) {
            fillPaint.setShadowLayer(3, 2, 2, 0x30000000);
            fillPaint.setStrokeWidth(ScreenUtils2.scaleSize(4));
        } else {
            fillPaint.setStrokeWidth(ScreenUtils2.scaleSize(3));
        }

        canvas.drawPath(channel.path, fillPaint);
    }

    protected void handleTouchDown(MotionEvent event) {
        selectedIndex = -1;
        // Same offset that onDraw translates by, so touch coordinates match curve coordinates.
        touchX = event.getX() - paddingLeft - pointRadius / 2.0f;
        touchY = event.getY() - paddingTop - pointRadius / 2.0f;

        switch (channel) {
            case 1:
                selectOrAddPoint(redCurve);
                break;
            case 2:
                selectOrAddPoint(blueCurve);
                break;
            case 3:
                selectOrAddPoint(greenCurve);
                break;
            case 4:
                selectOrAddPoint(masterCurve);
                break;
        }

        // The long-press timer starts only when a point was selected or added.
        if (selectedIndex != -1) {
            moved = false;
            longPressed = false;
            pressPending = true;
            scheduleLongPress();
        }
    }

    /**
     * Hit-tests against the smoothed curve first, then picks the nearest control point, or inserts
     * one when none is close, and keeps the list sorted by x.
     */
    protected synchronized void selectOrAddPoint(CurveChannel channel) {
        double sub = 0xffffff;
        int size = channel.curvePoints.size();

        // Ignore touches too far from the drawn curve
        for (int i = 0; i < size; i++) {
            float x = channel.curvePoints.get(i).x;
            float y = channel.curvePoints.get(i).y;

            double dis = Math.sqrt((x - touchX) * (x - touchX) + (y - touchY) * (y - touchY));
            if (dis < sub) sub = dis;
        }
        // With radius 24, a press more than 96 units from every curve point is ignored.
        if (sub > pointRadius * 4) {
            selectedIndex = -1;
            return;
        }

        // Clamped after the curve test, so a new point lands inside the area.
        if (touchX < 0) touchX = 0;
        if (touchX > viewSize) touchX = viewSize;
        if (touchY < 0) touchY = 0;
        if (touchY > viewSize) touchY = viewSize;

        size = channel.controlPoints.size();
        // Starts at the first point, then moves to the nearest one found.
        selectedIndex = 0;
        sub = 0xffffff;

        for (int i = 0; i < size; i++) {
            float x = channel.controlPoints.get(i).x;
            float y = channel.controlPoints.get(i).y;

            double dis = Math.sqrt((x - touchX) * (x - touchX) + (y - touchY) * (y - touchY));
            if (dis < sub) {
                selectedIndex = i;
                sub = dis;
            }
        }

        // No control point nearby: add a new one (at most 7)
        if (sub > pointRadius * 4) {
            // size is the count before insertion, so a channel never grows past seven control
            // points; when full, a far press selects nothing.
            if (size < 7) {
                PointF newPoint = new PointF(touchX, touchY);

                size = channel.controlPoints.size();
                boolean canAdd = true;
                for (int i = 0; i < size; i++) {
                    // A point closer than 2 radii in x to an existing point is refused, the same
                    // gap movePoint keeps; when refused, the nearest point stays selected and is
                    // reported below even though it is far away.
                    if (Math.abs(channel.controlPoints.get(i).x - touchX) < pointRadius * 2) {
                        canAdd = false;
                    }
                }
                if (canAdd) {
                    // Guesses the insertion index from the nearest point; the sort below settles
                    // the final order anyway.
                    if (selectedIndex == 0 && channel.controlPoints.get(selectedIndex).x - touchX < 0) {
                        selectedIndex++;
                    } else if (touchX - channel.controlPoints.get(selectedIndex).x > 0) {
                        selectedIndex++;
                    }
                    channel.controlPoints.add(selectedIndex, newPoint);
                    PointF selectedPoint = channel.controlPoints.get(selectedIndex);
                    size = channel.controlPoints.size();

                    PointF[] newPoints = new PointF[size];
                    channel.controlPoints.toArray(newPoints);

                    // Keep control points sorted by x
                    for (int i = 0; i < size; i++) {
                        for (int j = i + 1; j < size; j++) {
                            if (newPoints[j].x < newPoints[i].x) {
                                PointF temp = newPoints[j];
                                newPoints[j] = newPoints[i];
                                newPoints[i] = temp;
                            }
                        }
                    }

                    channel.controlPoints.clear();
                    for (int i = 0; i < size; i++) {
                        channel.controlPoints.add(newPoints[i]);
                        // Finds the new point again by its x, which is unique because of the
                        // 2-radius check above.
                        if (newPoints[i].x == selectedPoint.x) {
                            selectedIndex = i;
                        }
                    }
                }
            } else {
                selectedIndex = -1;
                return;
            }
        }

        // Reports the selected point and the channel's own list, not a copy.
        if (callback != null) callback.onPointSelected(channel.controlPoints.get(selectedIndex), channel.controlPoints);
        invalidate();
    }

    protected synchronized void movePoint(CurveChannel channel, float x, float y) {
        // Dragging far outside horizontally removes the point
        if (x < -pointRadius * 4 || x > viewSize + pointRadius * 4) {
            if (removeSelectedPoint(channel)) {
                return;
            }
        }

        if (x < 0) x = 0;
        if (x > viewSize) x = viewSize;

        if (y < 0) y = 0;
        if (y > viewSize) y = viewSize;

        int size = channel.controlPoints.size();

        // x stays 2 radii from each neighbour. With neighbours at 100 and 300 and radius 24, x is
        // held to 148..252. The end points have one neighbour and may also move in x.
        if (selectedIndex == 0) {
            PointF next = channel.controlPoints.get(selectedIndex + 1);
            if (x > next.x - pointRadius * 2) {
                x = next.x - pointRadius * 2;
            }
        } else if (selectedIndex == size - 1) {
            PointF pre = channel.controlPoints.get(size - 2);
            if (x < pre.x + pointRadius * 2) {
                x = pre.x + pointRadius * 2;
            }
        } else {
            PointF pre = channel.controlPoints.get(selectedIndex - 1);
            if (x < pre.x + pointRadius * 2) {
                x = pre.x + pointRadius * 2;
            }

            PointF next = channel.controlPoints.get(selectedIndex + 1);
            if (x > next.x - pointRadius * 2) {
                x = next.x - pointRadius * 2;
            }
        }

        // A new object replaces the old one, so PointF objects shared with defaultPoints are never
        // changed.
        PointF newPoint = new PointF(x, y);

        channel.controlPoints.set(selectedIndex, newPoint);

        if (callback != null) {
            callback.onPointMoved(newPoint, channel.controlPoints);
        }

        invalidate();
    }

    /**
     * Restores the active channel's default endpoints and reports them through onPointMoved with a
     * null point.
     */
    public synchronized void resetCurve() {
        selectedIndex = -1;

        switch (channel) {
            case 1: {
                redCurve.controlPoints.clear();
                redCurve.controlPoints.addAll(redCurve.defaultPoints);
                updateCurve(redCurve);

                if (callback != null) {
                    callback.onPointMoved(null, redCurve.controlPoints);
                }

                break;
            }
            case 2: {
                blueCurve.controlPoints.clear();
                blueCurve.controlPoints.addAll(blueCurve.defaultPoints);
                updateCurve(blueCurve);

                if (callback != null) {
                    callback.onPointMoved(null, blueCurve.controlPoints);
                }

                break;
            }
            case 3: {
                greenCurve.controlPoints.clear();
                greenCurve.controlPoints.addAll(greenCurve.defaultPoints);
                updateCurve(greenCurve);

                if (callback != null) {
                    callback.onPointMoved(null, greenCurve.controlPoints);
                }

                break;
            }
            case 4: {
                masterCurve.controlPoints.clear();
                masterCurve.controlPoints.addAll(masterCurve.defaultPoints);
                updateCurve(masterCurve);

                if (callback != null) {
                    callback.onPointMoved(null, masterCurve.controlPoints);
                }

                break;
            }
        }

        invalidate();
    }

    protected void handleTouchMove(MotionEvent event) {
        if (selectedIndex < 0) {
            return;
        }

        // Threshold in raw view units, not scaled like pointRadius.
        final float keepRange = 20.0f;

        float x = event.getX() - paddingLeft - pointRadius / 2.0f;
        float y = event.getY() - paddingTop - pointRadius / 2.0f;

        // Until the finger leaves this range, the press counts as a possible long press and the
        // point does not move.
        if (pressPending && !moved) {
            if (Math.abs(touchX - x) > keepRange || Math.abs(touchY - y) > keepRange) {
                moved = true;
                cancelPressTask();
            }
            return;
        }

        switch (channel) {
            case 1: {
                movePoint(redCurve, x, y);
                break;
            }
            case 2: {
                movePoint(blueCurve, x, y);
                break;
            }
            case 3: {
                movePoint(greenCurve, x, y);
                break;
            }
            case 4: {
                movePoint(masterCurve, x, y);
                break;
            }
        }
    }

    /**
     * Rebuilds curvePoints and path from the control points: normalize, build a lookup, smooth,
     * then join the points with straight segments.
     */
    protected synchronized void updateCurve(CurveChannel channel) {
        float[] source = new float[channel.controlPoints.size() * 2];
        int size = channel.controlPoints.size();

        // Control points normalized to 0..1
        for (int i = 0; i < size; i++) {
            // Normalized to 0..1; with viewSize 400, point (100, 300) becomes (0.25, 0.75).
            source[i * 2] = channel.controlPoints.get(i).x / viewSize;
            source[i * 2 + 1] = channel.controlPoints.get(i).y / viewSize;
        }

        // Read back below as viewSize (x, y) pairs.
        int[] target = new int[viewSize * 2];

        ImageFilters2.buildCurveLookup(source, size, target, viewSize, viewSize);
        StrokeSmoother smoother = new StrokeSmoother();
        // Passes the samples through StrokeSmoother with minimum distance 3; its points become
        // both the drawn path and the hit-test points.
        smoother.setMinDistance(3);
        smoother.reset();

        for (int i = 0; i < target.length; i += 2) {
            smoother.addSmoothPoint(target[i], target[i + 1]);
        }

        channel.curvePoints = smoother.getPathPoints();

        channel.path.reset();

        float x = channel.curvePoints.get(0).x;
        float y = channel.curvePoints.get(0).y;

        channel.path.moveTo(x, y);
        size = channel.curvePoints.size();

        for (int i = 1; i < size; i++) {
            x = channel.curvePoints.get(i).x;
            y = channel.curvePoints.get(i).y;
            channel.path.lineTo(x, y);
        }
    }

    /**
     * Removes the selected point only while more than two remain, so a curve keeps at least its
     * two points; it returns whether it removed one.
     */
    protected synchronized boolean removeSelectedPoint(CurveChannel channel) {
        boolean removed = false;

        int size = channel.controlPoints.size();
        if (size > 2 && (selectedIndex >= 0 && selectedIndex < size)) {
            removed = true;
            channel.controlPoints.remove(selectedIndex);
            selectedIndex = -1;

            if (callback != null) {
                callback.onPointRemoved(null, channel.controlPoints);
            }

            invalidate();
        }

        return removed;
    }

    /**
     * On finger up, reports the still-selected point through onPointRemoved with the point itself,
     * whereas deletion and channel switches pass null.
     */
    protected synchronized void notifyPointReleased(CurveChannel channel) {
        if (selectedIndex != -1 && selectedIndex < channel.controlPoints.size()) {
            PointF point = channel.controlPoints.get(selectedIndex);

            if (callback != null) {
                callback.onPointRemoved(point, channel.controlPoints);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        canvas.save();
        // Moves the origin 1.5 radii in from the top-left, so dots on the edges stay inside the
        // view.
        canvas.translate(paddingLeft + pointRadius / 2.0f, paddingTop + pointRadius / 2.0f);

        fillPaint.reset();
        fillPaint.setColor(0x99ffffff);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(1);

        // Horizontal grid lines; the outer two are drawn opaque and 2 wide, the inner ones
        // translucent and 1 wide.
        for (int i = 0; i < guideCoords.length; i++) {
            if (i == 0 || i == guideCoords.length - 1) {
                fillPaint.setStrokeWidth(2);
                fillPaint.setColor(0xffffffff);
            } else {
                fillPaint.setStrokeWidth(1);
                fillPaint.setColor(0x99ffffff);
            }
            canvas.drawLine(guideCoords[0], guideCoords[i], guideCoords[guideCoords.length - 1], guideCoords[i], fillPaint);
        }

        // Vertical grid lines with the same styling.
        for (int i = 0; i < guideCoords.length; i++) {
            if (i == 0 || i == guideCoords.length - 1) {
                fillPaint.setStrokeWidth(2);
                fillPaint.setColor(0xffffffff);
            } else {
                fillPaint.setStrokeWidth(1);
                fillPaint.setColor(0x99ffffff);
            }
            canvas.drawLine(guideCoords[i], guideCoords[0], guideCoords[i], guideCoords[guideCoords.length - 1], fillPaint);
        }

        fillPaint.reset();
        fillPaint.setColor(0x99ffffff);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(1);
        canvas.drawLine(guidePoints[0].x, guidePoints[0].y, guidePoints[guidePoints.length - 1].x, guidePoints[guidePoints.length - 1].y, fillPaint);

        // Stays null for channel 4 or any unknown value, which selects master mode below.
        CurveChannel channel = null;

        if (this.channel == 1) channel = redCurve;
        else if (this.channel == 3) channel = greenCurve;
        else if (this.channel == 2) channel = blueCurve;

        // Master mode also shows the modified color curves
        if (channel == null) {
            // Colour curves are drawn thin beneath the master only when their control points
            // differ from their defaults by list equality.
            if (!redCurve.controlPoints.equals(redCurve.defaultPoints)) {
                drawCurve(canvas, redCurve, false);
            }
            if (!greenCurve.controlPoints.equals(greenCurve.defaultPoints)) {
                drawCurve(canvas, greenCurve, false);
            }
            if (!blueCurve.controlPoints.equals(blueCurve.defaultPoints)) {
                drawCurve(canvas, blueCurve, false);
            }

            channel = masterCurve;
        }

        drawCurve(canvas, channel, true);

        // Chosen again because the local was replaced by master in master mode; the points drawn
        // are always those of the active channel.
        if (this.channel == 1) channel = redCurve;
        else if (this.channel == 3) channel = greenCurve;
        else if (this.channel == 2) channel = blueCurve;
        else channel = masterCurve;

        drawPoints(canvas, channel);

        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the parent's specs: width viewSize + 3 radii, and height the
        // same since paddingTop equals the radius; viewSize 400 with radius 24 gives 472 by 472.
        int width = viewSize + pointRadius * 3;
        int height = (int) (viewSize + paddingTop + pointRadius * 2);

        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps getting the rest of each gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handleTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Marks the press as moved and drops the timer; the selection is kept.
                moved = true;
                cancelPressTask();
                break;
            }
            case MotionEvent.ACTION_UP: {
                moved = true;
                cancelPressTask();

                CurveChannel channel = null;

                switch (this.channel) {
                    case 1: {
                        channel = redCurve;
                        break;
                    }
                    case 2: {
                        channel = blueCurve;
                        break;
                    }
                    case 3: {
                        channel = greenCurve;
                        break;
                    }
                    case 4: {
                        channel = masterCurve;
                        break;
                    }
                }

                // Unknown channel: the release is not reported.
                if (channel == null) return true;

                notifyPointReleased(channel);
                break;
            }
        }

        return true;
    }

    public void setCallback(CurveListener callback) {
        this.callback = callback;
    }

    /**
     * Per-channel state: controlPoints stays sorted by x and holds two to seven points through
     * this view's editing; curvePoints and path are rebuilt from it by updateCurve.
     */
    public static class CurveChannel {
        public int mode;

        public Path path = new Path();

        public int color;

        public ArrayList<PointF> curvePoints = new ArrayList<PointF>();

        public ArrayList<PointF> defaultPoints = new ArrayList<PointF>();

        public ArrayList<PointF> controlPoints = new ArrayList<PointF>();
    }

    /**
     * Each callback gets the channel's own controlPoints list, so any change a listener makes to
     * it changes the curve.
     */
    public interface CurveListener {
        void onPointSelected(PointF point, ArrayList<PointF> points);

        void onPointMoved(PointF point, ArrayList<PointF> points);

        void onPointRemoved(PointF point, ArrayList<PointF> points);
    }
}
