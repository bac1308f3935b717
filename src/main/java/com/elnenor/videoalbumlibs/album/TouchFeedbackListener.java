/*
 * Base for the album's tap listeners: it gives the inherited press feedback fixed settings and
 * reports long-press as unavailable for every view, leaving onClick to subclasses such as the
 * adapter's shared listener.
 */
package com.elnenor.videoalbumlibs.album;

import android.view.View;

import cn.garmevio.utils.LongPressScaleTouch;

public abstract class TouchFeedbackListener extends LongPressScaleTouch {
    @Override
    protected boolean canLongPress(View view) {
        return false;
    }

    public TouchFeedbackListener() {
        setDuration2(80);
        setPressScale(0.9f);
    }
}
