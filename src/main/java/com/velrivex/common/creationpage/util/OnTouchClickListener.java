package com.velrivex.common.creationpage.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that dims the view while it is pressed and calls onTouchClick when the finger
 * is lifted inside the view.
 */
public abstract class OnTouchClickListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.5f;

    public abstract void onTouchClick(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                float x = event.getX();
                float y = event.getY();
                if (x >= 0 && y >= 0 && x <= v.getWidth() && y <= v.getHeight()) {
                    onTouchClick(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return true;
    }
}
