/*
 * Draws a draggable handle bitmap along a clip-trimming bar and turns its horizontal position into
 * a 0..1 progress value for a listener. setTotalTime and onSizeChanged work out the allowed range
 * from the view width and the clip length, and they reset the handle to the lower limit.
 * onTouchEvent moves the handle while dragging and reports progress on each move. On release, a
 * short animation pulls the handle back inside the allowed range. onDraw only paints the bitmap at
 * the current position.
 */
package cn.garmevio.video.videoFeature.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ShareData;

/**
 * 视频剪辑截取过程中的自定义滑动条
 */
public class VideoSplitTool extends View {
    private Context mContext;
    private Paint mPaint;
    private Bitmap mBitmap;
    private int mBitmapWidth;
    /**
     * Clip length, in the same unit as the millisecond constants in onSizeChanged; while it is
     * zero or less, the drag limits are never computed.
     */
    private int mTotalTime;

    /**
     * 滑动条坐标
     */
    private float mPositionX;

    /**
     * 截取区域的最小坐标
     */
    private float mMinimalX;

    /**
     * 截取区域的最大坐标
     */
    private float mMaximumX;

    /**
     * 接受触摸事件的范围
     */
    private RectF mTouchRect;

    /**
     * 触摸按下的位置与进度的距离
     */
    private float mPressDistance;

    /**
     * Last value sent to the listener, clamped to 0..1 even when the handle is dragged past the
     * view edges.
     */
    private float mProgress;

    /**
     * 回复的动画
     */
    private ValueAnimator mRestorePositionAnimator;

    private OnSplitProgressChangeListener mOnProgressListener;

    public VideoSplitTool(Context context) {
        super(context);
        mTouchRect = new RectF();
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        // Decoded once; its width is cached for the press hit test.
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_split_tool);
        mBitmapWidth = mBitmap.getWidth();

        // One animator is reused for every release, so each snap-back takes 150 ms.
        mRestorePositionAnimator = new ValueAnimator();
        mRestorePositionAnimator.setDuration(150);
        mRestorePositionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Animation frames move the handle and redraw it but report no progress to the
                // listener.
                mPositionX = value;
                mTouchRect.left = mPositionX;
                mTouchRect.right = mTouchRect.left + mBitmap.getWidth();
                invalidate();
            }
        });
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
        // Once the view has a size, the limits are recomputed at once, because onSizeChanged would
        // not run again by itself; this also puts the handle back at the lower limit.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until both a size and a positive length exist, the limits keep their earlier values,
        // which start at 0.
        if (w == 0 || h == 0 || mTotalTime <= 0) {
            return;
        }
        mTouchRect.left = mPositionX;
        mTouchRect.top = 0;
        mTouchRect.right = mTouchRect.left + mBitmap.getWidth();
        mTouchRect.bottom = mTouchRect.top + mBitmap.getHeight();

        int commonPadding = 32;
        // Padding is taken off both sides, so only the inner width is mapped to time.
        w -= ShareData.PxToDpi_xxhdpi(commonPadding)*2;
        int minMS = 1000;
        int maxMS = 4;
        // 按时间比例换算出可拖动的坐标范围
        mMinimalX = w*(1f*(minMS+maxMS)/mTotalTime);
        mMaximumX = w*(1f*(mTotalTime-minMS-maxMS)/mTotalTime);
        mPositionX = mMinimalX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Only the x range is tested; a press outside the handle keeps the previous
                // offset. Returning true keeps the MOVE and UP events coming.
                if (x > mPositionX && x < (mPositionX + mBitmapWidth)) {
                    mPressDistance = x - mPositionX;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mPositionX = x - mPressDistance;
                int width = getWidth();
                // Example: a position of 540 over a divisor of 1000 gives 0.54; values past either
                // end are clamped.
                mProgress = mPositionX/(width-ShareData.PxToDpi_xxhdpi(19));
                if (mProgress > 1) {
                    mProgress = 1;
                } else if (mProgress < 0) {
                    mProgress = 0;
                }
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgressChange(mProgress);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling first lets a new snap-back start from where the finger let go.
                if (mRestorePositionAnimator != null) {
                    mRestorePositionAnimator.cancel();
                }
                // Example: releasing at 950 with a maximum of 899.6 animates back to 899.6.
                if (mPositionX > mMaximumX) {
                    mRestorePositionAnimator.setFloatValues(mPositionX, mMaximumX);
                    mRestorePositionAnimator.start();
                } else if (mPositionX < mMinimalX) {
                    mRestorePositionAnimator.setFloatValues(mPositionX, mMinimalX);
                    mRestorePositionAnimator.start();
                } else {
                    // Inside the range there is no animation; only the touch rectangle follows the
                    // handle.
                    mTouchRect.left = mPositionX;
                    mTouchRect.right = mTouchRect.left + mBitmap.getWidth();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mPositionX, 0, mPaint);
    }

    public void setOnSplitProgressChangeListener(OnSplitProgressChangeListener listener){
        mOnProgressListener = listener;
    }

    public interface OnSplitProgressChangeListener{
        void onProgressChange(float progress);
    }
}
