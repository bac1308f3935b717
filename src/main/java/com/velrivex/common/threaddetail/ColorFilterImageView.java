/*
 * Tints the image with a translucent black while a finger is down and removes the tint when the
 * touch ends or is cancelled, then leaves normal touch handling to the base view.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that darkens while it is pressed, so a tap on a picture shows.
 */
public class ColorFilterImageView extends AppCompatImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha 0x40 is 64 of 255, about a quarter dark; SRC_ATOP draws the tint only over
                // the image's own pixels.
                setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
        }
        return super.onTouchEvent(event);
    }
}
