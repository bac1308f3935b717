/*
 * Tap-only base listener: it fixes the press delay and scale, turns off long press, and leaves the
 * tap handling to subclasses.
 */
package com.elnenor.videologlibs.album2.view;

import android.view.View;

import cn.garmevio.utils.LongPressScaleTouch;

public abstract class TouchClickListener extends LongPressScaleTouch {

    public TouchClickListener() {
        super();
        setLongPressDelay(80);
        setPressScale(0.9F);
    }

    @Override
    protected boolean canLongPress(View v) {
        return false;
    }
}
