/*
 * A draggable thumb that stacks two full-size images, the first inset by 5 density-scaled pixels
 * on every side. On a horizontal drag it rewrites its own left margin in its parent's layout
 * params, clamped so it stays inside the parent's width. Each move reports the new margin to the
 * listener, and lifting the finger reports a release.
 */
package com.velrivex.common.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrivex.utils.CommonUtils;

public class SliderView extends FrameLayout {

    private ImageView mainImage;
    private ImageView backImage;
    public OnSliderListener listener;

    public SliderView(@NonNull Context context) {
        this(context, null);
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {

        // Only this inner image receives bitmaps from setImageBitmap; the second image is added
        // after it, so it draws on top at full size with no margins.
        mainImage = new ImageView(context);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(CommonUtils.scaleByDensity(5), CommonUtils.scaleByDensity(5), CommonUtils.scaleByDensity(5), CommonUtils.scaleByDensity(5));
        addView(mainImage, params);

        backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backImage, params);
    }

    /**
     * Touch x at ACTION_DOWN, in this view's own coordinates, used as the reference for every
     * later move in the same gesture.
     */
    int downX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x =(int) event.getX();
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:


                int diff = x - downX;

                // The cast needs the parent to supply margin-capable layout params, which
                // FrameLayout does.
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();

                // Example: a parent 300 px wide and a slider 100 px wide give maxLeft 200; with
                // getLeft() 150 and diff 80, leftMargin becomes min(230, 200) = 200, and a
                // negative result is raised to 0.
                int maxLeft = Math.max(0, ((ViewGroup) getParent()).getWidth() - getWidth());
                params.leftMargin = Math.max(0, Math.min(getLeft() + diff, maxLeft));

                setLayoutParams(params);

                if (listener != null) {
                    listener.onSliderMoved(params.leftMargin, 0);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onSliderReleased();
                }
                break;
        }

        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
    }

    public void setOnSliderListener(OnSliderListener listener) {
        this.listener = listener;
    }

    public interface OnSliderListener {
        public void onSliderReleased();
        /**
         * SliderView passes the new left margin in pixels as progress and 0 as progress2.
         */
        public void onSliderMoved(int progress, long progress2);
    }
}
