/*
 * Shows a zoomable bitmap shape, or an animated Movie, on a SurfaceView, with all drawing done by
 * PreviewHandler on a background HandlerThread. In mode 16 the UI thread turns touches into shape
 * changes: one finger drags, two fingers pinch, and lifting a finger or cancelling runs
 * snapToBounds. snapToBounds clamps scale and position and either sets them at once or fills
 * frames for an animation. Each change calls render, which queues a copy of the shape for the
 * handler to draw through a matrix. Surface callbacks store the holder and switch the handler on
 * and off, and layoutShape fits the shape on the first valid size.
 */
package cn.garmevio.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.res.anim.FlingScroller;
import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShaderHandler;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.FrameAnimator;
import cn.garmevio.tianutils.ShapeQueue;

import java.util.ArrayList;

@Deprecated
public class SimplePreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Background thread whose looper runs PreviewHandler, so canvas locking and drawing happen off
     * the UI thread.
     */
    protected HandlerThread renderThread;
    protected PreviewHandler renderHandler;
    /**
     * Positions of both pointers captured when the second finger goes down and passed to
     * startPinch.
     */
    protected float firstX;
    protected float firstY;
    protected float secondX;
    protected float secondY;
    /**
     * Margin in pixels kept around the fitted image and used as the edge limit in snapToBounds;
     * padding << 1 is the margin on both sides together.
     */
    public int padding = 5;
    protected SurfaceHolder holder;
    /**
     * Precomputed animation steps; the listener in startAnimation removes them from the front, one
     * per tick.
     */
    protected ArrayList<Shape> frames = new ArrayList<>();

    /**
     * Shape edited by touch; its rotation field holds the x offset, translateX holds the y offset
     * and translateY holds the rotation angle, which is how drawShape's matrix reads them.
     */
    protected ZoomShape currentShape;
    /**
     * Finger distance, scale and offsets captured when a gesture starts; updates are computed from
     * them rather than accumulated per event.
     */
    protected float startDistance;
    protected float startScale;
    protected float startShapeX;
    protected float startShapeY;
    protected float lastX; // 最后X
    protected float lastY;
    protected FrameAnimator animator;
    /**
     * Anchor point of the current drag or pinch; finger movement is measured from here.
     */
    protected float focusX;
    protected float focusY;
    /**
     * Selects what the render thread draws: 16 draws the shape and enables touch, 32 plays the
     * movie, and any other value paints only the background.
     */
    protected int mode = 0;
    /**
     * Lets layoutShape fit and centre the shape only on the first valid size, so later surface
     * changes keep the current zoom.
     */
    protected boolean sizeInitialized = false;

    /**
     * Stops the running animation and clears the reference; the frame listener checks animator for
     * null, so a tick that arrives after this is ignored.
     */
    protected void cancelAnimation()    {
        if(animator != null) {
            animator.stop();
            animator = null;
        }
    }

    /**
     * Records the anchor and the shape's current offsets; because updates are relative to these,
     * calling it again in the middle of a gesture, for example when a finger lifts, avoids a jump.
     */
    protected void startDrag(float posX, float posY) {
        focusX = posX;
        focusY = posY;
        startShapeX = currentShape.rotation;
        startShapeY = currentShape.translateX;
    }

    /**
     * Anchors a pinch at the midpoint of both fingers and records their distance and the current
     * scale; fingers at (100,500) and (300,500) give anchor (200,500) and distance 200.
     */
    protected void startPinch(float posX1, float posY1, float posX2, float posY2) {
        startDrag((posX1 + posX2) / 2, (posY1 + posY2) / 2);
        startDistance = BitmapRounder.distance(posX1 - posX2, posY1 - posY2);
        startScale = currentShape.scaleX;
    }

    /**
     * Runs on each surfaceChanged with a positive size. The first time, it centres the pivot in
     * the view and derives the scale limits: default and minimum fit the image inside the padding
     * and never exceed 1, and maximum covers twice the view on at least one axis and is at least
     * 1. Example: view 1080x1920, padding 5, image 2000x1000 give fit scales 1070/2000 = 0.535 and
     * 1910/1000 = 1.91, so default 0.535; the doubled scales are 2160/2000 = 1.08 and 3840/1000 =
     * 3.84, so max 3.84.
     */
    protected void layoutShape(int w, int h) {
        if(renderHandler != null && w > 0 && h > 0) {
            if (!sizeInitialized) {
                if (currentShape != null) {
                    currentShape.rotation = w / 2f - currentShape.pivotX;
                    currentShape.translateX = h / 2f - currentShape.pivotY;

                    float scaleW = (float) (w - (padding << 1)) / currentShape.sourceWidth;
                    float scaleH = (float) (h - (padding << 1)) / currentShape.sourceHeight;
                    currentShape.defaultScale = scaleW > scaleH ? scaleH : scaleW;
                    if (currentShape.defaultScale > 1) currentShape.defaultScale = 1;
                    currentShape.scaleX = currentShape.defaultScale;
                    currentShape.scaleY = currentShape.defaultScale;
                    currentShape.minScale = currentShape.defaultScale;

                    scaleW = (float) (w << 1) / currentShape.sourceWidth;
                    scaleH = (float) (h << 1) / currentShape.sourceHeight;
                    currentShape.maxScale = scaleW > scaleH ? scaleW : scaleH;
                    if (currentShape.maxScale < 1) currentShape.maxScale = 1f;
                }
                sizeInitialized = true;
            }

            // Each call updates the handler's size and switches it back on, since surfaceDestroyed
            // switches it off, and then draws.
            renderHandler.setSize(w, h);
            renderHandler.setRunning(true);
            render();
        }
    }

    protected void onPinchBegin(MotionEvent event) {
        // Stops any snap animation so it does not overwrite the pinch.
        cancelAnimation();
        startPinch(firstX, firstY, secondX, secondY);
        render();
    }

    /**
     * Synchronized because the UI thread sets the holder from surface callbacks while the render
     * thread reads it in handleMessage.
     */
    public synchronized void setSurfaceHolder(SurfaceHolder holder)    {
        this.holder = holder;
    }

    public synchronized SurfaceHolder getSurfaceHolder()    {
        return holder;
    }

    /**
     * ACTION_POINTER_UP means pointer 0 lifted, so the drag continues from pointer 1, re-anchored
     * there to avoid a jump.
     */
    protected void onSecondPointerUp(MotionEvent event) {
        lastX = event.getX(1);
        lastY = event.getY(1);
        startDrag(lastX, lastY);
    }

    /**
     * Moves the shape by the finger's displacement since startDrag; a start offset of 40, anchor
     * 200 and finger now at 260 give an offset of 100.
     */
    protected void updateDrag(float posX, float posY) {
        currentShape.rotation = startShapeX + (posX - focusX);
        currentShape.translateX = startShapeY + (posY - focusY);
    }

    /**
     * Scales by the ratio of the current to the starting finger distance and shifts the shape so
     * the image point under the starting midpoint stays under it, while the midpoint's own
     * movement pans. Scaling is skipped when the fingers are within 10 px. Example: startDistance
     * 200, distance 300 and startScale 0.5 give factor 1.5 and scale 0.75; with start offset 0,
     * pivotX 500 and anchor 200, dx is (500 - 200) * 0.5 = 150.
     */
    protected void updatePinch(float posX1, float posY1, float posX2, float posY2) {
        float distance = BitmapRounder.distance(posX1 - posX2,  posY1 - posY2);
        float dx = 0;
        float dy = 0;
        if(distance > 10) {
            float scale = distance / startDistance;
            dx = (startShapeX + currentShape.pivotX - focusX) * (scale - 1);
            dy = (startShapeY + currentShape.pivotY - focusY) * (scale - 1);
            currentShape.scaleX = startScale * scale;
            currentShape.scaleY = currentShape.scaleX;
        }

        currentShape.rotation = startShapeX + (posX1 + posX2) / 2 - focusX + dx;
        currentShape.translateX = startShapeY + (posY1 + posY2) / 2 - focusY + dy;
    }

    /**
     * ACTION_POINTER_2_UP means pointer 1 lifted, so the drag continues from pointer 0.
     */
    protected void onFirstPointerUp(MotionEvent event) {
        lastX = event.getX(0);
        lastY = event.getY(0);
        startDrag(lastX, lastY);
    }

    /**
     * 模式16时提交当前形状的副本绘制,否则按模式请求重绘
     */
    protected void render() {
        if(mode == 16) {
            if(currentShape != null && renderHandler != null) {
                // A copy is queued so the render thread draws a snapshot that later touch updates
                // cannot change.
                renderHandler.enqueueShape(16, (ZoomShape)currentShape.copy());
            }
        }
        else {
            // The mode is sent as the message code, and handleMessage maps that code to a draw
            // routine.
            renderHandler.scheduleRender(mode);
        }
    }

    protected void onDrag(MotionEvent event) {
        updateDrag(event.getX(), event.getY());
        render();
    }

    /**
     * Plays the frames list on a FrameAnimator; each tick removes the first frame, copies its
     * offsets and scale into currentShape and renders, and ticks after the list is empty change
     * nothing.
     */
    protected void startAnimation() {
        cancelAnimation();

        int max = frames.size();
        if(max > 0) {
            animator = new FrameAnimator(30, max, new FrameAnimator.OnFrameListener() {
                @Override
                public void onFrame(int curTime) {
                    if(currentShape != null && animator != null) {
                        if(frames.size() > 0) {
                            Shape shape = frames.remove(0);
                            currentShape.rotation = shape.rotation;
                            currentShape.translateX = shape.translateX;
                            currentShape.scaleX = shape.scaleX;
                            currentShape.scaleY = shape.scaleY;
                            render();
                        }
                    }
                }
            });
            animator.start();
        }
    }

    protected void onPinchMove(MotionEvent event) {
        updatePinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        render();
    }

    protected void onSingleDown(MotionEvent event) {
        cancelAnimation();
        // onTouchEvent set lastX and lastY from the down event, so the drag anchors at the touch
        // point.
        startDrag(lastX, lastY);
        render();
    }

    /**
     * Runs when a finger lifts or the gesture is cancelled: it clamps scale and position, then
     * either animates there over 500 ms or, if already close, sets them directly.
     */
    protected void snapToBounds(MotionEvent event)
    {
        float scale = currentShape.scaleX;
        if(scale > currentShape.maxScale) {
            scale = currentShape.maxScale;
        }
        else if(!(scale > currentShape.defaultScale)) {
            scale = currentShape.minScale;
        }

        float destWidth = (currentShape.sourceWidth * scale);
        float destLeft = 0;
        // When the scaled width exceeds the padded view, destLeft + pivotX is limited to between
        // minX and maxX; view 1080, padding 5 and width 2000 give the range 75 to 1005. A narrower
        // image puts the pivot at the view's horizontal centre.
        if (destWidth > getWidth() - (padding << 1)) {
            float minX = (getWidth() - padding - (destWidth / 2));
            float maxX = (padding + (destWidth / 2));

            destLeft = currentShape.rotation;
            if (destLeft + currentShape.pivotX < minX) {
                destLeft = minX - currentShape.pivotX;
            } else if (destLeft + currentShape.pivotX > maxX) {
                destLeft = maxX - currentShape.pivotX;
            }
        } else {
            destLeft = getWidth() / 2f - currentShape.pivotX;
        }

        float destHeight = (currentShape.sourceHeight * scale);
        float destTop = 0;
        // Same rule applied vertically, with translateX as the y offset.
        if (destHeight > getHeight() - (padding << 1)) {
            float minY = (getHeight() - padding - (destHeight / 2));
            float maxY = (padding + (destHeight / 2));

            destTop = currentShape.translateX;
            if (destTop + currentShape.pivotY < minY) {
                destTop = minY - currentShape.pivotY;
            } else if (destTop + currentShape.pivotY > maxY) {
                destTop = maxY - currentShape.pivotY;
            }
        } else {
            destTop = getHeight() / 2f - currentShape.pivotY;
        }

        // Animates only when the scale is off by more than 0.1 or either offset by more than 5 px;
        // smaller differences are applied at once.
        if (Math.abs(currentShape.scaleX - scale) > 0.1 || Math.abs(currentShape.rotation - destLeft) > 5 || Math.abs(currentShape.translateX - destTop) > 5) {
            FlingScroller scroller = new FlingScroller();
            // All three tracks use the same duration and computeFrames arguments, and the loop
            // indexes them by the scale track's length.
            scroller.init(currentShape.scaleX, scale, 500L);
            float[] sub_frames1 = scroller.computeFrames(258, 30);
            scroller.init(currentShape.rotation, destLeft, 500L);
            float[] sub_frames2 = scroller.computeFrames(258, 30);
            scroller.init(currentShape.translateX, destTop, 500L);
            float[] sub_frames3 = scroller.computeFrames(258, 30);

            int length = sub_frames1.length;
            // Drops any frames left over from an earlier snap.
            frames.clear();
            for(int i = 0; i < length; i++) {
                Shape shape = new Shape();
                shape.rotation = sub_frames2[i];
                shape.translateX = sub_frames3[i];
                shape.scaleX = sub_frames1[i];
                shape.scaleY = shape.scaleX;

                frames.add(shape);
            }

            startAnimation();
        }
        else {
            currentShape.rotation = destLeft;
            currentShape.translateX = destTop;

            currentShape.scaleX = scale;
            currentShape.scaleY = scale;
        }
        // Draws once now; the animation renders each later frame itself.
        render();
    }

    protected void onTouchCancel(MotionEvent event) {
        snapToBounds(event);
    }

    /**
     * Always returns true, consuming every event, but edits the shape only in mode 16 with a shape
     * present; events with three or more pointers are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只在模式16下处理拖动与缩放
        if(this.mode == 16 && currentShape != null) {
            switch (event.getPointerCount()) {
                case 1:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getX();
                            lastY = event.getY();
                            onSingleDown(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            onDrag(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            snapToBounds(event);
                            break;
                        default:
                            // Other single-pointer actions, such as ACTION_CANCEL, also snap back
                            // into bounds.
                            onTouchCancel(event);
                            break;
                    }
                    break;
                case 2:
                    switch (event.getAction()) {
                        // With two pointers getAction keeps the pointer index, so a second finger
                        // going down arrives as ACTION_POINTER_2_DOWN, while ACTION_POINTER_DOWN
                        // covers index 0.
                        case MotionEvent.ACTION_POINTER_DOWN:
                        case MotionEvent.ACTION_POINTER_2_DOWN:
                            firstX = event.getX(0);
                            firstY = event.getY(0);
                            secondX = event.getX(1);
                            secondY = event.getY(1);
                            onPinchBegin(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            onPinchMove(event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            onSecondPointerUp(event);
                            break;
                        case MotionEvent.ACTION_POINTER_2_UP:
                            onFirstPointerUp(event);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Hands the bitmap to the render handler; nothing is kept if there is no handler.
     */
    public void setBackgroundBitmap(Bitmap bitmap)  {
        if(renderHandler != null) {
            renderHandler.setBitmap(bitmap);
        }
    }

    /**
     * Replaces View's background handling: the colour goes to the render handler and is painted by
     * drawBackground.
     */
    @Override
    public void setBackgroundColor(int color)   {
        if(renderHandler != null) {
            renderHandler.setColor(color);
        }
    }

    /**
     * Starts the render thread during construction, so the handler exists before any surface
     * callback.
     */
    public SimplePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRenderer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        layoutShape(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setSurfaceHolder(holder);
    }

    /**
     * Stops drawing before the holder is dropped; queued messages then find running false or a
     * null holder and draw nothing.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(renderHandler != null) {
            renderHandler.setRunning(false);
        }
        setSurfaceHolder(null);
    }

    /**
     * The thread has to be started before getLooper is called, and registering the callback lets
     * surface events drive setSurfaceHolder, layoutShape and stopping.
     */
    protected void initRenderer() {
        renderThread = new HandlerThread("preview");
        renderThread.start();
        this.getHolder().addCallback(this);
        renderHandler = new PreviewHandler(renderThread.getLooper());
    }

    /**
     * Render-side handler whose messages all run on the preview thread; lock, running, shader,
     * color and the view size come from ShaderHandler.
     */
    protected class PreviewHandler extends ShaderHandler {
        protected ShapeQueue shapeQueue = new ShapeQueue();

        /**
         * Queues the shape and posts a message whose code is the mode, one millisecond later, so
         * drawShape picks the shape up.
         */
        public void enqueueShape(int mode, ZoomShape shape) {
            shapeQueue.put(shape);
            sendEmptyMessageDelayed(mode, 1);
        }

        protected Paint paint;
        protected Matrix matrix;
        protected PaintFlagsDrawFilter drawFilter;
        public PreviewHandler(Looper looper) {
            super(looper);

            paint = new Paint();
            matrix = new Matrix();

            // Adds anti-aliasing and bitmap filtering to every draw on a canvas it is set on.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

        /**
         * Clears the surface to transparent first, then fills the full view size with the shader
         * if one is set, otherwise with the solid colour.
         */
        protected void drawBackground(Canvas canvas)    {
            canvas.save();
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            if(shader != null) {
                canvas.setDrawFilter(drawFilter);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setShader(shader);
                canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            }
            else {
                canvas.drawColor(color);
            }

            canvas.restore();
        }

        /**
         * lockCanvas can return null, for example before the surface is ready, and then nothing is
         * drawn.
         */
        protected void drawEmpty(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            if(canvas != null) {
                drawBackground(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public void scheduleRender(int mode) {
            sendEmptyMessageDelayed(mode, 1);
        }

        protected void drawShape(SurfaceHolder holder) {
            // Draws only when the queue yields a shape whose bitmap is present and not recycled.
            ZoomShape shape = (ZoomShape)shapeQueue.get();
            if(shape != null && shape.bitmap != null && !shape.bitmap.isRecycled()) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        drawBackground(canvas);

                        canvas.save();
                        canvas.setDrawFilter(drawFilter);
                        paint.reset();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);

                        // Builds the transform: move by (rotation, translateX), then scale and
                        // rotate by translateY degrees, both about the pivot's position after the
                        // move.
                        matrix.reset();
                        matrix.postTranslate(shape.rotation, shape.translateX);
                        matrix.postScale(shape.scaleX, shape.scaleY, shape.rotation + shape.pivotX, shape.translateX + shape.pivotY);
                        matrix.postRotate(shape.translateY, shape.rotation + shape.pivotX, shape.translateX + shape.pivotY);

                        canvas.drawBitmap(shape.bitmap, matrix, paint);

                        canvas.restore();
                    } finally {
                        // Posting in finally keeps the surface from staying locked if drawing
                        // throws.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Movie being played, and the uptime of its first drawn frame, where 0 means not started.
         */
        protected Movie movie;
        protected long startTime;
        /**
         * Draws the movie frame for the time elapsed since the first frame and reschedules itself
         * with code 32, so playback goes on until running turns false or the holder is null.
         */
        protected void drawMovie(SurfaceHolder holder) {
            if (movie != null) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    long currentTime = SystemClock.uptimeMillis();

                    drawBackground(canvas);

                    canvas.save();
                    canvas.setDrawFilter(drawFilter);

                    // The time since GIF was first displayed
                    if(startTime == 0) {
                        startTime = currentTime;
                    }
                    int duration = movie.duration();
                    // A zero duration would make the modulo below divide by zero, so 1000 ms is
                    // used instead; 2500 ms elapsed of a 1000 ms movie gives frame time 500.
                    if(duration == 0) {
                        duration = 1000;
                    }
                    // Current time in animation (offset by start time, use modulo duration)
                    int relTime = (int) ((currentTime - startTime) % duration);

                    // Update the animation time
                    movie.setTime(relTime);
                    // Shrinks a movie larger than the view, never enlarges one, by the smaller
                    // ratio about the view centre; view 1080x1920 and movie 2160x1000 give ratios
                    // 0.5 and 1.92, so 0.5.
                    if(viewWidth < movie.width() || viewHeight < movie.height()) {
                        float scaleX = (float)viewWidth / (float)movie.width();
                        float scaleY = (float)viewHeight / (float)movie.height();
                        float scale = scaleX < scaleY ? scaleX : scaleY;
                        canvas.scale(scale, scale, viewWidth / 2f, viewHeight / 2f);
                    }

                    // Draw, centered in the canvas
                    movie.draw(canvas, (viewWidth - movie.width()) / 2, (viewHeight - movie.height()) / 2);
                    canvas.restore();

                    // Schedule the next frame about 34ms later, minus the draw time
                    long drawTime = SystemClock.uptimeMillis() - currentTime;
                    // Keeps the frame period near 34 ms: a 10 ms draw gives a 24 ms delay, and the
                    // cap at 33 keeps the delay at least 1 ms.
                    if(drawTime > 33) {
                        drawTime = 33;
                    }
                    sendEmptyMessageDelayed(32, 34 - drawTime);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Each draw holds the handler's lock and happens only while running is true.
            synchronized (lock) {
                if(running) {
                    try {
                        SurfaceHolder holder = getSurfaceHolder();
                        if(holder != null) {
                            switch(msg.what) {
                                case 16:
                                    drawShape(holder);
                                    break;
                                case 32:
                                    drawMovie(holder);
                                    break;
                                default:
                                    drawEmpty(holder);
                                    break;
                            }
                        }
                    }
                    catch (Throwable t) {
                        // Failures are printed and swallowed, so one bad frame does not end the
                        // render thread's message loop.
                        t.printStackTrace();
                    }
                }
            }
        }
    }
}
