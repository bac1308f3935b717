/*
 * A slider drawn on a canvas whose progress is a float from 0 to 1. onDraw works out the track
 * length from the current width minus one thumb, and touch handling turns finger x into progress
 * through that same stored length, so it depends on a draw having run. Drags notify an
 * OnSeekBarChangeListener in start, change, stop order. setProgress clamps and redraws without
 * notifying.
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 *  自定义滑动条
 */
public class MusicSeekBar extends View{
    private static final int DEFAULT_PROGRESS_COLOR = ThemeColors.mainColor; // 默认滑动条颜色
    public static final int THUMB_SIZE = ScreenUtils2.toPixel(46);

    private Paint paint; // 画笔

    private int trackColor = 0xFF232323; //未滑动过的
    private int progressColor = DEFAULT_PROGRESS_COLOR; // 滑动过的条
    private final int thumbSize = THUMB_SIZE; // 滑动按钮大小
    private float progress;

    private float trackStartX; // 线条按钮开始的点
    protected int trackLength; // 进度条长度
    private float trackCenterY; // 进度条竖直方向的中心点
    private OnSeekBarChangeListener listener; // 监听器
    private int strokeWidth; // 画笔宽度

    public MusicSeekBar(Context context) {
        super(context);
        init();
    }

    public MusicSeekBar(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokeWidth = ScreenUtils2.toPixel(6); // 画笔宽度
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeWidth(strokeWidth);
        // 线条的开始点为滑动按钮的半径
        trackStartX = thumbSize / 2f;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingEnd(); // 重新计算宽度
        // Example: for a 500 px view with no padding and a 46 px thumb, trackLength is 454 and the
        // track runs from x 23 to 477, leaving half a thumb at each end so the circle stays inside
        // the view.
        trackLength = width - thumbSize; // 减去滑动按钮大小
        float _trackEndX = trackStartX + trackLength; // 线条结束的点
        // 竖直方向的高度，只考虑paddingTop和paddingBottom，所以只要除以2即可
        trackCenterY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // 当前进度的X点
        float _progressTrackX = progress * trackLength;
        canvas.save();
        canvas.translate(getPaddingLeft(),getPaddingTop());
        // 绘制正常线条
        paint.setColor(trackColor);
        canvas.drawLine(trackStartX, trackCenterY,
                _trackEndX, trackCenterY, paint);
        // 绘制当前进度的线条
        paint.setColor(progressColor);
        canvas.drawLine(trackStartX, trackCenterY,
                _progressTrackX + trackStartX + 1, trackCenterY, paint);
        // 绘制当前滑动按钮
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(_progressTrackX + trackStartX, trackCenterY, thumbSize / 2, paint);
        canvas.restore();
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the gesture is not consumed; otherwise true is returned
        // for every action so the view keeps receiving MOVE and UP.
        if(!isEnabled()) return false;
        int _action = event.getAction();
        switch (_action) {
            // DOWN jumps progress to the touch point but reports only the start of tracking; the
            // first onProgressChanged comes with MOVE.
            case MotionEvent.ACTION_DOWN:
                float _eventX = event.getX();
                progress = positionToProgress(_eventX);
                if(listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                _eventX = event.getX();
                progress = positionToProgress(_eventX);
                if(listener != null) {
                    listener.onProgressChanged(this, progress);
                }
                break;
        }
        // Redraws on the next animation frame for every action, so the thumb follows the finger.
        ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    /**
     * Subtracts the left padding and the half-thumb inset, divides by trackLength and clamps to
     * 0..1. With trackStartX 23 and trackLength 454, x 250 gives 227/454 = 0.5, and x 10 gives a
     * negative value that is clamped to 0.
     */
    private float positionToProgress(float posX) {
        float _temp = (posX - getPaddingLeft() - trackStartX) / trackLength;
        if(_temp < 0) {
            _temp = 0.0f;
        }

        if(_temp > 1) {
            _temp = 1.0f;
        }
        return _temp;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps the value, so 1.3 becomes 1, then redraws. The listener is not called, so moves made
     * from code are not reported as user changes.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public interface OnSeekBarChangeListener{
        void onStartTrackingTouch(MusicSeekBar mSeekBar);
        void onProgressChanged(MusicSeekBar mSeekBar, float progress);
        void onStopTrackingTouch(MusicSeekBar mSeekBar);
    }
}
