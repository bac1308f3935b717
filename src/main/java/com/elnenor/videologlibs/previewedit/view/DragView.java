/*
 * Draws a crop track for one clip and lets the user drag its left handle, right handle or middle.
 * The handles sit outside leftX and rightX, with a stretched middle bitmap between them and time
 * labels above. Positions are pixels: the track starts at x = handleWidth, and trackLength pixels
 * stand for the whole duration, so setCropInfo maps times to x and the getters map x back to
 * times. During a move the handles are clamped to the track ends and to a minimum gap, red bitmaps
 * are shown while a limit is hit, and each step and the release are reported to the DragListener.
 * When cropping is disabled the full width is drawn with white bitmaps and touches are not taken.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

import app.res3.DrawableIds;
import app.res3.StringIds;

/**
 * 拖动view
 */
public class DragView extends View {

    /**
     * Only gates the Log.d traces in onTouchEvent.
     */
    private boolean debug = false;
    private int viewHeight = 0;
    private float viewWidth = 0;

    /**
     * Handles and middle are drawn from this y down to viewHeight; the start-time label sits 10 px
     * above it.
     */
    private final int topMargin = ScreenUtils2.toPixel(35);
    /**
     * Width of each side handle, and also the x of time zero, since the left handle is drawn to
     * the left of leftX.
     */
    private final float handleWidth = ScreenUtils2.toPixel(50);
    /**
     * Pixel length that stands for the whole duration; every time/x conversion uses it, not the
     * measured viewWidth.
     */
    private final int trackLength = ScreenUtils2.toPixel(480);

    private Bitmap leftHandle;
    private Bitmap rightHandle;
    private Bitmap centerHandle;
    private Bitmap redLeftHandle;
    private Bitmap redRightHandle;
    private Bitmap redCenterHandle;
    private Bitmap whiteLeftHandle;
    private Bitmap whiteRightHandle;
    private Bitmap whiteCenterHandle;
    private Rect handleSrcRect;
    private Rect centerSrcRect;
    /**
     * leftX is the selection start and the inner edge of the left handle; rightX is the selection
     * end and the inner edge of the right handle.
     */
    private float leftX = 0;
    private Rect leftRect = new Rect();
    private float rightX = 0;
    private Rect rightRect = new Rect();

    private Rect centerRect = new Rect();
    private boolean cropEnabled = true;
    /**
     * over makes onDraw use the red bitmaps; a move sets it when a bound is hit, and release
     * resets it.
     */
    private int limitState = status.normal;
    private int dragMode = click.normal;
    //最小裁剪宽度
    private float minGap = 0.0f;
    private DragListener dragListener;

    private int duration=0;
    private boolean showTime=true;

    /**
     * x of the previous touch event; each move applies only the difference since then.
     */
    private float lastTouchX = 0f;
    private Paint paint;

    public DragView(Context context) {
        super(context);
        paint = new Paint();
        loadBitmaps();
    }

    /**
     * Called from onMeasure. It opens the selection to the full track only while leftX is still 0,
     * so a range already placed by setCropInfo survives later measures.
     */
    private void initPositions() {
        if (leftX == 0) {
            leftX = handleWidth;
            rightX = viewWidth - handleWidth;
        }
    }

