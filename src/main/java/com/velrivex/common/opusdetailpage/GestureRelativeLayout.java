package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Cover area of a work's detail: tells a single tap (once it is sure no second tap follows) from a
 * double tap and hands each to its TapListener.
 */
public class GestureRelativeLayout extends RelativeLayout {

    public interface TapListener {
        boolean onTapConfirmed();

        boolean onDoubleTapped();
    }

    private TapListener tapListener;
    private final GestureDetector detector;

    public GestureRelativeLayout(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onTapConfirmed();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTapped();
            }
        });
    }

    public void setOnTapListener(TapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch, whether a child or this layout takes it.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
