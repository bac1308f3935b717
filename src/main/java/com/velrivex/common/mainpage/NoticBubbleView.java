package com.velrivex.common.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Notice bubble above the main page's bottom bar (in its bubble container).
 */
public class NoticBubbleView extends FrameLayout {

    public NoticBubbleView(@NonNull Context context) {
        super(context);
    }

    public NoticBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops any show or hide animation still running on the bubble.
     */
    public void cancelAnimations() {
        animate().cancel();
        clearAnimation();
    }
}