    /**
     * Only the normal bitmaps depend on the configured app name; the red and white sets are the
     * same in every case.
     */
    private void loadBitmaps() {
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")){
            leftHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_interphoto_left);
            rightHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_interphoto_right);
            centerHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_interphoto);
        }else{
            leftHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_blue_left);
            rightHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_blue_right);
            centerHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_blue);
        }
        redLeftHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_red_left);
        redRightHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_red_right);
        redCenterHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_red);
        whiteLeftHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_white_left);
        whiteRightHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_white_right);
        whiteCenterHandle = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_preview_edit_drop_white);
        // The source rect comes from the red left bitmap but is used for every side-handle bitmap;
        // centerSrcRect is likewise shared by all middle bitmaps.
        handleSrcRect = new Rect(0, 0, redLeftHandle.getWidth(), redLeftHandle.getHeight());
        centerSrcRect = new Rect(0, 0, redCenterHandle.getWidth(), redCenterHandle.getHeight());
    }

    //当前选择的区间
    private float getCurSumTime() {
        // Selection width in pixels turned into time: with duration 1000 and trackLength 480, a
        // width of 240 gives 500.
        return duration * (rightX - leftX) / trackLength;
    }

    /**
     * 获取截取片段的结束时间
     */
    private float getEndTime(){
        // handleWidth is subtracted because the track starts there; this inverts the rightX
        // formula in setCropInfo.
        return ((float) duration / trackLength * (rightX - handleWidth));
    }

    /**
     * 获取截取片段的开始时间
     * @return clip的开始时间戳
     */
    private float getStartTime(){
        // Inverts the leftX formula: with duration 1000 and trackLength 480, leftX = handleWidth +
        // 120 gives 250.
        return ((float) duration / trackLength * (leftX -handleWidth));
    }

    /***
     * 设置裁剪轴信息
     * @param clipInfo 裁剪信息
     */
    public void setCropInfo(CropPanelView.ClipInfo clipInfo)
    {
        // Type 0 disables cropping and the time labels and clears the tip. Durations up to 100
        // stay locked but show times and a tip with the formatted duration. Longer durations
        // enable dragging and set minGap.
        duration=clipInfo.duration;

        if(clipInfo.type ==0){
            cropEnabled=false;
            showTime=false;
            if (dragListener!=null){
                dragListener.showTip("");
            }
        }
        else{
            if(clipInfo.duration<=100)
            {
                //时长不超过100的片段无法裁剪
                cropEnabled=false;

                showTime=true;

                if (dragListener!=null){
                    String timeString = TimeFormatUtils.formatSeconds(clipInfo.duration);
                    dragListener.showTip(getContext().getString(StringIds.vlog_preview_edit_crop_min_tip, timeString));
                }
            }
            else{
                cropEnabled=true;
                showTime=true;
                if (dragListener!=null){
                    dragListener.showTip("");
                }
                // Pixel width of 100 time units: trackLength 480 and duration 1000 give 48, the
                // closest the handles may come during a drag.
                minGap=(float) trackLength/duration*100.0f;
            }
        }

        // The handles are placed from the given times even when cropping is off, so the labels
        // show that range. With trackLength 480, duration 1000, start 250 and end 750: leftX =
        // handleWidth + 120 and rightX = handleWidth + 360.
        leftX = ((float) trackLength / duration *clipInfo.startTime) + handleWidth;
        rightX = ((float) trackLength / duration * clipInfo.endTime) + handleWidth;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(cropEnabled)
        {
            if(limitState==status.normal)
            {
                // onPrepareDraw fires on each frame drawn in the normal enabled state, never in
                // the red or disabled states.
                if (dragListener!=null){
                    dragListener.onPrepareDraw();
                }
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);

                leftRect.left = (int) (leftX - handleWidth);
                leftRect.right = (int) leftX;
                leftRect.top = topMargin;
                leftRect.bottom = viewHeight;
                canvas.drawBitmap(leftHandle, handleSrcRect, leftRect, paint);

                rightRect.left =  (int) rightX;
                rightRect.right = (int) (rightX + handleWidth);
                rightRect.top = topMargin;
                rightRect.bottom = viewHeight;
                canvas.drawBitmap(rightHandle, handleSrcRect, rightRect, paint);

                centerRect.left =  (int) leftX;
                centerRect.right = (int) rightX ;
                centerRect.top = topMargin;
                centerRect.bottom = viewHeight;
                canvas.drawBitmap(centerHandle, centerSrcRect, centerRect, paint);
            }
            else
            {
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);

                leftRect.left = (int) (leftX - handleWidth);
                leftRect.right = (int) leftX;
                leftRect.top = topMargin;
                leftRect.bottom = viewHeight;
                canvas.drawBitmap(redLeftHandle, handleSrcRect, leftRect, paint);

                rightRect.left =  (int) rightX;
                rightRect.right = (int) (rightX + handleWidth);
                rightRect.top = topMargin;
                rightRect.bottom = viewHeight;
                canvas.drawBitmap(redRightHandle, handleSrcRect, rightRect, paint);

                centerRect.left =  (int) leftX;
                centerRect.right = (int) rightX ;
                centerRect.top = topMargin;
                centerRect.bottom = viewHeight;
                canvas.drawBitmap(redCenterHandle, centerSrcRect, centerRect, paint);
            }
        }
        else
        {
            // The disabled look ignores leftX and rightX and always covers the whole view width.
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

            leftRect.left = 0;
            leftRect.right = (int) handleWidth;
            leftRect.top = topMargin;
            leftRect.bottom = viewHeight;
            canvas.drawBitmap(whiteLeftHandle, handleSrcRect, leftRect, paint);

            rightRect.left =  (int) (viewWidth - handleWidth);
            rightRect.right = (int) viewWidth;
            rightRect.top = topMargin;
            rightRect.bottom = viewHeight;
            canvas.drawBitmap(whiteRightHandle, handleSrcRect, rightRect, paint);

            centerRect.left =  (int) handleWidth;
            centerRect.right = (int) (viewWidth  - handleWidth);
            centerRect.top = topMargin;
            centerRect.bottom = viewHeight;
            canvas.drawBitmap(whiteCenterHandle, centerSrcRect, centerRect, paint);
        }

        // 截取的值显示
        if (showTime){
            //选区中间显示时长
            float y1 = topMargin + (viewHeight - topMargin)/2.f + 10;
            // Starts the text half of (width minus handleWidth) to the right of leftX: leftX 100,
            // rightX 300 and handleWidth 50 give 175.
            float x1 = leftX + (rightX - leftX - handleWidth)/2.f;
            // The cast drops any fraction before formatting.
            String timeString = TimeFormatUtils.formatSeconds((long) (getCurSumTime()));
            // A formatted zero is shown as 0.1, so a very short selection never reads as nothing.
            if (timeString.equals("0.0")){
                timeString = "0.1";
            }
            timeString = timeString + "s";

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30);
            canvas.drawText(timeString , x1, y1, paint);

            //左上
            y1 = topMargin - 10;
            // The start-time label is left-aligned with the outer edge of the left handle.
            x1 = leftX - handleWidth;
            timeString = TimeFormatUtils.formatSeconds((long) (getStartTime()));
            timeString = timeString + "s";

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30);
            canvas.drawText(timeString , x1, y1, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is read straight from the measure specs, not from the measured size settled by
        // super.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        initPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!cropEnabled)
        {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Hit test order is left handle, right handle, then middle. A press anywhere else
                // returns false, so the rest of that gesture is not delivered here.
                if (leftX - handleWidth < x && x < leftX) {
                    dragMode = click.left;
                }else if (rightX < x && x < rightX + handleWidth) {
                    dragMode = click.right;
                } else if (leftX < x && x < rightX){
                    dragMode = click.mid;
                }else {
                    return false;
                }
                if (dragListener!=null){
                    dragListener.onTouchDown();
                }
                lastTouchX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                // Moving by the difference keeps the grab offset, so a handle follows the finger
                // instead of jumping under it.
                float dx = x - lastTouchX;
                if (dragMode == click.left) {
                    leftX = leftX + dx;
                    // Clamped to the track start. The limit state and onLimitReached (with
                    // duration) are raised only when the right handle is also at its end, that is,
                    // when the selection covers the whole clip.
                    if (leftX < handleWidth) {
                        leftX = handleWidth;
                        if (rightX == viewWidth - handleWidth) {
                            limitState = status.over;
                            if (dragListener!=null){
                                dragListener.onLimitReached(duration);
                            }
                        }else{
                            limitState = status.normal;
                        }
                    } else if (leftX > rightX - minGap) {
                        leftX = (int) (rightX - minGap);
                        limitState = status.over;
                        if (dragListener!=null){
                            dragListener.onMaxReached(100.0f);
                        }
                    } else{
                        limitState = status.normal;
                    }

                    // Reported on every move, including clamped ones.
                    if (dragListener!=null){
                        dragListener.onLeftDrag(getStartTime(), getEndTime());
                    }
                    if (debug){
                        Log.d("drag", "左边 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }
                }else if (dragMode == click.right) {
                    rightX = rightX + dx;
                    // Mirror of the left-handle case: clamped to the track end, with a full-span
                    // check against the left handle at handleWidth.
                    if (rightX > viewWidth - handleWidth) {
                        rightX = viewWidth - handleWidth;
                        if (handleWidth == leftX) {
                            limitState = status.over;
                            if (dragListener!=null){
                                dragListener.onLimitReached(duration);
                            }
                        }else{
                            limitState = status.normal;
                        }
                    }else if ((rightX < leftX + minGap)) {
                        // Here rightX is placed exactly minGap from leftX.
                        rightX = leftX + minGap;
                        limitState = status.over;
                        if (dragListener!=null){
                            dragListener.onMaxReached(100.0f);
                        }
                    }
                    else{
                        limitState = status.normal;
                    }

                    if (dragListener!=null){
                        dragListener.onRightDrag(getStartTime(), getEndTime());
                    }
                    if (debug){
                        Log.d("drag", "右边 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }

                }else if (dragMode == click.mid){
                    // Both edges move only if both stay on the track; a move that would cross an
                    // end is dropped whole, so the selection stops instead of shrinking.
                    if (leftX + dx >= handleWidth
                            && rightX + dx <= (viewWidth - handleWidth)){
                        leftX += dx;
                        rightX += dx;
                    }
                    if (dragListener!=null){
                        dragListener.onMiddleDrag(getStartTime(), getEndTime());
                    }
                    if (debug){
                        Log.d("drag", "中间 onTouchEvent: " + getStartTime() + " " + getEndTime());
                    }

                }

                // Updated even when a middle move was dropped, so the rejected distance is not
                // applied on the next event.
                lastTouchX = x;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both clear the drag state, so the next draw is back in normal
                // colors, and report the final range.
                lastTouchX = 0f;
                limitState = status.normal;
                dragMode = click.normal;
                if (dragListener!=null){
                    dragListener.onDragEnd(getStartTime(), getEndTime());
                }
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(event);
    }

    /***
     * 拖动过程回调监听
     * @param listen 拖动回调监听
     */
    public void setDragViewListen(DragListener listen){
        dragListener=listen;
    }

    /**
     * Each drag callback gets times from getStartTime and getEndTime, in the same units as the
     * duration given to setCropInfo.
     */
    public interface DragListener {
        void onPrepareDraw();
        void onLeftDrag(float startTime, float endTime);
        void onRightDrag(float startTime, float endTime);
        void onMiddleDrag(float startTime, float endTime);
        void onDragEnd(float startTime, float endTime);
        void onTouchDown();
//        选区覆盖整个片段时回调, 参数为总时长
        void onLimitReached(float minLimit);
//        选区达到最小宽度时回调
        void onMaxReached(float maxLimit);
        void showTip(String tip);
    }

    /**
     * Plain int constants held as fields of annotation types; limitState and dragMode store these
     * values.
     */
    private @interface status { int normal = 0, over = 1; }
    private @interface click { int normal = 0, left = 1, right = 2, mid = 3; }
}
