/*
 * Abstract touch listener base that sets a 160 long-press delay and a 0.85 press scale, and
 * refuses long presses for every view.
 */
package com.velrivex.common.creationpage.util;

import android.view.View;

import cn.garmevio.utils.LongPressScaleTouch;

public abstract class ClickListener extends LongPressScaleTouch {

    public ClickListener() {
        setLongPressDelay(160);
        setPressScale(0.85f);
    }

    @Override
    protected boolean canLongPress(View v) {
        return false;
    }
}
