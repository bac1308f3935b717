/*
 * Routes its own touch events into a GestureDetector, for which this view is also the listener.
 * Down and scroll report the event as handled and the other callbacks do not, so the view keeps
 * receiving a drag gesture.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WatermarkScrollView extends FrameLayout implements View.OnTouchListener,GestureDetector.OnGestureListener {

    GestureDetector gestureDetector = new GestureDetector(this);

    public WatermarkScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setOnTouchListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the listener's result, so when it is true the view's own
        // onTouchEvent is skipped for that event.
        return gestureDetector.onTouchEvent(event);
    }
}
