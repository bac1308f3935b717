// Stand-in for PhotoView (served only by jitpack): an ImageView that fits its picture and reports
// single taps with their coordinates; a double tap switches between fitted and twice the size.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnViewTapListener viewTapListener;
    private final GestureDetector detector;
    private boolean zoomed;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * A double tap here only switches between the fitted size and twice that size, while PhotoView
     * steps through three scales (1, 1.75 and 3 by default); this stub also has no pinch zoom or
     * dragging.
     */
    private void toggleZoom(float x, float y) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        if (zoomed) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            Matrix m = new Matrix();
            float fit = Math.min((float) getWidth() / Math.max(1, d.getIntrinsicWidth()),
                    (float) getHeight() / Math.max(1, d.getIntrinsicHeight()));
            m.postScale(fit * 2, fit * 2);
            m.postTranslate(-x, -y);
            setImageMatrix(m);
        }
        zoomed = !zoomed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
